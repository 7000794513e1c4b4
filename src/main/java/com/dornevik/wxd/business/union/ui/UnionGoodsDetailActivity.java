/*
 * Shows a goods page in the web container and adds a bottom bar that displays the commission and a
 * share button. Goods name, id and commission come from the saved state when one exists, otherwise
 * from the launch intent. Tapping share fetches the goods detail and hands its landing link to the
 * share helper. The loading flag and progress are cleared on a fetch error or once sharing
 * finishes or is cancelled, so taps made while a fetch or share is running are ignored.
 */
package com.dornevik.wxd.business.union.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.global.share.ShareHelper;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.union.api.UnionApi;
import com.dornevik.wxd.business.union.entity.UnionGoodsEntity;
import com.dornevik.wxd.business.union.entity.UnionMarketItem;
import com.dornevik.wxd.business.web.yzweb.BaseWebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.DimenUtils;
import com.tencent.smtt.sdk.p;

import java.util.HashMap;

public class UnionGoodsDetailActivity extends BaseWebActivity {
    private String goodsName;
    private String landing;
    private String goodsId;
    private float commission;

    private TextView profitText;
    /**
     * Guards loadGoodsDetail against overlapping requests; it is set when a fetch starts and
     * cleared on error or when the share flow ends.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            goodsName = savedInstanceState.getString("goods_name");
            landing = savedInstanceState.getString("landing");
            goodsId = savedInstanceState.getString("goods_id");
            // Commission falls back to 0 when the key is absent.
            commission = savedInstanceState.getFloat("goods_commission", 0);
        } else {
            Intent intent = getIntent();
            goodsName = intent.getStringExtra("goods_name");
            landing = intent.getStringExtra("landing");
            goodsId = intent.getStringExtra("goods_id");
            commission = intent.getFloatExtra("goods_commission", 0);
        }

        // The goods name is only the first title; onReceivedTitle replaces it when the page
        // reports its own title.
        toolbar.setTitle(goodsName);
    }

    @Override
    protected void initToolbar() {
        toolbar = getToolbar();
        toolbar.setNavigationIcon(R.mipmap.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void loadGoodsDetail() {
        if (!loading) {
            HashMap<String, String> params = new HashMap<>();
            params.put("container", ShopManager.getInstance().getContainer());
            params.put("goods_id", goodsId);
            UnionApi.getInstance().fetchGoodsDetail(getActivityContext(), params, new ApiCallback<UnionGoodsEntity>() {
                @Override
                public boolean onError(ApiError error) {
                    loading = false;
                    hideProgress();
                    return super.onError(error);
                }

                @Override
                public void onSuccess(UnionGoodsEntity entity, int tPage) {
                    super.onSuccess(entity, tPage);
                    // Shares the landing link of the freshly fetched item, not the landing value
                    // read at launch.
                    shareGoods(entity.getUnionMarketItem());
                }
            });
            // Flag and progress are set right after the request is issued. Success keeps both
            // until onShareCompleted, so the progress stays up through the share dialog.
            loading = true;
            showProgress();
        }
    }

    private void shareGoods(final UnionMarketItem item) {
        ShareHelper.share(this, item.getLanding(), new ShareHelper.ShareCallback() {
            @Override
            public void onShared(String shareChannel) {
                onShareCompleted(item, shareChannel);
            }

            @Override
            public void onCancelled() {
                // A cancelled share ends the same way as a completed one, passing the product
                // share title as the channel.
                onShareCompleted(item, getString(R.string.share_product_title));
            }
        });
    }

    private void onShareCompleted(UnionMarketItem unionMarketItem, String sharedChannel) {
        loading = false;
        hideProgress();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("goods_name", goodsName);
        outState.putString("landing", landing);
        outState.putString("goods_id", goodsId);
        outState.putFloat("goods_commission", commission);
    }

    private void addShareBar(RelativeLayout container) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View shareView = layoutInflater.inflate(R.layout.layout_share_goods_bottom, null);
        container.addView(shareView);

        profitText = (TextView) shareView.findViewById(R.id.commission_profit);
        // Formats the commission into the resource text. The span from ￥ up to the / gets the
        // theme colour, and the part after ￥ gets an 18dp size. For text shaped like ￥1.50/x, the
        // colour covers ￥1.50 and the size covers 1.50, so the resource has to contain both
        // characters in that order.
        String commissionShow = String.format(getResources().getString(R.string.goods_share_product_list_commission), commission);
        int end = commissionShow.indexOf("/");
        int start = commissionShow.indexOf("￥");
        SpannableString ss = new SpannableString(commissionShow);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_color));
        ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int size = DimenUtils.dp2px(this, 18);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
        ss.setSpan(sizeSpan, start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        profitText.setText(ss);

        shareView.findViewById(R.id.btn_share_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadGoodsDetail();
            }
        });
        // The container is made visible only once the bar is attached.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebViewReady(p webView, YouzanWeb youzanWeb) {
        // The share bar is added only when the base activity has a web page to host it.
        if(getWebPage() != null){
            addShareBar(getWebPage().getBottomLayout());
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        if(toolbar != null){
            toolbar.setTitle(title);
        }
    }
}
