/*
 * Shows the signed-in account's mobile number and nickname, and offers nickname change, password
 * change and logout. Logout first asks for confirmation; unbindPush and logout then carry out the
 * sign-out. unbindPush runs PushUnbindTask behind a progress wheel with a callback. logout clears
 * the session and saved login data and opens the login screen. When the nickname screen answers
 * request code 2 with result code 1, the returned nickname replaces the one shown.
 */
package com.dornevik.wxd.consumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.getui.PushUnbindTask;
import com.dornevik.wxd.login.NewLoginActivity;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.DialogUtils;

import java.util.HashMap;

public class AccountSettingActivity extends BaseActivity2  implements View.OnClickListener {
    private Button logoutButton;
    private TextView mobileText;
    private View changePasswordRow;
    private View nicknameRow = null;
    private TextView nicknameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        initActionBar();

        nicknameRow = findViewById(R.id.activity_account_setting_nickname_rela);
        nicknameRow.setOnClickListener(new SettingNicknameClickListener(this));

        logoutButton = (Button) findViewById(R.id.account_setting_logout_btn);
        logoutButton.setOnClickListener(this);

        mobileText = (TextView) findViewById(R.id.activity_account_setting_mobile);
        mobileText.setText(SessionManager.getAccount());
        nicknameText = (TextView) findViewById(R.id.activity_account_setting_nickname_text);
        nicknameText.setText(SessionManager.getAccountNickName());
        changePasswordRow = findViewById(R.id.activity_account_setting_change_password_rela);
        changePasswordRow.setOnClickListener(this);
        // Assigned here, so unbindPush must not run before onCreate.
        progressWheel = findViewById(R.id.progress_wheel);
    }

    @Override
    public void onClick(View view) {
        if (view == logoutButton) {
            // Logout only shows a confirmation dialog here; LogoutDialogListener receives the
            // user's choice.
            DialogUtils.showDialog(this, R.string.logout_msg, R.string.logout, R.string.cancel, new LogoutDialogListener(this));
        } else if (view == changePasswordRow) {
            Intent intent = new Intent();
            intent.setClass(this, AccountSettingsChangePasswordActivity.class);
            startActivity(intent);
        }
    }

    View progressWheel;

    final void unbindPush() {
        progressWheel.setVisibility(View.VISIBLE);
        PushUnbindTask task = new PushUnbindTask(this);
        task.setCallback(new UnbindPushCallback(this));
        // Passes a null map, so the task is given no request data.
        task.execute((HashMap) null);
    }

    final void logout() {
        WXDApplication.getInstance().onSdksReady();

        // Sent through the application's broadcast manager, so a receiver registered for
        // ACTION_FINISH_TAB_MAIN hears it before login opens.
        WXDApplication.getInstance().getBroadcastManager().sendBroadcast(new Intent("ACTION_FINISH_TAB_MAIN"));

        // Clears the in-memory session first. It then overwrites the saved account fields with
        // empty strings and stores login state 0 and start page 2, all before starting the login
        // screen.
        SessionManager.clearShopInfo();
        SessionManager.clearVerfyInfo();
        AppStartHelper.saveAccountInfo(this, "", "", "");
        AppStartHelper.saveLoginState(this, 0);
        AppStartHelper.setStartPage(this, 2);
        NewLoginActivity.start(this);
        // Finishing removes this screen, so going back from login does not return here.
        finish();
    }

    private void initActionBar() {
        toolbar = this.getToolbar();
        toolbar.setTitle(R.string.consumer_account_setting);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the nickname screen's request code
        if (2 == requestCode) {
            if (1 == resultCode) {
                // Result code 1 carries the new name under extra_nickname.
                nicknameText.setText(data.getStringExtra("extra_nickname"));
            }
        }

    }
}
