/*
 * Inserts an image file from a path into the system MediaStore. It then broadcasts a media-scan
 * request for the same path so gallery apps pick it up.
 */
package com.dornevik.wxd.common.share.send;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileNotFoundException;

/**
 * 将媒体文件保存到系统媒体库.
 * 主要功能包括:
 * <ul>
 * <li>保存图片</li>
 * </ul>
 */
public class MediaSaver {

    /**
     * 将图片写入到系统媒体库 Gallery.同时调用 MediaScanner 更新 Gallery
     *
     * @param imagePath 文件系统中图片的绝对路径
     * @param context   上下文
     * @param title     图片的标题
     */
    public static void saveImageToGallery(Context context, String imagePath, String title) {
        try {
            // Any failure, including a missing file, only prints a stack trace, so the insert step
            // never throws out of this method.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, title, null);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + imagePath)));

    }
}
