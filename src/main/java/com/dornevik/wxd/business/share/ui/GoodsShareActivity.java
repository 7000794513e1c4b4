/*
 * Adds two items to the share screen: a profit line built from shareInfo.profit, and a success tip
 * that shows only when shareInfo.upSuccess is true.
 */
package com.dornevik.wxd.business.share.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.wxd.R;

public class GoodsShareActivity extends ShareBaseActivity {

    private TextView profitText;
    private RelativeLayout upSuccessTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profitText = (TextView) findViewById(R.id.goods_share_profit);
        upSuccessTip = (RelativeLayout) findViewById(R.id.goods_up_success_tip);
        // The profit value is formatted into the goods_share_profit string resource.
        String profitString = String.format(getString(R.string.goods_share_profit),shareInfo.profit);
        SpannableString span = new SpannableString(profitString);
        // Only the first character, range 0 to 1, is sized at 14 density-independent pixels; the
        // rest keeps the view's own text size.
        span.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        profitText.setText(span);
        upSuccessTip.setVisibility(shareInfo.upSuccess ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_share;
    }
}
