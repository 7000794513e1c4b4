/*
 * Decodes luminance frames with ZXing's MultiFormatReader, trying the frame at up to four quarter
 * turns until one yields text.
 */
package com.youzan.scan;

import android.graphics.Point;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

class ZxingDecoder implements Decoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public String decode(byte[] luminance, Point dimension) {
        String result = null;
        // try the image in all four orientations
        for (int i = 0; i < 4; i++) {
            if (i != 0) {
                luminance = ScanUtils.rotateImage(luminance, dimension);
                // Each turn swaps width and height, so 640x480 becomes 480x640, then 640x480
                // again.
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
            // The whole frame is used as the luminance source, with no crop offset and no
            // mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, dimension.x, dimension.y, 0, 0, dimension.x, dimension.y, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result rawResult = reader.decode(bitmap);
            if (rawResult != null) {
                return rawResult.getText();
            }
        } catch (Exception ignore) {
        }
        return null;
    }
}
