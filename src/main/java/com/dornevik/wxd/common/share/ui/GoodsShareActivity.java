/*
 * Goods share sheet that adds a profit line and an optional success tip to what BaseShareActivity
 * builds. super.onCreate must run first, since it sets the layout and reads shareModel, which
 * these views use.
 */
package com.dornevik.wxd.common.share.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.wxd.R;

public class GoodsShareActivity extends BaseShareActivity {

    private TextView profitText;
    private RelativeLayout upSuccessTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profitText = ((TextView)findViewById(R.id.goods_share_profit));
        upSuccessTip = ((RelativeLayout)findViewById(R.id.goods_up_success_tip));

        // A missing model, a null profit and an empty profit all show "0.00".
        String profit = shareModel == null ? "0.00" : shareModel.profit;
        if (profit == null || profit.length() == 0) {
            profit = "0.00";
        }

        String profitMessage = String.format(getString(R.string.goods_share_profit), profit);
        Spannable span = new SpannableString(profitMessage);

        // The span covers only index 0 to 1, the first character of the message, sized 14 with
        // true meaning dip units.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(14, true);
        span.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        profitText.setText(span);

        // The tip shows only when a model exists and its upSuccess is true.
        upSuccessTip.setVisibility((shareModel == null || !shareModel.upSuccess) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_goods_share;
    }
}
