/*
 * Process-wide singleton that loads one goods item as an Observable through GoodsService.
 * fetchFenXiaoGoodsItem picks the request overload by which ids are non-empty, passes the reply
 * through ResponseTransformer with the caller's context, and unwraps response.item.
 */
package com.dornevik.wxd.goods;

import android.content.Context;

import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.goods.api.FenXiaoGoodsItemFetcher;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.remote.GoodsService;
import com.dornevik.wxd.goods.remote.response.GoodsResponse;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class FenXiaoGoodsRepository implements FenXiaoGoodsItemFetcher {

    private static FenXiaoGoodsRepository instance;

    final static Object lock = new Object();

    /**
     * Creation happens under lock so concurrent first callers receive the same instance.
     */
    public static FenXiaoGoodsRepository getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new FenXiaoGoodsRepository();
            }
        }
        return instance;
    }


    @Override
    public Observable<FenXiaoGoodsItem> fetchFenXiaoGoodsItem(Context context, String saasAlias, String kdtId) {
        // A service proxy is created on every call rather than kept in a field.
        GoodsService goodsService = ServiceProvider.create(GoodsService.class);
        Observable<FenXiaoGoodsItem> observable = null;
        // With both alias and kdtId the two-argument lookup is used, and with only an alias the
        // one-argument lookup (alias "a" with kdtId "" takes the second branch). An empty alias
        // returns null, so callers must check for null before subscribing.
        if (!StringUtils.isEmpty(saasAlias) && !StringUtils.isEmpty(kdtId)) {
            observable = goodsService.getGoodsByAlias(saasAlias, kdtId)
                    .compose(new ResponseTransformer<GoodsResponse>(context))
                    .map(new Function<GoodsResponse, FenXiaoGoodsItem>() {
                        @Override
                        public FenXiaoGoodsItem apply(GoodsResponse goodsResponse) throws Exception {
                            return goodsResponse.response.item;
                        }
                    });
        } else if (!StringUtils.isEmpty(saasAlias)) {
            observable = goodsService.getGoodsByAlias(saasAlias)
                    .compose(new ResponseTransformer<GoodsResponse>(context))
                    .map(new Function<GoodsResponse, FenXiaoGoodsItem>() {
                        @Override
                        public FenXiaoGoodsItem apply(GoodsResponse goodsResponse) throws Exception {
                            return goodsResponse.response.item;
                        }
                    });
        }
        return observable;
    }

}
