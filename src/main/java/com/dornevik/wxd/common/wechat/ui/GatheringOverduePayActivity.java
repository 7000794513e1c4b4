/*
 * Shows an expired QR collection trade passed in the intent and lets the user create a fresh QR
 * code for the same name and price. onCreate fills the detail views from the trade, and the button
 * starts regenerateQr, which validates the price, stores it in amount and sends the create
 * request. Only when that request returns data does showQrPopup run; it builds a full-screen popup
 * with the new QR image, the formatted amount and share and close buttons. The amount field must
 * be set before the popup is built, because the popup text and the share text both read it.
 */
package com.dornevik.wxd.common.wechat.ui;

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

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.BitmapUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.wechat.WeChatShare;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;
import com.dornevik.wxd.common.wechat.entity.QrTrade;
import com.dornevik.wxd.common.wechat.entity.QrcodeItem;

import java.util.HashMap;

public class GatheringOverduePayActivity extends BaseActivity {

    private TextView amountTxt;
    private TextView remarkTxt;
    private TextView payerTxt;
    private TextView statusTxt;
    private TextView createTimeTxt;
    private TextView overdueTimeTxt;

    /**
     * A new popup is created on each showQrPopup call, and the dismiss listeners read this field,
     * so they always close the latest one.
     */
    private PopupWindow popupWindow;
    /**
     * The trade read from the "qr_trade" extra; its name and price are reused by regenerateQr.
     */
    private QrTrade qrTrade;
    /**
     * Parsed price of the last accepted regenerate request, in yuan as a float.
     */
    private float amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gathering_overdue_pay);
        initToolbar();

        amountTxt = (TextView) findViewById(R.id.gathering_amount_txt);
        remarkTxt = (TextView) findViewById(R.id.gathering_remark_txt);
        payerTxt = (TextView) findViewById(R.id.gathering_payer_txt);
        statusTxt = (TextView) findViewById(R.id.gathering_status_txt);
        createTimeTxt = (TextView) findViewById(R.id.gathering_create_time_txt);
        overdueTimeTxt = (TextView) findViewById(R.id.gathering_overdue_time_txt);

        Intent intent = getIntent();
        qrTrade = (QrTrade) intent.getSerializableExtra("qr_trade");
        amountTxt.setText("\uFFE5" + qrTrade.qrPrice);
        remarkTxt.setText(qrTrade.qrName);
        payerTxt.setText(qrTrade.payerNick);
        // The status is fixed rather than read from the trade; the record fragment opens this
        // screen for its TRADE_EXPIRED filter.
        statusTxt.setText(R.string.gathering_overdue_pay);
        createTimeTxt.setText(qrTrade.createdDate);
        // The overdue time is taken from the trade's bookDate.
        overdueTimeTxt.setText(qrTrade.bookDate);

        findViewById(R.id.btn_gathering_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regenerateQr();
            }
        });
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.gathering_status_3);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back); // 设置返回按钮
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() { // 设置返回按钮的点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A blank name falls back to the current shop name, and the price is sent in whole fen, e.g.
     * "12.34" becomes 1234.
     */
    private void regenerateQr() {
        String qrName = qrTrade.qrName;
        String qrPrice = qrTrade.qrPrice;

        if (TextUtils.isEmpty(qrName)) {
            qrName = ShopSession.getInstance().getShopName();
        }

        // An empty price, or one that Float.valueOf cannot parse, is rejected before it is used.
        if (TextUtils.isEmpty(qrPrice) || !isParsablePrice(qrPrice)) {
            // No request is sent and amount keeps its previous value.
            ToastUtils.show(this, R.string.empty_pay_amount);
        } else {
            // Set before the request goes out, so the popup built in the callback reads this
            // price.
            amount = Float.valueOf(qrPrice);

            HashMap<String, String> params = new HashMap<>();
            params.put("qr_name", qrName);
            // Rounded to the nearest fen, so float error cannot drop a fen: 0.29 yuan stays 29.
            params.put("qr_price", String.valueOf(Math.round(amount * 100)));
            params.put("qr_type", "QR_TYPE_NOLIMIT");

            // Only onData is overridden here, so the popup appears only when the request returns
            // data.
            QrApi.getInstance().createQrCode(GatheringOverduePayActivity.this, params, new ApiCallback<QrcodeItem>() {
                @Override public void onData(QrcodeItem response, int id) {
                    showQrPopup(response);
                }
            });
        }
    }

    /**
     * Float.valueOf throws NumberFormatException for text it cannot parse, such as "12.3a", which
     * is turned into false; forms such as "1e2" pass and give 100.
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
     * Builds the result popup for a created QR code and decides from the qrCode prefix whether and
     * when to show it.
     */
    private void showQrPopup(final QrcodeItem qrItem) {
        View content = LayoutInflater.from(this).inflate(R.layout.wechat_gathering_popup, null);
        TextView amountTxt = (TextView) content.findViewById(R.id.pay_amount);
        // Formats the stored amount to two decimals, so 12.5 becomes "12.50".
        amountTxt.setText("\uFFE5" + String.format("%1$.2f", amount));

        ImageView qrCodeImg = (ImageView) content.findViewById(R.id.img_pay_qr);
        content.findViewById(R.id.popup_shadow_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.findViewById(R.id.btn_send_to_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the QR page URL with the shop name as title and the amount formatted
                // through the gathering_amount_format string.
                WeChatShare.shareWebpage(
                        GatheringOverduePayActivity.this,
                        qrItem.qrUrl,
                        ShopSession.getInstance().getShopName(),
                        String.format(getString(R.string.gathering_amount_format), amount),
                        BaseApplication.getCurrentVersionCode());
            }
        });
        // Covers the whole screen, and the last argument makes the popup focusable.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A drawable with no bitmap gives the popup a background that draws nothing.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        // A base64 data URI is decoded locally, an http URL is loaded by the image loader, and
        // anything else shows the popup with the failure image.
        if (TextUtils.isEmpty(qrItem.qrCode)) {
            // The popup is never shown in this case, only the toast.
            ToastUtils.show(GatheringOverduePayActivity.this, R.string.gathering_start_pay_error);
        } else if (qrItem.qrCode.startsWith("data:image/png;base64,")) {
            Bitmap bitmap = BitmapUtils.decodeBase64(qrItem.qrCode);
            // A failed decode still shows the popup, with the failure image in place of the code.
            if (bitmap == null) {
                qrCodeImg.setImageResource(R.drawable.img_qr_code_fail);
            } else {
                qrCodeImg.setImageBitmap(bitmap);
            }
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } else if (qrItem.qrCode.startsWith("http://")) {
            ImageLoader.getInstance().createRequest(GatheringOverduePayActivity.this)
                    .load(qrItem.qrCode)
                    .into(qrCodeImg, new ImageLoader.ImageCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError() {
                            // On a load error the popup stays hidden and only the toast appears.
                            ToastUtils.show(
                                    GatheringOverduePayActivity.this, R.string.gathering_start_pay_error);
                        }

                        @Override
                        public void onSuccess() {
                            // On this path the popup is shown only after the image has loaded.
                            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                        }
                    })
                    .show();
        } else {
            qrCodeImg.setImageResource(R.drawable.img_qr_code_fail);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
