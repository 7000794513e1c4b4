package com.youzan.edward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the largest centred part of the picture with the asked aspect ratio, scales it to the asked
 * size, saves it as a JPEG in the cache and hands its file URI back (RESULT_OK), or the error
 * (ImageCropper.RESULT_ERROR).
 */
public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Uri output = crop(request);
            Intent result = new Intent();
            result.putExtra(ImageCropper.EXTRA_OUTPUT_URI, output);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            Intent result = new Intent();
            result.putExtra(ImageCropper.EXTRA_ERROR, e);
            setResult(ImageCropper.RESULT_ERROR, result);
        }
        finish();
    }

    private Uri crop(Intent request) throws Exception {
        Uri source = request.getParcelableExtra(ImageCropper.EXTRA_INPUT_URI);
        if (source == null) {
            throw new IllegalArgumentException("no picture to crop");
        }
        Bitmap bitmap;
        InputStream in = "file".equals(source.getScheme()) || source.getScheme() == null
                ? new java.io.FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot read " + source);
        }
        float ratioX = request.getFloatExtra(ImageCropper.EXTRA_ASPECT_X, 0);
        float ratioY = request.getFloatExtra(ImageCropper.EXTRA_ASPECT_Y, 0);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropW = width;
        int cropH = height;
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                cropW = Math.round(height * ratioX / ratioY);
            } else {
                cropH = Math.round(width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropW) / 2, (height - cropH) / 2,
                Math.max(1, cropW), Math.max(1, cropH));
        int maxW = request.getIntExtra(ImageCropper.EXTRA_MAX_WIDTH, 0);
        int maxH = request.getIntExtra(ImageCropper.EXTRA_MAX_HEIGHT, 0);
        boolean exact = request.getBooleanExtra(ImageCropper.EXTRA_EXACT_SIZE, false);
        if (maxW > 0 && maxH > 0 && (exact || cropped.getWidth() > maxW || cropped.getHeight() > maxH)) {
            float scale = Math.min(maxW / (float) cropped.getWidth(), maxH / (float) cropped.getHeight());
            int outW = exact ? maxW : Math.max(1, Math.round(cropped.getWidth() * scale));
            int outH = exact ? maxH : Math.max(1, Math.round(cropped.getHeight() * scale));
            cropped = Bitmap.createScaledBitmap(cropped, outW, outH, true);
        }
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
