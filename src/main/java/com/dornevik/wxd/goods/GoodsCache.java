package com.dornevik.wxd.goods;

/**
 * The distribution goods just added to the shop, kept on TabMainActivity.cachedGoods.
 */
public class GoodsCache {
    public boolean enabled = true;
    public String kdtGoodsId;
    public String numIid;
    public String shareUrl;
    public String sellerAlias;
    public boolean fromDistribution;
    public String image;
}
