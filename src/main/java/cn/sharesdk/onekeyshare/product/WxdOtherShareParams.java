/*
 * Carries the extra settings for a share beyond the platform itself: goods id, price, source, shop
 * state and alias, share type, and two flags about custom logos and image URLs. It is a plain
 * mutable holder. Four constructors fill different subsets of the fields, and setters can fill the
 * rest later. Fields a constructor leaves out keep Java defaults, so strings and shareResource may
 * be null, goodsState is 0 and the flags are false.
 */
package cn.sharesdk.onekeyshare.product;

public class WxdOtherShareParams {

    private String kdtGoodsId;

    private boolean isFromUnion;

    private ShareResource shareResource;

    /**
     * Defaults to 0, the same value as ProductState.DEFAULT. ShopProductState adds 1 and 2 as
     * further values.
     */
    private int goodsState;

    private String shopGoodsAlias;

    private String price;

    private String shareType;

    /**
     * Explicitly false, so constructors that lack this argument leave the custom-logo option off.
     */
    private boolean addCustomLogoExceptCopy = false;
    private boolean isShareImageUrl;



    /**
     * @param kdtGoodsId       商品ID
     * @param isFromUnion      是否来自联盟
     * @param price            商品价格
     *
     */
    public WxdOtherShareParams(String kdtGoodsId, boolean isFromUnion, String price) {
        this.kdtGoodsId = kdtGoodsId;
        this.isFromUnion = isFromUnion;
        this.price = price;
    }

    /**
     * Sets only the share type and the two flags, leaving goods id, price, source and state unset.
     * Here the image-URL flag comes before the custom-logo flag.
     */
    public WxdOtherShareParams(String share_type, boolean is_share_image_url, boolean is_add_custom_logo_except_copy) {
        this.shareType = share_type;
        this.isShareImageUrl = is_share_image_url;
        this.addCustomLogoExceptCopy = is_add_custom_logo_except_copy;
    }

    /**
     * Combines the goods constructor with the share-type one, but takes the custom-logo flag
     * before the image-URL flag, the reverse of the three-argument constructor. Swapping two
     * adjacent booleans still compiles, so check the order at call sites.
     */
    public WxdOtherShareParams(String kdtGoodsId, boolean isFromUnion, String price, String shareType, boolean addCustomLogoExceptCopy, boolean isShareImageUrl) {
        this.kdtGoodsId = kdtGoodsId;
        this.isFromUnion = isFromUnion;
        this.price = price;
        this.shareType = shareType;
        this.addCustomLogoExceptCopy = addCustomLogoExceptCopy;
        this.isShareImageUrl = isShareImageUrl;
    }

    /**
     * @param kdtGoodsId       商品ID
     * @param isFromUnion      是否来自联盟
     * @param shareResource    分享来源 SHOP小店 MARKET工具市场
     * @param goodsState       商品状态
     * @param shopGoodsAlias   商品别名
     * @param price            商品价格
     *
     */
    public WxdOtherShareParams(String kdtGoodsId, boolean isFromUnion, ShareResource shareResource, int goodsState,
                               String shopGoodsAlias, String price) {
        // Used when sharing from the shop or the market: besides goods id and price, it records
        // the source, state and shop alias, but leaves the share type and both flags at their
        // defaults.
        this.kdtGoodsId = kdtGoodsId;
        this.isFromUnion = isFromUnion;
        this.shareResource = shareResource;
        this.goodsState = goodsState;
        this.shopGoodsAlias = shopGoodsAlias;
        this.price = price;
    }

    public String getKdtGoodsId() {
        return kdtGoodsId;
    }

    public void setKdtGoodsId(String kdtGoodsId) {
        this.kdtGoodsId = kdtGoodsId;
    }

    public boolean isFromUnion() {
        return isFromUnion;
    }

    public void setIsFromUnion(boolean isFromUnion) {
        this.isFromUnion = isFromUnion;
    }

    public ShareResource getShareResource() {
        return shareResource;
    }

    public void setShareResource(ShareResource shareResource) {
        this.shareResource = shareResource;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public String getShopGoodsAlias() {
        return shopGoodsAlias;
    }

    public void setShopGoodsAlias(String shopGoodsAlias) {
        this.shopGoodsAlias = shopGoodsAlias;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isAddCustomLogoExceptCopy() {
        return addCustomLogoExceptCopy;
    }

    public void setAddCustomLogoExceptCopy(boolean addCustomLogoExceptCopy) {
        this.addCustomLogoExceptCopy = addCustomLogoExceptCopy;
    }

    public boolean isShareImageUrl() {
        return isShareImageUrl;
    }

    public void setIsShareImageUrl(boolean isShareImageUrl) {
        this.isShareImageUrl = isShareImageUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }
}
