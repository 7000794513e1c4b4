/*
 * Hosts a web page under a custom toolbar and turns share requests into native share screens.
 * onCreate starts the web fragment from the launching intent's config and registers this activity
 * as the JS bridge, so onWebReady, onWebTitleGet and the WebLifecycleListener callbacks arrive
 * here. The toolbar share button does not share directly: it fires a script-side 'share' trigger
 * in the page, while the public shareAction builds the share screen from the values passed to it.
 * Every URL change re-checks the share button through updateShareButton, and retrieveGoodsPics can
 * re-enable it once a goods image request succeeds.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.share.api.ShareApi;
import com.dornevik.wxd.common.share.api.response.ImagesResponse;
import com.dornevik.wxd.common.share.entity.WxTimeLineMultiplePicShareItem;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;
import com.dornevik.wxd.web.api.WebLoadListener;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopInfoActivity extends BaseWebActivity implements WebLifecycleListener {

    private Button shareButton;
    private TextView titleView;
    /**
     * Set by setKdtGoodsId or retrieveGoodsPics and passed into goods shares; it stays null until
     * one of them runs, so a goods share made earlier carries a null id.
     */
    private String kdtGoodsId;
    /**
     * Guards shareAction against re-entry; it is set at the start and cleared at the end of the
     * same call.
     */
    private boolean isSharing = false;

    private ImageView shareIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        startWebFragment(WebConfig.fromIntent(getIntent()), R.id.activity_toolbar_fragment_container);
        setJsBridge(this);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        View customView = getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        toolbar.addView(customView);
        titleView = (TextView) customView.findViewById(R.id.actionbar_text);
        shareIcon = (ImageView) customView.findViewById(R.id.actionbar_single_menu_item_img);
        shareIcon.setImageResource(R.drawable.ic_share);
        shareButton = (Button) customView.findViewById(R.id.actionbar_single_menu_item_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The click only starts the page-side share trigger and reports the click; the
                // shared data does not come from this activity at this point.
                ShopInfoActivity.this.triggerShareEvent();
                AnalyticsTracker.reportButtonClick("home.view_shop.share_shop");
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ShopInfoActivity.this.finish();
            }
        });
    }

    /**
     * Builds a share model and opens ShareActivity with it under the extra share_model and
     * share_type 1. A URL matching the home-page pattern is shared as a shop; any other non-empty
     * URL is shared as goods, with the stored kdtGoodsId and the price; an empty or null URL opens
     * nothing. For example, a goods URL with an empty title gets the share_product_title string as
     * its title.
     */
    public void shareAction(String content, String imgUrl, String url, String title, String price){

        // The button is made unclickable while the share screen is prepared and made clickable
        // again at the end of the same call, whichever branch ran.
        shareButton.setClickable(false);
        if (isSharing) {
            return;
        }
        isSharing = true;


        if (!StringUtils.isEmpty(url)) {
            if (UrlParams.homePagePattern.matcher(url).find()) {
                ShareModel2 model2 = ShareModel2.obtain()
                        .setTitle(title)
                        .setPicUrl(imgUrl)
                        .setDetailUrl(UrlParams.removeAccessToken(url))
                        .setText(content)
                        .setShareType("share_shop")
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(true);

                Intent itent = new Intent(ShopInfoActivity.this, ShareActivity.class);
                itent.putExtra("share_model", model2);
                itent.putExtra("share_type", 1);

                startActivity(itent);
            } else {

                // Only the goods branch falls back to a default title; the shop branch passes the
                // title through as given, even if empty.
                String shareTitle = !StringUtils.isEmpty(title) ? title :
                        getString(R.string.share_product_title);

                ShareModel2 model2 = ShareModel2.obtain()
                        .setTitle(shareTitle)
                        .setPicUrl(imgUrl)
                        .setDetailUrl(UrlParams.removeAccessToken(url))
                        .setText(content)
                        .setKdtGoodsId(kdtGoodsId)
                        .setFromUnion(false)
                        .setPrice(price)
                        .setShareType("share_goods")
                        .setAddCustomLogoExceptCopy(true)
                        .setShareImageUrl(true);

                Intent itent = new Intent(ShopInfoActivity.this, ShareActivity.class);
                itent.putExtra("share_model", model2);
                itent.putExtra("share_type", 1);

                startActivity(itent);
            }
        }

        shareButton.setClickable(true);
        isSharing = false;
    }

    /**
     * Home-page URLs enable the share button and show its icon; goods and trade URLs disable it
     * and hide the icon. The home pattern is tested first, so a URL matching several patterns
     * counts as a home page. Any other URL, or an empty one, leaves the button in its previous
     * state, and INVISIBLE keeps the icon's space in the toolbar.
     */
    private void updateShareButton(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (UrlParams.homePagePattern.matcher(url).find()) {
                shareButton.setEnabled(true);
                shareIcon.setVisibility(View.VISIBLE);
            } else if (UrlParams.goodsPattern.matcher(url).find()) {
                shareButton.setEnabled(false);
                shareIcon.setVisibility(View.INVISIBLE);
            } else if (UrlParams.tradePattern.matcher(url).find()) {
                shareButton.setEnabled(false);
                shareIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setKdtGoodsId(String kdtGoodsId){
        this.kdtGoodsId = kdtGoodsId;
    }

    /**
     * Stores the goods id and requests its item images; a successful response enables the share
     * button and shows its icon regardless of what the image list holds. The ResponseTransformer
     * is built with this activity, and errors reach the second consumer, which changes nothing.
     */
    public void retrieveGoodsPics(String kdtGoodsId){

        this.setKdtGoodsId(kdtGoodsId);

        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("num_iid", this.kdtGoodsId);

        ServiceProvider.create(ShareApi.class)
                .getItemImages(this.kdtGoodsId)
                .compose(new ResponseTransformer<>(this))
                .map(new Function<ImagesResponse, List<WxTimeLineMultiplePicShareItem>>() {
                    @Override
                    public List<WxTimeLineMultiplePicShareItem> apply(ImagesResponse imagesResponse) throws Exception {
                        // Unwraps the image list from the response envelope; a response whose
                        // response field is null throws here, and the error goes to the error
                        // consumer instead of enabling the button.
                        return imagesResponse.response.images;
                    }
                })
                .subscribe(new Consumer<List<WxTimeLineMultiplePicShareItem>>() {
                    @Override
                    public void accept(List<WxTimeLineMultiplePicShareItem> wxTimeLineMultiplePicShareItems) throws Exception {

                        shareButton.setEnabled(true);
                        shareIcon.setVisibility(View.VISIBLE);
                        if (wxTimeLineMultiplePicShareItems != null && wxTimeLineMultiplePicShareItems.size() > 0) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // failures are ignored
                    }
                });
    }

    @Override
    public void onWebTitleGet(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onWebReady(final WebPage page, WebConfig initialConfig) {
        page.addWebLoadListener(new WebLoadListener() {
            @Override
            public void onUrlChanged(WebPage webPage, String url) {
                // Reads the URL from the page rather than using the url argument, so the button
                // follows the page's current URL.
                ShopInfoActivity.this.updateShareButton(webPage.getUrl());
            }
        });

    }

    @Override
    public void onWebResume(WebPage webPage) {

    }

    @Override
    public void onWebPause(WebPage webPage) {

    }

    /**
     * Runs the share trigger in the page's JS bridge through a javascript: URL loaded into the web
     * view.
     */
    private void triggerShareEvent() {
        loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
    }
}
