/*
 * Lets a shop owner enter an amount and an optional name, then requests a collection QR code from
 * QrApi and shows it in a full-screen popup for sharing. Tapping the pay button and using the
 * keyboard action on the name field both run submit. submit validates the amount, rewrites the
 * field to two decimals and passes a receive name to requestQrCode. The submitting flag is set
 * when the request connects and cleared on either the status or the data callback, so taps while a
 * connected request is pending are ignored. The amount parsed in submit is kept in a field and
 * reused by the popup and the share text.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.BitmapUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.wechat.WeChatShare;
import com.dornevik.wxd.common.wechat.entity.QrcodeItem;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.youzan.http.ApiError;

import java.util.HashMap;
import java.util.Locale;

public class WeChatGatheringActivity extends BaseActivity {
    /**
     * Yuan value parsed in submit; requestQrCode converts it to cents and showQrPopup displays it,
     * so it must be set before either runs.
     */
    private float amount;
    private EditText nameInput;
    private EditText amountInput;
    private TextView counterText;
    private Button payButton;
    private PopupWindow popupWindow;
    private final int maxNameLength = 14;
    /**
     * Only the ApiCallback in requestQrCode changes this flag; submit only reads it.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wechat_gathering);

        setupToolbar();

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        nameInput = (EditText) findViewById(R.id.gathering_name_input);
        amountInput = (EditText) findViewById(R.id.gathering_amount_input);

        counterText = (TextView) findViewById(R.id.tv_counter);

        TextView tvRule = (TextView) findViewById(R.id.gathering_rule);

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转至规则介绍
                WebRouter.openWebConfig(WeChatGatheringActivity.this, WebConfig.forUrl(
                        getResources().getString(R.string.shop_revenue_desc_url))
                        .setTitle(getResources().getString(R.string.shop_revenue_rules_desc))
                                .setTitleStyle(WebConstants.TITLE_STYLE));
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any text at all enables the button, even text that will not parse as a number;
                // submit does the real validation.
                payButton.setEnabled(!TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Any editor action on the name field, whatever its action id, clicks the pay button and
        // consumes the event.
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                payButton.performClick();

                return true;
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                counterText.setText(charSequence.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // The keyboard is opened for the amount field only if that field actually takes focus.
        if (amountInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        // A custom layout holding a back button, a title and one text menu item is added into the
        // toolbar, and these three views are wired below.
        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(actionBarLayout);

        TextView textView = ((TextView) actionBarLayout.findViewById(R.id.actionbar_text));
        textView.setText(R.string.tab_shop_weixin_money_collection);

        final TextView records = (TextView) actionBarLayout.findViewById(R.id.actionbar_single_menu_item_text);
        records.setText(R.string.gathering_records);
        records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecords();
            }
        });

        actionBarLayout.findViewById(R.id.actionbar_back_btn).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openRecords() {
        Intent intent = new Intent();
        intent.setClass(this, GatheringRecordsActivity.class);

        startActivity(intent);
    }

    private void submit() {
        if (!submitting) {
            String name = nameInput.getEditableText().toString();
            String amountStr = amountInput.getEditableText().toString();

            // An empty name falls back to the shop name followed by a fixed suffix; a name the
            // user typed is passed through StringUtils.cutString before it is sent.
            String receiveName = TextUtils.isEmpty(name) ? (ShopSession.getInstance().getShopName() + "向您收款") : StringUtils.cutString(name);

            // A non-zero result is written back to the field with two decimals, so 5 becomes
            // "5.00"; a zero result puts focus back on the field for correction.
            amount = StringUtils.toFloat(amountStr);

            if (0 != amount)
                amountInput.setText(String.format("%1$.2f", amount));
            else
                amountInput.requestFocus();

            // The first matching check sets a warning; a non-empty warning shows a dialog and
            // returns before any request is made.
            String warning = "";

            if (StringUtils.isEmpty(amountStr) && TextUtils.isDigitsOnly(amountStr)) {
                warning = getString(R.string.empty_pay_amount);
            } else if (amount > 10000) {
                amountInput.setText(NumberUtils.format(10000.0));

                warning = getString(R.string.gathering_amount_of_money_beyond);
            } else if (amount == 0) {
                warning = getString(R.string.gathering_amount_of_money_zero);
            }

            if (!StringUtils.isEmpty(warning)) {
                DialogUtils.createDialog(WeChatGatheringActivity.this, warning).setPositiveButton(R.string.ok, null).show();

                return;
            }

            requestQrCode(receiveName);
        }
    }

    private void requestQrCode(String receiveName) {
        AnalyticsTracker.reportButtonClick("home.wx_collect_money.start_collect)");
        KeyboardUtils.hideSoftInput(this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("qr_name", receiveName);
        // Yuan to cents, rounded to the nearest cent: 99.99 gives 9999.
        map.put("qr_price", "" + Math.round(amount * 100));//单位：分
        map.put("qr_type", "QR_TYPE_NOLIMIT");

        // onConnect shows progress and sets submitting. handleResponse and onData both hide the
        // progress and clear the flag, so a request that ends through either path unlocks submit
        // again.
        QrApi.getInstance().createQrCode(this, map, new ApiCallback<QrcodeItem>() {
            @Override
            public void onConnect(ApiError error) {
                showProgressBar();

                submitting = true;
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                dismissProgressBar();

                submitting = false;

                return false;
            }

            @Override
            public void onData(final QrcodeItem qrcodeItem, int code) {
                dismissProgressBar();

                submitting = false;

                showQrPopup(qrcodeItem);
            }
        });
    }

    private void showQrPopup(final QrcodeItem qrcodeItem) {
        View popView = LayoutInflater.from(this).inflate(R.layout.wechat_gathering_popup, null);
        TextView textAmount = (TextView) popView.findViewById(R.id.pay_amount);
        // Locale.CHINA keeps a dot as the decimal separator whatever the device locale, so 12.5
        // shows as ￥12.50.
        textAmount.setText(String.format(Locale.CHINA, "￥%1$.2f", amount));

        final ImageView popupQR = (ImageView) popView.findViewById(R.id.img_pay_qr);
        popView.findViewById(R.id.popup_shadow_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popView.findViewById(R.id.btn_send_to_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share title is the shop name with a fixed suffix, and the description passes
                // the amount as a format argument to gathering_amount_format through getString.
                WeChatShare.shareWebpage(WeChatGatheringActivity.this, qrcodeItem.qrUrl,
                        ShopSession.getInstance().getShopName() + "正在向你收款", getString(R.string.gathering_amount_format, amount), BaseApplication.getCurrentVersionCode());
            }
        });

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // The empty BitmapDrawable gives the popup a transparent background, which PopupWindow
        // needs for outside touches and the back key to dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        // An empty code only shows a toast. A data URI that fails to decode and a code of any
        // other form still open the popup, showing the fallback image. An http URL opens the popup
        // only if the image loads.
        if (TextUtils.isEmpty(qrcodeItem.qrCode)) {
            ToastUtils2.show(R.string.gathering_start_pay_error);
        } else if (qrcodeItem.qrCode.startsWith("data:image/png;base64,")) {
            Bitmap bitmap = BitmapUtils.decodeBase64(qrcodeItem.qrCode);
            if (null == bitmap) {
                popupQR.setImageResource(R.drawable.img_qr_code_fail);
            } else {
                popupQR.setImageBitmap(bitmap);
            }

            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } else if (qrcodeItem.qrCode.startsWith("http://")) {
            // Picasso loads the http image into the view; the popup opens only in onSuccess, and
            // onError shows a toast instead.
            Picasso.get().load(qrcodeItem.qrCode)
                    .into(popupQR, new Callback() {
                        @Override
                        public void onSuccess() {
                            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtils2.show(R.string.gathering_start_pay_error);
                        }
                    });
        } else {
            popupQR.setImageResource(R.drawable.img_qr_code_fail);

            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

}
