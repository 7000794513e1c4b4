/*
 * Runs one frame through a list of decoders chosen by bit flags. Before that, it turns the frame
 * to match the crop's orientation and cuts out the crop area. The first non-null text wins.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class MultiDecoder {
    private final List<Decoder> decoders;

    public MultiDecoder(int flags) {
        decoders = new ArrayList<Decoder>();
        // bit 1 enables the ZXing decoder, bit 2 the ZBar decoder
        if ((flags & 1) == 1) {
            decoders.add(new ZxingDecoder());
        }
        if ((flags & 2) == 2) {
            ZbarDecoder decoder = ZbarDecoder.create();
            if (decoder != null) {
                decoders.add(decoder);
            }
        }

        // ZBar is skipped when its native library fails to load, so flags of 2 alone can still end
        // here.
        if (decoders.isEmpty()) {
            throw new IllegalStateException("no decoder found!");
        }
    }

    public String decode(byte[] data, Point previewSize, int previewRotation,
                         Point size, Rect cropRect, int screenRotation) {
        // Only the parity of the two rotation values is compared, so 0 and 2 need no turn while 1
        // and 0 do. When they differ, the frame is turned and its sides are swapped.
        if (previewRotation % 2 != screenRotation % 2) {
            data = ScanUtils.rotateImage(data, previewSize);
            previewSize = new Point(previewSize.y, previewSize.x);
        }

        // scale the crop rectangle from view coordinates to preview coordinates
        cropRect.top = cropRect.top * previewSize.y / size.y;
        cropRect.bottom = cropRect.bottom * previewSize.y / size.y;
        cropRect.left = cropRect.left * previewSize.x / size.x;
        cropRect.right = cropRect.right * previewSize.x / size.x;

        try {
            data = ScanUtils.cropImage(data, previewSize, cropRect);
            previewSize = new Point(cropRect.width(), cropRect.height());
        } catch (ArrayIndexOutOfBoundsException ignore) {
            //ignore
        }

        String result = null;
        for (Decoder decoder : decoders) {
            result = decoder.decode(data, previewSize);
            if (result != null) {
                break;
            }
        }
        return result;
    }
}
