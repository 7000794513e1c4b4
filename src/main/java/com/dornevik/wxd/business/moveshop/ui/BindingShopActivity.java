/*
 * Shows the current shop from ShopManager beside the bound shop fetched from the server, and
 * offers unbinding and a view of the items. setContentView in onCreate triggers onContentChanged,
 * which binds views, builds the action bar and starts the fetch. Unbinding reuses the MoveShopApi
 * made by that fetch. On success it opens MoveShopActivity and closes this screen.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.moveshop.api.MoveShopApi;
import com.dornevik.wxd.business.moveshop.entity.ShopModel;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.medium.remote.CarmenResponse;
import com.dornevik.wxd.medium.utils.ToastUtils2;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.yzimg.YzImgView;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import retrofit2.Retrofit;

public class BindingShopActivity extends BaseActivity2 implements View.OnClickListener {

    @BindView(R.id.iv_wxd)
    YzImgView wxdLogo;
    @BindView(R.id.iv_taobao)
    YzImgView taobaoLogo;
    @BindView(R.id.tv_wxd)
    TextView textViewWxdTitle;
    @BindView(R.id.tv_taobao)
    TextView textViewTaobaoTitle;
    @BindView(R.id.btn_fetch)
    Button btnFetch;

    /**
     * Created from retrofit on first use in requestBindShop, then reused by the unbind request in
     * onClick.
     */
    MoveShopApi shopApi;

    @Inject
    Retrofit retrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and setContentView, so retrofit is already set when
        // onContentChanged starts the request.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_shop);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Bound here because onContentChanged runs once setContentView has installed the layout.
        ButterKnife.bind(this);

        // The action bar is inflated without a parent and added to the base class's container. The
        // back button and the single menu text, labelled unbind, both call onClick.
        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        getActionBarContainer().addView(actionBar);
        actionBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        ((TextView) actionBar.findViewById(R.id.actionbar_text)).setText(R.string.shop_move_label_text);
        ((TextView) actionBar.findViewById(R.id.actionbar_single_menu_item_text)).setText(R.string.unbind);
        actionBar.findViewById(R.id.actionbar_single_menu_item_text).setOnClickListener(this);

        textViewWxdTitle.setText(ShopManager.getInstance().getShopName());
        wxdLogo.load(ShopManager.getInstance().getShopLogo());

        requestBindShop();
    }

    @SuppressWarnings("unchecked")
    private void requestBindShop() {
        if (shopApi == null) {
            shopApi = retrofit.create(MoveShopApi.class);
        }

        // The chain gets a RemoteTransformer and the show-progress and hide-progress callbacks. A
        // mapping then casts the CarmenResponse's response field to ShopModel. Last come the
        // success handler and an error handler that toasts the error's message.
        shopApi.fetchBoundShop()
                .a(new RemoteTransformer(this))
                .a(this::retryFetchShop)
                .b(this::refreshShop)
                .b((CarmenResponse response) -> (ShopModel) response.response)
                .a(this::showTaobaoShop, throwable -> ToastUtils2.showText(throwable.getMessage()));
    }

    /**
     * Only shows the progress indicator; it is passed into the chain in requestBindShop.
     */
    void retryFetchShop() {
        showProgress();
    }

    void refreshShop() {
        hideProgress();
    }

    private void showTaobaoShop(ShopModel shopModel) {
        String name = shopModel.name;
        String logo = shopModel.logo;
        taobaoLogo.load(logo);
        textViewTaobaoTitle.setText(name);
    }

    @OnClick(R.id.btn_view_items)
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.actionbar_single_menu_item_text:
                // On success the response is ignored and navigateToMoveShop runs. On failure a
                // network-error toast is shown.
                shopApi.unbindShop()
                        .a(new RemoteTransformer(this))
                        .a(this::navigateToMoveShop, throwable -> ToastUtils2.show(R.string.net_error));
                break;
            case R.id.btn_view_items:
                startActivity(new Intent(this, MoveShopViewItemsActivity.class));
                break;
        }
    }

    /**
     * Finishing removes this screen, so going back from MoveShopActivity does not return here.
     */
    void navigateToMoveShop(CarmenResponse response) {
        startActivity(new Intent(this, MoveShopActivity.class));
        finish();
    }
}
