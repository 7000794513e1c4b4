/*
 * Shows one goods landing page in an embedded web fragment, with a bottom bar that displays the
 * commission and offers a share button. The goods name, landing link, id and commission come from
 * the launching Intent, or from the saved state after recreation, and onSaveInstanceState writes
 * the same four keys back. setJsBridge(this) hands the activity to the web layer, and its
 * onWebReady callback is what adds the bottom bar. A share tap posts the goods id and shop
 * container to UnionMarketApi, then fetches a share script for the returned item's landing link.
 * The sharing flag and the progress bar cover that whole chain.
 */
package com.dornevik.wxd.market.ui.union;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.business.union.UnionItem;
import com.dornevik.wxd.common.business.union.UnionMarketResponse;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.api.UnionMarketApi;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;

import java.util.HashMap;

/**
 * 在售商品详情
 */
public class UnionGoodsDetailActivity extends BaseWebActivity implements WebLifecycleListener {

    /**
     * 商品名称
     */
    public static final String EXTRA_GOODS_NAME = "goods_name";
    /**
     * 落地页链接
     */
    public static final String EXTRA_LANDING = "landing";
    /**
     * 商品id
     */
    public static final String EXTRA_GOODS_ID = "goods_id";
    /**
     * 商品佣金
     */
    public static final String EXTRA_COMMISSION = "goods_commission";

    /**
     * Launch arguments filled in onCreate and saved under the same EXTRA_ keys, so they survive
     * recreation of the activity.
     */
    private String goodsName;
    private String landing;
    private String goodsId;
    private float commission;

    /**
     * Guards shareGoods against overlapping requests; it is set once the add request is sent and
     * cleared when a response is handled or the share script step ends.
     */
    private boolean sharing = false;

    private TextView commissionProfit;
    private RelativeLayout bottomNaviLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so saved values take priority
        // over the Intent extras; a missing commission reads as 0 on both paths.
        if (savedInstanceState != null) {
            goodsName = savedInstanceState.getString(EXTRA_GOODS_NAME);
            landing = savedInstanceState.getString(EXTRA_LANDING);
            goodsId = savedInstanceState.getString(EXTRA_GOODS_ID);
            commission = savedInstanceState.getFloat(EXTRA_COMMISSION);
        } else {
            Intent intent = getIntent();
            goodsName = intent.getStringExtra(EXTRA_GOODS_NAME);
            landing = intent.getStringExtra(EXTRA_LANDING);
            goodsId = intent.getStringExtra(EXTRA_GOODS_ID);
            commission = intent.getFloatExtra(EXTRA_COMMISSION, 0f);
        }

        // The layout must be set before the web fragment is placed into R.id.content and before
        // the bottom bar container is looked up.
        setContentView(R.layout.act_union_goods_detail);

        // The two flags are joined with '&', so the landing link is expected to already carry a
        // query string; for example 'p?id=1' becomes 'p?id=1&hide_buy_btn=true&dal=true'.
        WebConfig config = WebConfig.forUrl(landing + "&hide_buy_btn=true&dal=true");
        startWebFragment(config, R.id.content);
        setJsBridge(this);

        // Kept for onWebReady, which fills this container with the share bar.
        bottomNaviLayout = (RelativeLayout) findViewById(R.id.act_union_goods_detail_bottom_navi_rela);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        // The close icon finishes the activity; the title starts as the goods name from the extras
        // and onWebTitleGet later replaces it with the page title.
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        toolbar.setTitle(goodsName);
    }

    /**
     * 分享商品
     */
    private void shareGoods() {
        // Taps while a share is pending are ignored; the request sends the shop container and this
        // goods id.
        if (!sharing) {
            HashMap<String, String> params = new HashMap<>();
            params.put("container", ShopSession.getInstance().getContainer());
            params.put("goods_id", goodsId);

            ApiCallback<UnionMarketResponse> responseApiCallback = new ApiCallback<UnionMarketResponse>() {
                @Override
                public boolean handleResponse(ResultStatus resultStatus) {
                    // Clears the guard and hides progress when a response is handled, then returns
                    // the base class result.
                    sharing = false;
                    dismissProgressBar();
                    return super.handleResponse(resultStatus);
                }

                @Override
                public void onData(UnionMarketResponse data, int id) {
                    super.onData(data, id);
                    // The returned item carries the landing link that loadGoodsLanding passes to
                    // the share script fetch.
                    loadGoodsLanding(data.getUnionMarketItem());
                }
            };
            UnionMarketApi.getInstance().addUnionItem(this, params, responseApiCallback);

            // Marks a share in progress so further taps do nothing until a callback clears the
            // flag.
            sharing = true;
            showProgressBar();
        }
    }

    /**
     * 提取分享脚本
     */
    private void loadGoodsLanding(final UnionItem item) {
        //提取分享脚本
        ShareLinkUtil.fetchShareScript(this, item.getLanding(), new ShareLinkUtil.ShareCallback() {
            // Both outcomes end in onLandingShared: success passes the fetched string, failure
            // falls back to the share_product_title string.
            @Override
            public void onSuccess(String landing) {
                onLandingShared(item, landing);
            }

            @Override
            public void onFailure() {
                onLandingShared(item, getString(R.string.share_product_title));
            }
        });
    }

    /**
     * 落地页信息获取完成
     */
    private void onLandingShared(UnionItem item, String title) {
        // Ends the share flow started in shareGoods by clearing the guard and hiding the progress
        // bar.
        sharing = false;
        dismissProgressBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_GOODS_NAME, goodsName);
        outState.putString(EXTRA_LANDING, landing);
        outState.putString(EXTRA_GOODS_ID, goodsId);
        outState.putFloat(EXTRA_COMMISSION, commission);
    }

    /**
     * Inflates the share bar into the given container, styles the commission text and wires the
     * share button to shareGoods.
     */
    private void addBottomBar(ViewGroup viewGroup) {
        View shareView = LayoutInflater.from(this).inflate(R.layout.layout_share_goods_bottom, null);
        viewGroup.addView(shareView);

        commissionProfit = (TextView) shareView.findViewById(R.id.commission_profit);
        String commissionStr = String.format(getResources().getString(R.string.goods_share_product_list_commission), commission);
        int key = commissionStr.indexOf("/");
        // The colour span runs from the '￥' sign up to the '/', and the size span starts one
        // character later, so only the digits grow; for text such as 'x ￥12.50/y' the colour
        // covers '￥12.50' and the size covers '12.50'. Both characters must be present, since
        // setSpan rejects negative or reversed bounds.
        int start = commissionStr.indexOf("￥");
        SpannableString tipStr = new SpannableString(commissionStr);
        tipStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_color)), start, key,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan is given pixels here, so 18dp is converted for the screen density
        // first.
        int size = DensityUtils.dpToPx(this, 18);
        tipStr.setSpan(new AbsoluteSizeSpan(size), start + 1, key, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commissionProfit.setText(tipStr);

        shareView.findViewById(R.id.btn_share_goods)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        //分享商品
                        shareGoods();
                    }
                });
        // The container is made visible only after the bar has been attached.
        viewGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebReady(WebPage webPage, WebConfig webConfig) {
        addBottomBar(bottomNaviLayout);
    }

    @Override
    public void onWebResume(WebPage webPage) {

    }

    @Override
    public void onWebPause(WebPage webPage) {

    }

    @Override
    public void onWebTitleGet(String title) {
        // mToolbar is checked for null before the page title replaces the goods name.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }
}
