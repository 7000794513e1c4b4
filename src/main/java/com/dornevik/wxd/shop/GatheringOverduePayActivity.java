/*
 * Shows the details of an expired collection QR code passed in the qr_trade extra and lets the
 * seller generate a new one for the same name and amount. requestQrCode validates the price,
 * stores it in amount and sends the request. showQrPopup later formats that amount and shows the
 * code in qrCodeUrl inside a full-screen popup. qrCodeUrl starts empty, so it must be set before
 * showQrPopup is called.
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
import java.util.Map;

/**
 *  微信已过期收款码
 */
public class GatheringOverduePayActivity extends BaseActivity2{

    private QrTrade trade;

    private TextView amountText;
    private TextView remarkText;
    private TextView payerText;
    private TextView statusText;
    private TextView createTimeText;
    private TextView overdueTimeText;

    private float amount;

    private ImageLoader imageLoader = null;

    String qrTitle = "";
    String qrCodeUrl = "";
    PopupWindow qrPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gathering_overdue_pay);

        setupActionBar();


        amountText = (TextView)findViewById(R.id.gathering_amount_txt);
        remarkText = (TextView)findViewById(R.id.gathering_remark_txt);
        payerText = (TextView)findViewById(R.id.gathering_payer_txt);
        statusText = (TextView)findViewById(R.id.gathering_status_txt);
        createTimeText = (TextView)findViewById(R.id.gathering_create_time_txt);
        overdueTimeText = (TextView)findViewById(R.id.gathering_overdue_time_txt);

        Intent intent = getIntent();
        // onCreate requires the qr_trade extra; each text below is read from it.
        trade = (QrTrade)intent.getSerializableExtra("qr_trade");

        // The price string is shown as received after the currency sign, while the popup formats
        // the amount to two decimals.
        amountText.setText("￥"+trade.getQrPrice());
        remarkText.setText(trade.getQrName());
        payerText.setText(trade.getPayerNick());
        statusText.setText(R.string.gathering_overdue_pay);
        createTimeText.setText(trade.getCreatedDate());
        overdueTimeText.setText(trade.getBookDate());

        findViewById(R.id.btn_gathering_again).setOnClickListener(new RegenerateClickListener(this));

    }

    /**
     * 标题栏初始化
     */
    private void setupActionBar() {
        super.toolbar = getToolbar();
        toolbar.setTitle(R.string.gathering_status_3);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new BackNavigationListener(this));
    }


    /**
     * 请求微信收款二维码
     */
    final void requestQrCode() {
        String qrName = trade.getQrName();
        String price = trade.getQrPrice();

        if (TextUtils.isEmpty(qrName)) {
            // An empty QR name falls back to the shop name from the session.
            qrName = SessionManager.getShopName();
        }

        // An empty price, or one that Float.valueOf cannot parse, gets the toast.
        if (TextUtils.isEmpty(price) || !isParsablePrice(price)) {
            ToastUtils.showToast(this, R.string.empty_pay_amount);
            return;
        }

        // Kept in the field because showQrPopup reads it later to display the amount.
        this.amount = Float.valueOf(price);

        QrCodeRequest request = new QrCodeRequest(this);
        request.setResultListener(new QrRequestResultListener(this));
        Map<String, String> params = new HashMap<String, String>();
        params.put("qr_name", qrName);
        // The price is sent in cents, rounded to the nearest cent: "12.5" becomes 1250 and "0.29"
        // stays 29.
        params.put("qr_price", String.valueOf(Math.round(amount * 100)));
        params.put("qr_type", "0");
        request.execute(params);
    }

    /**
     * Accepts whatever Float.valueOf accepts, which includes surrounding whitespace and forms such
     * as "1e2".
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
     * 显示微信收款二维码
     */
    final void showQrPopup() {

        View popupView = LayoutInflater.from(this).inflate(R.layout.wechat_gathering_popup, null);

        TextView tvAmount = (TextView) popupView.findViewById(R.id.pay_amount);
        // Two decimal places: an amount of 12.5 shows as ￥12.50.
        tvAmount.setText("￥" + String.format("%1$.2f", this.amount));
        ImageView imgPayQr = (ImageView)popupView.findViewById(R.id.img_pay_qr);
        //点击透明背景,消失
        popupView.findViewById(R.id.popup_shadow_bg).setOnClickListener(new PopupShadowClickListener(this));
        popupView.findViewById(R.id.btn_close).setOnClickListener(new ClosePopupListener(this));
        popupView.findViewById(R.id.btn_send_to_friend).setOnClickListener(new ShareQrClickListener(this));

        // Full-screen and focusable, so the popup takes key and touch input while shown.
        qrPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        qrPopup.setTouchable(true);
        qrPopup.setOutsideTouchable(true);

        // 这里如果不设置，PopupWindow的background，所以无论出于何目的，这里是必须要设置的。
        qrPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        qrPopup.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        // An empty URL only shows a toast; the popup is built but not shown.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            ToastUtils.showToast(this,
                    R.string.gathering_start_pay_error);

        } else if (qrCodeUrl.startsWith("data:image/png;base64,")) {
            // A data URI is decoded locally, and a failed decode still shows the popup with the
            // failure image.
            Bitmap qrBitmap = BitmapUtils.decodeDataUri(qrCodeUrl);
            if (qrBitmap == null) {
                imgPayQr.setImageResource(R.drawable.img_qr_code_fail);
            } else {
                imgPayQr.setImageBitmap(qrBitmap);
            }
            qrPopup.showAtLocation(getWindow().getDecorView(),
                    Gravity.NO_GRAVITY, 0, 0);
        } else if (qrCodeUrl.startsWith("http://")) {
            // For an http URL this method does not show the popup itself; the load listener is
            // given this activity.
            ImageLoader2.getInstance().with(this)
                    .load(qrCodeUrl)
                    .into(imgPayQr, new QrImageLoadListener(this))
                    .start();
        } else { // Error
            // Any other scheme, including https, shows the popup with the failure image.
            imgPayQr.setImageResource(R.drawable.img_qr_code_fail);
            qrPopup.showAtLocation(getWindow().getDecorView(),
                    Gravity.NO_GRAVITY, 0, 0);
        }

    }

}
