/*
 * Edits one shop template. The ShopTemplateItem from the "template_item" extra supplies the
 * toolbar title and is passed on to ShopDecorationFragment as an argument. The toolbar's back
 * button finishes the activity, and its overview text opens the shop's own page through ARouter.
 * Results from screens the fragment starts arrive here and are forwarded to it. Key presses are
 * held back while the fragment reports ready.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class ShopDecorationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so that activity results and key events can be routed to it.
     */
    private ShopDecorationFragment decorationFragment;
    private TextView overviewText;
    /**
     * Read from the template item before setupToolbar, which puts it in the title view.
     */
    private String title;

    private void setupToolbar() {
        this.mToolbar = getActionBarToolbar();
        // Custom view holding the back button, the title and a single text menu item; it is added
        // to the toolbar.
        View toolbarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(toolbarView);
        TextView titleText = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        titleText.setText(title);

        overviewText = (TextView) toolbarView.findViewById(R.id.actionbar_single_menu_item_text);
        overviewText.setText(R.string.overview);
        overviewText.setOnClickListener(this);

        toolbarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        // Its title is read before the toolbar is built, so the extra has to be present.
        ShopTemplateItem templateItem = getIntent().getParcelableExtra("template_item");
        title = templateItem.title;
        setupToolbar();

        decorationFragment = ShopDecorationFragment.newInstance();
        if (templateItem != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("template_item", templateItem);
            decorationFragment.setArguments(bundle);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag lets the fragment be found later by the name ShopDecorationFragment.
        transaction.replace(R.id.activity_toolbar_fragment_container, decorationFragment, "ShopDecorationFragment");
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts pickers and croppers through getActivity, so their results arrive at
        // this activity; this forwarding is the only way they reach the fragment.
        decorationFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment reports isReady, every key press returns false and skips the base
        // handling, so the default key behaviour, back included, does not run. Otherwise keys are
        // handled as usual.
        return decorationFragment.isReady() ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();

        if (id == R.id.actionbar_back_btn) {
            finish();
        } else if (id == R.id.actionbar_single_menu_item_text) {
            // The shop URL from the session is loaded without pull-to-refresh and without the
            // access token being appended automatically.
            final WebConfig webConfig = WebConfig.forUrl(ShopSession.getInstance().getShopUrl())
                    .setCanRefresh(false)
                    .setAutoAddAccessToken(false);

            Bundle bundle = WebRouter.putWebConfig(new Bundle(), webConfig);
            // Opened through ARouter at /shop/info, with the web config carried in the bundle.
            ARouter.getInstance().build("/shop/info").with(bundle).navigation(this);
        }
    }
}
