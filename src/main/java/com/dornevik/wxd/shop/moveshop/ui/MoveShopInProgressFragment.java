/*
 * Shows the move-in-progress layout and fires the fetchShop request once each time its view is
 * created. Both the result and any error are dropped, so nothing on screen depends on the call.
 */
package com.dornevik.wxd.shop.moveshop.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.moveshop.api.MoveShopApi;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import rx.functions.Action1;

public class MoveShopInProgressFragment extends BaseFragment {

    MoveShopApi api;

    /**
     * The arguments bundle is empty, because the fragment takes no parameters.
     */
    public static MoveShopInProgressFragment newInstance() {
        Bundle args = new Bundle();
        MoveShopInProgressFragment fragment = new MoveShopInProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The service is created on first attach and kept across later attaches, so it is ready
        // before onViewCreated uses it.
        if (api == null) {
            api = ServiceProvider.create(MoveShopApi.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_move_shop_inprogress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The transformer here is typed with the raw CarmenResponse and built with the host
        // activity, and subscribing is what starts the request.
        api.fetchShop().compose(new ErrorHandlingTransformer<com.dornevik.wxd.common.network.response.CarmenResponse>(getActivity()))
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object o) {
                                   // the result is not used
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // errors are ignored
                            }
                        });
    }
}
