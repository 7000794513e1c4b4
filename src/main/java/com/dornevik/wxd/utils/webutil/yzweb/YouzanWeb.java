/*
 * Builder for opening a web page screen. create() takes a Context, chained setters and addUrl fill
 * in options, and startActivity or attachToFragment packs the builder itself into a Bundle through
 * buildBundle. The last added URL is the current one. The builder travels as a Parcelable, but the
 * Context and webData are not written to the Parcel; webData goes under its own Bundle key
 * instead.
 */
package com.dornevik.wxd.utils.webutil.yzweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.dornevik.wxd.utils.webutil.WebUrlUtil;

import java.util.ArrayList;

/**
 * Web页面参数构建器
 */
public class YouzanWeb implements Parcelable {
    /**
     * Stack of URLs; only the last entry is read, signed or removed.
     */
    private final ArrayList<String> urls;

    private int retryCount;
    private String title;
    private int timeout;
    private Parcelable webData;
    private Context context;
    private boolean showProgress;
    private boolean signUrls;
    private boolean showToolbar;
    private boolean retryEnabled;
    private boolean showBackButton;
    private boolean fullScreen;
    private boolean showHeader;

    /**
     * Defaults: every display and behaviour flag on except fullScreen, retryCount 4, timeout 64,
     * and room for 10 URLs before the list grows.
     */
    private YouzanWeb(Context context) {
        this.context = context;
        this.showHeader = true;
        this.showToolbar = true;
        this.showProgress = true;
        this.signUrls = true;
        this.showBackButton = true;
        this.retryEnabled = true;
        this.fullScreen = false;
        this.urls = new ArrayList<>(10);
        this.retryCount = 4;
        this.timeout = 64;
    }

    public Parcelable getWebData() {
        return webData;
    }

    /**
     * 跳转是否传递对象给加载出来的页面
     */
    public YouzanWeb setWebData(Parcelable webData) {
        this.webData = webData;
        return this;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    /**
     * 页面的titlebar是否显示
     */
    public YouzanWeb setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
        return this;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 页面的titlebar标题
     */
    public YouzanWeb setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Resolves the string resource with the stored context, so it needs the Context from create();
     * a copy rebuilt from a Parcel has none.
     */
    public YouzanWeb setTitle(int stringRes) {
        return setTitle(context.getString(stringRes));
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * 连接超时设置
     */
    public YouzanWeb setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 获取当前的url
     */
    public String getCurrentUrl() {
        // For urls [a, b] the index is 1, giving b; an empty list gives null.
        int index = getCurrentUrlIndex();
        return index >= 0 ? urls.get(index) : null;
    }

    /**
     * 添加url
     */
    public YouzanWeb addUrl(String url) {
        this.urls.add(url);
        return this;
    }

    public YouzanWeb addUrl(int stringRes) {
        return addUrl(context.getString(stringRes));
    }

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public YouzanWeb setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
        return this;
    }

    /**
     * 创建。
     *
     * @param context the context to use
     * @return the web builder
     */
    public static YouzanWeb create(Context context) {
        return new YouzanWeb(context);
    }

    /**
     * 移除当前的url
     */
    public void removeCurrentUrl() {
        // Drops the last URL, so the one added before it becomes current; does nothing when the
        // list is empty.
        int index = getCurrentUrlIndex();
        if (index >= 0) {
            urls.remove(index);
        }
    }

    /**
     * 是否全屏显示
     */
    public YouzanWeb setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * 配置显示顶部标题栏位置
     */
    public YouzanWeb setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public void startActivity(Class<? extends BaseWebActivity> activity) {
        // Null activity and request code 0 mean the page is started from the stored context
        // without a result.
        launchActivity(null, activity, 0);
    }

    private void launchActivity(Activity activity, Class<? extends BaseWebActivity> webActivityClass, int requestCode) {
        Intent intent = new Intent(context, webActivityClass);
        intent.putExtras(buildBundle());

        // With an activity, the result comes back to its onActivityResult under requestCode.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            if (context != null) {
                context.startActivity(intent);
            } else {
                throw new IllegalArgumentException("Context must not be null.");
            }
        }
    }

    public <T extends Fragment> T attachToFragment(T fragment) {
        // Replaces any arguments already on the fragment and returns it for chaining.
        fragment.setArguments(buildBundle());
        return fragment;
    }


    /**
     * Build bundle.
     *
     * @return the bundle
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();

        // Signs the current URL in place, so urls [a, b] becomes [a, sign(b)]. The builder keeps
        // the signed value, so each call passes the current URL through WebUrlUtil.sign again.
        if (signUrls) {
            int index = getCurrentUrlIndex();
            if (index >= 0 && index < urls.size()) {
                urls.set(index, WebUrlUtil.sign(urls.get(index)));
            }
        }

        // Zeroes retryCount on this builder itself, so the disabled state is what gets parceled.
        if (!retryEnabled) {
            retryCount = 0;
        }

        bundle.putParcelable("signWebBuilderData", this);

        // webData is added separately because writeToParcel leaves it out.
        if (webData != null) {
            bundle.putParcelable("signWebData", webData);
        }

        return bundle;
    }

    private int getCurrentUrlIndex() {
        // Last index, or -1 when there are no URLs; every current-URL method goes through this.
        return urls.size() > 0 ? urls.size() - 1 : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor exactly; each boolean is one byte, 1 for
        // true and read back as non-zero.
        dest.writeStringList(this.urls);
        dest.writeByte(showToolbar ? (byte) 1 : (byte) 0);
        dest.writeByte(showProgress ? (byte) 1 : (byte) 0);
        dest.writeInt(this.retryCount);
        dest.writeString(this.title);
        dest.writeInt(this.timeout);
        dest.writeByte(signUrls ? (byte) 1 : (byte) 0);
        dest.writeByte(retryEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(showBackButton ? (byte) 1 : (byte) 0);
        dest.writeByte(fullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(showHeader ? (byte) 1 : (byte) 0);
    }

    protected YouzanWeb(Parcel in) {
        // context and webData stay null in a copy read from a Parcel.
        this.urls = in.createStringArrayList();
        this.showToolbar = in.readByte() != 0;
        this.showProgress = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.title = in.readString();
        this.timeout = in.readInt();
        this.signUrls = in.readByte() != 0;
        this.retryEnabled = in.readByte() != 0;
        this.showBackButton = in.readByte() != 0;
        this.fullScreen = in.readByte() != 0;
        this.showHeader = in.readByte() != 0;
    }

    public static final Creator<YouzanWeb> CREATOR = new YouzanWebCreator();
}
