package com.dornevik.wxd.utils;

import android.content.Context;

import com.dornevik.wxd.common.utils.ShopFileUtil;

import java.io.File;

/**
 * The app's storage folders (those of ShopFileUtil): made at start, with the temporary images a
 * previous run left behind removed first.
 */
public class FileUtils {

    public static void init(Context context) {
        for (String dir : new String[]{ShopFileUtil.shopDir, ShopFileUtil.dataDir, ShopFileUtil.voiceDir, ShopFileUtil.downloadDir}) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Deletes the temporary images (ShopFileUtil.createTempImageFile names them IMG_*.jpg).
     */
    public static void cleanUp() {
        File[] files = new File(ShopFileUtil.shopDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith("IMG_") && file.getName().endsWith(".jpg")) {
                file.delete();
            }
        }
    }
}
