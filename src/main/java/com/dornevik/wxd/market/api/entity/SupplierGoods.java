package com.dornevik.wxd.market.api.entity;

/**
 * A supplier product just put on the shop's shelf, with the share data the server returned for it.
 * Kept by MarketService until the goods list asks for its share link.
 */
public class SupplierGoods {
    public String kdtGoodsId;
    public String numIid;
    public String shareUrl;
    public String sellerAlias;
    /** true while the share screen is still to be opened for this product */
    public boolean upShelf;
    public String imageUrl;
    public String goodsName;
    public String price;
}
