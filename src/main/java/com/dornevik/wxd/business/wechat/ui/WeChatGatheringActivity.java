/*
 * Lets the shop owner enter a payment title and an amount, asks the backend for a payment QR code,
 * and shows it in a full-screen popup that can be closed or shared. Text in the amount field
 * enables the pay button, and a click on that button or the name field's editor action runs
 * submitPayment. That method validates and rewrites the amount, keeps it in the amount field, and
 * calls createQrCode. The request callbacks toggle the requesting flag that blocks duplicate
 * submits. On success, showQrCode builds payPopup, which the close, shadow and share handlers use
 * later.
 */
package com.dornevik.wxd.business.wechat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.e.a.t;
import com.growingio.android.sdk.agent.VdsAgent;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.global.analytics.EventTracker;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.business.wechat.api.QrcodeService;
import com.dornevik.wxd.business.wechat.entity.QrcodeItem;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.BitmapUtils;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.MoneyUtils;
import com.dornevik.wxd.medium.utils.ShareUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils2;
import com.youzan.net.ErrorInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * 微信收款首页
 */

public class WeChatGatheringActivity extends BaseActivity2 {
    @Inject
    t picasso;

    private EditText nameInput;
    private EditText amountInput;
    private TextView counterText;
    private Button payButton;
    private PopupWindow payPopup;

    /**
     * Last value parsed by submitPayment, later read by createQrCode, the popup label and the
     * share text, so it must be set before a request starts.
     */
    private float amount;
    private final int maxLength = 14;

    /**
     * Set in onRequestStart and cleared on success or failure; while it is true, submitPayment
     * returns at once.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected field is ready before the rest of
        // setup.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wechat_gathering);
        setupActionBar();

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });

        nameInput = (EditText) findViewById(R.id.gathering_name_input);
        amountInput = (EditText) findViewById(R.id.gathering_amount_input);
        counterText = (TextView) findViewById(R.id.tv_counter);


        TextView rule = (TextView) findViewById(R.id.gathering_rule);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouzanWeb.with(WeChatGatheringActivity.this).url(R.string.shop_revenue_desc_url).title(R.string.shop_revenue_rules_desc).flags(32).start(WebActivity.class);
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only while the amount field has text; this also fires when
                // submitPayment rewrites the field, e.g. to 12.30.
                payButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action in the name field goes through the pay button's click
                // listener, so it reaches submitPayment; returning true consumes the action.
                payButton.performClick();
                return true;
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current title length against 20, e.g. 5/20 after five characters.
                counterText.setText(s.length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard is asked for only if the amount field actually took focus.
        if (amountInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amountInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Adds a custom bar to the toolbar with a title, a records button that opens
     * GatheringRecordsActivity, and a back button that finishes this screen.
     */
    private void setupActionBar() {
        toolbar = findToolbar();
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBar);

        ((TextView)actionBar.findViewById(R.id.actionbar_text)).setText(R.string.tab_shop_weixin_money_collection);
        final TextView actionbar_btn = (TextView)actionBar.findViewById(R.id.actionbar_single_menu_item_text);
        actionbar_btn.setText(R.string.gathering_records);
        actionbar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecords();
            }
        });

        actionBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void openRecords() {
        Intent intent = new Intent();
        intent.setClass(this, GatheringRecordsActivity.class);
        startActivity(intent);
    }

    private void submitPayment() {
        // Ignores taps while a QR request is running.
        if (requesting) {
            return;
        }

        String name = nameInput.getEditableText().toString();
        String strAmount = amountInput.getEditableText().toString();
        // An empty title falls back to the shop name followed by a fixed collection phrase; a
        // typed title goes through StringUtils.sanitize.
        if (TextUtils.isEmpty(name)) {
            name = ShopManager.getInstance().getShopName() + "向您收款";
        } else {
            name = StringUtils.sanitize(name);
        }

        amount = StringUtils.parseFloat(strAmount);

        // A non-zero amount is written back with two decimals, e.g. 12.3 becomes 12.30; an amount
        // that parses to zero moves focus back to the field instead.
        if (0 != amount) {
            amountInput.setText(String.format("%1$.2f", amount));
        } else {
            amountInput.requestFocus();
        }

        String error = "";

        // Only the first matching check sets the message: empty text, then above 10000, then zero.
        // For example, 20000 resets the field to the formatted 10000, shows the beyond message and
        // returns before any request.
        if (StringUtils.isEmpty(strAmount) && TextUtils.isDigitsOnly(strAmount)) {
            error = getString(R.string.empty_pay_amount);
        } else if (amount > 10000) {
            amountInput.setText(MoneyUtils.format(10000.0));
            error = getString(R.string.gathering_amount_of_money_beyond);
        } else if (amount == 0) {
            error = getString(R.string.gathering_amount_of_money_zero);
        }

        // Any message is shown in a dialog with a single OK button, and no request is made.
        if (!StringUtils.isEmpty(error)) {
            DialogUtils.buildMessageDialog(this, error).setPositiveButton(R.string.ok, null).show();
            return;
        }

        createQrCode(name);
    }

    private void createQrCode(String name) {
        EventTracker.track("home.wx_collect_money.start_collect)");
        KeyboardUtils.hideSoftInput(this);

        // The request carries the title, the price in cents and a fixed QR type.
        Map<String, String> params = new HashMap<>();
        params.put("qr_name", name);
        // The price is sent in whole cents, rounded to the nearest cent, e.g. 12.34 becomes 1234.
        params.put("qr_price", "" + Math.round(amount*100));
        params.put("qr_type", "QR_TYPE_NOLIMIT");
        // The loading view and the requesting flag are set when the request starts and cleared on
        // both outcomes; onFailure returns false.
        QrcodeService.getInstance().createQrcode(this, params, new ApiCallback<QrcodeItem>() {
            @Override
            public void onRequestStart(ErrorInfo errorInfo) {
                showLoading();
                requesting = true;
            }

            @Override
            public boolean onFailure(ApiError apiError) {
                hideLoading();
                requesting = false;
                return false;
            }

            @Override
            public void onSuccess(QrcodeItem qrcodeItem, int i) {
                hideLoading();
                requesting = false;
                showQrCode(qrcodeItem);
            }
        });
    }

    private void showQrCode(final QrcodeItem qrcodeItem) {
        // The shadow, close and share handlers are wired before the image is filled in; the share
        // handler captures this qrcodeItem.
        View container = LayoutInflater.from(this).inflate(R.layout.wechat_gathering_popup, null);
        TextView amountView = (TextView)container.findViewById(R.id.pay_amount);
        ImageView imageView = (ImageView)container.findViewById(R.id.img_pay_qr);
        container.findViewById(R.id.popup_shadow_bg).setOnClickListener(this::onShadowClick);
        container.findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        container.findViewById(R.id.btn_send_to_friend).setOnClickListener(v -> onSendToFriend(qrcodeItem, v));

        // The popup is full screen and focusable. An empty background drawable is set together
        // with setOutsideTouchable so that touches outside can dismiss it.
        payPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        payPopup.setTouchable(true);
        payPopup.setOutsideTouchable(true);
        payPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        payPopup.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        if (TextUtils.isEmpty(qrcodeItem.qrCode)) {
            ToastUtils2.show(R.string.gathering_start_pay_error);
        } else if (qrcodeItem.qrCode.startsWith("data:image/png;base64,")) {
            Bitmap bitmap = BitmapUtils.decodeBase64(qrcodeItem.qrCode);
            // A decode that returns null still shows the popup, with the failure image.
            if (bitmap == null) {
                imageView.setImageResource(R.drawable.img_qr_code_fail);
            } else {
                imageView.setImageBitmap(bitmap);
            }
            PopupWindow popupWindow = payPopup;
            View rootView = getWindow().getDecorView();
            if (popupWindow instanceof PopupWindow) {
                VdsAgent.showAtLocation((PopupWindow) popupWindow, rootView, 0, 0, 0);
            } else {
                popupWindow.showAtLocation(rootView, 0, 0, 0);
            }

        } else if (qrcodeItem.qrCode.startsWith("http://")) {
            // The popup is shown only from callback a; callback b shows the start-error toast
            // instead, and no popup appears.
            picasso.a(qrcodeItem.qrCode).a(imageView, new com.e.a.e_2() {
                @Override
                public void a() {
                    PopupWindow popupWindow = payPopup;
                    View rootView = getWindow().getDecorView();
                    if (popupWindow instanceof PopupWindow) {
                        VdsAgent.showAtLocation((PopupWindow) popupWindow, rootView, 0, 0, 0);
                    } else {
                        popupWindow.showAtLocation(rootView, 0, 0, 0);
                    }
                }

                @Override
                public void b() {
                    ToastUtils2.show(R.string.gathering_start_pay_error);
                }
            });

        } else {
            // Any other code shows the popup with the failure image; an empty code only gets the
            // error toast.
            imageView.setImageResource(R.drawable.img_qr_code_fail);
            payPopup.showAtLocation(getWindow().getDecorView(), 0, 0, 0);
        }

        // The label uses the stored amount with two decimals and a yuan sign, e.g. 12.3 shows as
        // ￥12.30.
        amountView.setText(String.format(Locale.CHINA, "￥%1$.2f", amount));
    }

    /**
     * Both dismiss handlers rely on payPopup, which showQrCode sets before it wires them.
     */
    void onShadowClick(View v) {
        payPopup.dismiss();
    }

    void onCloseClick(View v) {
        payPopup.dismiss();
    }

    void onSendToFriend(QrcodeItem item, View v) {
        // Shares the code's qrUrl rather than the image, titled with the shop name and a
        // collection phrase, with the amount filled into gathering_amount_format.
        ShareUtils.shareUrl(this, item.qrUrl, ShopManager.getInstance().getShopName() + "正在向你收款", getString(R.string.gathering_amount_format, amount), R.mipmap.ic_launcher);
    }
}
