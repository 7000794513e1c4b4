/*
 * Receives BitmapUtil's image result: a bitmap plus its saved path, or null on fallback.
 */
package com.youzan.share;

import android.graphics.Bitmap;

interface ImageSaveCallback {
  void onImageSaved(Bitmap bitmap, String imagePath);
}
