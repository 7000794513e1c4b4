/*
 * Serializable share payload built by chaining setters on a new object from obtain(). Each setter
 * writes one public field and returns the same object, so calls can be strung together. The
 * finished object travels as the EXTRA_SHARE_MODE Intent extra that BaseShareActivity reads back.
 */
package com.dornevik.wxd.common.share.entity;

import java.io.Serializable;

public class ShareModel2 implements Serializable {

    public String title;
    public String picUrl;
    public String detailUrl;
    public String text;

    /**
     * Compared with "share_goods" and "share_shop" to choose goods or shop layouts and extra
     * channels.
     */
    public String shareType;
    public String kdtGoodsId;
    public boolean isFromUnion;
    public ShareResource shareResource;
    public int goodsState;
    public String shopGoodsAlias;
    public String price;
    public boolean addCustomLogoExceptCopy;
    public boolean isShareImageUrl;
    public boolean isDoubleEleven;

    /**
     * Shown by GoodsShareActivity; a null or empty value there displays as "0.00".
     */
    public String profit;
    /**
     * When true, GoodsShareActivity shows its success tip.
     */
    public boolean upSuccess;

    // The instance most recently created by obtain().
    private static ShareModel2 instance;

    /**
     * Each call replaces the shared instance with a new one.
     */
    public static ShareModel2 obtain() {
        // Earlier objects from obtain() are left as they were. Each caller gets a fresh object
        // with default field values: null strings, false flags, 0 state.
        instance = new ShareModel2();
        return instance;
    }

    /**
     * Private, so obtain() is the only way to build one in code. Deserializing from an Intent
     * extra does not run this constructor.
     */
    private ShareModel2() {

    }

    public ShareModel2 setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareModel2 setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public ShareModel2 setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
        return this;
    }

    public ShareModel2 setText(String text) {
        this.text = text;
        return this;
    }

    public ShareModel2 setShareType(String shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareModel2 setKdtGoodsId(String kdtId) {
        this.kdtGoodsId = kdtId;
        return this;
    }

    public ShareModel2 setFromUnion(boolean fromUnion) {
        this.isFromUnion = fromUnion;
        return this;
    }

    public ShareModel2 setShareResource(ShareResource shareResource) {
        this.shareResource = shareResource;
        return this;
    }

    public ShareModel2 setGoodsState(int goodsState) {
        this.goodsState = goodsState;
        return this;
    }

    public ShareModel2 setShopGoodsAlias(String goodsAlias) {
        this.shopGoodsAlias = goodsAlias;
        return this;
    }

    public ShareModel2 setPrice(String price) {
        this.price = price;
        return this;
    }

    public ShareModel2 setAddCustomLogoExceptCopy(boolean addLogo) {
        this.addCustomLogoExceptCopy = addLogo;
        return this;
    }

    /**
     * Stores a flag, not a URL.
     */
    public ShareModel2 setShareImageUrl(boolean shareImageUrl) {
        this.isShareImageUrl = shareImageUrl;
        return this;
    }

    public ShareModel2 setUpSuccess(boolean upSuccess) {
        this.upSuccess = upSuccess;
        return this;
    }

    public ShareModel2 setProfit(String profit) {
        this.profit = profit;
        return this;
    }

    public ShareModel2 setDoubleEleven(boolean doubleEleven) {
        this.isDoubleEleven = doubleEleven;
        return this;
    }

}
