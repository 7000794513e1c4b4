package cn.sharesdk.onekeyshare.product;

/**
 * 商品状态
 */
public interface ProductState {

    /**
     * 默认
     */
    public static final int DEFAULT = 0;
}
