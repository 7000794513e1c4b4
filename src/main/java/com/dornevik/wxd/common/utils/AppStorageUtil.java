/*
 * Builds paths under a fixed app folder on external storage and creates, clears, copies into and
 * deletes the files there. All paths are static strings computed once when the class loads, so
 * every method shares them. Image names combine the "IMG_" prefix, DateUtils.now() and an
 * extension. writeStreamToFile relies on createFile, which relies on ensureDir for the parent
 * folder, so a write stops early when storage is unmounted or the file cannot be made.
 * deleteMediaFile removes the matching MediaStore image row before deleting the file itself.
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SD卡文件存储工具类。
 */
public class AppStorageUtil {
    /**
     * Evaluated once at class load and ends with a separator, so the folder names below are
     * appended directly.
     */
    private static String externalStorageRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String appRootDir = externalStorageRoot + "weixiaodian" + File.separator;
    public static String ROOT_DIR = appRootDir;

    private static String dataDir = appRootDir + "data" + File.separator;
    /**
     * This nests a second folder of the same name inside appRootDir, giving appRootDir +
     * "weixiaodian" + separator.
     */
    private static String imageDir = appRootDir + "weixiaodian" + File.separator;
    private static String crashDir = appRootDir + "crash" + File.separator;
    private static String launcherIconName = "app_ic_launcher.png";


    private static String updateDir = appRootDir + "update" + File.separator;
    /**
     * Unlike the other folders this path has no trailing separator, so getTimelineImagePath adds
     * one itself.
     */
    private static String weixiaodianImageDir = appRootDir + "weixiaodian_image";

    private static String imageExtension = "jpg";
    private static String imageFilePrefix = "IMG_";

    private static int defaultQuality = 100;

    public AppStorageUtil() {
    }

    public static String getImageCacheDir() {
        return weixiaodianImageDir;
    }

    /**
     * Creates the image, data and image-cache folders; the crash and update folders are not
     * created here.
     */
    public static void ensureDirs() {
        mkdirsIfAbsent(imageDir);
        mkdirsIfAbsent(dataDir);
        mkdirsIfAbsent(weixiaodianImageDir);
    }

    /**
     * 确保文件夹存在
     */
    public static boolean ensureDir(String path) {
        boolean result = false;
        if (path != null) {
            File file = new File(path);
            // A regular file at the path has to be deleted before mkdirs can make a folder with
            // that name; if that delete fails, result stays false.
            if (!file.isFile() || file.delete()) {
                // An existing directory counts as success without calling mkdirs.
                result = file.exists() || file.mkdirs();
            }
        }

        return result;
    }

    /**
     * 在指定文件夹内创建文件，若文件已存在则返回已存在的文件
     */
    public static File createFile(String path) {
        File file = null;
        if (path != null) {
            // The parent folder is everything before the last separator; a path with no separator
            // makes lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException.
            String fileDir = path.substring(0, path.lastIndexOf(File.separator));
            File newFile = new File(path);
            // An existing directory at the path is deleted first, which only succeeds when it is
            // empty; otherwise the method returns null.
            if (!newFile.isDirectory() || newFile.delete()) {

                if (!newFile.exists()) {
                    try {
                        // Example: "/a/b/c.png" makes sure "/a/b" exists, then creates c.png; if
                        // either step fails, file stays null.
                        if (ensureDir(fileDir) && newFile.createNewFile()) {
                            file = newFile;
                        }
                    } catch (IOException e) {
                        LogUtil.log("创建文件失败:" + path);
                    }
                } else if (newFile.isFile()) {
                    file = newFile;
                }
            }
        }

        return file;
    }

    private static void mkdirsIfAbsent(String path) {
        File appRootDir = new File(path);
        if (!appRootDir.exists()) {
            appRootDir.mkdirs();
        }
    }

    /**
     * 重新生成一个新的图片文件
     */
    public static File recreateImageFile() {
        // Deleting any file at the new path and wrapping the path again gives a File for a
        // location that is empty on disk; nothing is created here.
        String imagePath = newImagePath();
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            imageFile.delete();
            imageFile = new File(imagePath);
        }

        return imageFile;
    }

    public static String newImagePath() {
        // Two calls that get the same DateUtils.now() value produce the same path.
        return imageDir + imageFilePrefix + DateUtils.now() + "." + imageExtension;
    }

    public static String getImagePath(String name) {
        // A null or empty name gives null, which ImageSaveUtil.saveImage reports as a failed file
        // name.
        if (StringUtils.isEmpty(name)) {
            return null;
        }

        return imageDir + name;
    }

    public static String generateImageName(String ext) {
        // A null or empty extension falls back to "jpg", so the name always has one.
        if (StringUtils.isEmpty(ext)) {
            ext = imageExtension;
        }

        return imageFilePrefix + DateUtils.now() + "." + ext;
    }

    public static void clearDirectory(Context context, String dirPath) {
        File dir = new File(dirPath);
        // When dirPath is missing, nothing is cleared and only the image-cache folder is made to
        // exist.
        if (dir.exists()) {
            clearDirectory(context, dir);
        } else {
            mkdirsIfAbsent(weixiaodianImageDir);
        }
    }

    public static void clearDirectory(Context context, File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                // Only direct children are handled, so a non-empty subfolder survives. Each child
                // is passed to BitmapUtils.removeFromMediaStore whether or not its delete
                // succeeded.
                for (int i = 0; i < children.length; ++i) {
                    File file = new File(dir, children[i]);
                    file.delete();
                    BitmapUtils.removeFromMediaStore(context, file);
                }
            }
        }
    }

    public static String getTimelineImagePath() {
        // Example result: the cache folder, then "/timeline_", the current milliseconds and
        // ".jpg".
        return weixiaodianImageDir + File.separator + "timeline_" + System.currentTimeMillis() + "." + imageExtension;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static void deleteMediaFile(Context context, String path) {
        if (context != null && !StringUtils.isEmpty(path)) {
            // Deletes the MediaStore image rows whose DATA column equals path, then the file
            // itself; a null context or empty path does nothing.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{path});
            deleteFile(path);
        }
    }

    /**
     * Copies the bundled "ic_launcher.png" asset into imageDir only when no copy exists there yet.
     * Returns false for a null context or when opening the asset throws.
     */
    public static boolean saveLauncherIcon(Context context) {
        boolean result = false;
        if (context != null) {
            result = true;
            try {
                String path = imageDir + launcherIconName;
                if (null == path) {
                    result = false;

                } else {
                    File f = new File(path);
                    if (!f.exists()) {
                        writeStreamToFile(path, context.getAssets().open("ic_launcher.png"));
                    }
                }
            } catch (Exception e) {
                result = false;
                Log.e("FileUtil", "save icon failed");
            }
        }

        return result;
    }

    public static String getLauncherIconPath(Context context) {
        return imageDir + launcherIconName;
    }

    /**
     * Returns false for a null stream, unmounted storage, an empty path, a file createFile cannot
     * make, or any exception. On success both streams are closed here, so the caller must not
     * reuse src.
     */
    static public boolean writeStreamToFile(String path, InputStream src) {
        if ((src == null) || !isExternalStorageMounted() || StringUtils.isEmpty(path)) {
            return false;
        }

        try {
            File dest = createFile(path);
            if (dest == null) {
                return false;
            }
            FileOutputStream os = new FileOutputStream(dest);
            byte[] buffer = new byte[512];
            int len;
            // Copies in 512-byte chunks until read reports no more bytes.
            while ((len = src.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            os.flush();
            os.close();
            src.close();
            return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * 获得文件大小(字节)
     */
    public static long getFileSize(String file) {
        // File.length() gives 0 for a missing file, so 0 does not prove the file exists.
        File f = new File(file);
        return f.length();
    }
}
