package com.youzan.share.model;

import android.app.Activity;

import com.youzan.share.AppNotInstalledListener;
import com.youzan.share.NetworkErrorListener;
import com.youzan.share.ShareListener;
import com.youzan.share.ShareProgressListener;

import java.util.ArrayList;

/**
 * Holds what one share carries; ShareController reads it and sends it to its channel.
 */
public abstract class ShareBuilder {
    private Activity activity;
    private ShareChannel channel;
    private ShareContentType contentType = ShareContentType.WEB_PAGE;
    private ImageSource imageSource = ImageSource.REMOTE;
    private String title;
    private String desc;
    private String text;
    private String url;
    private String imageUrl;
    private ArrayList<String> imagePaths;
    private int limit;
    private NetworkErrorListener networkErrorListener;
    private AppNotInstalledListener appNotInstalledListener;
    private ShareProgressListener shareProgressListener;
    private ShareListener shareListener;

    /**
     * The package of the app this builder shares to.
     */
    public abstract String getTargetPackage();

    public ShareBuilder build() {
        if (activity == null) {
            throw new IllegalArgumentException("Activity not set.");
        }
        if (channel == null) {
            throw new IllegalArgumentException("Share channel not set.");
        }
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ShareChannel getChannel() {
        return channel;
    }

    public void setChannel(ShareChannel channel) {
        this.channel = channel;
    }

    public ShareContentType getContentType() {
        return contentType;
    }

    public void setContentType(ShareContentType contentType) {
        this.contentType = contentType;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public NetworkErrorListener getNetworkErrorListener() {
        return networkErrorListener;
    }

    public void setNetworkErrorListener(NetworkErrorListener networkErrorListener) {
        this.networkErrorListener = networkErrorListener;
    }

    public AppNotInstalledListener getAppNotInstalledListener() {
        return appNotInstalledListener;
    }

    public void setAppNotInstalledListener(AppNotInstalledListener appNotInstalledListener) {
        this.appNotInstalledListener = appNotInstalledListener;
    }

    public ShareProgressListener getShareProgressListener() {
        return shareProgressListener;
    }

    public void setShareProgressListener(ShareProgressListener shareProgressListener) {
        this.shareProgressListener = shareProgressListener;
    }

    public ShareListener getShareListener() {
        return shareListener;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
