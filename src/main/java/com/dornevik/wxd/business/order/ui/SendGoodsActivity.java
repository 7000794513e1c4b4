/*
 * Marks an order as shipped. The order number and oids come from the intent in onCreate, or in
 * onNewIntent when an open instance is reused. The toolbar's deliver item reads the express choice
 * from SendGoodsFragment, validates it and calls submitDelivery, which sends the parameters
 * through OrderApi. On success it waits 1.5 seconds, then sends a local list-update broadcast,
 * shows a toast, sets RESULT_OK and finishes. A scan result with request code 1 and result code 2
 * hands the "qrcode" text to the fragment.
 */
package com.dornevik.wxd.business.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.order.api.OrderApi;
import com.dornevik.wxd.business.order.entity.TradesItem;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.entity.SuccessItem;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.youzan.core.ErrorInfo;

import java.util.HashMap;

public class SendGoodsActivity extends BaseActivity2 {

    /**
     * Assigned in onCreate after initActionBar installs the click handler that uses it, which
     * works because clicks only arrive once onCreate is done.
     */
    private SendGoodsFragment goodsFragment;
    private String orderNumber;
    /**
     * Read from the "oids" extra; start never puts one, so it is null for launches made through
     * start.
     */
    private String oids;

    private void initActionBar() {
        toolbar = findToolbar();
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBarView);
        ((TextView) actionBarView.findViewById(R.id.actionbar_text)).setText(R.string.edit_trades_logistics);
        TextView menuItem = ((TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text));
        menuItem.setText(R.string.product_deliver);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With express required, a non-empty tracking number and an out style other than
                // -1 are both needed, and -2 gets its own prompt to pick a style from the list.
                // For example, outSid "123" with outStyle 5 submits is_no_express "0", out_stype
                // "5" and out_sid "123".
                if (goodsFragment.isExpressRequired()) {
                    String outSid = goodsFragment.getOutSid();
                    int outStyle = goodsFragment.getOutStyle();
                    if (!"".equals(outSid) && -1 != outStyle) {
                        if (-2 == outStyle) {
                            DialogUtils.buildAlertDialog(SendGoodsActivity.this, R.string.please_choose_out_style_in_list)
                                    .setPositiveButton(R.string.ok, null).show();
                        } else {
                            goodsFragment.clearErrors();
                            submitDelivery("0", outStyle + "", outSid);
                        }
                    } else {
                        DialogUtils.buildAlertDialog(SendGoodsActivity.this, R.string.trades_out_sid_style_cannot_empty)
                                .setPositiveButton(R.string.ok, null).show();
                    }
                } else {
                    // Without express the fragment is put into no-express mode, and the style and
                    // number are sent as empty strings with is_no_express "1".
                    goodsFragment.setNoExpress(true);
                    submitDelivery("1", "", "");
                }
            }
        });
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        orderNumber = this.getIntent().getStringExtra("order_number");
        oids = this.getIntent().getStringExtra("oids");
        goodsFragment = SendGoodsFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, goodsFragment)
                .commit();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the fields re-read below.
        setIntent(intent);
        orderNumber = intent.getStringExtra("order_number");
        oids = intent.getStringExtra("oids");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode && 2 == resultCode) {
            // Result code 2 is what QrcodeScannerActivity returns when the user accepts a scan,
            // with the text under "qrcode".
            goodsFragment.setQrcode(data.getExtras().getString("qrcode"));
        }
    }


    private void submitDelivery(String isNoExpress, String outStyle, String outSid) {
        // The keys are the request's field names as written here, including "out_stype";
        // isNoExpress is "1" or "0".
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tid", orderNumber);
        paramsMap.put("is_no_express", isNoExpress);
        paramsMap.put("out_stype", outStyle);
        paramsMap.put("out_sid", outSid);
        paramsMap.put("oids", oids);
        OrderApi.getInstance().sendGoods(this, paramsMap, new ApiCallback<SuccessItem>() {
            @Override
            public void onSuccess(SuccessItem result, int id) {
                hideLoading();
                // A null or unsuccessful result only hides the loading indicator and leaves the
                // screen open.
                if (null != result && result.isSuccess()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A local broadcast reaches only receivers in this app registered for
                            // this exact action string.
                            Intent intent = new Intent("TradesListPagerFragment.ACTION_UPDATE_LIST");
                            LocalBroadcastManager.getInstance(SendGoodsActivity.this).sendBroadcast(intent);
                            ToastUtils.show(SendGoodsActivity.this, R.string.trades_send_goods_succeed);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 1500);
                }
            }

            @Override
            public boolean onError(ApiError error) {
                hideLoading();
                return false;
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                dismissDialog();
            }
        });
    }

    public static void start(Context context, TradesItem tradesItem) {
        // Only the order number is put here, so oids stays null for this launch path.
        Intent intent = new Intent(context, SendGoodsActivity.class);
        // REORDER_TO_FRONT brings an open instance forward instead of creating another; onNewIntent
        // then takes this order.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("order_number", tradesItem.tid);
        context.startActivity(intent);
    }
}
