/*
 * ButterKnife binding for the cash-out screen. The constructor finds the wallet tip view in the
 * source view and assigns it to the activity. unbind clears that field and the target, so a second
 * unbind throws IllegalStateException.
 */
package com.dornevik.wxd.business.shop.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;

public class ShopRevenueCashOutActivity_ViewBinding implements Unbinder {
  private ShopRevenueCashOutActivity target;

  public ShopRevenueCashOutActivity_ViewBinding(ShopRevenueCashOutActivity target, View source) {
    this.target = target;

    target.tipForWechatWalletView = Utils.findRequiredViewAsType(source, R.id.revenue_cash_out_tip_for_wechat_wallet, "field 'tipForWechatWalletView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopRevenueCashOutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipForWechatWalletView = null;
  }
}
