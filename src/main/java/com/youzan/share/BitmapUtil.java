package com.youzan.share;

import com.dornevik.wxd.common.network.HostRedirect;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * BitmapUtil for image compress, download
 *
 */
public class BitmapUtil {
    /**
     * Load and save image
     *
     * @param activity activity instance
     * @param callback  callback on image saved
     */
    static void loadAndSaveImage(final Activity activity,
                                 final ShareProgressListener progressListener,
                                 String imageUrl,
                                 final int targetSizeInKB,
                                 final int reqWidth,
                                 final int reqHeight,
                                 final int defIconResId,
                                 final ImageSaveCallback callback) {
        // onStart fires before the request; onFinish is called at the end of onResponse or onFailure.
        if (progressListener != null) {
            progressListener.onStart();
        }
        // Fixed from the current cache index before the request; the index is only incremented
        // after the callback, so loadScaledBitmap recomputes this same path and its JPEG
        // overwrites the downloaded file.
        final String oldPicPath = BitmapUtil.getCacheFilePath(activity);
        Request.Builder builder = new Request.Builder().url(imageUrl);
        // enqueue runs the call on OkHttp's background threads, so the callbacks below are not on
        // the main thread.
        OkHttpClient okHttp = HostRedirect.builder().build();
        Call call = okHttp.newCall(builder.build());

        call.enqueue(new Callback() {
            // On this path the default icon is passed with a null path, then onFinish is called.
            @Override
            public void onFailure(Call call, IOException e) {
                // download failures fall back to the default icon
                callback.onImageSaved(BitmapUtil.decodeResourceBitmap(activity, defIconResId), null);
                if (progressListener != null) {
                    progressListener.onFinish();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body stays open while its source is written to disk and is closed at the end
                // of this method.
                BufferedSource source = response.body().source();
                // A non-null File does not prove the write succeeded; the exists() check below
                // decides which branch runs.
                File file = BitmapUtil.saveStreamToFile(oldPicPath, source);
                if (file != null && file.exists()) {
                    //compress old bitmap
                    final Bitmap bitmap = BitmapUtil.loadScaledBitmap(activity,
                            targetSizeInKB,
                            oldPicPath,
                            reqWidth,
                            reqHeight,
                            defIconResId);
                    // Runs on the OkHttp thread; bitmap is null if the path is empty or the
                    // compressed file cannot be decoded.
                    callback.onImageSaved(bitmap, file.getPath());
                } else {
                    callback.onImageSaved(BitmapUtil.decodeResourceBitmap(activity, defIconResId), null);
                }

                // Incremented after the callback, so the next load uses a new ovula file name
                // instead of this one.
                SharePrefs.incrementPicCacheIndex(activity);

                if (progressListener != null) {
                    progressListener.onFinish();
                }

                response.body().close();
            }
        });
    }

    /**
     * Save stream to file
     *
     * @param descFilePath desc file path
     * @param source source to write into the file
     */
    public static File saveStreamToFile(String descFilePath, BufferedSource source) {
        BufferedSink sink = null;
        File descFile = null;

        // For an empty path nothing is created and null is returned.
        if (TextUtils.isEmpty(descFilePath)) {
            return null;
        }

        File dirFolder = new File(FileUtils.getDirPath(descFilePath));
        if (!dirFolder.exists()) {
            // The mkdirs result is not checked; a failure shows up as a FileNotFoundException,
            // printed below.
            dirFolder.mkdirs();
        }

        try {
            // descFile is set before writing, so it is returned even when the write then throws.
            descFile = new File(dirFolder, FileUtils.getFileName(descFilePath));
            sink = Okio.buffer(Okio.sink(descFile));

            sink.writeAll(source);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }finally {
            // Closes the sink on both success and failure.
            FileUtils.closeQuietly(sink);
        }

        return descFile;
    }

    /**
     * Load scaled bitmap
     *
     * @param context context instance
     * @param targetSizeInKB target image size in KB
     * @param oldGraphPath image url
     * @param reqWidth required width
     * @param reqHeight required height
     * @param defIconResId default icon res id
     * @return return scaled bitmap
     * @throws IllegalArgumentException if reqWidth or reqHeight is 0
     */
    public static Bitmap loadScaledBitmap(Context context,
                                          int targetSizeInKB,
                                          String oldGraphPath,
                                          int reqWidth,
                                          int reqHeight,
                                          int defIconResId) throws IllegalArgumentException {
        // Accepts a file URI or a plain path; Uri.parse yields the path part of either.
        final String imagePath = Uri.parse(oldGraphPath).getPath();
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        // Checked before decoding because calculateInSampleSize divides by both values.
        if (reqWidth <= 0 || reqHeight <= 0) {
            throw new IllegalArgumentException("reqWidth or reqHeight should greater than 0");
        }
        // Null for an undecodable file; compressToFile then falls back to the default icon.
        Bitmap bitmap = decodeSampledBitmap(imagePath, reqWidth, reqHeight);
        // Writes to the current cache path, which can be the same file imagePath points to.
        return compressToFile(context,
                getCacheFilePath(context),
                targetSizeInKB,
                bitmap,
                defIconResId);
    }

    /**
     * Compress to cache file
     *
     * @param context context instance
     * @param cachePicPath cache file path
     * @param targetSizeInKB target image size in KB
     * @param bitmap bitmap to be compressed
     * @param defIconResId default icon res id
     * @return scaled bitmap after compression
     */
    public static Bitmap compressToFile(Context context,
                                        String cachePicPath,
                                        int targetSizeInKB,
                                        Bitmap bitmap,
                                        int defIconResId) {
        Bitmap resultBitmap = null;
        // A null input yields the resource icon and writes no file.
        if (bitmap == null) {
            resultBitmap = decodeResourceBitmap(context, defIconResId);
        } else {
            OutputStream outputStream = null;
            try {
                try {
                    outputStream = new FileOutputStream(cachePicPath);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Starts at full quality and lowers it by 4 until the JPEG is under
                    // targetSizeInKB. Example: 300 KB at quality 100 against a 100 KB target
                    // retries at 96, 92 and so on until it fits or quality reaches 0.
                    int quality = 100;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    // Compared in KB as a float: 102400 bytes is 100.0 KB, which does not pass a
                    // 100 KB target. A target of 0 or less never passes, so quality runs down to
                    // 0.
                    while (baos.toByteArray().length / 1024.0F >= targetSizeInKB) {
                        quality -= 4;
                        baos.reset();
                        // After quality 4 the next step gives 0; the buffer is already reset and
                        // the loop stops, so the file below is written at quality 0.
                        if (quality > 0) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                        } else {
                            break;
                        }
                    }
                    // After a stop at quality 0 the logged size is 0, because the buffer was
                    // reset.
                    Log.d("BitmapUtil", "image quality: " + quality + " image size: " + baos.toByteArray().length);
                    // The file gets a fresh compression at the final quality; the buffered bytes
                    // are used only for measuring.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                } catch (FileNotFoundException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } finally {
                // flush and close run even when compression threw, as long as the stream was
                // opened.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            // Re-read from disk, so the result shows the JPEG quality actually written; null if
            // the file cannot be decoded.
            if (!ShareUtils.isEmpty(cachePicPath)) {
                resultBitmap = decodeFile(cachePicPath);
            }
        }
        return resultBitmap;
    }

    /**
     * Decode file
     *
     * @param pathName path of file to decode
     * @return bitmap instance
     */
    private static Bitmap decodeFile(String pathName) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Full 32-bit colour with no dithering.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        File file;
        FileInputStream fs = null;
        file = new File(pathName);
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (fs != null) {
            try {
                // Decodes through the descriptor of the open stream; the stream is closed in
                // finally.
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Decode sampled bitmap
     *
     * @param imagePath image file path
     * @param reqWidth  required width
     * @param reqHeight required height
     * @return bitmap instance
     */
    private static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass returns no pixels; only outWidth and outHeight in options are used.
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        Log.d("BitmapUtil", "bitmap inSampleSize: " + options.inSampleSize);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Second pass decodes pixels at the chosen sample size; null if the file is not an image.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Calculates the optimal inSampleSize
     *
     * @param options   bitmap options
     * @param reqWidth  required width
     * @param reqHeight required height
     * @return inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        Log.d("BitmapUtil", "bitmap height: " + height + " width: " + width + " reqHeight: " + reqHeight + " reqWidth:" + reqWidth);
        // An image already within both bounds keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
            final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);

            // Choose the larger ratio as inSampleSize value, so that both
            // dimensions of the final image fit within the requested size.
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    /**
     * Get cache file path for image file
     *
     * @param context
     * @return Cache file path
     */
    static String getCacheFilePath(Context context) {
        // Example: with index 3 the file is ovula3.jpg in the external cache directory; the index
        // changes only through incrementPicCacheIndex.
        return context.getExternalCacheDir() + File.separator + "ovula" + SharePrefs.getPicCacheIndex(context) + ".jpg";
    }

    /**
     * Decode bitmap resource
     *
     * @param context context
     * @param icon_resource icon resource id
     * @return bitmap instance decoded from resource
     */
    static Bitmap decodeResourceBitmap (Context context, int icon_resource) {
        // Null if the resource cannot be decoded as a bitmap.
        return BitmapFactory.decodeResource(context.getResources(),
                icon_resource);
    }
}
