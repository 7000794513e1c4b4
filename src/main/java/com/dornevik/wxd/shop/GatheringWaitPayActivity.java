/*
 * Shows an unpaid QR payment and lets the merchant request a fresh QR code for the same amount and
 * remark. onCreate fills the views from the "qr_trade" extra and keeps the trade in a field, and
 * the "gathering again" button goes through GatheringAgainListener. createQrCode validates the
 * stored price, keeps it in price and sends a QrCodeRequest whose result goes to
 * QrCodeCreateCallback. showQrPopup needs that price and a non-empty qrCodeUrl, a package-visible
 * field that starts empty, so createQrCode has to run first for the popup to show the right
 * amount.
 */
package com.dornevik.wxd.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.shop.adapter.QrTrade;
import com.dornevik.wxd.shop.request.QrCodeRequest;
import com.dornevik.wxd.utils.BitmapUtils;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.ToastUtils;

import java.util.HashMap;

/**
 * 待付款详情页面
 */
public class GatheringWaitPayActivity extends BaseActivity2 {

    private TextView amountText;
    private TextView remarkText;
    private TextView payerText;
    private TextView statusText;
    private TextView createTimeText;
    private QrTrade qrTrade;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_gathering_wait_pay);

        initToolbar();

        amountText = (TextView) findViewById(R.id.gathering_amount_txt);
        remarkText = (TextView) findViewById(R.id.gathering_remark_txt);
        payerText = (TextView) findViewById(R.id.gathering_payer_txt);
        statusText = (TextView) findViewById(R.id.gathering_status_txt);
        createTimeText = (TextView) findViewById(R.id.gathering_create_time_txt);

        // Kept in a field because createQrCode reads the name and price again later.
        qrTrade = (QrTrade) getIntent().getSerializableExtra("qr_trade");
        amountText.setText("￥" + qrTrade.getQrPrice());
        remarkText.setText(qrTrade.getQrName());
        payerText.setText(qrTrade.getPayerNick());
        statusText.setText(R.string.gathering_wait_pay);
        createTimeText.setText(qrTrade.getCreatedDate());

        findViewById(R.id.btn_gathering_again).setOnClickListener(new GatheringAgainListener(this));
    }

    private void initToolbar() {
        toolbar = getToolbar();

        toolbar.setTitle(R.string.gathering_status_2);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new GatheringWaitPayBackListener(this));
    }

    /**
     * Builds the request parameters from the stored trade, not from the screen, so the new code
     * repeats the original amount.
     */
    final void createQrCode() {
        String remark = qrTrade.getQrName();
        String inputPrice = qrTrade.getQrPrice();

        // A trade with no name falls back to the current shop name, so the request always carries
        // some qr_name.
        if (TextUtils.isEmpty(remark)) {
            remark = SessionManager.getShopName();
        }

        // An empty price, or one that Float.valueOf cannot parse, gets the toast.
        if (TextUtils.isEmpty(inputPrice) || !isParsablePrice(inputPrice)) {
            ToastUtils.show(this, R.string.empty_pay_amount);
            return;
        }

        // Stored in the field so showQrPopup can print the same amount that was sent.
        price = Float.valueOf(inputPrice);

        QrCodeRequest request = new QrCodeRequest(this);
        request.setCallback(new QrCodeCreateCallback(GatheringWaitPayActivity.this));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("qr_name", remark);
        // The price goes as whole cents, e.g. "12.5" becomes 1250, rounded to the nearest cent.
        map.put("qr_price", Math.round(100 * price) + "");
        map.put("qr_type", "0");
        request.execute(map);
    }

    /**
     * Returns whether Float.valueOf accepts the string. That parser also takes forms such as " 3.5
     * " or "1e2", so "1e2" passes, becomes 100.0 and is sent as qr_price 10000.
     */
    private static boolean isParsablePrice(String price) {
        try {
            Float.valueOf(price);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds a full-screen popup showing the amount and the QR image, with close, background and
     * share controls wired to listener classes given this activity.
     */
    @SuppressWarnings("deprecation")
    final void showQrPopup() {
        // Create some popup
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.wechat_gathering_popup, null);
        TextView payAmountText = ((TextView) popupView.findViewById(R.id.pay_amount));
        // Formats to two decimals, so a price of 12.5 shows as "￥12.50".
        payAmountText.setText("￥" + String.format("%1$.2f", price));

        final ImageView qrImg = ((ImageView) popupView.findViewById(R.id.img_pay_qr));
        // Overwrite default actions
        final View shadowBg = popupView.findViewById(R.id.popup_shadow_bg);
        shadowBg.setOnClickListener(new PopupShadowClickListener2(this));
        popupView.findViewById(R.id.btn_close).setOnClickListener(
                new PopupCloseListener(this));
        popupView.findViewById(R.id.btn_send_to_friend)
                .setOnClickListener(new PopupShareListener(this));

        // The last argument makes the popup focusable, so it takes key events such as back while
        // shown.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting an empty bitmap drawable as the background gives the popup a background, which
        // older Android needs before outside touches and the back key can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);
        // With no URL the popup is built but never shown, and only a toast appears.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            ToastUtils.show(this, R.string.gathering_start_pay_error);
            return;
        }

        // A base64 PNG data URI is decoded in place and the popup is shown at once.
        if (qrCodeUrl.startsWith("data:image/png;base64,")) {
            Bitmap bitmap = BitmapUtils.base64ToBitmap(qrCodeUrl);
            qrImg.setImageBitmap(bitmap);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } else if (qrCodeUrl.startsWith("http://")) {
            // Get the image loader instance to load the QR image
            ImageLoader2 imageLoader2 = ImageLoader2.getInstance();
            imageLoader2.with(this).load(qrCodeUrl)
                    .into(qrImg, new QrImageLoadListener2(GatheringWaitPayActivity.this)).start();
        }
    }

    private ImageLoader imageLoader = null;
    /**
     * popupWindow, qrCodeImage and qrCodeUrl are package-visible so listener classes in this
     * package can reach them.
     */
    PopupWindow popupWindow;
    String qrCodeImage = "";
    String qrCodeUrl = "";
    /**
     * Zero until createQrCode has parsed a valid price.
     */
    private float price;
}
