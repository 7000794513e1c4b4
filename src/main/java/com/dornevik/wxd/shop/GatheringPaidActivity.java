/*
 * Shows the details of a QR payment that has already been received. onCreate inflates the layout,
 * sets up the toolbar, binds eight text views, then reads a serialized QrTrade from the "qr_trade"
 * intent extra and copies its price, name, payer, creation and payment dates, pay type and trade
 * id into them. The status line is a fixed string resource, not a value taken from the trade.
 */
package com.dornevik.wxd.shop;

import android.os.Bundle;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.adapter.QrTrade;

/**
 * 已收款详情页面
 */
public class GatheringPaidActivity extends BaseActivity2 {
    private TextView amountText;
    private TextView remarkText;
    private TextView payerText;
    private TextView statusText;
    private TextView createTimeText;
    private TextView receiveTimeText;
    private TextView payTypeText;
    private TextView orderIdText;

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_gathering_paid);

        initToolbar();

        amountText = (TextView) findViewById(R.id.gathering_amount_txt);
        remarkText = (TextView) findViewById(R.id.gathering_remark_txt);
        payerText = (TextView) findViewById(R.id.gathering_payer_txt);
        statusText = (TextView) findViewById(R.id.gathering_status_txt);
        createTimeText = (TextView) findViewById(R.id.gathering_create_time_txt);
        receiveTimeText = (TextView) findViewById(R.id.gathering_receive_time_txt);
        payTypeText = (TextView) findViewById(R.id.gathering_pay_type_txt);
        orderIdText = (TextView) findViewById(R.id.gathering_order_id_txt);

        // The caller must put a QrTrade under "qr_trade"; without it qrTrade is null and every
        // following getter call fails.
        QrTrade qrTrade = (QrTrade) getIntent().getSerializableExtra("qr_trade");
        // The price string is shown as it comes, only prefixed with the yuan sign, so "12.5"
        // displays as "￥12.5" with no rounding or padding.
        amountText.setText("￥" + qrTrade.getQrPrice());
        remarkText.setText(qrTrade.getQrName());
        payerText.setText(qrTrade.getPayerNick());
        statusText.setText(R.string.gathering_paid);
        createTimeText.setText(qrTrade.getCreatedDate());
        receiveTimeText.setText(qrTrade.getPayDate());
        payTypeText.setText(qrTrade.getPayTypeName());
        orderIdText.setText(qrTrade.getTid());
    }

    private void initToolbar() {
        toolbar = getToolbar();

        toolbar.setTitle(R.string.gathering_status_1);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        // The back arrow's behaviour lives in GatheringPaidBackListener, which is handed this
        // activity.
        toolbar.setNavigationOnClickListener(new GatheringPaidBackListener(this));
    }
}
