/*
 * Builds paths for temporary timeline images in a cache folder under AppStorageUtil.ROOT_DIR,
 * naming each file by time and index. It can also hand back a File after deleting any old file at
 * that path.
 */
package com.dornevik.wxd.common.share.send;

import com.dornevik.wxd.common.utils.AppStorageUtil;

import java.io.File;

/**
 * 维护微信分享(朋友圈)过程中产生的临时文件
 */
public class TimelineCache {

    /**
     * 微信分享到朋友圈图片存放路径
     */
    public static String CACHE_DIR = AppStorageUtil.ROOT_DIR + "wxtimelinecache";

    /**
     * 生成微信朋友圈图片的完整路径
     *
     * @param i 第i张图片
     * @return 文件路径
     */
    public static String timelineImagePath(int i) {
        // Index 2 at currentTimeMillis 1000 gives CACHE_DIR/timeline_1000_2.jpg. The timestamp
        // keeps names distinct across calls made in different milliseconds.
        return CACHE_DIR + File.separator + "timeline_" + System.currentTimeMillis() + "_" + i + ".jpg";
    }

    /**
     * 生成微信朋友圈图片的临时路径
     *
     * @param timelineFileName 文件名称
     * @return 文件的临时路径
     */
    public static String cachePath(String timelineFileName) {
        // Joins the name to CACHE_DIR without checking or creating anything on disk.
        return CACHE_DIR + File.separator + timelineFileName;
    }

    /**
     * 生成微信朋友圈临时文件
     *
     * @param i 第i张图片
     * @return 临时文件
     */
    public static File timelineImageFile(int i) {
        String path = timelineImagePath(i);
        File file = new File(path);
        // Deletes any existing file at the path so the caller starts with nothing there. The
        // parent directory is not created here.
        if (file.exists()) {
            file.delete();
            file = new File(path);
        }

        return file;
    }

}
