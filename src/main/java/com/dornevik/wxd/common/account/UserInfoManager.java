package com.dornevik.wxd.common.account;

import com.dornevik.wxd.common.coreentity.UserInfoStore;

/**
 * The signed-in user's id, nickname and avatar, read from {@link UserInfoStore}.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return String.valueOf(UserInfoStore.getInstance().getAdminId());
    }

    public String getNickname() {
        return UserInfoStore.getInstance().getNickname();
    }

    public String getAvatar() {
        return UserInfoStore.getInstance().getAvatar();
    }
}
