package com.youzan.imagepicker;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Paths, URIs and orientations for the picker. */
public final class ImagePickerUtils {
    private ImagePickerUtils() {
    }

    /** The picker's own picture folder (ending with a slash), created when missing. */
    public static String getImageDirPath(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "imagepicker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** A new file path for a photo taken with the camera. */
    public static String createPhotoPath(Context context) {
        return getImageDirPath(context) + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /** Draws the drawable resource into a JPEG at path; returns the path, or null if it failed. */
    public static String writeResourceToFile(Context context, String path, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Configuration orientation to the activity orientation to request. */
    public static int toRequestedOrientation(int screenOrientation) {
        return screenOrientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** A requested orientation as passed on between the picker screens: landscape or portrait. */
    public static int toScreenOrientation(int requestedOrientation) {
        switch (requestedOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /** A file path becomes a file:// URI; URIs stay as they are. */
    public static String toUriString(String pathOrUri) {
        if (pathOrUri == null) {
            return null;
        }
        return pathOrUri.startsWith("/") ? Uri.fromFile(new File(pathOrUri)).toString() : pathOrUri;
    }

    public static Uri toUri(String pathOrUri) {
        String uri = toUriString(pathOrUri);
        return uri == null ? null : Uri.parse(uri);
    }
}
