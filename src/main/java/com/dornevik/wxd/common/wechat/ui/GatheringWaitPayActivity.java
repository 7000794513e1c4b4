/*
 * Shows one QR trade passed in the intent under the key "qr_trade": its price, name, payer and
 * creation date, with a fixed waiting-for-payment status. It also lets the user create a fresh
 * collection QR code for the same name and price. The trade must be in the intent before onCreate
 * runs, because every field read there dereferences it. Tapping the button sends the price to
 * QrApi, converted to cents. The returned item is shown in a full-screen popup that can be closed
 * or shared to a friend through WeChatShare.
 */
package com.dornevik.wxd.common.wechat.ui;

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
import com.dornevik.wxd.common.wechat.entity.QrTrade;
import com.dornevik.wxd.common.wechat.entity.QrcodeItem;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;

import java.util.HashMap;

public class GatheringWaitPayActivity extends BaseActivity {
    /**
     * Price in yuan parsed by requestQrCode; showQrPopup and the share text read this field, so it
     * must be set before the popup is built.
     */
    private float amount;
    private TextView amountText;
    private TextView remarkText;
    private TextView payerText;
    private TextView statusText;
    private TextView createTimeText;
    /**
     * Trade read from the intent in onCreate; requestQrCode reuses its name and price.
     */
    private QrTrade qrTrade;
    /**
     * Popup from the latest showQrPopup call; the dismiss listeners read this field when clicked,
     * so they act on the newest popup.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gathering_wait_pay);

        setupToolbar();

        amountText = (TextView) findViewById(R.id.gathering_amount_txt);
        remarkText = (TextView) findViewById(R.id.gathering_remark_txt);
        payerText = (TextView) findViewById(R.id.gathering_payer_txt);
        statusText = (TextView) findViewById(R.id.gathering_status_txt);
        createTimeText = (TextView) findViewById(R.id.gathering_create_time_txt);

        qrTrade = (QrTrade) getIntent().getSerializableExtra("qr_trade");

        // The price string is shown as stored, with only the yuan sign added and no reformatting.
        amountText.setText("￥" + qrTrade.qrPrice);
        remarkText.setText(qrTrade.qrName);
        payerText.setText(qrTrade.payerNick);
        statusText.setText(R.string.gathering_wait_pay);
        createTimeText.setText(qrTrade.createdDate);


        // The button reruns the QR request with this trade's stored name and price, not with any
        // user input.
        findViewById(R.id.btn_gathering_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestQrCode();
            }
        });
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.gathering_status_2);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestQrCode() {
        String name = qrTrade.qrName;
        String amountStr = qrTrade.qrPrice;
        // A trade with no name falls back to the shop name from ShopSession.
        String receiveName = TextUtils.isEmpty(name) ? (ShopSession.getInstance().getShopName()) : name;
        // An empty price, or one that Float.valueOf cannot parse, is rejected before it is used.
        if (TextUtils.isEmpty(amountStr) || !isParsablePrice(amountStr)) {
            ToastUtils.show(this, R.string.empty_pay_amount);
        } else {
            amount = Float.valueOf(amountStr);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("qr_name", receiveName);
            // The server takes the price in cents as a string: 12.5 becomes "1250". Rounding to
            // the nearest cent keeps a float like 0.29f at 29.
            map.put("qr_price", "" + Math.round(amount * 100));
            map.put("qr_type", "QR_TYPE_NOLIMIT");

            // Only onData is overridden, so the popup appears only when the API delivers a
            // QrcodeItem; this screen adds no handling of its own for failures.
            QrApi.getInstance().createQrCode(this, map, new ApiCallback<QrcodeItem>() {
                @Override
                public void onData(final QrcodeItem qrcodeItem, int code) {
                    showQrPopup(qrcodeItem);
                }
            });
        }
    }

    /**
     * Returns whether Float.valueOf accepts the string; the parsed value is dropped, and
     * requestQrCode parses again once the check passes.
     */
    private static boolean isParsablePrice(String price) {
        try {
            Float.valueOf(price);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showQrPopup(final QrcodeItem qrcodeItem) {
        View popView = LayoutInflater.from(this).inflate(R.layout.wechat_gathering_popup, null);
        TextView textAmount = (TextView) popView.findViewById(R.id.pay_amount);
        // The popup shows the parsed amount with two decimals, so a stored price of "12.5" appears
        // as ￥12.50.
        textAmount.setText("￥" + String.format("%1$.2f", amount));

        final ImageView payQR = (ImageView) popView.findViewById(R.id.img_pay_qr);
        // Tapping the shaded background and tapping the close button both dismiss the popup.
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
                // Sharing sends the QR item's web URL rather than the image, with the shop name as
                // title and the amount formatted through the gathering_amount_format string.
                WeChatShare.shareWebpage(GatheringWaitPayActivity.this, qrcodeItem.qrUrl,
                        ShopSession.getInstance().getShopName(), String.format(getString(R.string.gathering_amount_format), amount), BaseApplication.getCurrentVersionCode());
            }
        });

        // Full-screen and focusable, so the popup takes touch and key input until it is dismissed.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // A BitmapDrawable with no bitmap gives the window a transparent background; PopupWindow
        // needs a background set for outside touches and the back key to dismiss it on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        // The form of qrCode decides how the image arrives. An empty value only shows an error
        // toast. A PNG data URI is decoded in place and the popup opens at once. An http URL is
        // loaded through ImageLoader, and the popup opens only after the image loads.
        if (TextUtils.isEmpty(qrcodeItem.qrCode)) {
            ToastUtils.show(this, R.string.gathering_start_pay_error);
        } else if (qrcodeItem.qrCode.startsWith("data:image/png;base64,")) {
            Bitmap bitmap = BitmapUtils.decodeBase64(qrcodeItem.qrCode);

            payQR.setImageBitmap(bitmap);

            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } else if (qrcodeItem.qrCode.startsWith("http://")) {
            // show() starts the request; on failure the popup stays hidden and a toast appears.
            ImageLoader.getInstance().createRequest(this).load(qrcodeItem.qrCode).into(payQR, new ImageLoader.ImageCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                }

                @Override
                public void onError() {
                    ToastUtils.show(GatheringWaitPayActivity.this, R.string.gathering_start_pay_error);
                }
            }).show();
        }
    }

}
