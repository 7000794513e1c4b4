/*
 * Dialog that fetches a QR code for the model's detailUrl, shows it on two swipeable pages and
 * saves the visible page. loadQrcode's callback passes the base64 QR string to initPages. Page 0
 * is a goods card, or a shop image composed on a worker thread, and page 1 is the bare QR code.
 * Worker threads report back through handler: message 2 shows the composed image, and message 1
 * reports a save, then closes the dialog and the host activity. saveQrcode reads goodsContainer,
 * qrcodeBitmap and simpleBitmap, which page building fills.
 */
package com.dornevik.wxd.common.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.share.adapter.ImagePagerAdapter;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareTypeUtil;
import com.dornevik.wxd.common.utils.BitmapUtils;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ShareImageGenerator;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.wechat.entity.QrcodeItem;
import com.dornevik.wxd.common.widget.CirclePageIndicator;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.common.wechat.qrapi.QrApi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QrcodeShareDialog extends Dialog {


    /**
     * Used for inflation, strings and toasts; handler casts it to Activity after a save, so it
     * must be an Activity.
     */
    private Context context;
    private ShareModel2 shareModel;

    private ProgressWheel progressWheel;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    /**
     * Set only when the goods page is built; saveQrcode returns early while it is null.
     */
    private RelativeLayout goodsContainer;

    /**
     * Bare QR bitmap, saved when page 1 is showing and cleared after a save.
     */
    private Bitmap simpleBitmap;
    /**
     * Composed shop image written by a worker thread and shown when message 2 arrives; saved for
     * page 0 of a shop share.
     */
    private Bitmap qrcodeBitmap;
    private ImageView shopComplexImage;
    private Target shopLogoTarget;

    public QrcodeShareDialog(Context context, ShareModel2 shareModel) {
        super(context, R.style.WXDAlertDialogTheme);
        this.context = context;
        this.shareModel = shareModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_qrcode);

        viewPager = (ViewPager) findViewById(R.id.dialog_share_qrcode_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.dialog_share_qrcode_indicator);
        progressWheel = (ProgressWheel) findViewById(R.id.dialog_share_qrcode_progress);

        findViewById(R.id.dialog_share_qrcode_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveQrcode();
            }
        });

        // Pages are not built here; they appear only after the QR request returns data.
        loadQrcode();
    }

    private void initPages(String qrcodeSrc) {

        List<View> pages = new ArrayList<View>();

        // Goods shares get a product card as page 0; every other share type gets the composed shop
        // image.
        if (ShareTypeUtil.isGoodsShare(shareModel.shareType)) {

            View goodsPage = LayoutInflater.from(context).inflate(R.layout.dialog_share_qrcode_pager_0_goods, null);
            bindGoodsPage(goodsPage, shareModel.picUrl, qrcodeSrc);

            pages.add(goodsPage);

        } else {
            String shopImageUrl = ShopSession.getInstance().getLogoUrl() + "!200x200.jpg";
            View shopComplexPage = LayoutInflater.from(context).inflate(R.layout.dialog_share_qrcode_pager_0_shop, null);
            bindShopComplexPage(shopComplexPage, shopImageUrl, qrcodeSrc);

            pages.add(shopComplexPage);
        }

        // Page 1 is always the bare QR code, so the pager holds exactly two pages, matching the
        // indexes saveQrcode checks.
        View simplePage = LayoutInflater.from(context).inflate(R.layout.dialog_share_qrcode_pager_1, null);
        bindSimplePage(simplePage, qrcodeSrc);

        pages.add(simplePage);

        viewPager.setAdapter(new ImagePagerAdapter(pages));
        pageIndicator.setViewPager(viewPager);

    }

    private void bindGoodsPage(View goodsPage, String goodsPicUrl, String qrcodeSrc) {

        goodsContainer = (RelativeLayout) goodsPage.findViewById(R.id.dialog_share_qrcode_pager_0_goods_container);
        final ImageView goodsPicImg = (ImageView) goodsPage.findViewById(R.id.dialog_share_qrcode_pager_0_goods_pic_img);
        TextView goodsPriceText = (TextView) goodsPage.findViewById(R.id.dialog_share_qrcode_pager_0_goods_price_text);
        TextView goodsNameText = (TextView) goodsPage.findViewById(R.id.dialog_share_qrcode_pager_0_goods_name_text);
        ImageView qrcodeImg = (ImageView) goodsPage.findViewById(R.id.dialog_share_qrcode_pager_0_goods_qrcode_img);
        final ImageView shopLogoImg = (ImageView) goodsPage.findViewById(R.id.dialog_share_qrcode_pager_0_goods_qrcode_shop_logo_img);
        final ProgressWheel progressWheel = (ProgressWheel) goodsPage.findViewById(R.id.dialog_share_qrcode_pager_0_goods_progress);

        // Card width is 72% of the screen; a 1080px screen gives 777px, since the cast truncates
        // 777.6.
        int width = (int) (DensityUtils.getScreenWidth(context) * 0.72);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        goodsContainer.setLayoutParams(params);

        // The product picture is a square 20dp narrower than the card. If dp2px gives 60px, a
        // 777px card yields 717px per side.
        RelativeLayout.LayoutParams goodsImgParams = new RelativeLayout.LayoutParams(width - DensityUtils.dp2px
                (context, 20.0F), width - DensityUtils.dp2px(context, 20.0F));
        goodsPicImg.setLayoutParams(goodsImgParams);

        // The QR code is a third of the card width, 259px for 777, centered horizontally.
        RelativeLayout.LayoutParams qrcodeImgParams = new RelativeLayout.LayoutParams(width / 3, width / 3);
        qrcodeImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        qrcodeImg.setLayoutParams(qrcodeImgParams);

        // The shop logo is 5% of the width, 38px for 777 (truncated from 38.85), centered in its
        // parent.
        RelativeLayout.LayoutParams shopLogoImgParams = new RelativeLayout.LayoutParams((int) (width * 0.05),
                (int) (width * 0.05));
        shopLogoImgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        shopLogoImg.setLayoutParams(shopLogoImgParams);

        // The spinner shows while loading and hides on success or error; goods_empty stands in
        // before and after a failed load.
        ImageLoader.getInstance().createRequest(context).load(goodsPicUrl).into(goodsPicImg, new ImageLoader
                .ImageCallback() {
            @Override
            public void onSuccess() {
                progressWheel.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressWheel.setVisibility(View.GONE);
                goodsPicImg.setImageResource(R.drawable.goods_empty);
            }

            @Override
            public void onStart() {
                progressWheel.setVisibility(View.VISIBLE);
                goodsPicImg.setImageResource(R.drawable.goods_empty);
            }
        }).start();

        goodsPriceText.setText(String.format(context.getString(R.string.price_simple), shareModel.price));
        goodsNameText.setText(shareModel.text);

        // The same QR string is decoded separately for this card and for the simple page.
        Bitmap qrcode = BitmapUtils.decodeBase64(qrcodeSrc);
        qrcodeImg.setImageBitmap(qrcode);

        ImageLoader.getInstance().createRequest(context).load(ShopSession.getInstance().getLogoUrl() + "!200x200.jpg")
                .into(shopLogoImg).start();

    }

    private void bindShopComplexPage(View shopComplexPage, String shopPicUrl, final String qrcodeSrc) {
        shopComplexImage = (ImageView) shopComplexPage.findViewById(R.id.dialog_share_qrcode_pager_0_shop_complex_img);
        final ProgressWheel progressWheel = (ProgressWheel) shopComplexPage.findViewById(R.id.dialog_share_qrcode_pager_0_shop_complex_progress);

        // Picasso keeps only a weak reference to the target, so the target is held in a field
        // to keep it alive until it is called.
        shopLogoTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                shopComplexImage.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                // Composing runs off the main thread. The result goes into qrcodeBitmap, and the
                // view changes only through handler message 2, since views must be touched on the
                // main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        qrcodeBitmap = ShareImageGenerator.createShareImage(context, bitmap, qrcodeSrc);

                        Message message = handler.obtainMessage(2);
                        handler.sendMessage(message);
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable ed) {
                shopComplexImage.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                // After a failure qrcodeBitmap stays null, so saving page 0 of a shop share does
                // nothing.
                shopComplexImage.setImageResource(R.drawable.img_qr_code_fail);
            }

            @Override
            public void onPrepareLoad(Drawable fd) {
                // While loading, the image view is hidden behind the progress wheel.
                shopComplexImage.setVisibility(View.GONE);
                progressWheel.setVisibility(View.VISIBLE);
            }
        };
        Picasso.get().load(shopPicUrl).into(shopLogoTarget);
    }

    private void bindSimplePage(View simplePage, String qrcodeSrc) {
        ImageView simpleImg = (ImageView) simplePage.findViewById(R.id.dialog_share_qrcode_pager_1_shop_simple_img);
        simpleBitmap = BitmapUtils.decodeBase64(qrcodeSrc);

        // The bitmap is shown only when the string has the PNG data-URI prefix. simpleBitmap is
        // set either way, so page 1 can still be saved.
        if (qrcodeSrc.startsWith("data:image/png;base64,")) {
            if (simpleBitmap == null) {
                simpleImg.setImageResource(R.drawable.img_qr_code_fail);
            } else {
                simpleImg.setImageBitmap(simpleBitmap);
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog. Its
     * view updates are only legal if the dialog is created on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is 1 when saveBitmap returned a path and 0 otherwise. Either way the dialog
                // closes, simpleBitmap is dropped and the host activity finishes.
                case 1: // Save Qrcode
                    if (msg.arg1 == 1) {
                        ToastUtils.show(context, context.getString(R.string.toast_save_qrcode_success));
                    } else {
                        ToastUtils.show(context, context.getString(R.string.toast_save_qrcode_failed));
                    }
                    QrcodeShareDialog.this.dismiss();
                    simpleBitmap = null;
                    ((Activity) context).finish();
                    break;
                case 2:
                    shopComplexImage.setImageBitmap(qrcodeBitmap);
                    break;
            }
        }
    };

    private void loadQrcode() {

        // With no detailUrl there is nothing to encode, so only a toast appears and the pager
        // stays empty.
        if (StringUtils.isEmpty(shareModel.detailUrl)) {
            ToastUtils.show(context, "二维码图片地址为空，无法获取图片，请重试");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", shareModel.detailUrl);
            // Asks for a 300x300 image returned as a base64 string, which the pages decode.
            params.put("size", "300x300");
            params.put("is_base64", "true");

            QrApi.getInstance().createUtilityQrCode(context, params, new ApiCallback<QrcodeItem>() {
                @Override
                public void onConnect(ApiError error) {
                    super.onConnect(error);

                    // Shown here and hidden again in handleResponse or onData.
                    progressWheel.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean handleResponse(ResultStatus status) {
                    progressWheel.setVisibility(View.GONE);
                    return super.handleResponse(status);
                }

                @Override
                public void onData(QrcodeItem item, int statusCode) {
                    progressWheel.setVisibility(View.GONE);
                    // A null item or empty qrCode leaves the pager empty, with no message.
                    if(item != null && !StringUtils.isEmpty(item.qrCode)) {
                        initPages(item.qrCode);
                    }
                }
            });
        }

    }

    private void saveQrcode() {
        // Index 0 saves the goods card or the composed shop image, and index 1 the bare QR bitmap.
        int index = viewPager.getCurrentItem();

        Bitmap bitmap = null;

        if (index == 0) {
            if (ShareTypeUtil.isGoodsShare(shareModel.shareType)) {
                if (goodsContainer == null) return;
                // Building the drawing cache renders the card's whole view tree, price and name
                // included, into one bitmap.
                goodsContainer.setDrawingCacheEnabled(true);
                goodsContainer.buildDrawingCache();
                bitmap = goodsContainer.getDrawingCache();
            } else {
                bitmap = qrcodeBitmap;
            }
        } else if (1 == index) {
            bitmap = simpleBitmap;
        }

        // A null bitmap, such as a shop image still composing, makes the tap do nothing, and the
        // dialog stays open.
        if (bitmap != null) {
            final Bitmap shareBitmap = bitmap;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = BitmapUtils.saveBitmap(context, shareBitmap);

                    // An empty path counts as failure; the result travels as arg1 of message 1.
                    int saveResult = StringUtils.isEmpty(path) ? 0 : 1;

                    Message message = handler.obtainMessage(1, saveResult, 0);
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

}
