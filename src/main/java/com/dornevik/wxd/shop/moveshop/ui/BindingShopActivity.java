/*
 * Screen for an already bound shop. It shows this app's shop name and logo from the session beside
 * the bound shop fetched through getShop, opens the item list, and offers an unbind action. A
 * successful unbind calls disableShop and replaces this screen with the first step of the move
 * flow. View binding and the first load run in onContentChanged, which setContentView triggers.
 */
package com.dornevik.wxd.shop.moveshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.network.response.CarmenResponse;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.youzan.mobile.zui.ListItemButtonView;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.moveshop.api.MoveShopApi;
import com.dornevik.wxd.shop.moveshop.entity.ShopModel;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;
import com.youzan.yzimg.YzImgView;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class BindingShopActivity extends BaseActivity implements View.OnClickListener {

    YzImgView wxdLogoView;
    YzImgView taobaoLogoView;
    TextView wxdNameView;
    TextView taobaoNameView;
    Button fetchButton;

    /**
     * Created lazily in loadShop; the unbind click relies on that having already happened.
     */
    MoveShopApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView calls onContentChanged, so the views are bound and loadShop has started
        // before the next line runs.
        setContentView(R.layout.activity_binding_shop);

        ((ListItemButtonView) findViewById(R.id.btn_view_items)).setOnClickListener(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        wxdLogoView = (YzImgView) findViewById(R.id.iv_wxd);
        taobaoLogoView = (YzImgView) findViewById(R.id.iv_taobao);
        wxdNameView = (TextView)findViewById(R.id.tv_wxd);
        taobaoNameView = (TextView) findViewById(R.id.tv_taobao);
        fetchButton = (Button) findViewById(R.id.btn_fetch);

        // The custom top bar is inflated without a parent and appended to the toolbar, and its
        // single menu item acts as the unbind button.
        View topBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        getActionBarToolbar().addView(topBar);

        topBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        ((TextView) topBar.findViewById(R.id.actionbar_text)).setText(R.string.shop_move_label_text);
        TextView tvAction = (TextView) topBar.findViewById(R.id.actionbar_single_menu_item_text);
        tvAction.setText(R.string.unbind);

        // The left side comes from the current session; the right side is filled by showShop once
        // the request returns.
        wxdNameView.setText(ShopSession.getInstance().getShopName());
        wxdLogoView.setImageUrl(ShopSession.getInstance().getShopLogo());
        tvAction.setOnClickListener(this);

        loadShop();
    }

    private void loadShop() {
        // The same instance is reused for disableShop in onClick.
        if(api == null){
            api = ServiceProvider.create(MoveShopApi.class);
        }
        api.getShop()
                .compose(new ErrorHandlingTransformer(BindingShopActivity.this))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgressBar();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dismissProgressBar();
                    }
                })
                .map(new Func1<Object, ShopModel>() {
                    @Override
                    public ShopModel call(Object o) {
                        CarmenResponse<ShopModel> ret = (CarmenResponse<ShopModel>)o;
                        return ret.response;
                    }
                })
                .subscribe(new Action1<ShopModel>() {
                               @Override
                               public void call(ShopModel shopModel) {
                                   showShop(shopModel);
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Loading errors show the throwable's own message rather than a
                                // fixed string.
                                ToastUtils2.show(throwable.getMessage());
                            }
                        });
    }

    /**
     * Fills only the bound-shop views; a null name or logo is passed straight to the views.
     */
    private void showShop(ShopModel shop) {
        String name = shop.name;
        String logoUrl = shop.logo;
        taobaoLogoView.setImageUrl(logoUrl);
        taobaoNameView.setText(name);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if(id == R.id.actionbar_back_btn) {
            finish();
        } else if(id == R.id.actionbar_single_menu_item_text) {
            // Unbind shows no confirmation or progress bar. On success it opens the move flow and
            // finishes this screen, so back does not return here.
            api.disableShop()
                    .compose(new ErrorHandlingTransformer(BindingShopActivity.this))
                    .subscribe(new Action1<CarmenResponse>() {
                        @Override
                        public void call(CarmenResponse response) {
                            startActivity(new Intent(BindingShopActivity.this, MoveShopActivity.class));
                            finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Unbind failures show a fixed network-error text, unlike load
                            // failures.
                            ToastUtils2.show(R.string.net_error);
                        }
                    });
        } else if(id == R.id.btn_view_items) {
            // The item list opens on top, and this screen stays in the back stack.
            startActivity(new Intent(BindingShopActivity.this, MoveShopViewItemsActivity.class));
        }
    }
}
