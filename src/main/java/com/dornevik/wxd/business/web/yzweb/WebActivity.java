/*
 * Web page screen built on BaseWebActivity with a custom toolbar: a close icon that finishes the
 * activity, a title text and one menu slot. When the page builder's menuHidden flag is set,
 * onWebViewReady turns the slot into a goods search button. Otherwise setActionBarTitle hides the
 * slot, and bindMenuData shows it again as a share button with the first menu item's icon. Every
 * toolbar lookup goes through toolbarView, which only initToolbar assigns.
 */
package com.dornevik.wxd.business.web.yzweb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.global.analytics.EventTracker;
import com.dornevik.wxd.business.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.business.web.api.MenuData;
import com.dornevik.wxd.business.web.api.MenuItem;
import com.dornevik.wxd.medium.utils.ImageLoader;
import com.tencent.smtt.sdk.p;

public class WebActivity extends BaseWebActivity {

    private String title;
    private View toolbarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计从推送消息中启动的 Web
        if (getIntent().getBooleanExtra("from_push", false)) {
            EventTracker.trackEvent( this, "click_push_message", getIntent().getStringExtra("type"), getIntent().getStringExtra("msg") );
        }
    }

    @Override
    protected void initToolbar() {
        toolbar = getToolbar();
        toolbarView = this.getLayoutInflater().inflate(R.layout.toolbar_with_icon, null);
        toolbar.addView(toolbarView);
        toolbar.setNavigationIcon(R.mipmap.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public void onWebViewReady(p tencentWebView, YouzanWeb webBuilder) {
        title = webBuilder.getUrl();

        WebViewController c = getController();
        // The search button is wired only when a controller exists and its builder has menuHidden
        // set; in that same case setActionBarTitle does not hide the slot, so the search icon
        // stays reachable.
        if (c != null && c.getWebBuilder().isMenuHidden()) {
            ((ImageView) toolbarView.findViewById(R.id.actionbar_single_menu_item_img)).setImageResource(R.drawable.ic_action_search);
            ((Button) toolbarView.findViewById(R.id.actionbar_single_menu_item_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getContext(), GoodsSearchActivity.class);
                    // If a GoodsSearchActivity is already in the task, the activities above it are
                    // cleared rather than a copy being stacked on top; 161 is passed as the search
                    // type unchanged.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SEARCH_TYPE", 161);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void setActionBarTitle(final String title) {
        // 隐藏 TitleBar 时使用 TextView 展示 titlebar 的名字
        TextView toolbarText = (TextView)toolbarView.findViewById(R.id.actionbar_text);
        if (toolbarText != null) {
            toolbarText.setText(title);
        }
        WebViewController c = getController();
        // A missing controller counts the same as a visible menu, so the slot is hidden;
        // bindMenuData is what makes it visible again once menu data arrives.
        if (c == null || !c.getWebBuilder().isMenuHidden()) {
            setMenuItemVisible(false);
        }
    }

    public void bindMenuData(MenuData menuData) {
        if (menuData == null) {
            return;
        }
        MenuItem[] menuItems = menuData.getMenuItems();
        // A null or empty array leaves the slot as it was; only the first item's icon is used,
        // even when several items arrive.
        if (menuItems != null && menuItems.length > 0) {
            setMenuItemVisible(true);
            ImageView imgView = (ImageView) toolbarView.findViewById(R.id.actionbar_single_menu_item_img);
            ImageLoader.getInstance().with(this).load(menuItems[0].getIconUrl()).into(imgView).show();
            Button textBtn = (Button)toolbarView.findViewById(R.id.actionbar_single_menu_item_btn);

            textBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The click runs a JavaScript call in the current WebView that triggers the
                    // page bridge's 'share' event.
                    getController().getWebView().loadUrl("javascript:window.YouzanJSBridge.trigger('share')");
                }
            });
        }
    }

    private void setMenuItemVisible(boolean visible) {
        View menuItemRela = toolbarView.findViewById(R.id.actionbar_single_menu_item_rela);
        if (menuItemRela != null) {
            if (visible) {
                menuItemRela.setEnabled(true);
                menuItemRela.setVisibility(View.VISIBLE);
            } else {
                menuItemRela.setEnabled(false);
                menuItemRela.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 paired with result code 102 reloads the current page; any other
        // combination goes to the base class handler.
        if( requestCode == 101 && resultCode == 102) {
            getController().getWebView().reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
