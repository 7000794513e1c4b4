package com.dornevik.wxd.common.coreentity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 店铺公共Item
 */
@Keep
public class ShopItem implements Serializable{

  /**
   * 店铺名称
   */
  public String name;
  /**
   * 店铺标签
   */
  public String business;
  /**
   * 店铺描述
   */
  public String intro;
  /**
   * 店铺logo
   */
  public String logo;

  /**
   * No comment describes this field; it is a plain public string filled by whatever populates
   * ShopItem.
   */
  public String account_id;

  public String supplier_id;

    //公开代理权限
  public String union_promoter;
    //公开招代理
  public String union_planning;
    //公开选品空间
  public String union_container;
  //公开货源渠道
  public String show_union_status;
    //公开账号信息
  public String union_account;
  /**
   * 创建时间
   */
  public String created;
  /**
   * 是否冻结
   */
  public boolean is_fired;
  /**
   * 是否允许交易
   */
  public boolean allow_trade;
  /**
   * 是否允许提现
   */
  public boolean allow_withdraw;
  /**
   * 是否允许上架自有商品
   */
  public boolean allow_self_item;
  /**
   * 是否允许上架市场商品
   */
  public boolean allow_market_item;
  /**
   * 收入
   */
  public String income;
  /**
   * 店铺ID
   */
  public String sid;
  /**
   * supplier platform logo
   */
  public String supplier_logo;
  /**
   * supplier platform name
   */
  public String supplier_name;
  /**
   * 供货平台地址
   */
  public String supplier_url;
  /**
   * 链接
   */
  public String url;
    /**
     * 分享链接
     */
  public String share_url;
    /**
     * 审核状态
     */
  public String review_status;
  /**
   * 开店类型
   */
  public String type;
  public String lock_type;

  /**
   * Kept so Serializable and reflective mappers can build an empty item; every field starts null
   * or false.
   */
  public ShopItem() {}

  /**
   * Review status codes are strings, so compare review_status with equals, not ==.
   */
  public static final String REVIEW_STATUS_APPROVE = "0";//审核通过

  public static final String REVIEW_STATUS_VERIFYING = "1";//审核中

  public static final String REVIEW_STATUS_VERIFICATION_REFUSED = "2";//审核未通过

  /**
   * Shop type codes share digits with the review codes ("2" means refused there and personal
   * here), so check which field a constant belongs to.
   */
  public static final String SHOP_TYPE_PERSONAL = "2";//个人开店

  public static final String SHOP_TYPE_ENTERPRISE = "3";//企业开店

  public static final String SHOP_TYPE_VERIFYING = "-1";//认证中
}
