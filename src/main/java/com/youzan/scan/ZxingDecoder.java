package com.youzan.scan;

import android.graphics.Point;

import com.google.b.c.j;
import com.google.b.h_2;
import com.google.b.m;

/**
 * ZXing-backed decoder that also retries rotated copies of the image.
 */
class ZxingDecoder implements Decoder {

    private final h_2 reader = new h_2();

    @Override
    public String decode(byte[] luminance, Point dimension) {
        String result = null;
        // try the image in all four orientations
        for (int i = 0; i < 4; i++) {
            if (i != 0) {
                // Each pass turns the previous image another 90 degrees, so the four passes cover
                // 0, 90, 180 and 270 degrees.
                luminance = ScanUtils.rotateImage(luminance, dimension);
                dimension = new Point(dimension.y, dimension.x);
            }
            result = decodeInternal(luminance, dimension);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    private String decodeInternal(byte[] luminance, Point dimension) {
        try {
            com.google.b.j source = new com.google.b.j(luminance, dimension.x, dimension.y, 0, 0, dimension.x, dimension.y, false);
            com.google.b.c_2 bitmap = new com.google.b.c_2(new j(source));
            m rawResult = reader.a(bitmap);
            if (rawResult != null) {
                return rawResult.a();
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
