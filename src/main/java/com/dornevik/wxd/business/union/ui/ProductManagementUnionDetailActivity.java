/*
 * Shows a union goods item's page in a web view, with share and delete buttons below a toolbar
 * whose navigation icon closes the screen. Its identifiers come from the launching Intent or,
 * after recreation, from the saved Bundle, and onSaveInstanceState writes them back under the same
 * keys. Deleting asks for confirmation, then calls UnionApi.deleteBlock with the block id and the
 * shop container. On success it returns RESULT_OK with "ad_id" to the caller. Sharing asks
 * ShareHelper to shorten the landing link while a progress dialog is shown.
 */
package com.dornevik.wxd.business.union.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.common.BaseActionBarActivity;
import com.dornevik.wxd.business.global.helper.ShareHelper;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.union.api.UnionApi;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.util.HashMap;

public class ProductManagementUnionDetailActivity extends BaseActionBarActivity{
    private String goodsLanding;
    private String goodsName;
    private String landing;
    private String goodsImageUrl;
    private String adId;
    private String kdtGoodsId;
    /**
     * Set when a share link is requested and cleared again in both callbacks of that request.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage_share_detail);
        // setupToolbar assigns the toolbar field that setTitle below writes to, so it runs right
        // after setContentView.
        setupToolbar();
        // A saved Bundle takes precedence over the Intent, so a recreated screen reads the values
        // stored by onSaveInstanceState rather than the original extras.
        if (savedInstanceState != null) {
            goodsLanding = savedInstanceState.getString("goods_landing");
            adId = savedInstanceState.getString("ad_id");
            goodsName = savedInstanceState.getString("goods_name");
            goodsImageUrl = savedInstanceState.getString("goods_image_url");
            landing = savedInstanceState.getString("landing");
            kdtGoodsId = savedInstanceState.getString("kdt_goods_id");
        } else {
            final Intent intent = getIntent();
            goodsLanding = intent.getStringExtra("goods_landing");
            adId = intent.getStringExtra("ad_id");
            goodsName = intent.getStringExtra("goods_name");
            goodsImageUrl = intent.getStringExtra("goods_image_url");
            landing = intent.getStringExtra("landing");
            kdtGoodsId = intent.getStringExtra("kdt_goods_id");
        }
        // The two parameters are appended with '&', so a landing of "…?id=1" is loaded as
        // "…?id=1&hide_buy_btn=true&dal=true".
        showWebPage(goodsLanding + "&hide_buy_btn=true&dal=true", R.id.content);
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
                loadShareLink(goodsLanding);
            }
        });
    }

    /**
     * The progress dialog is shown on every call, and each callback dismisses it and clears
     * loading before passing a link on. On failure, the share title string is passed in place of a
     * short link.
     */
    private void loadShareLink(final String url) {
        LogUtils.log("mLanding longUrl=" + url);
        if (!loading) {
            loading = true;
        }
        showProgressDialog();
        ShareHelper.shortenUrl(this, url, new ShareHelper.ShareCallback() {

            @Override
            public void onSuccess(String shortUrl) {
                dismissProgressDialog();
                loading = false;
                onLinkReady(url, shortUrl);
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                loading = false;
                onLinkReady(url, getString(R.string.share_product_title));
            }
        });
    }

    private void onLinkReady(String longUrl, String url) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        toolbar.setTitle(title);
    }

    private void setupToolbar() {
        toolbar = findToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Only the positive button triggers deletion; the cancel button has a null listener, so it
     * just closes the dialog.
     */
    private void confirmDelete() {
        DialogUtils.buildDialog(this, R.string.product_management_delete_msg)
                .setPositiveButton(R.string.shop_product_more_delete, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                deleteProduct();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void deleteProduct() {
        HashMap<String, String> params = new HashMap<>();
        params.put("block_id", adId);
        params.put("container", ShopManager.getInstance().getContainer());
        // Errors go to ApiCallback's own handling, and a success response carrying false leaves
        // the screen open without a message.
        UnionApi.getInstance().deleteBlock(this, params, new ApiCallback<Boolean>() {
            @Override
            public boolean onError(ApiError apiError) {
                return super.onError(apiError);
            }

            @Override
            public void onSuccess(Boolean isSuccess, int statusCode) {
                if (isSuccess) {
                    ToastUtils.show(ProductManagementUnionDetailActivity.this, R.string.product_management_delete_success_msg);
                    finishWithResult();
                }
            }
        });
    }

    /**
     * Returns the deleted block id under "ad_id", the same key used to read it at start.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("ad_id", adId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Writes the same six keys that onCreate reads, so a recreated screen gets identical data.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("goods_name", goodsName);
        outState.putString("landing", landing);
        outState.putString("goods_image_url", goodsImageUrl);
        outState.putString("ad_id", adId);
        outState.putString("goods_landing", goodsLanding);
        outState.putString("kdt_goods_id", kdtGoodsId);
    }
}
