package com.youzan.yzimg;

import android.graphics.Bitmap;

/**
 * An ImageCallback whose callers override only what they need: onImageReady when the image is
 * shown, onError (or onFailure) when it could not be loaded. getWidth/getHeight give the loaded
 * image's natural size (0 before it is ready).
 */
public class ImageCallbackAdapter implements ImageCallback {
    private int width;
    private int height;

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        onImageReady();
    }

    @Override
    public void onFailure(Throwable throwable) {
        onError(throwable);
    }

    public void onImageReady() {
    }

    public void onError(Throwable throwable) {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
