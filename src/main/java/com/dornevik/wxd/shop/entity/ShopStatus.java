/*
 * Status flags for a shop's team: a team id plus six booleans covering binding, service and
 * publisher accounts with their unauthorized variants, and secured transactions. Each boolean is
 * tied to a JSON name by @SerializedName, and the getters and setters are plain, with no checks.
 * Unset flags stay false and teamId stays 0.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShopStatus {

    private long teamId;

    @SerializedName("is_bind_weixin")
    private boolean bindWeixin;

    @SerializedName("is_weixin_service")
    private boolean weixinService;

    /**
     * The "unauthorized" variants are separate keys and are not derived from the authorized flags.
     */
    @SerializedName("is_weixin_unauthorized_service")
    private boolean weixinUnauthorizedService;

    @SerializedName("is_weixin_publisher")
    private boolean weixinPublisher;

    @SerializedName("is_weixin_unauthorized_publisher")
    private boolean weixinUnauthorizedPublisher;

    @SerializedName("is_secured_transactions")
    private boolean securedTransactions;

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public boolean isBindWeixin() {
        return bindWeixin;
    }

    public void setBindWeixin(boolean bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public boolean isWeixinService() {
        return weixinService;
    }

    public void setWeixinService(boolean weixinService) {
        this.weixinService = weixinService;
    }

    public boolean isWeixinUnauthorizedService() {
        return weixinUnauthorizedService;
    }

    public void setWeixinUnauthorizedService(boolean weixinUnauthorizedService) {
        this.weixinUnauthorizedService = weixinUnauthorizedService;
    }

    public boolean isWeixinPublisher() {
        return weixinPublisher;
    }

    public void setWeixinPublisher(boolean weixinPublisher) {
        this.weixinPublisher = weixinPublisher;
    }

    public boolean isWeixinUnauthorizedPublisher() {
        return weixinUnauthorizedPublisher;
    }

    public void setWeixinUnauthorizedPublisher(boolean weixinUnauthorizedPublisher) {
        this.weixinUnauthorizedPublisher = weixinUnauthorizedPublisher;
    }

    public boolean isSecuredTransactions() {
        return securedTransactions;
    }

    public void setSecuredTransactions(boolean securedTransactions) {
        this.securedTransactions = securedTransactions;
    }
}
