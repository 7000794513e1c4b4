/*
 * Lazily created singleton that keeps the current ShopItem in memory and also stores it in
 * SharedPreferences as JSON, keyed by the ShopItem class name. getShopItem reads preferences only
 * while the in-memory cache is empty. save and clear update both the cache and the stored copy.
 * Every getter returns an empty string or false when there is no item. Every setter changes the
 * cached item in place and saves it, and does nothing when no item exists. The alias methods below
 * just route to these getters and setters.
 */
package com.dornevik.wxd.common.session;

import android.content.SharedPreferences;

import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.utils.JsonUtils;

public class ShopSession {
    private SharedPreferences prefs;
    /**
     * Created on the first getInstance call; the constructor needs BaseApplication's instance to
     * exist so it can fetch the preferences.
     */
    private static ShopSession instance;
    /**
     * In-memory cache; null means nothing has been loaded yet or no shop is stored.
     */
    private ShopItem shopItem;

    private ShopSession() {
        prefs = BaseApplication.getInstance().getPreferences();
    }

    public static ShopSession getInstance() {
        if (instance == null) {
            instance = new ShopSession();
        }
        return instance;
    }

    public void save(ShopItem item) {
        shopItem = item;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ShopItem.class.getName(), JsonUtils.serialize(item));
        // apply writes the preferences asynchronously, so readers see the cache set just above
        // right away.
        editor.apply();
    }

    public ShopItem getShopItem() {
        // Preferences are read only while the cache is null; if deserializing yields null, every
        // later call reads them again.
        if (shopItem == null) {
            shopItem = (ShopItem) JsonUtils.deserialize(prefs.getString(ShopItem.class.getName(), ""));
        }
        return shopItem;
    }

    public boolean isAllowMarketItem(){
        ShopItem item = getShopItem();
        return item != null ? item.allow_market_item : false;
    }

    public void setAllowMarketItem(boolean allow) {
        ShopItem item = getShopItem();
        if (item != null) {
            item.allow_market_item = allow;
            save(item);
        }
    }

    public boolean isAllowSelfItem() {
        ShopItem item = getShopItem();
        return item != null ? item.allow_self_item : false;
    }

    public void setAllowSelfItem(boolean allow) {
        ShopItem item = getShopItem();
        if (item != null) {
            item.allow_self_item = allow;
            save(item);
        }
    }

    public boolean isFired() {
        ShopItem item = getShopItem();
        return item != null ? item.is_fired : false;
    }

    public boolean isShowUnionStatus() {
        ShopItem item = getShopItem();
        // The value is stored as the string "1" or "0"; null or any other value reads as false.
        return item != null ? "1".equals(item.show_union_status) : false;
    }

    public void setShowUnionStatus(boolean show) {
        ShopItem item = getShopItem();
        if (item != null) {
            item.show_union_status = show ? "1" : "0";
            save(item);
        }
    }

    public String getLogo() {
        ShopItem item = getShopItem();
        return item != null ? item.logo : "";
    }

    public void setLogo(String logo) {
        ShopItem item = getShopItem();
        if (item != null) {
            item.logo = logo;
            save(item);
        }
    }

    public String getName() {
        ShopItem item = getShopItem();
        return item != null ? item.name : "";
    }

    public void setName(String name) {
        ShopItem item = getShopItem();
        if (item != null) {
            item.name = name;
            save(item);
        }
    }

    public String getIntro() {
        ShopItem item = getShopItem();
        return item != null ? item.intro : "";
    }

    public void setIntro(String intro) {
        ShopItem item = getShopItem();
        if (item != null) {
            item.intro = intro;
            save(item);
        }
    }

    public String getSid() {
        ShopItem item = getShopItem();
        return item != null? item.sid : "";
    }

    public boolean isTypeThree() {
        ShopItem item = getShopItem();
        // The type is compared as a string, so a null type makes both isTypeTwo and isTypeThree
        // return false.
        return item != null ? "3".equals(item.type) : false;
    }

    public boolean isTypeTwo() {
        ShopItem item = getShopItem();
        return item != null ? "2".equals(item.type) : false;
    }

    public String getUrl() {
        final ShopItem item = getShopItem();
        return item != null ? item.url : "";
    }

    public String getShareUrl() {
        final ShopItem item = getShopItem();
        return item != null ? item.share_url : "";
    }

    public String getSupplierId() {
        final ShopItem item = getShopItem();
        return item != null ? item.supplier_id : "";
    }

    public boolean isAllowWithdraw() {
        final ShopItem item = getShopItem();
        return item != null? item.allow_withdraw : false;
    }

    public boolean isAllowTrade() {
        final ShopItem item = getShopItem();
        return item != null? item.allow_trade : false;
    }

    public String getAccountId() {
        final ShopItem item = getShopItem();
        return item != null? item.account_id : "";
    }

    public String getUnionContainer() {
        final ShopItem item = getShopItem();
        return item != null? item.union_container: "";
    }

    public String getDisabledPermissions() {
        // The result depends on the two flags. Only trade off gives "trade", only withdraw off
        // gives "withdraw", both off gives "trade_withdraw", and neither off gives an empty
        // string. With no shop item, both flags read false, so the result is "trade_withdraw".
        String count = "";
        if (!isAllowTrade()) {
            count = "trade";
        }

        if (!isAllowWithdraw()) {
            // A non-empty value at this point can only be "trade", so the two names are joined.
            if (count.length() > 0) {
                count = "trade_withdraw";
            } else {
                count ="withdraw";
            }
        }

        return count;
    }

    public void clear() {
        // Dropping the cache as well keeps getShopItem from returning the old item; its next call
        // reads preferences, which no longer hold the key.
        shopItem = null;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(ShopItem.class.getName());
        editor.apply();
    }

    // The same shop values, under the names the modules call them by.

    public void setShop(ShopItem item) {
        // setShop, saveShop and saveShopItem each replace the cache and store the item exactly as
        // save does.
        save(item);
    }

    public void saveShop(ShopItem item) {
        save(item);
    }

    public void saveShopItem(ShopItem item) {
        save(item);
    }

    public void clearSession() {
        // This clears only the shop state; account tokens held through UserSession are left alone.
        clear();
    }

    public boolean hasShopConfig() {
        // True once an item is cached or can be loaded from preferences.
        return getShopItem() != null;
    }

    /**
     * The shop id (kdt_id) is the item's sid.
     */
    public String getKdtId() {
        return getSid();
    }

    public String getShopId() {
        return getSid();
    }

    public String getShopName() {
        return getName();
    }

    public void setShopName(String name) {
        setName(name);
    }

    public String getShopLogo() {
        return getLogo();
    }

    public void setShopLogo(String logo) {
        setLogo(logo);
    }

    public String getLogoUrl() {
        return getLogo();
    }

    public String getAvatar() {
        return getLogo();
    }

    public String getAvatarUrl() {
        return getLogo();
    }

    public String getNickname() {
        return getName();
    }

    public String getShopIntro() {
        return getIntro();
    }

    public void setShopIntro(String intro) {
        setIntro(intro);
    }

    public String getShopUrl() {
        return getUrl();
    }

    public String getShopInfoUrl() {
        return getUrl();
    }

    public String getContainer() {
        return getUnionContainer();
    }

    public String getSupplierKdtId() {
        return getSupplierId();
    }

    public String getUserId() {
        // Returns the shop item's account_id, unlike UserSession.getUserId, which returns the
        // admin id.
        return getAccountId();
    }

    public String getLockType() {
        ShopItem item = getShopItem();
        return item != null ? item.lock_type : "";
    }

    public String getAccessToken() {
        // The token and login state come from UserSession's account store, not from the shop item,
        // so they work even when no shop is stored.
        return UserSession.getToken();
    }

    public boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    /**
     * Enterprise shop (type "3").
     */
    public boolean isEnterprise() {
        return isTypeThree();
    }

    /**
     * The aliases from here through isRestrictedAccount all return isTypeThree as it is;
     * canSearchSupplier returns its negation.
     */
    public boolean isEnterpriseShop() {
        return isTypeThree();
    }

    public boolean isCompanyShop() {
        return isTypeThree();
    }

    public boolean isUnion() {
        return isTypeThree();
    }

    public boolean isInReview() {
        return isTypeThree();
    }

    public boolean isReviewMode() {
        return isTypeThree();
    }

    public boolean isChainShop() {
        return isTypeThree();
    }

    public boolean isChildShop() {
        return isTypeThree();
    }

    public boolean isRestrictedShop() {
        return isTypeThree();
    }

    public boolean isRestrictedAccount() {
        return isTypeThree();
    }

    public boolean canSearchSupplier() {
        // Also true when no shop item is stored, because isTypeThree is then false.
        return !isTypeThree();
    }

    /**
     * Personal shop (type "2").
     */
    public boolean isShop() {
        return isTypeTwo();
    }

    public boolean isShopAdmin() {
        return isTypeTwo();
    }

    public boolean isJoinInMode() {
        return isTypeTwo();
    }

    public boolean canAddItem() {
        // The add-item, self-support and goods-add aliases all read allow_self_item;
        // isGoodsAddDisabled inverts it, so it returns true when no item exists.
        return isAllowSelfItem();
    }

    public void setCanAddItem(boolean allow) {
        // Goes through setAllowSelfItem, so it does nothing when no item is stored.
        setAllowSelfItem(allow);
    }

    public boolean isSelfSupportEnabled() {
        return isAllowSelfItem();
    }

    public boolean isGoodsAddDisabled() {
        return !isAllowSelfItem();
    }

    public boolean isAutoAuthorized() {
        // The auto-authorization, choose-sale and market-visibility aliases all read
        // allow_market_item.
        return isAllowMarketItem();
    }

    public void setAutoAuthorized(boolean allow) {
        setAllowMarketItem(allow);
    }

    public boolean isChooseSaleEnabled() {
        return isAllowMarketItem();
    }

    public boolean isMarketVisible() {
        return isAllowMarketItem();
    }

    public boolean isShareEnabled() {
        // Backed by the show_union_status string, stored as "1" or "0".
        return isShowUnionStatus();
    }

    public void setShareEnabled(boolean enabled) {
        setShowUnionStatus(enabled);
    }

    /**
     * A member fired from the enterprise no longer sees it.
     */
    public boolean isEnterpriseHidden() {
        return isFired();
    }

    public boolean isReportEnabled() {
        // Reads a static flag from AnalyticsTracker and ignores the shop item entirely.
        return com.dornevik.wxd.common.analytics.AnalyticsTracker.trackingEnabled;
    }
}
