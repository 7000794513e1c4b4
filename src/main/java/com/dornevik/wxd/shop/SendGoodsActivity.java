/*
 * Delivery screen for one order, whose number arrives as the "order_number" extra. It hosts a
 * DeliverGoodsFragment, and the toolbar's deliver button asks that fragment to submit.
 * submitDelivery sends the order number with the three delivery fields through DeliverGoodsApi
 * while a loading dialog shows. A result with request code 1 and result code 2 passes its "qrcode"
 * extra to the fragment.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.request.DeliverGoodsApi;

import java.util.HashMap;

public class SendGoodsActivity extends BaseActivity2 {
    /**
     * Assigned in onCreate after initActionBar; the submit listener reads it only at click time,
     * so it is set by then.
     */
    DeliverGoodsFragment deliveryFragment;
    private String orderNumber;

    private void initActionBar() {
        toolbar = findToolbar();
        View customViewLayout = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn,
                null);
        toolbar.addView(customViewLayout);

        TextView barTitle = (TextView) customViewLayout.findViewById(R.id.actionbar_text);
        barTitle.setText(R.string.edit_trades_logistics);

        TextView menuSubmit = (TextView) customViewLayout.
                findViewById(R.id.actionbar_single_menu_item_text);
        menuSubmit.setText(R.string.product_deliver);
        menuSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryFragment.submit();
            }
        });

        customViewLayout.findViewById(R.id.actionbar_back_btn).
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissLoadingDialog();
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        initActionBar();

        // Sent later as "tid" in submitDelivery.
        orderNumber = getIntent().getStringExtra("order_number");

        deliveryFragment = DeliverGoodsFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.activity_toolbar_fragment_container, deliveryFragment)
                .commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1 with result code 2 is handled; any other result is ignored.
        if (1 == requestCode) {
            if (2 == resultCode) {
                Bundle bundle = intent.getExtras();
                deliveryFragment.setQrCode(bundle.getString("qrcode"));
            }
        }
    }

    /**
     * Package-visible entry for sending the delivery; the three values are passed through as
     * given, and DeliverCallback handles the reply.
     */
    final void submitDelivery(String isNoExpress, String outStype, String outSid) {

        DeliverGoodsApi deliverGoodsApi = new DeliverGoodsApi(this);
        deliverGoodsApi.setCallback(new DeliverCallback(this));

        HashMap<String, String> params = new HashMap<>();
        params.put("tid", orderNumber);
        params.put("is_no_express", isNoExpress);
        params.put("out_stype", outStype);
        params.put("out_sid", outSid);

        // The loading dialog is shown before the request starts.
        showLoadingDialog();
        deliverGoodsApi.execute(params);
    }
}
