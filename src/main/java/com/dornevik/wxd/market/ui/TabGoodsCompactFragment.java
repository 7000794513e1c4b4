/*
 * Hosts the goods tab as a container that asks MarketApi for the market display settings, then
 * puts either a native goods fragment or a web-tag fragment into R.id.tab_goods_container.
 * requestGoods drives the flow. Progress shows on connect, and a successful response picks the
 * mode through isNativeMode and showTab. A failure shows the net error view, whose retry calls
 * onNetError and issues the same request again. The chosen child is kept in a field so that
 * refreshGoods and forwardActivityResult can reach it. onActivityResult relays results to each
 * live child fragment.
 */
package com.dornevik.wxd.market.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.market.entity.MarketDisplayResponse;
import com.dornevik.wxd.market.entity.WebTagItem;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 值得购MainTab
 */
public class TabGoodsCompactFragment extends CommonFragment implements NetErrorView.OnNetErrorListener {
    /**
     * 网页模式下的标签列表
     */
    private ArrayList<WebTagItem> webTagItems = null;

    /**
     * 原生页面
     */
    private TabGoodsFragment goodsFragment = null;
    /**
     * 网页webview
     */
    private TabWebGoodsFragment webGoodsFragment = null;

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_goods_compact, container, false);
        // The base class may not supply a net error view; when it does, the view is flagged with
        // setReadyForActionBar before the first request can show it.
        if (getNetErrorView() != null) {
            getNetErrorView().setReadyForActionBar(true);
        }
        // Loading starts here, so each creation of the content view issues a fresh market display
        // request.
        loadData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hands activity results to the web fragment only. In native mode, or before any response,
     * webGoodsFragment is null and the result goes nowhere from here.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (webGoodsFragment != null) {
            webGoodsFragment.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadData() {
        requestGoods();
    }

    /**
     * 请求商品
     */
    private void requestGoods() {
        // onConnect shows progress when the request starts; retries come from the net error view
        // calling onNetError.
        MarketApi.getInstance().getMarketDisplay(getActivity(), new ApiCallback<MarketDisplayResponse>() {
            @Override
            public void onConnect(ApiError error) {
                showProgress();
            }

            @Override
            public void onData(MarketDisplayResponse marketDisplayResponse, int information) {
                hideProgress();
                // A successful response clears any error view left by an earlier failed attempt
                // that was retried through onNetError.
                hideNetError();
                // A null response leaves the current tab content unchanged; both the mode flag and
                // the web tags come from the response.
                if (marketDisplayResponse != null) {
                    showTab(isNativeMode(marketDisplayResponse), marketDisplayResponse != null ? marketDisplayResponse.webtagList : null);
                }
            }

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // A failed result hides the progress and registers this fragment as the error
                // view's listener, so its retry reaches onNetError.
                hideProgress();
                showNetError(TabGoodsCompactFragment.this);
                return true;
            }
        });
    }

    /**
     * Each call builds a fresh child fragment and replaces whatever the container held. Native
     * mode sets the UserInfoStore session flag to true. Web mode sets it to false and passes the
     * web tag list to TabWebGoodsFragment under the "sign_web_tag" argument key.
     */
    private void showTab(boolean isNativeMode, ArrayList<WebTagItem> webTagItems) {
        if (isNativeMode) {
            UserInfoStore.setSessionAlive(true);
            goodsFragment = new TabGoodsFragment();
            replaceTabContent(goodsFragment);
        } else {
            this.webTagItems = webTagItems;
            UserInfoStore.setSessionAlive(false);
            webGoodsFragment = new TabWebGoodsFragment();
            Bundle data = new Bundle();
            data.putParcelableArrayList("sign_web_tag", this.webTagItems);
            webGoodsFragment.setArguments(data);
            replaceTabContent(webGoodsFragment);
        }
    }

    private boolean isNativeMode(MarketDisplayResponse marketDisplayResponse) {
        // A null response counts as native mode; for example, isNativeMode(null) returns true.
        return marketDisplayResponse != null ? marketDisplayResponse.isNative : true;
    }

    /**
     * 切换
     */
    private void replaceTabContent(Fragment targetTabFragment) {
        // The request callback can arrive after the host activity is gone or finishing, in which
        // case no transaction is attempted.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (targetTabFragment == null) {
            return;
        }

        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, where a plain commit would throw; the swap may then be missing after a restore.
        getChildFragmentManager().beginTransaction().replace(R.id.tab_goods_container, targetTabFragment).commitAllowingStateLoss();
    }

    /**
     * 重新加载
     */
    @Override
    public void onNetError() {
        // A retry from the net error view reruns the whole request, including the progress display
        // and the mode choice.
        requestGoods();
    }

    /**
     * Acts only in native mode: it makes TabGoodsFragment re-read its type_market argument and
     * check the matching radio button.
     */
    public void refreshGoods() {
        if (goodsFragment != null) {
            goodsFragment.selectMarketTab();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager manager = getChildFragmentManager();
        if (manager != null) {
            // The result goes to each child that is non-null, still attached and not being
            // removed, so a fragment in the middle of a replacement does not receive it.
            List<Fragment> fragments = manager.getFragments();
            if (fragments != null && fragments.size() != 0) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && !fragment.isDetached() && !fragment.isRemoving()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
