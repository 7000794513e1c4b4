package com.dornevik.wxd.common.share.entity;

import java.io.Serializable;

/**
 * Built by chaining setters after obtain(); it is passed between activities as a Serializable
 * intent extra.
 */
public class ShareModel2 implements Serializable {

    public String title;
    public String picUrl;
    public String detailUrl;
    public String text;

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

    public String profit;
    public boolean upSuccess;

    // Every setter writes to the instance most recently created by obtain().
    private static ShareModel2 instance;

    /**
     * Each call replaces the shared instance, so finish one chain before starting the next.
     */
    public static ShareModel2 obtain() {
        instance = new ShareModel2();
        return instance;
    }

    private ShareModel2() {

    }

    public ShareModel2 setTitle(String title) {
        instance.title = title;
        return instance;
    }

    public ShareModel2 setPicUrl(String picUrl) {
        instance.picUrl = picUrl;
        return instance;
    }

    public ShareModel2 setDetailUrl(String detailUrl) {
        instance.detailUrl = detailUrl;
        return instance;
    }

    public ShareModel2 setText(String text) {
        instance.text = text;
        return instance;
    }

    public ShareModel2 setShareType(String shareType) {
        instance.shareType = shareType;
        return instance;
    }

    public ShareModel2 setKdtGoodsId(String kdtId) {
        instance.kdtGoodsId = kdtId;
        return instance;
    }

    public ShareModel2 setFromUnion(boolean fromUnion) {
        instance.isFromUnion = fromUnion;
        return instance;
    }

    public ShareModel2 setShareResource(ShareResource shareResource) {
        instance.shareResource = shareResource;
        return instance;
    }

    public ShareModel2 setGoodsState(int goodsState) {
        instance.goodsState = goodsState;
        return instance;
    }

    public ShareModel2 setShopGoodsAlias(String goodsAlias) {
        instance.shopGoodsAlias = goodsAlias;
        return instance;
    }

    public ShareModel2 setPrice(String price) {
        instance.price = price;
        return instance;
    }

    public ShareModel2 setAddCustomLogoExceptCopy(boolean addLogo) {
        instance.addCustomLogoExceptCopy = addLogo;
        return instance;
    }

    public ShareModel2 setShareImageUrl(boolean shareImageUrl) {
        instance.isShareImageUrl = shareImageUrl;
        return instance;
    }

    public ShareModel2 setUpSuccess(boolean upSuccess) {
        instance.upSuccess = upSuccess;
        return instance;
    }

    public ShareModel2 setProfit(String profit) {
        instance.profit = profit;
        return instance;
    }

    public ShareModel2 setDoubleEleven(boolean doubleEleven) {
        instance.isDoubleEleven = doubleEleven;
        return instance;
    }

}
