/*
 * Decodes grayscale frames with the ZBar native scanner. create() returns null instead of failing
 * when the native library cannot be loaded.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.util.Log;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import java.util.Iterator;

class ZbarDecoder implements Decoder {

    private ImageScanner scanner;

    private ZbarDecoder() {
        System.loadLibrary("iconv");

        scanner = new ImageScanner();
        // Symbol 0 applies these settings to all symbol types, scanning every third line in each
        // direction.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
    }

    public static final ZbarDecoder create() {
        ZbarDecoder decoder = null;
        try {
            decoder = new ZbarDecoder();
        } catch (UnsatisfiedLinkError ule) {
            Log.d("zbar", "failed to load zbar", ule);
        }
        return decoder;
    }

    @Override
    public String decode(byte[] luminance, Point dimension) {
        String result = null;
        // Y800 is ZBar's 8-bit grayscale format, which matches the luminance bytes.
        Image barcode = new Image(dimension.x, dimension.y, "Y800");
        barcode.setData(luminance);

        int result0 = scanner.scanImage(barcode);

        // scanImage returns the number of symbols found, and only the first symbol's text is
        // returned.
        if (result0 != 0) {
            SymbolSet syms = scanner.getResults();
            if (!syms.isEmpty()) {
                Iterator<Symbol> iterator = syms.iterator();
                if (iterator.hasNext()) {
                    Symbol sym = iterator.next();
                    result = sym.getData();
                }
            }
        }
        return result;
    }
}
