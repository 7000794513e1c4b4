/*
 * Handles the result of a goods-adding screen opened from a web page. When the result intent asks
 * for sharing, it takes the goods fields from the extras, opens the share screen and tells the web
 * page that goods were added. Sharing first fetches share text from the share URL through
 * ShareLinkUtil. Both callbacks build the same share model and start ShareActivity the same way.
 * They differ only in the title: the fetched text on success, a string resource on failure.
 */
package com.dornevik.wxd.goods.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.web.api.ActivityResultHandler;
import com.dornevik.wxd.web.api.WebFragmentHost;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享商品结果的handler
 */
public class GoodsShareResultHandler implements ActivityResultHandler {

    /**
     * Returns true in every case, including when the extras ask for no sharing, so the result
     * always counts as handled.
     */
    @Override
    public boolean onResult(int requestCode, int resultCode, Intent data, WebFragmentHost webFragmentHost) {

        // A missing flag defaults to false, and then nothing is shared or sent to the page.
        boolean isNeedToShare = data.getBooleanExtra("is_need_to_share", false);
        if (isNeedToShare) {
            String imageUrl = data.getStringExtra("image_url");
            String shareUrl = data.getStringExtra("share_url");
            String title = data.getStringExtra("goods_name");
            String numIid = data.getStringExtra("num_iid");
            String goodsAlias = data.getStringExtra("goods_alias");
            String shopGoodsAlias = data.getStringExtra("seller_alias");
            String price = data.getStringExtra("price");
            // shareUrl is passed twice: first as the address the share text is fetched from, then
            // as the detail link placed in the share model.
            shareGoods(webFragmentHost.getActivity(), shareUrl, imageUrl, shareUrl, title, shopGoodsAlias, numIid, price);
            // Sends the goods alias and the seller alias to the web page. The call is made right
            // after the share fetch is started and does not depend on its outcome.
            notifyGoodsAdded(goodsAlias, shopGoodsAlias, webFragmentHost);
        }

        return true;
    }

    /**
     * 通知商品添加来源页
     */
    private void notifyGoodsAdded(String goodsAlias, String shopAlias, WebFragmentHost webFragmentHost) {
        Map<String, String> map = new HashMap<>();
        map.put("alias", goodsAlias);
        map.put("seller_goods_alias", shopAlias);
        // Builds a javascript: URL that calls the page bridge's trigger with the event name
        // addGoodsSuccess and the map serialized by Gson as a JSON object. For example, alias a1
        // and seller alias s1 give trigger('addGoodsSuccess',
        // {"alias":"a1","seller_goods_alias":"s1"}); HashMap does not fix the key order.
        String js = String.format("%s:%s('%s', %s);", "javascript", "window.YouzanJSBridge.trigger", "addGoodsSuccess", new Gson().toJson(map));
        webFragmentHost.loadUrl(js);
    }


    /**
     * cashShareInfoUrl is used only to fetch the share text, while shareUrl supplies the detail
     * link after its access token is removed.
     */
    private void shareGoods(final Activity activity,
                            String cashShareInfoUrl,
                            final String imageUrl,
                            final String shareUrl,
                            final String title,
                            final String shopGoodsAlias,
                            final String kdtGoodsId,
                            final String price) {

        ShareLinkUtil.fetchShareScript(activity, cashShareInfoUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String shareText) {
                // On success the fetched share text becomes the title, and the goods name goes
                // into the text field.
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(shareText)
                        .setPicUrl(imageUrl)
                        .setDetailUrl(UrlParams.removeAccessToken(shareUrl))
                        .setText(title)
                        .setKdtGoodsId(kdtGoodsId)
                        .setFromUnion(false)
                        .setShareResource(ShareResource.MARKET)
                        .setGoodsState(17)
                        .setShopGoodsAlias(shopGoodsAlias)
                        .setPrice(price)
                        .setShareType("share_goods")
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(true);

                // The share model and share_type 2 are the only extras ShareActivity receives, and
                // the failure branch sends the same ones.
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 2);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure() {
                // Falls back to a fixed title from resources, and every other field matches the
                // success branch, so a change to one branch usually needs the same change in the
                // other.
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(activity.getResources().getString(R.string.share_product_title))
                        .setPicUrl(imageUrl)
                        .setDetailUrl(UrlParams.removeAccessToken(shareUrl))
                        .setText(title)
                        .setKdtGoodsId(kdtGoodsId)
                        .setFromUnion(false)
                        .setShareResource(ShareResource.MARKET)
                        .setGoodsState(17)
                        .setShopGoodsAlias(shopGoodsAlias)
                        .setPrice(price)
                        .setShareType("share_goods")
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(true);

                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 2);
                activity.startActivity(intent);
            }
        });
    }
}
