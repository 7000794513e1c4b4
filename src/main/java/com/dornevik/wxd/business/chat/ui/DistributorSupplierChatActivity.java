/*
 * Chat screen between a distributor and a supplier. It takes a Bundle of chat parameters plus the
 * supplier name, from the Intent on first launch or from saved state after recreation. It hands
 * the Bundle to DistributorChatFragment and titles the toolbar with the supplier name. When both a
 * home-page URL and a more-contact URL exist, an overflow button opens a popup menu that opens
 * either page on the web. Back from the toolbar or the key goes first to the fragment, then
 * through finishWithResult, which returns the current message and conversation id for two entry
 * sources.
 */
package com.dornevik.wxd.business.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.chat.source.ChatEntrySource;
import com.dornevik.wxd.business.global.tracking.EventTracker;
import com.dornevik.wxd.business.market.ui.TrendSupplierActivity;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.StringUtils;

/**
 * 分销商和供货服聊天的界面
 */
public class DistributorSupplierChatActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    private TextView moreMenuView;
    private DistributorChatFragment chatFragment;
    private Bundle chatBundle;
    private String supplierName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // On a fresh launch, chatBundle holds all Intent extras, including supplier_name. After
        // recreation, both values come from the keys written in onSaveInstanceState, so those keys
        // must match here.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            chatBundle = intent.getExtras();
            supplierName = intent.getStringExtra("supplier_name");
        } else {
            chatBundle = savedInstanceState.getBundle("distributor_supplier_chat_bundle");
            supplierName = savedInstanceState.getString("supplier_name");
        }


        String url = chatBundle.getString("supplier_home_page");
        String moreContact = chatBundle.getString("supplier_more_contact");
        // Both strings must be non-empty. For example, a home page without a more-contact URL
        // hides the whole overflow button.
        boolean hasUrl = !StringUtils.isEmpty(url) && !StringUtils.isEmpty(moreContact);
        chatFragment = DistributorChatFragment.newInstance(
                chatBundle);

        // Runs on every onCreate, so after recreation a new fragment built from the restored
        // Bundle replaces the one in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, chatFragment).commit();
        initActionBar(hasUrl);
    }

    private void initActionBar(boolean hasUrl) {
        toolbar = initToolbar();
        View customActionBarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customActionBarView);
        TextView titleView = (TextView) customActionBarView.findViewById(R.id.actionbar_text);
        titleView.setText(supplierName);
        if (hasUrl) {
            moreMenuView = (TextView) customActionBarView.findViewById(R.id.actionbar_single_menu_item_text);
            // The menu view shows only an icon, placed on the left.
            moreMenuView.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_more_vert_white, 0, 0, 0);
            moreMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showMoreMenu(view);
                }
            });
        }

        customActionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithResult();
            }
        });
    }


    private void showMoreMenu(View v) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu popupMenu = new PopupMenu(ctw, v);
        popupMenu.inflate(R.menu.supplier_chat_menu);
        popupMenu.setOnMenuItemClickListener(this);
        if (!(popupMenu instanceof PopupMenu)) {
            popupMenu.show();
        } else {
            // popupMenu is declared as a PopupMenu, so this branch runs and VdsAgent.showPopupMenu
            // displays it.
            VdsAgent.showPopupMenu(popupMenu);
        }
    }


    /**
     * A null context makes this a no-op. The chat Bundle is copied into the extras first and
     * supplier_name is added after it, so it overrides any same-named key. CLEAR_TOP closes
     * activities above an existing instance of this screen in the task.
     */
    public static void start(Context context, Bundle chatStartBundle, String supplierName) {
        if (context != null) {
            Intent intent = new Intent(context, DistributorSupplierChatActivity.class);
            intent.putExtras(chatStartBundle);
            intent.putExtra("supplier_name", supplierName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * The result goes to the given fragment's onActivityResult under requestCode; context is only
     * null-checked and used to build the Intent.
     */
    public static void startForResult(Context context, Fragment fragment, Bundle chatStartBundle, String supplierName, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, DistributorSupplierChatActivity.class);
            intent.putExtras(chatStartBundle);
            intent.putExtra("supplier_name", supplierName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same extras as start, plus a second flag given as a raw number alongside CLEAR_TOP.
     */
    public static void startNewTask(Context context, Bundle chatStartBundle, String supplierName) {
        if (context != null) {
            Intent intent = new Intent(context, DistributorSupplierChatActivity.class);
            intent.putExtras(chatStartBundle);
            intent.putExtra("supplier_name", supplierName);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(0x02000000);
            context.startActivity(intent);
        }
    }


    /**
     * Stores both values under the keys onCreate reads back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("supplier_name", supplierName);
        outState.putBundle("distributor_supplier_chat_bundle", chatBundle);
    }

    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        VdsAgent.onMenuItemClick(this, item);
        // Each known item opens its page and then records a tracking event; other ids do nothing.
        switch (item.getItemId()) {
            case R.id.menu_supplier_page:
                openHomePage();
                EventTracker.track("supplier_message.msg.home");
                break;
            case R.id.menu_supplier_more_contact:
                openMoreContact();
                EventTracker.track("supplier_message.msg.contact_information");
                break;
        }
        // Returns false in every case, and VdsAgent is told the same result.
        VdsAgent.handleClickResult(new Boolean(false));
        return false;
    }


    /**
     * 跳转供应商主页
     */
    private void openHomePage() {
        // The home page opens in TrendSupplierActivity, while the contact page opens in
        // WebActivity.
        YouzanWeb.create(this)
                .setUrl(chatBundle.getString("supplier_home_page"))
                .start(TrendSupplierActivity.class);
    }

    /**
     * 打开更多联系方式
     */
    private void openMoreContact() {
        if (chatBundle != null) {
            YouzanWeb.create(this)
                    .setUrl(chatBundle.getString("supplier_more_contact"))
                    .start(WebActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled, so the default back behaviour never runs; every other key
        // goes to the superclass.
        boolean fullyHandled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The fragment gets the first chance at back, for example to close something it
                // shows; otherwise the screen finishes with its result.
                if (chatFragment != null && chatFragment.canHandleBack()) {
                    chatFragment.handleBack();
                } else {
                    finishWithResult();
                }
                break;
            default:
                fullyHandled = super.onKeyDown(keyCode, event);
        }
        return fullyHandled;
    }

    /**
     * TRENDS sets result code 34 and FOLLOW_MANAGEMENT sets 35, each carrying the fragment's
     * current message and conversation id. Any other source, or a null fragment, finishes without
     * setting a result.
     */
    private void finishWithResult() {
        if (chatFragment != null) {
            if (ChatEntrySource.ChatSourceType.TRENDS == chatFragment.getSourceType()) {
                Intent backIntent = new Intent();
                backIntent.putExtra("dschatmessage", chatFragment.getChatMessage());
                backIntent.putExtra("conversation_id", chatFragment.getConversationId());
                setResult(34, backIntent);
            } else if (ChatEntrySource.ChatSourceType.FOLLOW_MANAGEMENT == chatFragment.getSourceType()) {
                Intent backIntent = new Intent();
                backIntent.putExtra("dschatmessage", chatFragment.getChatMessage());
                backIntent.putExtra("conversation_id", chatFragment.getConversationId());
                setResult(35, backIntent);
            }
        }
        finish();
    }
}
