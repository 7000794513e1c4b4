/*
 * Shows a goods landing page in a web view with the buy button hidden, a highlighted commission
 * line and a share button. The name, landing URL, goods id and commission come from the intent on
 * first launch and from saved state afterwards, under the same keys. Pressing share posts the
 * goods id with the shop container through GoodsListController. The reply's landing link is turned
 * into a QR code image, and only then is the share sheet opened with the reply's share_info
 * fields. The loading flag and progress dialog span that whole chain.
 */
package com.dornevik.wxd.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.utils.webutil.yzweb.BaseWebActivity;
import com.dornevik.wxd.goods.GoodsListController;
import com.dornevik.wxd.goods.request.RequestListener;
import com.dornevik.wxd.utils.ActivityManagerHelper;
import com.dornevik.wxd.utils.DensityUtils;

import java.util.HashMap;

/**
 * 分享商品详情页
 */
public class ShareGoodsDetailActivity extends BaseWebActivity {

    private String goodsName;
    private String landingUrl;
    private String goodsId;
    private float commission;

    private TextView commissionView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_goods);
        initToolbar();

        if (savedInstanceState != null) {
            goodsName = savedInstanceState.getString("goods_name");
            landingUrl = savedInstanceState.getString("landing");
            goodsId = savedInstanceState.getString("goods_id");
            commission = savedInstanceState.getFloat("goods_commission");
        } else {
            Intent i = getIntent();
            goodsName = i.getStringExtra("goods_name");
            landingUrl = i.getStringExtra("landing");
            goodsId = i.getStringExtra("goods_id");
            commission = i.getFloatExtra("goods_commission", 0);
        }

        commissionView = (TextView) findViewById(R.id.commission_profit);

        // The formatted commission is styled by position. The colour span runs from the "￥" up to
        // but not including the first "/". The 18dp size span starts one character after the "￥",
        // so the currency sign keeps the normal size while the text after it is enlarged and
        // coloured.
        String commissionText = String.format(getResources().getString(R.string.goods_share_product_list_commission), commission);
        int start = commissionText.indexOf("/");
        int end = commissionText.indexOf("￥");
        SpannableString spannableString = new SpannableString(commissionText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_color));
        spannableString.setSpan(foregroundColorSpan, end, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int sizeInMp = DensityUtils.dpToPx(this, 18);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sizeInMp);
        spannableString.setSpan(absoluteSizeSpan, end + 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commissionView.setText(spannableString);

        // The extra parameters are joined with "&", so the landing URL is expected to already
        // carry a query string.
        loadWebContent(landingUrl
                + "&hide_buy_btn=true"
                + "&dal=true", R.id.content);

        toolbar.setTitle(goodsName);

        findViewById(R.id.btn_share_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShareLink();
            }
        });
    }

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Set when a share request starts, then cleared on success and again when the share sheet
     * opens; while it is true, further taps on share are ignored.
     */
    boolean loading = false;

    final void requestShareLink() {
        if (loading) {
            return;
        }

        GoodsListController controller = new GoodsListController(this);
        controller.setListener(new RequestListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                loading = false;
                dismissProgressDialog();
                // Reads the share_info object and landing string from the reply and passes them on
                // to QR generation, which continues the chain asynchronously.
                showShareDialog(response.get("share_info").getAsJsonObject(), response.get("landing").getAsString());
            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("container", SessionManager.getShopUnionContainer());
        map.put("goods_id", goodsId);
        controller.execute(map);
        // The flag and dialog are set right after execute is called, so the guard above blocks
        // taps that arrive once this method has returned.
        loading = true;
        showProgressDialog();
    }

    private void showShareDialog(final JsonObject payload, final String landing) {
        ActivityManagerHelper.generateQrCode(this, landing,
                new ActivityManagerHelper.QrCodeCallback() {
                    @Override
                    public void onGenerated(String text, String url) {
                        shareGoods(payload, landing, url);
                    }
                });
    }

    /**
     * Runs from the QR callback with the generated image. The goods image URL gets the
     * "!200x200.jpg" suffix appended before it is handed to the share helper together with the
     * landing link and the goods name and id.
     */
    final void shareGoods(JsonObject share_info, String landing, String qrImage) {
        loading = false;
        dismissProgressDialog();
        ActivityManagerHelper.shareGoodsWithQrCode(this,
                this,
                qrImage,
                share_info.get("goods_image").getAsString() + "!200x200.jpg",
                landing,
                share_info.get("goods_name").getAsString(),
                share_info.get("goods_id").getAsString(),
                true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("goods_name", goodsName);
        outState.putString("landing", landingUrl);
        outState.putString("goods_id", goodsId);
        outState.putFloat("goods_commission", commission);
    }
}
