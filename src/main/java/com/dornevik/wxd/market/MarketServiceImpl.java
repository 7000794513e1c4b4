/*
 * Implements MarketService as a lazily created singleton. The two fetch methods build a
 * SupplierApi client, pass the reply through a ResponseTransformer bound to the caller's context,
 * and emit only the reply's response field. Separately, saveSupplier keeps one goods item in
 * memory. A later getShareLink call with a matching value returns that item's share URL. If the
 * item's upShelf flag is set, that call also launches the share screen through doShare and
 * startShareActivity, which first try to fetch a share script to use as the title.
 */
package com.dornevik.wxd.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.market.api.MarketService;
import com.dornevik.wxd.market.api.entity.ShareInfo;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.dornevik.wxd.market.api.entity.SupplierGoods;
import com.dornevik.wxd.market.api2.SupplierApi;
import com.dornevik.wxd.market.api.response.SupplierItemResponse;
import com.dornevik.wxd.market.api.response.UnionMarketResponse2;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;

public class MarketServiceImpl implements MarketService {

    private static MarketServiceImpl instance;
    private static final Object LOCK = new Object();

    // 待分享商品的信息
    private SupplierGoods shareInfo = null;
    private boolean initialized = false;


    /**
     * Every call takes LOCK, so two threads racing on first use still get the same instance; the
     * read at the return happens after the lock is released.
     */
    public static MarketServiceImpl getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new MarketServiceImpl();
            }
        }
        return instance;
    }

    @Override
    public Observable<SupplierItem> getSupplier(Context context, String nick) {
        // The supplier-team reply for the given nick passes through ResponseTransformer with the
        // caller's context before only its response field is emitted.
        return ServiceProvider.create(SupplierApi.class).getSupplierTeam(nick)
                .compose(new ResponseTransformer<SupplierItemResponse>(context))
                .map(new Function<SupplierItemResponse, SupplierItem>() {
                    @Override
                    public SupplierItem apply(SupplierItemResponse response) throws Exception {
                        return response.response;
                    }
                });

    }

    @Override
    public Observable<ShareInfo> getSupplierList(Context context, Map<String, String> params) {
        return ServiceProvider.create(SupplierApi.class).addSupplierItem(params)
                .compose(new ResponseTransformer<UnionMarketResponse2>(context))
                .map(new Function<UnionMarketResponse2, ShareInfo >() {
                    @Override
                    public ShareInfo apply(UnionMarketResponse2 response) throws Exception {
                        return response.response;
                    }
                });
}

    @Override
    public void saveSupplier(SupplierGoods shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public String getShareLink(Activity activity, String sellerGoodsAlias) {
        // Returns null when nothing was saved, when the argument is empty, or when it differs from
        // the saved kdtGoodsId value it is compared against. On a match it returns shareUrl every
        // time, but the share screen opens only once per saved item: upShelf is cleared before
        // sharing, so a second call with the same argument just returns the URL.
        if (shareInfo != null) {
            String alias = shareInfo.kdtGoodsId;
            String kdtGoodsId = shareInfo.kdtGoodsId;
            String shareUrl = shareInfo.shareUrl;
            String goodsName = shareInfo.goodsName;
            String goodsAlias = shareInfo.sellerAlias;
            String itemImage = shareInfo.imageUrl;
            String price = shareInfo.price;
            boolean pendingShare = shareInfo.upShelf;

            if (!StringUtils.isEmpty(sellerGoodsAlias) && sellerGoodsAlias.equals(alias)) {
                if (pendingShare) {
                    shareInfo.upShelf = false;
                    FenXiaoGoodsItem shareItem = new FenXiaoGoodsItem(goodsName, shareUrl, itemImage,
                            kdtGoodsId, goodsAlias, Double.valueOf(price));
                    doShare(activity, shareItem, ShareResource.MARKET, 17);
                }
                return shareInfo.shareUrl;
            }
        }
        return null;
    }

    private void doShare(final Activity activity, final FenXiaoGoodsItem item, final ShareResource shareResource, final int goodsState) {
        // The fetched script becomes the share title; if fetching fails, the string resource
        // share_product_title is used instead, so the share screen opens either way.
        ShareLinkUtil.fetchShareScript(activity, item.shareUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String script) {
                startShareActivity(activity, item, script, shareResource, goodsState);
            }

            @Override
            public void onFailure() {
                startShareActivity(activity, item, activity.getString(R.string.share_product_title), shareResource, goodsState);
            }
        });
    }

    private void startShareActivity(final Activity activity, FenXiaoGoodsItem item, String script, ShareResource shareResource, int goodsState) {
        // A null activity skips the share without any error.
        if (activity != null) {
            ShareModel2 model = ShareModel2.obtain()
                    .setTitle(script)
                    .setPicUrl(item.image)
                    .setDetailUrl(UrlParams.removeAccessToken(item.shareUrl))
                    .setText(item.name)
                    .setKdtGoodsId(item.kdtGoodsId)
                    .setFromUnion(false)
                    .setShareResource(shareResource)
                    .setGoodsState(goodsState)
                    .setShopGoodsAlias(item.sellerGoodsAlias)
                    .setPrice("" + item.price)
                    .setShareType("share_goods")
                    .setAddCustomLogoExceptCopy(true)
                    .setShareImageUrl(true);
            // The model travels to ShareActivity as the share_model extra, alongside share_type 2.
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("share_model", model);
            intent.putExtra("share_type", 2);
            activity.startActivity(intent);
        }

    }

}
