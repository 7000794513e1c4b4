/*
 * Opens a chat with a supplier inside DistributorSupplierChatFragment, taking its data from the
 * launch extras on first creation and from a bundle saved in onSaveInstanceState after recreation.
 * The toolbar shows the supplier name. It gets an overflow menu only when both the supplier home
 * page and more-contact URLs are present, and that menu opens one of them through the router or
 * the web router. Leaving through the back button or back key goes through finishWithResult. That
 * method asks the fragment for its source type and may return the last message and conversation id
 * before finishing.
 */
package com.dornevik.wxd.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.chat.ChatInfo;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class DistributorSupplierChatActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    private DistributorSupplierChatFragment chatFragment;
    private String supplierName;
    /**
     * Holds every launch extra; it is saved and restored whole, so the menu URLs survive
     * recreation.
     */
    private Bundle chatBundle;

    /**
     * Created lazily on the first menu tap and reused afterwards.
     */
    private PopupMenu popupMenu = null;
    private TextView menuTextView;

    /**
     * The supplier_name extra is set after the chat data is copied in, so it overrides any
     * supplier_name key inside chatData.
     */
    public static void actionStart(Context context, Bundle chatData, String allownFollowName){
        if(context != null){
            Intent intent = new Intent(context, DistributorSupplierChatActivity.class);
            intent.putExtras(chatData);
            intent.putExtra("supplier_name", allownFollowName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The result is delivered to the given fragment, not to the activity that owns it.
     */
    public static void actionStart(Context context, Fragment from, Bundle chatData, String allownFollowName, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, DistributorSupplierChatActivity.class);
            intent.putExtras(chatData);
            intent.putExtra("supplier_name", allownFollowName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            from.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT passes the caller's pending result request on to this activity,
     * so its setResult reaches the activity that started the caller.
     */
    public static void actionStartForForwardResult(Context context, Bundle chatData, String allownFollowName){
        if(context != null){
            Intent intent = new Intent(context, DistributorSupplierChatActivity.class);
            intent.putExtras(chatData);
            intent.putExtra("supplier_name", allownFollowName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // A fresh launch reads the intent extras; a recreated activity reads the bundle stored by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            chatBundle = getIntent().getExtras();
        } else {
            chatBundle = savedInstanceState.getBundle("distributor_supplier_chat_bundle");
        }

        // Without a bundle, no fragment or toolbar is set up and chatFragment stays null, so
        // finishWithResult only finishes.
        if (chatBundle != null) {
            supplierName = chatBundle.getString("supplier_name");
            String supplierHomePage = chatBundle.getString("supplier_home_page");
            String supplierMoreContact = chatBundle.getString("supplier_more_contact");
            // The menu appears only when both URLs are non-empty; if either one is missing, the
            // menu entry is left as inflated and has no click handler.
            boolean showMenu = !StringUtils.isEmpty(supplierHomePage) && !StringUtils.isEmpty
                    (supplierMoreContact);

            // add fragment
            chatFragment = DistributorSupplierChatFragment.newInstance(chatBundle);
            // Each onCreate, including one after recreation, builds a new fragment from the bundle
            // and replaces whatever the container holds.
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, chatFragment).commit();

            initToolbar(showMenu);
        }
        // A page-enter display event is sent on every onCreate, recreations included.
        com.youzan.mobile.growinganalytics.AnalyticsTracker.getInstance(this).newEvent
                ("enterpage")
                .setType
                        ("display").setPageType("wxdh")
                .setDesc("\u6d4f\u89c8\u9875\u9762").send();
    }

    private void initToolbar(boolean showMenu) {
        mToolbar = getActionBarToolbar();
        final LayoutInflater inflater = getLayoutInflater();
        View toolbarView = inflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(toolbarView);

        TextView titleCur = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        titleCur.setText(supplierName);

        if(showMenu) {
            menuTextView = (TextView) toolbarView.findViewById(R.id.actionbar_single_menu_item_text);
            menuTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_vert_white, 0, 0, 0);
            menuTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showPopupMenu(v);
                }
            });
        }

        toolbarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finishWithResult();
            }
        });
    }

    private void showPopupMenu(View view) {
        if(popupMenu == null) {
            // The theme wrapper gives the popup the AppCompat light popup-menu style, whatever the
            // activity theme is.
            Context wrapper = new ContextThemeWrapper(this, R.style.Widget_AppCompat_Light_PopupMenu);
            popupMenu = new PopupMenu(wrapper, view);
            popupMenu.inflate(R.menu.supplier_chat_menu);
            popupMenu.setOnMenuItemClickListener(this);
        }
      if (!(popupMenu instanceof PopupMenu)) {
        popupMenu.show();
      } else {
        // The popup is shown through the analytics agent, which also records the display.
        VdsAgent.showPopupMenu(popupMenu);
      }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores the bundle that onCreate reads back after the activity is recreated.
        outState.putBundle("distributor_supplier_chat_bundle", chatBundle);
    }

    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        VdsAgent.onMenuItemClick(this, item);
        int id = item.getItemId();
        // Each menu item opens its URL first and then reports its own button-click event.
        if(id == R.id.menu_supplier_page) {
            openSupplierHomePage();
            AnalyticsTracker.reportButtonClick("supplier_message.msg.home");
        }else if(id == R.id.menu_supplier_more_contact) {
            openMoreContact();
            AnalyticsTracker.reportButtonClick("supplier_message.msg.contact_information");
        }
        VdsAgent.handleClickResult(new Boolean(false));
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

    private void openSupplierHomePage() {
        // The home page URL is wrapped in a web config bundle and sent to the "/market/supplier"
        // route.
        final String target = chatBundle.getString("supplier_home_page");
        Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(target));
        ARouter.getInstance()
                .build("/market/supplier")
                .with(bundle)
                .navigation(this);
    }

    private void openMoreContact() {
        if (chatBundle != null) {
            final String target = chatBundle.getString("supplier_more_contact");
            WebRouter.openWebConfig(this, WebConfig.forUrl(target));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_BACK:
                // The first back press closes an open emoji panel and a later one leaves the
                // screen; either way the key is consumed.
                if (chatFragment != null && chatFragment.isEmojiShowing()) {
                    chatFragment.hideEmojiPanel();
                } else {
                    finishWithResult();
                }
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void finishWithResult() {
        if(chatFragment != null){
            // A TRENDS source sets result 34 and FOLLOW_MANAGEMENT sets 35, and both carry the
            // last message and conversation id. Any other source sets no result before finishing.
            if(ChatInfo.ChatType.TRENDS== chatFragment.getFromType()){
                Intent intent = new Intent();
                intent.putExtra("dschatmessage",chatFragment.getLastMessage());
                intent.putExtra("conversation_id",chatFragment.getConversationId());
                setResult(34,intent);
            }else if(ChatInfo.ChatType.FOLLOW_MANAGEMENT== chatFragment.getFromType()){
                Intent intent = new Intent();
                intent.putExtra("dschatmessage",chatFragment.getLastMessage());
                intent.putExtra("conversation_id",chatFragment.getConversationId());
                setResult(35,intent);
            }
        }
        finish();
    }
}
