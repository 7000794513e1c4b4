/*
 * Hosts the WeiXin purse fragment under a toolbar with a back button and a single Modify item.
 * Modify is visible when a nickname arrives in the intent or the saved state. After that its
 * visibility follows weiXinPurseAdded whenever the fragment calls onInvalidateOptionMenu. The
 * toolbar back button and the hardware back key both cancel the fragment's captcha timer before
 * finishing.
 */
package com.dornevik.wxd.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.mine.R;

public class AccountSettingsWithdrawalWeiXinPurseActivity extends BaseActivity implements AccountSettingsWithdrawalWeiXinPurseFragment.OnMenuInvalidateListener {

    private TextView menuItemText;
    private boolean weiXinPurseAdded;
    private String nickname;
    private AccountSettingsWithdrawalWeiXinPurseFragment purseFragment;

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        // Inflates a custom bar view and adds it into the toolbar; Modify starts hidden and
        // onCreate reveals it.
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(view);
        TextView title = (TextView) view.findViewById(R.id.actionbar_text);
        title.setText(R.string.account_settings_withdraw_weixin_purse);
        menuItemText = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        menuItemText.setText(R.string.modify);
        menuItemText.setVisibility(View.GONE);
        menuItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modify hands off to the fragment's resetView; the item itself is not hidden
                // here.
                purseFragment.resetView();

            }
        });

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purseFragment.cancelCaptchaTimer();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();
        // A saved nickname takes precedence over the intent extra, and a non-empty nickname means
        // a purse is already bound.
        if (savedInstanceState != null) {
            nickname = savedInstanceState.getString("nickname");
        } else {
            Intent intent = getIntent();
            if(intent.hasExtra("nickname")) {
                nickname = intent.getStringExtra("nickname");
            }
        }
        if (!StringUtils.isEmpty(nickname)) {
            weiXinPurseAdded = true;
            menuItemText.setVisibility(View.VISIBLE);
        }

        // A new fragment is created on every onCreate, including recreation, and replace swaps out
        // whatever fragment the container holds. The nickname argument is the only value passed to
        // it here.
        purseFragment =  AccountSettingsWithdrawalWeiXinPurseFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putString("nickname", nickname);
        purseFragment.setArguments(bundle);
        purseFragment.setMenuListener(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, purseFragment,
                        "AccountSettingsWithdrawalWeiXinPurseFragment")
                .commit();
    }

    @Override
    public void onInvalidateOptionMenu() {
        // Visibility follows weiXinPurseAdded, which is set from the nickname in onCreate or
        // through setWeiXinPurseAddedFlag.
        menuItemText.setVisibility(weiXinPurseAdded ? View.VISIBLE : View.GONE);
    }

    public void setWeiXinPurseAddedFlag(boolean added) {
        weiXinPurseAdded = added;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the nickname is saved; onCreate rebuilds weiXinPurseAdded from it.
        outState.putString("nickname", nickname);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The back key is consumed here so the captcha timer is cancelled before finishing; other
        // keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                purseFragment.cancelCaptchaTimer();
                finish();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
