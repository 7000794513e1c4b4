package com.youzan.yzimg;

import android.graphics.Bitmap;

/**
 * An ImageCallback whose callers override only what they need: onImageReady when the image is
 * shown, onError (or onFailure) when it could not be loaded.
 */
public class ImageCallbackAdapter implements ImageCallback {
    @Override
    public void onSuccess(Bitmap bitmap) {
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
}
