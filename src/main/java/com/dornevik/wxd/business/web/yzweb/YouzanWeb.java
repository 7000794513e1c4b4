/*
 * Builder for launching a web page: callers chain setters on a context-bound instance, then start,
 * startForResult or bindFragment turn it into a Bundle. toBundle finalizes the builder in place,
 * signing the url, zeroing pageLimit when caching is off and picking a nonce if none is set. It
 * then stores the builder itself under "signWebBuilderData", so the receiving activity or fragment
 * reads these same settings. The builder travels through a Parcel, so writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.dornevik.wxd.business.web.yzweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.dornevik.wxd.business.web.UrlUtils;
import com.dornevik.wxd.business.web.api.MenuData;
import com.dornevik.wxd.medium.utils.LogUtils;

import java.util.Random;

/**
 * 微页面封装，使用方法：
 *
 * YouzanWeb.create(context)
 *     .setUrl(url)
 *     .refreshNonce()
 *     .start(WebActivity.class);
 *
 */
public class YouzanWeb implements Parcelable {

    private String url;
    private boolean refreshable;
    private int pageLimit;
    private int bufferSize;
    private boolean signUrl;
    private boolean cacheEnabled;
    private Parcelable signData;
    private boolean shareable;
    private boolean loading;
    /**
     * Used for resource lookups in the Res setters and as the launch context; it is not parcelled,
     * so a copy rebuilt from a Parcel holds null here.
     */
    private Context context;
    /**
     * Zero means no nonce has been chosen yet; toBundle fills it in, and randomNonce never returns
     * zero.
     */
    private int nonce = 0;
    private String subtitle;
    private boolean showToolbar;
    private boolean showTitleBar;

    private boolean menuHidden;
    private MenuData menuData;
    private boolean debug = false;

    private YouzanWeb(Context context) {
        this.context = context;
        this.showTitleBar = true;
        // 网页内置头部默认显示标题栏
        this.showToolbar = true;

        this.refreshable = true;
        this.signUrl = true;
        this.shareable = true;
        this.cacheEnabled = true;
        this.loading = false;

        this.menuHidden = false;

        // A pageLimit of 4 holds only while cacheEnabled stays true; toBundle overwrites it with 0
        // otherwise.
        pageLimit = 4;
        bufferSize = 64;
        this.menuData = null;
        debug = false;
    }

    public static YouzanWeb create(Context context) {
        return new YouzanWeb(context);
    }

    public Parcelable getSignData() {
        return signData;
    }

    public YouzanWeb setSignData(Parcelable signData) {
        this.signData = signData;
        return this;
    }

    public YouzanWeb setSignUrl(boolean signUrl) {
        this.signUrl = signUrl;
        return this;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public YouzanWeb setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
        return this;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public YouzanWeb setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public YouzanWeb setSubtitleRes(int resId) {
        return setSubtitle(context.getString(resId));
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public YouzanWeb setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public YouzanWeb setUrl(String url) {
        this.url = url;
        return this;
    }

    public YouzanWeb setUrlRes(int resId) {
        return setUrl(context.getString(resId));
    }

    public boolean isShareable() {
        return shareable;
    }

    public YouzanWeb setShareable(boolean shareable) {
        this.shareable = shareable;
        return this;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public YouzanWeb setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
        return this;
    }

    public YouzanWeb refreshNonce() {
        this.nonce = randomNonce();
        return this;
    }

    private int randomNonce() {
        Random random = new Random();
        // nextInt(4095) yields 0 to 4094, and adding 254 shifts the range to 254 through 4348, so
        // the result is never zero and never matches the unset marker.
        return random.nextInt(256*16-1) + 255 - 1;
    }

    public boolean isMenuHidden() {
        return menuHidden;
    }

    public YouzanWeb setMenuHidden(boolean menud) {
        this.menuHidden = menud;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public YouzanWeb setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void startWebActivity() {
        start(WebActivity.class);
    }

    /**
     * Launches through the stored context with no request code, so no result comes back.
     */
    public void start(Class<? extends BaseWebActivity> activityClazz) {
        launch(null, activityClazz, 0);
    }

    public void startForResult(Activity activity, Class<? extends BaseWebActivity> activityClazz, int requestCode) {
        launch(activity, activityClazz, requestCode);
    }

    /**
     * The intent is built from the stored context even when an activity is supplied; the
     * null-context check applies only to the plain start path.
     */
    private void launch(Activity activity, Class<? extends BaseWebActivity> targetClass, int requestCode) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtras(toBundle());

        if(activity != null) {
            activity.startActivityForResult(intent,requestCode);
        } else {
            if(context == null) {
                throw new IllegalArgumentException("Context Must Not Be Null.");
            }
            context.startActivity(intent);
        }
    }

    /**
     * Instead of launching, the same finalized bundle becomes the fragment's arguments, and the
     * fragment is returned for chaining.
     */
    public <T extends Fragment> T bindFragment(T targetFragment) {
        targetFragment.setArguments(toBundle());
        return targetFragment;
    }

    public Bundle toBundle() {
        Bundle args = new Bundle();
        // Signing replaces the stored url, so the builder placed in the bundle below carries the
        // signed url, and getUrl returns it from then on.
        if (signUrl) {
            this.url = UrlUtils.signUrl(url);
        }
        if (!cacheEnabled) {
            this.pageLimit = 0;
        }
        if (nonce == 0) {
            nonce = randomNonce();
        }
        args.putParcelable("signWebBuilderData", this);
        if (signData != null) {
            args.putParcelable("signWebData", signData);
        }
        if (getUrl() != null) {
            LogUtils.d("YouzanWeb", getUrl());
        }
        return args;
    }

    public int getNonce() {
        return nonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format: url, showToolbar, refreshable, pageLimit, subtitle,
     * bufferSize, signUrl, cacheEnabled, signData, shareable, loading, showTitleBar, nonce,
     * menuHidden, menuData, debug; the Parcel constructor reads exactly this sequence, so a new
     * field must go in at the same position in both.
     */
    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(this.url);
        // Each boolean travels as one byte, 1 for true and 0 for false, and is read back as true
        // for any nonzero byte.
        dest.writeByte(this.showToolbar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.refreshable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pageLimit);
        dest.writeString(this.subtitle);
        dest.writeInt(this.bufferSize);
        dest.writeByte(this.signUrl ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cacheEnabled ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.signData, 0);
        dest.writeByte(this.shareable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTitleBar ? (byte) 1 : (byte) 0);
        dest.writeInt(this.nonce);
        dest.writeByte(this.menuHidden ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.menuData, 0);
        dest.writeByte(this.debug ? (byte) 1 : (byte) 0);
    }

    protected YouzanWeb(Parcel in) {
        this.url = in.readString();
        this.showToolbar = in.readByte() != 0;
        this.refreshable = in.readByte() != 0;
        this.pageLimit = in.readInt();
        this.subtitle = in.readString();
        this.bufferSize = in.readInt();
        this.signUrl = in.readByte() != 0;
        this.cacheEnabled = in.readByte() != 0;
        // Read with the app class loader, so app-defined signData classes can be found.
        this.signData = in.readParcelable(YouzanWeb.class.getClassLoader());
        this.shareable = in.readByte() != 0;
        this.loading = in.readByte() != 0;
        this.showTitleBar = in.readByte() != 0;
        this.nonce = in.readInt();
        this.menuHidden = in.readByte() != 0;
        // menuData is rebuilt with MenuData's loader so its MenuItem array can be created; a null
        // menuData written by writeParcelable reads back as null.
        this.menuData = in.readParcelable(MenuData.class.getClassLoader());
        this.debug = in.readByte() != 0;
    }

    public static final Creator<YouzanWeb> CREATOR = new Creator<YouzanWeb>() {
        @Override
        public YouzanWeb createFromParcel(Parcel source) {
            return new YouzanWeb(source);
        }

        @Override
        public YouzanWeb[] newArray(int size) {
            return new YouzanWeb[size];
        }
    };
}
