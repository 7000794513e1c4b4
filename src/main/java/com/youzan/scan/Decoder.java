/*
 * Decodes a luminance image of the given width and height to text, or null.
 */
package com.youzan.scan;

import android.graphics.Point;

public interface Decoder {
    String decode(byte[] luminance, Point dimension);
}
