/*
 * Shows a shop or goods web page with a toolbar that holds a title and a share button. Tapping
 * share only fires the page's script bridge share event. shareGoods takes share data from a
 * caller, builds a share model and opens ShareActivity with it. After each page finishes loading,
 * updateShareState enables or disables the share button based on the URL, and loadGoodsInfo turns
 * the button on once a goods request succeeds. The id set through setNumIid or loadGoodsInfo is
 * attached only to goods shares.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.common.model.CommonEntity;
import com.dornevik.wxd.business.global.analytics.AnalyticsUtils;
import com.dornevik.wxd.business.goods.api.GoodsApi;
import com.dornevik.wxd.business.share.model.ShareModelBuilder;
import com.dornevik.wxd.business.share.ui.ShareActivity;
import com.dornevik.wxd.business.web.UrlUtils;
import com.dornevik.wxd.business.web.api.WebShareData;
import com.dornevik.wxd.business.web.yzweb.BaseWebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.business.web.yzweb.YouzanWebClient;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.tencent.smtt.sdk.p;

import java.util.HashMap;
import java.util.List;

public class ShopInfoActivity extends BaseWebActivity {

    private Button shareButton;
    private ImageView shareIcon;
    private TextView titleText;
    /**
     * Re-entry guard for shareGoods. It is set and cleared within the same call, so it only blocks
     * a nested call made while the share screen is being started.
     */
    private boolean sharing = false;
    /**
     * Goods id put on goods shares. It is null until setNumIid or loadGoodsInfo runs.
     */
    private String numIid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupToolbar() {
        toolbar = initToolbar();
        // The toolbar layout is inflated without a parent and then added, so the title, icon and
        // button below are looked up inside that added view.
        View view = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        toolbar.addView(view);
        titleText = (TextView) view.findViewById(R.id.actionbar_text);
        shareIcon = (ImageView) view.findViewById(R.id.actionbar_single_menu_item_img);
        shareIcon.setImageResource(R.drawable.ic_share);

        shareButton = (Button) view.findViewById(R.id.actionbar_single_menu_item_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // The page drives the share: this only triggers the bridge event. The tracking
                // event is logged whether or not the page answers.
                fireShareEvent();
                AnalyticsUtils.trackEvent("home.view_shop.share_shop");
            }
        });

        toolbar.setNavigationIcon(R.mipmap.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                finish();
            }
        });
    }

    public void shareGoods(WebShareData data) {
        // Clicks are blocked for the duration of the call and restored at the end, whether or not
        // a share screen was started.
        shareButton.setClickable(false);
        if (!sharing) {
            sharing = true;
            String url = data.getUrl();
            String desc = data.getDesc();
            // An empty URL skips both branches, so nothing is shared, but the button and flag are
            // still reset below.
            if (!StringUtils.isEmpty(url)) {
                // The shop pattern is checked first. A matching URL is shared as a shop with tag
                // share_shop, and any other non-empty URL is shared as goods with numIid and the
                // page's extra info.
                if (UrlUtils.SHOP_PATTERN.matcher(url).find()) {
                    String content = data.getContent();
                    ShareModelBuilder shareModel = ShareModelBuilder.create().setTitle(data.getTitle())
                            .setDesc(desc).setUrl(UrlUtils.normalizeUrl(url)).setContent(content)
                            .setShareTag("share_shop").setShowCopyLink(true).setShowQrCode(true);

                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("share_model", shareModel);
                    intent.putExtra("share_type", 1);
                    startActivity(intent);
                }
                else {
                    // When a title is present, the description stored on the data object is
                    // replaced with the fixed product-title string.
                    if (!StringUtils.isEmpty(data.getTitle())) {
                        data.setDesc(getString(R.string.share_product_title));
                    }
                    ShareModelBuilder shareModel = ShareModelBuilder.create().setTitle(data.getTitle())
                            .setDesc(desc).setUrl(UrlUtils.normalizeUrl(url)).setContent(data.getContent())
                            .setGoodsId(numIid).setShopShare(false).setExtraInfo(data.getExtraInfo()).setShareTag("share_goods")
                            .setShowQrCode(true).setShowCopyLink(true);

                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("share_model", shareModel);
                    intent.putExtra("share_type", 1);
                    startActivity(intent);
                }
            }
            shareButton.setClickable(true);
            sharing = false;
        }
    }

    /**
     * Shop URLs enable the button and show the icon. Category and decoration URLs disable it and
     * make the icon INVISIBLE, which keeps its layout space. A URL matching none of the three
     * patterns, an empty URL, or no browser leaves the current state unchanged.
     */
    private void updateShareState(String url) {
        if (!StringUtils.isEmpty(url) && getBrowser() != null) {
            // Order matters: a URL matching both the shop pattern and another pattern is treated
            // as a shop.
            if (UrlUtils.SHOP_PATTERN.matcher(url).find()) {
                shareButton.setEnabled(true);
                shareIcon.setVisibility(View.VISIBLE);
            }
            else if (UrlUtils.GOODS_CATEGORY_PATTERN.matcher(url).find()) {
                shareButton.setEnabled(false);
                shareIcon.setVisibility(View.INVISIBLE);
            }
            else if (UrlUtils.DECORATION_PATTERN.matcher(url).find()) {
                shareButton.setEnabled(false);
                shareIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setNumIid(String numIid) {
        this.numIid = numIid;
    }

    public void loadGoodsInfo(String numIid) {
        setNumIid(numIid);
        HashMap<String, String> params = new HashMap<>();
        // The id is stored before the request and sent under num_iid. On success the button is
        // turned on no matter what the list holds.
        params.put("num_iid", this.numIid);
        GoodsApi.getInstance().requestGoodsInfo(this, params, new ApiCallback<List<CommonEntity>>() {

            @Override
            public void onSuccess(List<CommonEntity> list, int total) {
                shareButton.setEnabled(true);
                shareIcon.setVisibility(View.VISIBLE);
                if (list != null && list.size() > 0) {
                }
            }
        });
    }


    @Override
    public void onWebReady(p view, YouzanWeb webview) {
        if (getBrowser() != null) {
            // Without a browser no listener is registered, so the share button keeps whatever
            // state the toolbar set up.
            getBrowser().getWebClient().setPageLoadListener(new YouzanWebClient.PageLoadListener2() {
                @Override
                public void onPageFinished(p webview) {
                    updateShareState(webview.getUrl());
                }
            });
        }
    }

    @Override
    public void updateTitle(String title) {
        // titleText stays null until setupToolbar has run, so earlier title updates are dropped.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    private void fireShareEvent() {
        // Evaluates a javascript: URL that calls the page bridge's trigger with the share event.
        getBrowser().getJsExecutor().execute(
                "javascript:window.YouzanJSBridge.trigger('share')");
    }
}
