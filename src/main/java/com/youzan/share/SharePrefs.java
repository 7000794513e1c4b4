package com.youzan.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Every value lives in one private file, ovulaSharePreferences. Writes use apply, which updates
 * memory at once and writes to disk in the background, so reads in this process see them straight
 * away.
 */
public class SharePrefs {
  private static final String SHARE_SP_FILE = "ovulaSharePreferences";
  private static final String WX_APP_ID_KEY = "wx_app_id";
  private static final String WB_APP_ID_KEY = "wb_app_id";
  private static final String QQ_APP_ID_KEY = "qq_app_id";
  private static final String PIC_CACHE_INDEX_KEY = "pic_cache_index";
  private static final String WB_OAUTH_UID_KEY = "wb_oauth_uid";
  private static final String WB_OAUTH_ACCESS_TOKEN_KEY = "wb_oauth_access_token";
  private static final String WB_OAUTH_REFRESH_TOKEN_KEY = "wb_oauth_refresh_token";
  private static final String WB_OAUTH_EXPIRES_TIME_KEY = "wb_oauth_expires_time";

  /**
   * save Wechat app id
   *
   * @param context context
   * @param appId app id
   */
  static void saveWxAppId(Context context, String appId) {
    SharedPreferences.Editor editor = getEditor(context);
    editor.putString(WX_APP_ID_KEY, appId);
    editor.apply();
  }

  /**
   * get Wechat app id
   *
   * @param context context
   * @return app id
   */
  static String getWxAppId(Context context) {
    // Null until saveWxAppId has run; the Wb and Qq getters below behave the same way.
    return getPreferences(context).getString(WX_APP_ID_KEY, null);
  }

  /**
   * save weibo app id
   *
   * @param context context
   * @param appId app id
   */
  static void saveWbAppId(Context context, String appId) {
    SharedPreferences.Editor editor = getEditor(context);
    editor.putString(WB_APP_ID_KEY, appId);
    editor.apply();
  }

  /**
   * get weibo app id
   *
   * @param context context
   * @return app id
   */
  static String getWbAppId(Context context) {
    return getPreferences(context).getString(WB_APP_ID_KEY, null);
  }

  /**
   * save QQ app id
   *
   * @param context context
   * @param appId app id
   */
  static void saveQqAppId(Context context, String appId) {
    SharedPreferences.Editor editor = getEditor(context);
    editor.putString(QQ_APP_ID_KEY, appId);
    editor.apply();
  }

  /**
   * get QQ app id
   *
   * @param context context
   * @return app id
   */
  static String getQqAppId(Context context) {
    return getPreferences(context).getString(QQ_APP_ID_KEY, null);
  }

  /**
   * increase pic cache index
   *
   * @param context context
   */
  static void incrementPicCacheIndex(Context context) {
    SharedPreferences.Editor editor = getEditor(context);
    // The first increment stores 1, since an unset index reads as 0. There is no wrap, so past
    // Integer.MAX_VALUE the int overflows to a negative index.
    editor.putInt(PIC_CACHE_INDEX_KEY, getPicCacheIndex(context) + 1);
    editor.apply();
  }

  /**
   * get pic cache index
   *
   * @param context context
   * @return pic cache index
   */
  static int getPicCacheIndex(Context context) {
    return getPreferences(context).getInt(PIC_CACHE_INDEX_KEY, 0);
  }

  /**
   * 保存授权信息到本地
   * @param token Oauth2AccessToken对象
   */
  static void saveWbToken(Context context, Oauth2AccessToken token) {
    // A null context or token writes nothing.
    if (context == null || token == null) {
      return;
    }
    SharedPreferences.Editor editor = getEditor(context);
    editor.putString(WB_OAUTH_UID_KEY, token.getUid());
    editor.putString(WB_OAUTH_ACCESS_TOKEN_KEY, token.getToken());
    editor.putString(WB_OAUTH_REFRESH_TOKEN_KEY, token.getRefreshToken());
    // All four token fields are committed together in one apply.
    editor.putLong(WB_OAUTH_EXPIRES_TIME_KEY, token.getExpiresTime());
    editor.apply();
  }

  /**
   * 从 SharedPreferences 读取微博授权信息
   */
  static Oauth2AccessToken getWbToken(Context context) {
    // Null only for a null context; with nothing saved it still returns a token built from empty
    // strings and expiry 0.
    if (context == null) {
      return null;
    }
    Oauth2AccessToken accessToken = new Oauth2AccessToken();
    SharedPreferences preferences = getPreferences(context);
    accessToken.setUid(preferences.getString(WB_OAUTH_UID_KEY, ""));
    accessToken.setToken(preferences.getString(WB_OAUTH_ACCESS_TOKEN_KEY, ""));
    accessToken.setRefreshToken(preferences.getString(WB_OAUTH_REFRESH_TOKEN_KEY, ""));
    accessToken.setExpiresTime(preferences.getLong(WB_OAUTH_EXPIRES_TIME_KEY, 0));
    return accessToken;
  }

  private static SharedPreferences.Editor getEditor(Context context) {
    return getPreferences(context).edit();
  }

  private static SharedPreferences getPreferences(Context context) {
    // MODE_PRIVATE restricts the file to this app's own user id.
    return context.getSharedPreferences(SHARE_SP_FILE, Context.MODE_PRIVATE);
  }
}
