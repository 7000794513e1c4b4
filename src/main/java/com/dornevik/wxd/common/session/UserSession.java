/*
 * Static facade over several stores. Login state and tokens come from the ZanAccount account
 * store, the admin id and last account from SharedPrefsWrapper, the mobile number and shop count
 * from UserInfoStore, and the shop ids from the ShopSession singleton. No state is held in this
 * class.
 */
package com.dornevik.wxd.common.session;

import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.utils.SharedPrefsWrapper;
import com.youzan.mobile.account.ZanAccount;

public class UserSession {

    public static boolean isLoggedIn() {
        return ZanAccount.services().accountStore().isLogin();
    }

    public static String getToken() {
        return ZanAccount.services().accountStore().token();
    }

    public static String getRefreshToken() {
        return ZanAccount.services().accountStore().refreshToken();
    }

    public static void setAccountIndex(int accountIndex) {
        // Intentionally does nothing.
    }

    public static void clearAccount() {
        ZanAccount.services().accountStore().clearAll();
    }

    public static String getLastAccount() {
        return SharedPrefsWrapper.getInstance().getString("last_account");
    }

    public static long getAdminId() {
        // Falls back to 0 when the value is unset, so getUserId then returns "0".
        return SharedPrefsWrapper.getInstance().getLong("com.dornevik.wxd.business.UserInfo.ADMIN_ID", 0L);
    }

    public static String getAccessToken() {
        return getToken();
    }

    public static String getUserId() {
        return String.valueOf(getAdminId());
    }

    public static String getAccountId() {
        return ShopSession.getInstance().getAccountId();
    }

    /**
     * The current shop's id (kdt_id).
     */
    public static String getShopId() {
        // Delegates to ShopSession, so the result is an empty string when no shop item is stored.
        return ShopSession.getInstance().getKdtId();
    }

    public static String getKdtId() {
        return getShopId();
    }

    public static String getMobile() {
        return UserInfoStore.getInstance().getMobile();
    }

    public static void saveShopCount(int count) {
        UserInfoStore.getInstance().setShopSize(count);
    }

    public static void clear() {
        // clear and logout wipe only the account store; the cached ShopSession item stays until
        // ShopSession.clear is called.
        clearAccount();
    }

    public static void logout() {
        clearAccount();
    }
}
