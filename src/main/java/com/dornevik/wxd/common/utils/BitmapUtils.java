package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的解码、保存与加入相册。
 */
public class BitmapUtils {

    /**
     * 解码 base64 图片，可带 "data:image/...;base64," 前缀；失败返回 null。
     */
    public static Bitmap decodeBase64(String data) {
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        int comma = data.indexOf("base64,");
        String raw = comma >= 0 ? data.substring(comma + "base64,".length()) : data;
        try {
            byte[] bytes = Base64.decode(raw, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap decodeBase64Image(String data) {
        return decodeBase64(data);
    }

    /**
     * 把图片存为 JPEG 文件 path，并加入相册；成功返回 path，失败返回 null。
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils.isEmpty(path)) {
            return null;
        }
        File file = AppStorageUtil.createFile(path);
        if (file == null) {
            file = new File(path);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (context != null) {
            addToGallery(context, file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    /**
     * 存到应用图片目录下的新文件。
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, AppStorageUtil.newImagePath());
    }

    public static void addToGallery(Context context, String path) {
        if (context == null || StringUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    public static void removeFromMediaStore(Context context, File file) {
        if (context == null || file == null) {
            return;
        }
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * 同步下载图片（需在后台线程调用），失败返回 null。
     */
    public static Bitmap loadBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
