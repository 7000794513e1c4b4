package com.dornevik.wxd.common.coreentity;

import android.content.SharedPreferences;

import com.dornevik.wxd.common.base.BaseApplication;

/**
 * Class for storing information of current user
 * such as the avatar and the account.
 */
public class UserInfoStore {

  /**
   * Lazily created singleton with no locking; getInstance is expected on one thread, otherwise two
   * instances with separate caches could appear.
   */
  private static UserInfoStore instance = null;

  /**
   * Key for storing the user's avatar
   */
  private static final String AVATAR_PREF_KEY = "com.dornevik.wxd.UserInfo.AVATAR";

  /**
   * Key for storing the user's account
   */
  private static final String ACCOUNT_PREF_KEY = "com.dornevik.wxd.UserInfo.ACCOUNT";

  /**
   * Key for storing the user's nickname
   */
  private static final String NICKNAME_PREF_KEY = "com.dornevik.wxd.UserInfo.NICKNAME";

  /**
   * Key for storing the user's mobile
   */
  private static final String MOBILE_PREF_KEY = "com.dornevik.wxd.UserInfo.MOBILE";

  /**
   * Key for storing the user's country code
   */
  private static final String COUNTRYCODE_PREF_KEY = "com.dornevik.wxd.UserInfo.COUNTRYCODE";

  /**
   * Stores user's avatar.
   */
  private String avatarCache = null;

  /**
   * Stores user's account.
   */
  private String accountCache = null;

  /**
   * Stores user's nickname.
   */
  private String nicknameCache = null;

  /**
   * Stores user's mobile.
   */
  private String mobileCache = null;

  /**
   * Stores user's countryCode.
   */
  private String countryCodeCache = null;

  /**
   * Flag whether the session is alive.
   */
  private static boolean sessionAlive = true;

  /**
   * Instance of shared preferences for storing user info
   */
  private SharedPreferences preferences;


  /**
   * Takes the shared preferences from the application.
   */
  private UserInfoStore() {
    // Needs BaseApplication to exist already, so the first getInstance must come after application
    // startup.
    preferences = BaseApplication.getInstance().getPreferences();
  }

  /**
   * Return the instance of UserInfoStore.
   *
   * @return the instance of UserInfoStore
   */
  public static UserInfoStore getInstance() {
    if (instance == null) {
      instance = new UserInfoStore();
    }

    return instance;
  }

  /**
   * Get a value from the shared preferences.
   *
   * @param key key
   * @return string value got
   */
  private String getPref(String key) {
    // A missing key reads as an empty string, never null, so getters never return null from
    // preferences.
    return preferences.getString(key, "");
  }

  /**
   * Put a key-value pair (String) into the shared preferences.
   *
   * @param key   key
   * @param value value
   */
  private void putPref(String key, String value) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    // apply writes asynchronously; the in-memory cache is what later getters see immediately.
    editor.apply();
  }

  /**
   * Get the avatar stored. Will check the avatar cache first.
   *
   * @return - user avatar stored
   */
  public String getAvatar() {
    // The cache is filled once; later changes made to the preferences directly are not seen here.
    if ( null == avatarCache ) {
      avatarCache = preferences.getString(UserInfoStore.AVATAR_PREF_KEY, "");
    }
    return avatarCache;
  }

  /**
   * Set the avatar to cache and preferences.
   *
   * @param avatar - avatar to save
   */
  public void setAvatar(String avatar) {
    // Skips the write when the value is unchanged; a null argument on a filled cache still writes,
    // since equals(null) is false.
    if ( null == avatarCache || !avatarCache.equals(avatar) ) {
      putPref(UserInfoStore.AVATAR_PREF_KEY, avatar);
      avatarCache = avatar;
    }
  }

  /**
   * Get the account stored. Will check the account cache first.
   *
   * @return - user's account stored
   */
  public String getAccount() {
    if (null == accountCache) {
      accountCache = getPref(UserInfoStore.ACCOUNT_PREF_KEY);
    }
    return accountCache;
  }

  /**
   * Set the account to cache and preferences.
   *
   * @param account - account to save
   */
  public void setAccount(String account) {
    // Same rule as setAvatar: write only when the cached account differs.
    if ( null == accountCache || !accountCache.equals(account) ) {
      putPref(UserInfoStore.ACCOUNT_PREF_KEY, account);
      accountCache = account;
    }
  }

  /**
   * Get the nickname stored. Will check the nickname cache fist.
   *
   * @return - user's nickname stored
   */
  public String getNickname() {
    if (null == nicknameCache) {
      nicknameCache = getPref(UserInfoStore.NICKNAME_PREF_KEY);
    }
    return nicknameCache;
  }

  /**
   * Set the nickname to cache and preferences.
   *
   * @param nickname - nickname to save
   */
  public void setNickname( String nickname)  {
    if ( null == nicknameCache || !nicknameCache.equals(nickname)) {
      putPref(UserInfoStore.NICKNAME_PREF_KEY, nickname);
      nicknameCache = nickname;
    }
  }

  /**
   * Get the mobile stored. Will check the mobile cache fist.
   *
   * @return - user's mobile stored
   */
  public String getMobile() {
    if (null == mobileCache) {
      mobileCache = getPref(UserInfoStore.MOBILE_PREF_KEY);
    }
    return mobileCache;
  }

  /**
   * Set the mobile to cache and preferences.
   *
   * @param mobile - mobile to save
   */
  public void setMobile( String mobile)  {
    if ( null == mobileCache || !mobileCache.equals(mobile)) {
      putPref(UserInfoStore.MOBILE_PREF_KEY, mobile);
      mobileCache = mobile;
    }
  }

  /**
   * Get the countryCode stored. Will check the countryCode cache fist.
   *
   * @return - user's countryCode stored
   */
  public String getCountryCode() {
    if (null == countryCodeCache) {
      countryCodeCache = getPref(UserInfoStore.COUNTRYCODE_PREF_KEY);
    }
    return countryCodeCache;
  }

  /**
   * Set the countryCode to cache and preferences.
   *
   * @param countryCode - countryCode to save
   */
  public void setCountryCode( String countryCode)  {
    if ( null == countryCodeCache || !countryCodeCache.equals(countryCode)) {
      putPref(UserInfoStore.COUNTRYCODE_PREF_KEY, countryCode);
      countryCodeCache = countryCode;
    }
  }

  /**
   * Get whether the session is alive.
   *
   * @return whether the session is alive
   */
  public static boolean isSessionAlive() {
    // Static, in memory only, starting true on every process start; it is not stored in
    // preferences.
    return sessionAlive;
  }

  /**
   * Set whether the session is alive.
   *
   * @param alive whether the session is alive
   */
  public static void setSessionAlive(boolean alive) {
    sessionAlive = alive;
  }

  /**
   * Remove the stored user info from the preferences.
   */
  public void clear() {
    // Removes the stored keys and resets the cache fields, so getters read the preferences again.
    avatarCache = null;
    accountCache = null;
    nicknameCache = null;
    mobileCache = null;
    countryCodeCache = null;
    final SharedPreferences.Editor editor = preferences.edit();
    editor.remove(UserInfoStore.AVATAR_PREF_KEY);
    editor.remove(UserInfoStore.ACCOUNT_PREF_KEY);
    editor.remove(UserInfoStore.NICKNAME_PREF_KEY);
    editor.remove(UserInfoStore.MOBILE_PREF_KEY);
    editor.remove(UserInfoStore.COUNTRYCODE_PREF_KEY);
    editor.apply();
  }

  public long getAdminId() {
    // No setter is shown in this class; returns 0 when the key is absent.
    String adminIdKey = "com.dornevik.wxd.UserInfo.ADMIN_ID";
    return preferences.getLong(adminIdKey,0);
  }

  public void setShopSize(int shopSize) {
    // Stored under a plain key outside the com.dornevik.wxd.UserInfo prefix, so clear does not remove
    // it.
    String shopSizeKey = "shop_size";
    SharedPreferences.Editor editor = this.preferences.edit();
    editor.putInt(shopSizeKey, shopSize);
    editor.apply();
  }

  public int getShopSize() {
    // Defaults to 0 when no shop size was saved.
    return this.preferences.getInt("shop_size", 0);
  }
}
