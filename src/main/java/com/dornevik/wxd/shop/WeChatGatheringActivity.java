/*
 * Takes a payee name and an amount, validates them, asks the server to create a QR-code payment
 * order, and shows the returned code in a full-screen popup. The pay button leads to
 * submitPayment, which checks the inputs and calls createOrder. createOrder raises isSubmitting,
 * sends a QrCodeRequest and leaves the reply to CreateOrderCallback. The amount field is set in
 * submitPayment and read both for the request price and for the popup label. showQrPopup reads
 * qrCodeUrl, so qrCodeUrl has to be filled before the popup is built.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.api.QrCodeRequest;
import com.dornevik.wxd.utils.ActivityUtils;
import com.dornevik.wxd.utils.BitmapUtils;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.NumberUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;

import java.util.HashMap;

/**
 * 微信扫码收款
 *
 */
public class WeChatGatheringActivity extends BaseActivity2 {

    private EditText nameInput;
    private EditText amountInput;
    private Button payButton;
    private View recordsView;
    PopupWindow popupWindow;

    private final int maxInputLength = 14;

    /**
     * Last amount parsed from the amount input, in currency units. createOrder converts it to
     * cents and showQrPopup prints it with two decimals.
     */
    float amount;
    String payName = "";
    String qrCodeUrl = "";
    /**
     * Set by createOrder so that submitPayment ignores repeat taps while an order request is
     * pending.
     */
    boolean isSubmitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_gathering);

        initToolbar();

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new PayClickListener(this));

        recordsView = findViewById(R.id.gathering_records);
        recordsView.setOnClickListener(new RecordsClickListener(this));

        nameInput = (EditText) findViewById(R.id.gathering_name_input);
        nameInput.addTextChangedListener(new NameTextWatcher(this));

        amountInput = (EditText) findViewById(R.id.gathering_amount_input);
    }

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.tab_shop_weixin_money_collection);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new BackClickListener2(this));
    }

    final void openRecordsPage() {
        Intent intent = new Intent();
        intent.setClass(WeChatGatheringActivity.this, GatheringRecordsActivity.class);
        startActivity(intent);
    }

    final void submitPayment() {
        if (isSubmitting) {
            return;
        }

        // These locals shadow the fields of the same name. The field payName is not written here;
        // only the local value reaches createOrder.
        String payName = nameInput.getEditableText().toString();
        String payAmount = amountInput.getEditableText().toString();
        amount = StringUtils.toAmount(payAmount);
        // A parsed nonzero amount is written back with two decimals, e.g. "12.5" becomes "12.50".
        // A zero result leaves the text as it is and moves focus to the field instead.
        if (0 != amount) {
            amountInput.setText(String.format("%1$.2f", amount));
        } else {
            amountInput.requestFocus();
        }

        String messageError = "";
        float maxLimit = 10000;
        // Checks run in order and only the first failure is reported: empty name, then a missing
        // or non-positive amount, then an amount above 10000.
        if (StringUtils.isEmpty(payName)) {
            messageError = getString(R.string.empty_pay_name);
        } else {
            // 金额为空
            if (StringUtils.isEmpty(payAmount) || amount <= 0) {
                messageError = getString(R.string.empty_pay_amount);
            } else if (amount > maxLimit) {
                // The input is reset to the cap, but the amount member keeps the over-limit value
                // and no order is created.
                amountInput.setText(NumberUtils.formatAmount((double) maxLimit));
                messageError = getString(R.string.gathering_amount_of_money_beyond);
            }
        }

        if (!StringUtils.isEmpty(messageError)) {
            DialogUtils.showAlert(WeChatGatheringActivity.this, messageError, R.string.ok);
        } else {
            createOrder(payName);
        }
    }

    private void createOrder(String payName) {
        ActivityUtils.showLoading(WeChatGatheringActivity.this);
        // Raised before the request is sent, so a second tap during the round trip returns early
        // in submitPayment.
        isSubmitting = true;
        hideSoftInput();
        QrCodeRequest qrCodeRequest = new QrCodeRequest(this);
        qrCodeRequest.setCallback(new CreateOrderCallback(this));

        HashMap<String, String> params = new HashMap<>();
        params.put("qr_name", payName);
        // The price is sent as whole cents, and rounding absorbs float error. For example, 12.34f
        // * 100 is close to but not exactly 1234, and Math.round gives 1234.
        params.put("qr_price", "" + Math.round(amount * 100));
        params.put("qr_type", "0");

        qrCodeRequest.send(params);
    }

    final void showQrPopup() {

        View child = LayoutInflater.from(this).inflate(R.layout.wechat_gathering_popup, null);
        TextView amount = (TextView) child.findViewById(R.id.pay_amount);
        // Reads the amount member, not the TextView local that shadows it inside this method.
        amount.setText("￥" + String.format("%1$.2f", this.amount));
        ImageView qrCodeImage = (ImageView) child.findViewById(R.id.img_pay_qr);

        // shadow bg
        View shadow = child.findViewById(R.id.popup_shadow_bg);
        shadow.setOnClickListener(new ShadowClickListener(this));

        // close pop window
        child.findViewById(R.id.btn_close).setOnClickListener(new CloseClickListener(this));

        // send to friend
        child.findViewById(R.id.btn_send_to_friend).setOnClickListener(new ShareClickListener2(this));

        // Full-screen and focusable, so the popup takes input from the activity while it is shown.
        popupWindow = new PopupWindow(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable gives the window a non-null background; together with
        // outside-touchable, this lets a touch outside dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);
        // With no QR URL only a toast appears, and the popup is never shown.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            ToastUtils.show(this, R.string.gathering_start_pay_error);
        } else if (qrCodeUrl.startsWith("data:image/png;base64,")) {
            // Inline PNG data URIs are decoded right here. A failed decode shows the failure image
            // but still opens the popup.
            Bitmap bitmap = BitmapUtils.decodeDataUri(qrCodeUrl);
            if (bitmap == null) {
                qrCodeImage.setImageResource(R.drawable.img_qr_code_fail);
            } else {
                qrCodeImage.setImageBitmap(bitmap);
            }
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } else if (qrCodeUrl.startsWith("http://")) {
            // Remote images load asynchronously. This branch does not call showAtLocation itself;
            // QrImageLoadCallback receives the load result.
            ImageLoader2.get()
                    .with(this)
                    .load(qrCodeUrl)
                    .into(qrCodeImage, new QrImageLoadCallback(this))
                    .start();
        } else {
            qrCodeImage.setImageResource(R.drawable.img_qr_code_fail);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

}
