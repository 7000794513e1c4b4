/*
 * Stores account credentials, the session id, the username and a cached country-code list in one
 * private SharedPreferences file. save writes the token fields with a save timestamp, then stores
 * the session id with its own timestamp. Callers can therefore judge expiry from
 * tokenSaveTimeMillis plus expiresInMillis. Country data is kept as Gson JSON together with the
 * time it was saved. Every write uses apply, so it reaches disk asynchronously but is visible to
 * later reads at once.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户账号信息存储
 *
 */
class SPAccountStore implements AccountStore {

    private static final String LOGIN_INFO_PREFERENCES = "loginInfoPreferences";
    private static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_SCOPE = "scope";
    private static final String PREF_EXPIRES_IN = "expires_in";
    private static final String PREF_TOKEN_TYPE = "token_type";
    private static final String PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS = "latest_retrieve_token_in_millis";

    // session_id pref
    private static final String PREF_SESSION_ID = "session_id";
    private static final String PREF_LATEST_SESSION_ID_IN_MILLIS = "latest_session_id_in_millis";
    // Account Info Pref
    private static final String PREF_USERNAME = "username";
    private static final String PREF_IS_LOGINED = "is_logined";
    // Country Code List
    private static String PREF_COUNTRY_CODE_LIST = "country_code_list";
    private static String PREF_COUNTRY_CODE_LIST_LAST_TIME = "country_code_list_last_time";
    /**
     * Name of the preferences file that holds every entry this class writes.
     */
    private static final String TOKEN_INFO_PREFERENCES = "tokenInfoPreferences";
    private static final String PREF_LOGIN_ACCOUNT_COUNTRY_NAME = "login_account_country_name";
    private static final String PREF_LOGIN_ACCOUNT_COUNTRY_CODE = "login_account_country_code";
    private SharedPreferences store;
    private Gson gson;

    SPAccountStore(Context context) {
        store = context.getSharedPreferences(TOKEN_INFO_PREFERENCES, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public void save(SignInModel credentials, String username) {
        // The credentials are written first; the username follows in a separate apply.
        save(credentials);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_USERNAME, username);
        editor.apply();
    }

    /**
     * Removes every key in the file, including the username, the country cache and all timestamps,
     * not just the token.
     */
    @Override
    public void clearAll() {
        SharedPreferences.Editor editor = store.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public void save(SignInModel credentails) {
        String access_token = credentails.accessToken;
        long expires_in = credentails.expiresIn;
        String refresh_token = credentails.refreshToken;
        String scope = credentails.scope;
        String session_id = credentails.sessionId;
        String token_type = credentails.tokenType;

        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_ACCESS_TOKEN, access_token);
        // 这里的expires_in是秒
        editor.putLong(PREF_EXPIRES_IN, expires_in * 1000);
        editor.putString(PREF_REFRESH_TOKEN, refresh_token);
        editor.putString(PREF_SCOPE, scope);
        editor.putString(PREF_TOKEN_TYPE, token_type);
        // store current time
        editor.putLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, System.currentTimeMillis());
        editor.apply();

        // save session id
        saveSessionId(credentails.sessionId);
    }

    @Override
    public long tokenSaveTimeMillis() {
        // 0 when no token was ever saved or after clearAll; clearToken leaves this timestamp in
        // place.
        return store.getLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, 0);
    }

    @Override
    public long expiresInMillis() {
        // Already in milliseconds, as converted by save; 0 if absent.
        return store.getLong(PREF_EXPIRES_IN, 0);
    }

    @Override
    public void clearToken() {
        // Drops the token fields and the session id, but keeps the username, both save timestamps
        // and the country cache.
        SharedPreferences.Editor editor = store.edit();
        editor.remove(PREF_ACCESS_TOKEN);
        editor.remove(PREF_EXPIRES_IN);
        editor.remove(PREF_REFRESH_TOKEN);
        editor.remove(PREF_SCOPE);
        editor.remove(PREF_SESSION_ID);
        editor.remove(PREF_TOKEN_TYPE);
        editor.apply();
    }

    @Override
    public void saveCountryData(List<CountryCategoryModel> countryList) {
        // Serialises the whole list as JSON, with the save time stored beside it so callers can
        // check freshness.
        String data = gson.toJson(countryList);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_COUNTRY_CODE_LIST, data);
        editor.putLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public List<CountryCategoryModel> getCountryData() {
        String data = store.getString(PREF_COUNTRY_CODE_LIST, null);
        // The anonymous TypeToken keeps the generic element type, so Gson builds
        // CountryCategoryModel items rather than maps.
        Type type = new TypeToken<List<CountryCategoryModel>>() {
        }.getType();
        // When nothing was stored, data is null and Gson returns null instead of an empty list.
        return gson.fromJson(data, type);
    }

    @Override
    public long getCountryDataSavedTime() {
        return store.getLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, 0);
    }


    @Override
    public String token() {
        return store.getString(PREF_ACCESS_TOKEN, null);
    }

    @Override
    public String refreshToken() {
        return store.getString(PREF_REFRESH_TOKEN, null);
    }

    @Override
    public boolean isLogin() {
        // Login state depends only on whether an access token is stored; its age is not checked
        // here.
        return store.getString(PREF_ACCESS_TOKEN, null) != null;
    }

    /**
     * 保存SessionId
     *
     * @param sessionId sessionId
     */
    @Override
    public void saveSessionId(String sessionId) {
        // Two separate edits, each committed by its own apply.
        store.edit().putString(PREF_SESSION_ID, sessionId).apply();
        store.edit().putLong(PREF_LATEST_SESSION_ID_IN_MILLIS, System.currentTimeMillis()).apply();
    }

    @Override
    public long sessionIdSaveTime() {
        return store.getLong(PREF_LATEST_SESSION_ID_IN_MILLIS, 0);
    }

    @Override
    public String sessionId() {
        return store.getString(PREF_SESSION_ID, null);
    }
}
