/*
 * Names where a share comes from: MARKET or SHOP.
 */
package cn.sharesdk.onekeyshare.product;

public enum ShareResource {
    MARKET,
    SHOP
}
