/*
 * Hosts the ship-order screen: a toolbar whose menu button reads the SendGoodsFragment form and
 * submits a shipping confirmation for the order named in the launching intent. The order number
 * and ids arrive as extras in onCreate or onNewIntent and are held in fields until sendGoods
 * builds the request parameters. When the form asks for a courier, a tracking number and a listed
 * courier name must both be present; otherwise the request goes out with is_no_express set to "1"
 * and empty courier fields. A QR scan started by the fragment returns here and is written back
 * into the fragment. On success the screen broadcasts a list refresh, shows a toast and finishes
 * with RESULT_OK after a delay.
 */
package com.dornevik.wxd.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.api.OrderRemoteApi;
import com.youzan.http.ApiError;

import java.util.HashMap;

/**
 * 发货界面
 */
public class SendGoodsActivity extends BaseActivity {

    /**
     * Intent extra keys read in both onCreate and onNewIntent; ORDER_IDS has the same text as the
     * "oids" request parameter.
     */
    public static final String ORDER_NUMBER = "order_number";
    public static final String ORDER_IDS = "oids";

    private String mOrderNumber;
    private String mOrderIds;
    private SendGoodsFragment mSendGoodsFragment;

    /**
     * Inflates a custom bar layout into the toolbar, then wires the menu button to validation and
     * submission and the back button to finish.
     */
    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(view);
        ((TextView) view.findViewById(R.id.actionbar_text))
                .setText(R.string.edit_trades_logistics);
        final TextView singleMenuBtn = (TextView) view
                .findViewById(R.id.actionbar_single_menu_item_text);
        singleMenuBtn.setText(R.string.product_deliver);

        singleMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's radio choice decides the request: courier delivery sends
                // is_no_express "0" with a courier code and tracking number, while no-courier
                // sends "1".
                if (mSendGoodsFragment.isNeedSend()) {
                    String outSid = mSendGoodsFragment.getEncodedOutSid();
                    int outSytle = mSendGoodsFragment.getOutStyleCode();
                    // getOutStyleCode returns -1 for an empty courier field and -2 for text
                    // matching no listed name; an empty tracking field URL-encodes to "", so both
                    // empty cases end in the dialog below.
                    if (!"".equals(outSid) && -1 != outSytle) {
                        // Text typed freely instead of picked from the list, e.g. a misspelled
                        // name, gives -2 and is rejected here before any request is made.
                        if (-2 == outSytle) {
                            DialogUtils
                                    .createDialog(SendGoodsActivity.this,
                                            R.string.please_choose_out_style_in_list)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                            return;
                        }

                        // The keyboard is hidden before the network call starts and the progress
                        // bar appears.
                        mSendGoodsFragment.hideKeyboard();

                        sendGoods("0", String.valueOf(outSytle), outSid);
                    } else {
                        DialogUtils
                                .createDialog(SendGoodsActivity.this,
                                        R.string.trades_out_sid_style_cannot_empty)
                                .setPositiveButton(R.string.ok, null).show();
                    }
                } else {
                    mSendGoodsFragment.setNeedSend(true);
                    sendGoods("1", "", "");
                }
            }
        });

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();

        // Either extra may be absent, which leaves the field null. mOrderNumber becomes the "tid"
        // parameter, and mOrderIds becomes the "oids" parameter.
        mOrderNumber = getIntent().getStringExtra(ORDER_NUMBER);
        mOrderIds = getIntent().getStringExtra(ORDER_IDS);

        mSendGoodsFragment = SendGoodsFragment.newInstance();

        // A new fragment replaces the container content on each onCreate, and mSendGoodsFragment
        // keeps the reference that the click handler and onActivityResult use.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        mSendGoodsFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The trades list brings an open screen forward (REORDER_TO_FRONT) for another order.
        setIntent(intent);
        // Only the order fields are replaced; the fragment's form keeps whatever was already
        // entered.
        mOrderNumber = intent.getStringExtra(ORDER_NUMBER);
        mOrderIds = intent.getStringExtra(ORDER_IDS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the scanner launch in SendGoodsFragment, which starts
        // QrcodeScannerActivity through this activity, so the result arrives here; on result code
        // 2 the "qrcode" extra fills the tracking field.
        switch (requestCode) {
            case 1:
                if (2 == resultCode) {
                    Bundle bundle = data.getExtras();
                    mSendGoodsFragment.setOutSid(bundle.getString("qrcode"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the parameter map and calls confirmOnlineShipping; mNoNeedOut is "0" or "1", and the
     * style code and tracking number are empty when no courier is needed. The callback shows the
     * progress bar in onConnect and hides it in both handleResponse and onData.
     */
    private void sendGoods(final String mNoNeedOut, String mOutStyleCode, String mOutSid) {
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("tid", mOrderNumber);
        parameters.put("is_no_express", mNoNeedOut);
        parameters.put("out_stype", mOutStyleCode);
        parameters.put("out_sid", mOutSid);
        // "oids" carries the ids passed in through ORDER_IDS, or is empty when none were given.
        parameters.put("oids", mOrderIds == null ? "" : mOrderIds);

        OrderRemoteApi.getInstance().confirmOnlineShipping(this, parameters,
                new ApiCallback<SuccessItem>() {

                    @Override
                    public boolean handleResponse(ResultStatus status) {
                        dismissProgressBar();
                        return false;
                    }

                    @Override
                    public void onData(final SuccessItem successItem, int offset) {
                        dismissProgressBar();
                        // A null item or a false success flag only hides the progress bar; the
                        // screen stays open and the button can be pressed again.
                        if (successItem != null && successItem.getSuccess()) {
                            // 延时刷新订单列表
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intentBroadCast = new Intent(
                                            "TradesListPagerFragment.ACTION_UPDATE_LIST");
                                    LocalBroadcastManager.getInstance(SendGoodsActivity.this)
                                            .sendBroadcast(intentBroadCast);

                                    // 延时toast 1.5秒
                                    ToastUtils
                                            .show(SendGoodsActivity.this,
                                                    R.string.trades_send_goods_succeed);

                                    // 设置activity返回值
                                    setResult(Activity.RESULT_OK);
                                    // 关闭发货界面
                                    finish();
                                }
                            }, 1500);

                        }
                    }

                    @Override
                    public void onConnect(ApiError error) {
                        showProgressBar();
                    }
                });
    }
}
