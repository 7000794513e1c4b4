/*
 * Builds image and folder paths under a second fixed external-storage folder, checks storage state
 * and free space, and copies or deletes files. The paths are public static strings computed at
 * class load, so other code can read or reassign them. Temp image names come from DateUtils.now()
 * with an "IMG_" prefix and ".jpg" extension. None of these methods creates the folders, and
 * createTempImageFile only returns a File for a path that is empty on disk.
 */
package com.dornevik.wxd.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShopFileUtil {

    public static String filePrefix = "file://";
    public static String httpPrefix = "http";

    /**
     * storageRoot and sdcardRoot hold the same value.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String sdcardRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String koudaitongDir = sdcardRoot + "koudaitong" + File.separator;

    public static String shopDir = koudaitongDir + "WeiShangCheng" + File.separator;
    public static String dataDir = koudaitongDir + "data" + File.separator;
    public static String voiceDir = koudaitongDir + "voice" + File.separator;
    public static String downloadDir = koudaitongDir + "download" + File.separator;

    public static String voiceDirName = "voice_dir";


    public static String getTempImagePath() {
        return getImagePathByName(generateImageFileName());
    }

    public static String getImagePathByName(String name) {
        // The name is passed without the prefix; for example, "123.jpg" gives shopDir +
        // "IMG_123.jpg".
        return shopDir + "IMG_" + name;
    }

    public static String generateImageFileName() {
        return DateUtils.now() + "." + "jpg";
    }

    public static File createTempImageFile() {
        String imagePath = getTempImagePath();
        File imageFile = new File(imagePath);
        // Deletes any file left at the same path so the returned File points to an empty location;
        // the file itself is not created.
        if (imageFile.exists()) {
            imageFile.delete();
            imageFile = new File(imagePath);
        }
        return imageFile;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardAvailable() {
        return isExternalStorageMounted();
    }

    /**
     * Less than 1 MB left on external storage counts as full.
     */
    public static boolean isSdcardFull() {
        File root = Environment.getExternalStorageDirectory();
        // getUsableSpace returns 0 when the path does not name a readable partition, which also
        // counts as full.
        return root == null || root.getUsableSpace() < 1024L * 1024L;
    }


    /**
     * Returns null when the copy fails, and deletes the destination file, so callers do not take
     * a failed or partial copy for one. An error leaves the streams open.
     */
    public static File copyFile(String oldPath, String newPath) {
        File file = null;
        try {
            int byteRead = 0;
            file = new File(newPath);
            // createNewFile throws IOException when the parent folder is missing, which lands in
            // the general catch and returns null.
            if (!file.exists()) {
                file.createNewFile();
            }
            InputStream inStream = new FileInputStream(oldPath); // 读入原文件
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1; an empty source yields an empty
            // destination file.
            while ((byteRead = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteRead);
            }
            inStream.close();
            fs.flush();
            fs.close();
        } catch (FileNotFoundException e1) {
            // A missing source ends up here after the destination was already created, so that
            // file is removed.
            Log.e("tag", e1.getMessage());
            file.delete();
            file = null;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            // file is null only when new File(newPath) itself threw, for example for a null
            // newPath.
            if (file != null) {
                file.delete();
            }
            file = null;
        }
        return file;
    }

}
