package com.youzan.yzimg;

import android.graphics.Bitmap;

/** Result of an image load: the bitmap, or why it failed. */
public interface ImageCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure(Throwable throwable);
}
