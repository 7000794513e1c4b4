/*
 * Shows a remote image in an ImageView through ImageLoader and downloads one into the app's image
 * folder, reporting the outcome as toasts. saveImage takes the extension from the URL via
 * getFileExtension, builds the name and path with AppStorageUtil, hands the download to ApiClient,
 * and passes a saved file to BitmapUtils.addToGallery.
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.base.ResponseHandler;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSaveUtil {

    /**
     * Group 1 matches a 3–4 character extension followed by a non-word character such as "/" or
     * "?"; group 2 matches one at the end of the string. Word characters include digits and "_".
     */
    public static final Pattern extensionPattern = Pattern.compile("\\.(\\w{3,4})[^\\w]|\\.(\\w{3,4})$");

    /**
     * 显示大图
     */
    public static void showImage(Context context, ImageView imageView, String imageUrl, View.OnClickListener onClickListener, int defaultRes) {
        if (context == null || imageView == null) {
            return;
        }

        if (onClickListener != null) {
            imageView.setOnClickListener(onClickListener);
        }

        if (imageUrl != null && imageUrl.startsWith("https://b.yzcdn.cn")) {
            // For URLs on this one host, the "!200x200.jpg" part is removed before loading.
            imageUrl = imageUrl.replace("!200x200.jpg", "");
        }

        // A defaultRes of 1 means no placeholder; any other value, including 0, is passed as a
        // placeholder id, and 0 leaves none set.
        if (defaultRes == 1) {
            ImageLoader.getInstance().createRequest(context).load(imageUrl).into(imageView).show();
        } else {
            ImageLoader.getInstance().createRequest(context).load(imageUrl).placeholder(defaultRes).into(imageView).show();
        }
    }

    /**
     * 保存图片，显示保存成功或保存失败提示
     */
    public static void saveImage(final Context context, String imageUrl) {
        // The network check comes first, so nothing is named or downloaded while offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context,R.string.please_check_network_state);
            return;
        }

        if (AppStorageUtil.isExternalStorageMounted()) {
            // Example: ".../a.png?x=1" gives "png", so the file is saved as IMG_ plus the
            // DateUtils.now() value plus ".png".
            final String imageFileName = AppStorageUtil.generateImageName(ImageSaveUtil.getFileExtension(imageUrl));
            final String imagePath = AppStorageUtil.getImagePath(imageFileName);
            if (imagePath == null) {
                ToastUtils.show(context,R.string.create_image_file_name_failed);
                return;
            }

            ApiClient.sendRequestWithHandler(context, ApiClient.createRequest(imageUrl, imagePath), new ResponseHandler() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onData(File response, int id) {
                    // A null file is reported as a download timeout, and only a non-null one is
                    // added to the gallery.
                    if (response == null) {
                        ToastUtils.show(context,R.string.download_image_timeout_please_check_net_status);
                    } else {
                        ToastUtils.show(context,R.string.file_save_success);
                        BitmapUtils.addToGallery(context, imagePath);
                    }
                }
            });
        } else {
            ToastUtils.show(context,R.string.sdcard_disable);
        }
    }

    public static String getFileExtension(String path) {
        if (StringUtils.isEmpty(path)) {
            return "jpg";
        }

        String ext = "jpg";
        Matcher matcher = extensionPattern.matcher(path);
        while (matcher.find()) {
            // groupCount is always 2 for this pattern. A match on the end-of-string branch leaves
            // group(1) null, so group(2) is used in that case.
            if (matcher.groupCount() >= 2) {
                ext = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            }
        }

        return ext;
    }

}
