/*
 * Helpers for single-plane 8-bit luminance images stored row by row, width times height bytes,
 * plus queries for display size and rotation.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

public class ScanUtils {
    public static byte[] cropImage(byte[] data, Point dimension, Rect cropRect) {
        // Here left and top hold the crop rect's width and height.
        int left = cropRect.width();
        int top = cropRect.height();
        int width = dimension.x;
        int height = dimension.y;

        // A crop the same size as the image returns the same array untouched, whatever the rect's
        // position.
        if (left != width || top != height) {
            byte[] croppedData = new byte[left * top];
            int srcPos = cropRect.top * width + cropRect.left;
            if (left == width) {
                System.arraycopy(data, srcPos, croppedData, 0, left * top);
                data = croppedData;
            } else {
                for (int i = 0; i < top; i++) {
                    // Otherwise rows are copied one at a time. For a 640x480 image and rect
                    // (100,50)-(300,250), each of 200 rows copies 200 bytes, starting at
                    // 50*640+100 = 32100 and stepping by 640.
                    System.arraycopy(data, srcPos, croppedData, i * left, left);
                    srcPos += width;
                }
                data = croppedData;
            }
        }
        return data;
    }

    // rotates a luminance image by 90 degrees clockwise
    public static byte[] rotateImage(byte[] data, Point dimension) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < dimension.y; y++) {
            for (int x = 0; x < dimension.x; x++) {
                // Source pixel (x, y) lands in row x, column height-y-1 of an output that is
                // height wide. In a 4x2 image, (0,0) goes to index 1 and (0,1) goes to index 0.
                rotated[x * dimension.y + dimension.y - y - 1] = data[x + y * dimension.x];
            }
        }
        return rotated;
    }

    public static Point getDisplaySize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        return point;
    }

    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getRotation();
    }
}
