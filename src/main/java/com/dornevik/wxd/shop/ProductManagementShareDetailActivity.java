/*
 * Shows a shared goods landing page in a web view with delete and share buttons. The six string
 * fields come from the saved state after recreation, otherwise from the launching intent, and are
 * written back in onSaveInstanceState under the same keys. Delete asks for confirmation and then
 * calls DeleteShareApi with the share's block id; returnWithAdId reports that id back. Share
 * passes the landing link to ActivityManagerHelper.shortenUrl with ShareUrlCallback, and
 * shareToChannel sends a link to a chosen channel.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.utils.webutil.yzweb.BaseWebActivity;
import com.dornevik.wxd.shop.request.DeleteShareApi;
import com.dornevik.wxd.utils.ActivityManagerHelper;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.DialogUtils;

import java.util.HashMap;

public class ProductManagementShareDetailActivity extends BaseWebActivity {

    private String adId;

    private String goodsImageUrl;

    private String landing;

    private String kdtGoodsId;

    String goodsLanding;

    /**
     * Turns true on the first share request and stays true afterwards.
     */
    boolean longUrlReady = false;

    private String shareGoodsName;

    /**
     * Writes to toolbar, so initActionBar must run before anything can set the title; onCreate
     * calls it before loadUrl.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        toolbar.setTitle(title);
    }

    private void initActionBar() {
        toolbar = findToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                finish();
            }
        });
    }

    private void generateShareUrl(String goods_link) {
        AppLogger.print("mLanding longUrl=" + goods_link);
        if (!longUrlReady) {
            longUrlReady = true;
        }

        showLoadingDialog();
        ActivityManagerHelper.shortenUrl(ProductManagementShareDetailActivity.this, goods_link, new ShareUrlCallback(this,
                goods_link));

    }

    /**
     * Sends the image URL with its size suffix, the link, the goods name and goods id to the given
     * channel.
     */
    private void shareToChannel(String goods_link, String channel) {
        ActivityManagerHelper.share(this, this, channel,
                goodsImageUrl + "!200x200.jpg", goods_link,
                shareGoodsName, kdtGoodsId, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_manage_share_detail);

        initActionBar();

        // Saved state wins over the intent so that values survive recreation; the keys match those
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            goodsLanding = savedInstanceState.getString("goods_landing");
            adId = savedInstanceState.getString("ad_id");
            shareGoodsName = savedInstanceState.getString("goods_name");
            goodsImageUrl = savedInstanceState.getString("goods_image_url");
            landing = savedInstanceState.getString("landing");
            kdtGoodsId = savedInstanceState.getString("kdt_goods_id");
        } else {
            Intent intent = getIntent();
            goodsLanding = intent.getStringExtra("goods_landing");
            adId = intent.getStringExtra("ad_id");
            shareGoodsName = intent.getStringExtra("goods_name");
            goodsImageUrl = intent.getStringExtra("goods_image_url");
            landing = intent.getStringExtra("landing");
            kdtGoodsId = intent.getStringExtra("kdt_goods_id");
        }
        // The extra parameters start with '&', so goodsLanding is expected to already carry a
        // query string.
        loadUrl(goodsLanding + "&hide_buy_btn=true&dal=true", R.id.content);

        findViewById(R.id.btn_share_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        findViewById(R.id.btn_share_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares goodsLanding rather than landing.
                generateShareUrl(goodsLanding);
            }
        });
    }


    final void confirmDelete() {
        // DeleteConfirmCallback receives the user's choice, and the delete request is only sent
        // through deleteShareBlock.
        DialogUtils.showConfirmDialog(this, R.string.product_management_delete_msg, R.string.shop_product_more_delete,
                R.string.cancel, new DeleteConfirmCallback(this));

    }

    final void deleteShareBlock() {
        DeleteShareApi shareApi = new DeleteShareApi(this);
        shareApi.setCallback(new DeleteShareCallback(this));

        HashMap<String, String> params = new HashMap<>();
        params.put("block_id", adId);
        // The share is identified by its ad id as block_id within the shop's container from
        // SessionManager.
        params.put("container", SessionManager.getShopUnionContainer());

        shareApi.execute(params);
    }

    /**
     * Returns RESULT_OK with ad_id and closes the screen.
     */
    final void returnWithAdId() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ad_id", adId);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("goods_name", shareGoodsName);
        outState.putString("landing", landing);
        outState.putString("goods_image_url", goodsImageUrl);
        outState.putString("ad_id", adId);
        outState.putString("goods_landing", goodsLanding);
        outState.putString("kdt_goods_id", kdtGoodsId);
    }
}
