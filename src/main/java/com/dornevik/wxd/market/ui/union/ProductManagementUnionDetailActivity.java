/*
 * Shows one union product's landing page in an embedded web fragment and lets the user delete the
 * product or fetch a share link for it. The six string fields are filled once in onCreate, from
 * the saved state after a recreation or from the launching intent otherwise, and the other methods
 * read them from there. Deleting runs confirmDelete, then deleteGoods, then
 * finishWithDeleteResult, which hands the ad id back to the caller as an OK result. Sharing shows
 * a progress bar while ShareLinkUtil fetches a short link, and both callbacks clear the progress
 * bar and the sharing flag before passing the links to onShareResult.
 */
package com.dornevik.wxd.market.ui.union;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.api.UnionMarketApi;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.api.WebFragmentHost;

import java.util.HashMap;

/**
 * Launched for a result by ProductUnionFragment.openDetail, which fills every EXTRA_ key below;
 * the fragment removes the deleted row when an OK result comes back.
 */
public class ProductManagementUnionDetailActivity extends BaseActivity {

    /**
     * The extra keys double as the keys of the saved-instance bundle, so one name covers both the
     * launch intent and a recreation.
     */
    public static final String EXTRA_GOODS_LANDING = "goods_landing";
    public static final String EXTRA_GOODS_NAME = "goods_name";
    public static final String EXTRA_GOODS_IMAGE_URL = "goods_image_url";
    public static final String EXTRA_LANDING = "landing";
    public static final String EXTRA_AD_ID = "ad_id";
    public static final String EXTRA_KDT_GOODS_ID = "kdt_goods_id";

    private String goodsLanding;
    private String goodsName;
    private String goodsImageUrl;
    private String landing;
    /**
     * Sent to the server as block_id when deleting, and returned to the caller in the result
     * intent so the list can find the row.
     */
    private String adId;
    private String kdtGoodsId;

    /**
     * Set to true when a share request starts and set back to false in both share callbacks.
     */
    private boolean sharing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage_share_detail);

        // A non-null bundle means the activity is being recreated, so the saved values take
        // priority over the original intent extras.
        if (savedInstanceState != null) {
            goodsLanding = savedInstanceState.getString(EXTRA_GOODS_LANDING);
            adId = savedInstanceState.getString(EXTRA_AD_ID);
            goodsName = savedInstanceState.getString(EXTRA_GOODS_NAME);
            goodsImageUrl = savedInstanceState.getString(EXTRA_GOODS_IMAGE_URL);
            landing = savedInstanceState.getString(EXTRA_LANDING);
            kdtGoodsId = savedInstanceState.getString(EXTRA_KDT_GOODS_ID);
        } else {
            Intent intent = getIntent();
            goodsLanding = intent.getStringExtra(EXTRA_GOODS_LANDING);
            adId = intent.getStringExtra(EXTRA_AD_ID);
            goodsName = intent.getStringExtra(EXTRA_GOODS_NAME);
            goodsImageUrl = intent.getStringExtra(EXTRA_GOODS_IMAGE_URL);
            landing = intent.getStringExtra(EXTRA_LANDING);
            kdtGoodsId = intent.getStringExtra(EXTRA_KDT_GOODS_ID);
        }

        WebFragmentHost webFragmentHost = WebRouter.getWebFragmentProvider();
        // The extra parameters are joined with '&', so goodsLanding must already carry a query
        // string for the URL to stay well formed.
        webFragmentHost.createFragment(WebConfig.forUrl(goodsLanding + "&hide_buy_btn=true&dal=true"));
        // The fragment is placed into R.id.content, which means the web page fills the activity's
        // content area.
        webFragmentHost.showFragment(getSupportFragmentManager(), R.id.content);

        findViewById(R.id.btn_share_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmDelete();
            }
        });

        findViewById(R.id.btn_share_share).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sharing always uses the goods landing URL, the same one the web fragment shows.
                shareProduct(goodsLanding);
            }
        });
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        // Closing this way sets no result, so the caller sees Android's default RESULT_CANCELED
        // and leaves its list unchanged.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void shareProduct(final String landingUrl) {
        //商品长链接
        LogUtil.log("mLanding longUrl=" + landingUrl);

        if (!sharing) {
            sharing = true;
        }

        // The progress bar stays up until one of the ShareLinkUtil callbacks dismisses it.
        showProgressBar();

        //商品短链接
        ShareLinkUtil.fetchShareScript(this, landingUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String shortUrl) {
                dismissProgressBar();
                sharing = false;
                onShareResult(landingUrl, shortUrl);
            }

            @Override
            public void onFailure() {
                // On failure the share title string is passed in place of a short URL, so
                // onShareResult always gets two non-null arguments.
                dismissProgressBar();
                sharing = false;
                onShareResult(landingUrl, getString(R.string.share_product_title));
            }
        });
    }

    private void onShareResult(String longUrl, String shortUrl) {
    }

    @Override
    public void setTitle(CharSequence title) {
        // Also sets the title on mToolbar, the toolbar BaseActivity keeps, so a title change made
        // through the activity appears there too.
        super.setTitle(title);
        mToolbar.setTitle(title);
    }

    /**
     * Nothing is sent to the server until the user presses the positive button; the negative
     * button only closes the dialog.
     */
    private void confirmDelete() {
        DialogUtils
                .createMessageDialog(this, R.string.market_delete_goods_msg)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        deleteGoods();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void deleteGoods() {
        HashMap<String, String> params = new HashMap<>();
        // The server identifies the entry by its ad id under the key block_id, together with the
        // shop's container from the session.
        params.put("block_id", adId);
        params.put("container", ShopSession.getInstance().getContainer());
        UnionMarketApi.getInstance().deleteUnionItem(this, params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean object, int actionId) {
                // The toast and finish happen only when the server returns true; for any other
                // answer the screen stays open and shows nothing.
                if (object) {
                    ToastUtils.show(ProductManagementUnionDetailActivity.this, R.string.delete_success);
                    finishWithDeleteResult();
                }
            }
        });
    }

    private void finishWithDeleteResult() {
        Intent intent = new Intent();
        // The caller compares this ad id with its items' adId to remove the matching row without
        // reloading the page.
        intent.putExtra(EXTRA_AD_ID, adId);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys mirror the ones read back in onCreate when savedInstanceState is non-null.
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_GOODS_NAME, goodsName);
        outState.putString(EXTRA_LANDING, landing);
        outState.putString(EXTRA_GOODS_IMAGE_URL, goodsImageUrl);
        outState.putString(EXTRA_AD_ID, adId);
        outState.putString(EXTRA_GOODS_LANDING, landing);
        outState.putString(EXTRA_KDT_GOODS_ID, kdtGoodsId);
    }
}
