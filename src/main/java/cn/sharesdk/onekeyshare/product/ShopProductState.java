package cn.sharesdk.onekeyshare.product;

/**
 * 小店商品状态
 */
public interface ShopProductState extends ProductState {
    
    /**
     * 上架成功
     */
    public static final int UP_SHELF_SUCCESS = 2;
    
    /**
     * 保存并上架成功
     */
    public static final int ON_SHELF_SAVE_SUCCESS = 1;
}
