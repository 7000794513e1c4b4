/*
 * Settings for opening a web page, carried between screens as a Parcelable under the key
 * web_fragment_config. forUrl builds the usual defaults and fromUrl simply delegates to it.
 * fromIntent returns the parcelled config or, when the intent has none, forUrl with an empty url.
 * The fluent setters return this so calls can be chained, and writeToParcel and the Parcel
 * constructor must list the fields in the same order.
 */
package com.dornevik.wxd.web.api.entity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dornevik.wxd.web.api.WebConstants;

/**
 * web初始化的配置
 * 该配置可通过{@link #fromIntent(Intent)}从intent中获取
 */

public class WebConfig implements Parcelable {

    /**
     * 此url可能包含参数
     */
    public String url;
    /**
     * 可以下拉刷新
     */
    public boolean canRefresh;
    /**
     * can go back click back button
     */
    public boolean canGoBack;
    /**
     * 刷新样式，在WebConstants中定义
     */
    public int refreshStyle;
    /**
     * web页面标题
     */
    public String title;
    /**
     * 标题显示样式，在WebConstants中定义
     */
    public int titleStyle;
    /**
     * 在需要的时候自动添加access token
     */
    public boolean autoAddAccessToken;
    /**
     * 是否在web加载过程中显示progress条
     */
    public boolean showProgress;
    /**
     * 是否自动切换为登录页面
     */
    public boolean autoLogout;
    /**
     * 是否在url后面加上AccessToken
     */
    public boolean loadAccessTokenUrl;

    /**
     * 是否立即打开url
     */
    public boolean openUrlRightNow;

    /**
     * 标识码
     */
    public int requestCode = 0;

    /**
     * 是否显示搜索按钮
     */
    public boolean showSearchBtn;

    /**
     * 是否有下拉刷新布局，true隐藏
     */
    public boolean refreshLayoutHidden;

    /**
     * 是否隐藏下拉刷新
     */
    public boolean hideRefresh;

    /**
     * web页面动态添加按钮数据
     */
    public MenuData menuData;

    /**
     * Turns on refresh, back, progress, access-token handling, auto logout, immediate opening and
     * the search button, with default styles and no title or menu. A plain new WebConfig() leaves
     * these booleans false, so callers wanting the usual setup should start here.
     */
    public static WebConfig forUrl(String url) {
        WebConfig webConfig = new WebConfig();
        webConfig.url = url;
        webConfig.title = null;
        webConfig.canRefresh = true;
        webConfig.canGoBack = true;
        webConfig.refreshStyle = WebConstants.DEFAULT_REFRESH_STYLE;
        webConfig.titleStyle = WebConstants.DEFAULT_TITLE_STYLE;
        webConfig.autoAddAccessToken = true;
        webConfig.showProgress = true;
        webConfig.autoLogout = true;
        webConfig.loadAccessTokenUrl = true;
        webConfig.openUrlRightNow = true;
        webConfig.requestCode = 0;
        webConfig.showSearchBtn = true;
        webConfig.hideRefresh = false;
        webConfig.menuData = null;
        webConfig.refreshLayoutHidden = false;
        return webConfig;
    }

    /**
     * 从intent中获得W配置
     *
     * @param intent intent
     */
    public static WebConfig fromUrl(String url) {
        // Returns exactly what forUrl returns for the same url.
        return forUrl(url);
    }

    public static WebConfig fromIntent(Intent intent) {
        // A null intent, an intent without extras, or extras lacking web_fragment_config all fall
        // through to forUrl(""), so such callers get default settings with an empty url.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("web_fragment_config")) {
                return bundle.getParcelable("web_fragment_config");
            }
        }
        return forUrl("");
    }

    /**
     * Only requestCode and hideRefresh are given values; every other field keeps Java's default of
     * false, 0 or null.
     */
    public WebConfig() {
        requestCode = 0;
        hideRefresh = false;
    }

    public WebConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebConfig setAutoAddAccessToken(boolean autoAddAccessToken) {
        this.autoAddAccessToken = autoAddAccessToken;
        return this;
    }

    public WebConfig setAutoLogout(boolean autoLogout) {
        this.autoLogout = autoLogout;
        return this;
    }

    public WebConfig setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        return this;
    }

    public WebConfig setShowSearchBtn(boolean showSearchBtn) {
        this.showSearchBtn = showSearchBtn;
        return this;
    }

    public WebConfig setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
        return this;
    }

    /**
     * 本配置文件中，是否可以下拉刷新。
     *
     * @return true可以刷新，false不可以刷新
     */
    public WebConfig setStyle(int titleStyle) {
        // Sets only titleStyle, exactly like setTitleStyle, and returns this.
        return setTitleStyle(titleStyle);
    }

    public boolean isRefreshable() {
        // Refresh needs canRefresh on and hideRefresh off. forUrl gives true and false, so this
        // returns true; after setHideRefresh(true) it returns false whatever canRefresh says.
        return !hideRefresh && canRefresh;
    }

    public WebConfig setHideRefresh(boolean hideRefresh) {
        this.hideRefresh = hideRefresh;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected WebConfig(Parcel in) {
        this.requestCode = 0;
        this.hideRefresh = false;
        // Reads must follow writeToParcel field by field. Booleans take one byte each, nonzero
        // meaning true; menuData is read through its own Parcelable with MenuData's class loader;
        // refreshLayoutHidden comes last. Adding a field means adding it at the same position in
        // both methods.
        this.url = in.readString();
        this.canRefresh = in.readByte() != 0;
        this.canGoBack = in.readByte() != 0;
        this.refreshStyle = in.readInt();
        this.title = in.readString();
        this.titleStyle = in.readInt();
        this.autoAddAccessToken = in.readByte() != 0;
        this.showProgress = in.readByte() != 0;
        this.autoLogout = in.readByte() != 0;
        this.loadAccessTokenUrl = in.readByte() != 0;
        this.openUrlRightNow = in.readByte() != 0;
        this.requestCode = in.readInt();
        this.showSearchBtn = in.readByte() != 0;
        this.hideRefresh = in.readByte() != 0;
        this.menuData = in.readParcelable(MenuData.class.getClassLoader());
        this.refreshLayoutHidden = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // Booleans become byte 1 or 0 so the constructor's != 0 test restores them.
        dest.writeByte(this.canRefresh ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canGoBack ? (byte) 1 : (byte) 0);
        dest.writeInt(this.refreshStyle);
        dest.writeString(this.title);
        dest.writeInt(this.titleStyle);
        dest.writeByte(this.autoAddAccessToken ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showProgress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoLogout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loadAccessTokenUrl ? (byte) 1 : (byte) 0);
        dest.writeByte(this.openUrlRightNow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.requestCode);
        dest.writeByte(this.showSearchBtn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideRefresh ? (byte) 1 : (byte) 0);
        // menuData may be null; writeParcelable records that and readParcelable returns null for
        // it.
        dest.writeParcelable(this.menuData, flags);
        dest.writeByte(this.refreshLayoutHidden ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by fromIntent's getParcelable and by any Parcel read to rebuild a config through the
     * Parcel constructor.
     */
    public static final Creator<WebConfig> CREATOR = new Creator<WebConfig>() {
        @Override
        public WebConfig createFromParcel(Parcel source) {
            return new WebConfig(source);
        }

        @Override
        public WebConfig[] newArray(int size) {
            return new WebConfig[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field for logging, each as name:value followed by a comma, including after
        // the last one.
        return "WebConfig:url:" + url + ",canRefresh:" + canRefresh + ",canGoback:" + canGoBack + ",refreshStyle:" + refreshStyle + ",title:" + title +
                ",titleStyle:" + titleStyle + ",isAutoAddAccessToken:" + autoAddAccessToken + ",isShowProgress:" + showProgress + ",isAutoLogout:" + autoLogout +
                ",isLoadAccessTokenUrl:" + loadAccessTokenUrl + ",isOpenUrlRightNow:" + openUrlRightNow + ",requestCode:" + requestCode + ",isShowSearchBtn:" + showSearchBtn +
                ",isHideRefresh:" + hideRefresh + ",menuData:" + menuData + ",isRefreshLayoutHidden:" + refreshLayoutHidden + ",";
    }
}
