package com.youzan.mobile.account;

import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.util.List;

/**
 * Storage of the signed-in account: tokens, session id and the cached country code list.
 */
public interface AccountStore {

    void save(SignInModel credentials, String username);

    void save(SignInModel credentials);

    void clearAll();

    void clearToken();

    long tokenSaveTimeMillis();

    long expiresInMillis();

    void saveCountryData(List<CountryCategoryModel> countryList);

    List<CountryCategoryModel> getCountryData();

    long getCountryDataSavedTime();

    String token();

    String refreshToken();

    boolean isLogin();

    void saveSessionId(String sessionId);

    long sessionIdSaveTime();

    String sessionId();
}
