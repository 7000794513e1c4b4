/*
 * Shows the details of a paid QR collection trade read from the "qr_trade" intent extra. The views
 * show the price, name, payer, creation and payment times, pay type name and order id, and the
 * status text is fixed to paid. The toolbar back button finishes the screen.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.wechat.entity.QrTrade;

public class GatheringPaidActivity extends BaseActivity {

    private TextView amountTxt;
    private TextView remarkTxt;
    private TextView payerTxt;
    private TextView statusTxt;
    private TextView createTimeTxt;
    private TextView receiveTimeTxt;
    private TextView payTypeTxt;
    private TextView orderIdTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gathering_paid);
        initToolbar();

        amountTxt = (TextView) findViewById(R.id.gathering_amount_txt);
        remarkTxt = (TextView) findViewById(R.id.gathering_remark_txt);
        payerTxt = (TextView) findViewById(R.id.gathering_payer_txt);
        statusTxt = (TextView) findViewById(R.id.gathering_status_txt);
        createTimeTxt = (TextView) findViewById(R.id.gathering_create_time_txt);
        receiveTimeTxt = (TextView) findViewById(R.id.gathering_receive_time_txt);
        payTypeTxt = (TextView) findViewById(R.id.gathering_pay_type_txt);
        orderIdTxt = (TextView) findViewById(R.id.gathering_order_id_txt);

        Intent intent = getIntent();
        QrTrade qrTrade = (QrTrade) intent.getSerializableExtra("qr_trade");
        amountTxt.setText("\uFFE5" + qrTrade.qrPrice);
        remarkTxt.setText(qrTrade.qrName);
        payerTxt.setText(qrTrade.payerNick);
        // The status is fixed rather than read from the trade; the record fragment opens this
        // screen for its TRADE_RECEIVED filter.
        statusTxt.setText(R.string.gathering_paid);
        createTimeTxt.setText(qrTrade.createdDate);
        // The receive time comes from payDate, while the creation time comes from createdDate.
        receiveTimeTxt.setText(qrTrade.payDate);
        payTypeTxt.setText(qrTrade.getPayTypeName());
        orderIdTxt.setText(qrTrade.tid);
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        // The back icon only finishes this activity.
        mToolbar.setTitle(R.string.gathering_status_1);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back); // 设置返回按钮
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() { // 设置返回按钮的点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
