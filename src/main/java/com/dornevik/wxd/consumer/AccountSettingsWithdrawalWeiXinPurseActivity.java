/*
 * Shows the WeChat purse withdrawal settings in a fragment under a custom toolbar that has a
 * "modify" menu item. The nickname comes from the saved state when the activity is recreated,
 * otherwise from the launch intent built by start. It is passed to the fragment as its "nickname"
 * argument. The menu item starts hidden and is shown when a nickname exists. setEditable only
 * stores a flag; refreshMenu, the fragment's refresh callback, applies it to the item's
 * visibility. The back key lets the fragment run onExit before the activity finishes.
 */
package com.dornevik.wxd.consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.StringUtils;

public class AccountSettingsWithdrawalWeiXinPurseActivity extends BaseActivity2 implements WeiXinPurseFragment.OnRefreshListener {

    WeiXinPurseFragment purseFragment;

    private String nickname;

    private boolean editable;

    private TextView menuText;

    /**
     * Preferred launch path: it puts the nickname under the same "nickname" key that onCreate
     * reads.
     */
    public static void start(Context context, String nickname) {
        Intent intent = new Intent(context, AccountSettingsWithdrawalWeiXinPurseActivity.class);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    /**
     * Keeps the menu text in a field because onCreate and refreshMenu toggle its visibility later,
     * so this must run before either of them.
     */
    private void setupToolbar() {
        toolbar = getToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(view);

        TextView titleText = (TextView) view.findViewById(R.id.actionbar_text);
        titleText.setText(R.string.account_settings_withdraw_weixin_purse);
        menuText = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        menuText.setText(R.string.modify);
        menuText.setVisibility(View.GONE);
        menuText.setOnClickListener(new WeiXinPurseMenuClickListener(this));
        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new WeiXinPurseBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setupToolbar();

        // Saved state takes priority over the intent, so a recreated activity keeps the nickname
        // written by onSaveInstanceState.
        if (savedInstanceState != null) {
            nickname = savedInstanceState.getString("nickname");
        } else {
            Intent intent = getIntent();
            if (intent.hasExtra("nickname")) {
                nickname = intent.getStringExtra("nickname");
            }
        }

        // With no nickname, editable stays false and the modify item stays hidden.
        if (!StringUtils.isEmpty(nickname)) {
            editable = true;
            menuText.setVisibility(View.VISIBLE);
        }

        purseFragment = WeiXinPurseFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("nickname", nickname);
        purseFragment.setArguments(args);
        purseFragment.setListener(this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.activity_toolbar_fragment_container, purseFragment, "AccountSettingsWithdrawalWeiXinPurseFragment");
        ft.commit();
    }

    @Override
    public void refreshMenu() {
        // Only reads the flag, so a change made through setEditable is not shown until this runs.
        menuText.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nickname", nickname);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The fragment's onExit runs before finish; returning true consumes the key, so the
            // default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                purseFragment.onExit();
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
