/*
 * Moves barcode decoding onto the thread of a given Looper. requestDecode() wraps a DecodeRequest
 * in a message with what 1, and handleMessage() unpacks it on the looper thread. decode() then
 * runs the MultiDecoder and reports the text through DecodeCallback on that same thread. Messages
 * with other codes or payloads are dropped.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DecodeHandler extends Handler {
    private final MultiDecoder decoder;
    private DecodeCallback callback;

    /**
     * Holds one frame and its geometry; the fields are passed in declaration order to
     * MultiDecoder.decode.
     */
    public static final class DecodeRequest {
        private byte[] data;
        private Point size;
        private int rotation;
        private Point previewSize;
        private Rect cropRect;
        private int format;

        public DecodeRequest(byte[] data, Point size, int rotation, Point previewSize, Rect cropRect, int format) {
            this.data = data;
            this.size = size;
            this.rotation = rotation;
            this.previewSize = previewSize;
            this.cropRect = cropRect;
            this.format = format;
        }
    }

    public DecodeHandler(Looper looper, int flags) {
        super(looper);
        // Throws IllegalStateException when the flags enable no decoder that can be built.
        decoder = new MultiDecoder(flags);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj instanceof DecodeRequest) {
                    decode((DecodeRequest) msg.obj);
                }
                break;
            default:
                break;
        }
    }

    public void requestDecode(DecodeRequest request) {
        obtainMessage(1, request).sendToTarget();
    }

    private void decode(DecodeRequest request) {
        String result = null;
        // Without a callback nothing is decoded; with one, the callback is called even when no
        // code is found, and it receives null.
        if (callback != null) {
            if (request != null) {
                result = decoder.decode(request.data, request.size, request.rotation,
                        request.previewSize, request.cropRect, request.format);
            }
            callback.onResult(result);
        }
    }

    public void setCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    public interface DecodeCallback {
        void onResult(String result);
    }
}
