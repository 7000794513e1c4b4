/*
 * Shows the account screen, with the account and nickname taken from ConsumerManager, a nickname
 * row, a change-password row and a logout button. The nickname row opens
 * AccountNicknameSettingActivity for result, and onActivityResult copies a returned nickname into
 * the label. Logout asks for confirmation, clears the web session, then deletes through PushAPI
 * from the injected AccountManager. A result, or an error with code 40010, leads to
 * logoutAndGoLogin, which posts a finish event to the main screen, clears the session and opens
 * login. Row clicks are also reported to EventTracker.
 */
package com.dornevik.wxd.business.consumer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.consumer.data.ConsumerManager;
import com.dornevik.wxd.business.global.session.SessionUtils;
import com.dornevik.wxd.business.global.tracker.EventTracker;
import com.dornevik.wxd.business.login.NewLoginActivity;
import com.dornevik.wxd.business.main.event.MainEvent;
import com.dornevik.wxd.business.web.WebSessionUtils;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.ThrowableUtils;
import com.dornevik.wxd.medium.utils.ToastUtils2;
import com.youzan.mobile.account.AccountManager;
import com.youzan.mobile.account.api.PushAPI;
import com.youzan.mobile.remote.response.ResponseException;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class AccountSettingActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Supplied by AndroidInjection.inject in onCreate; deleteAccount needs it to build the
     * PushAPI.
     */
    @Inject
    AccountManager accountManager;

    private Button logoutButton;
    private View nicknameView = null;
    private TextView mobileText;
    private TextView nicknameText;
    private View changePasswordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so accountManager is set before any base-class
        // setup runs.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_setting);

        initToolbar();

        nicknameView = findViewById(R.id.activity_account_setting_nickname_rela);
        nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AccountNicknameSettingActivity.start(AccountSettingActivity.this);
                EventTracker.track("my_info.account_set.nick_name");
            }
        });

        logoutButton = (Button) findViewById(R.id.account_setting_logout_btn);
        logoutButton.setOnClickListener(this);

        mobileText = (TextView) findViewById(R.id.activity_account_setting_mobile);
        mobileText.setText(ConsumerManager.getInstance().getAccount());

        nicknameText = (TextView) findViewById(R.id.activity_account_setting_nickname_text);
        nicknameText.setText(ConsumerManager.getInstance().getAccountNickName());

        changePasswordView = findViewById(R.id.activity_account_setting_change_password_rela);
        changePasswordView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Dispatch is by identity: logoutButton and changePasswordView share this listener, and
        // any other view does nothing.
        if (view == logoutButton) {
            DialogUtils.createDialog(this, R.string.logout_msg).setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // The web session is cleared as soon as the user confirms, before the outcome
                    // of the delete request is known.
                    WebSessionUtils.clear(AccountSettingActivity.this);
                    deleteAccount();
                }
            }).setNegativeButton(R.string.cancel, null).show();
            // The logout event is tracked when the dialog opens, even if the user then cancels.
            EventTracker.track("my_info.account_set.login_out");
        } else if (view == changePasswordView) {
            Intent intent = new Intent(AccountSettingActivity.this, AccountSettingsChangePasswordActivity.class);
            startActivity(intent);

            EventTracker.track("my_info.account_set.password");
        }
    }

    private void deleteAccount() {
        // doOnStart shows the loading indicator and doOnFinish hides it, so the indicator covers
        // the request whichever subscriber callback follows.
        accountManager.create(PushAPI.class).delete()
                          .doOnStart(this::onDeleteSuccess)
                          .doOnFinish(this::onDeleteError)
                          .subscribe(this::onLogoutResult,
                               this::onLogoutError
                          );
    }

    void onDeleteSuccess() {
        showLoading();
    }

    void onDeleteError() {
        hideLoading();
    }

    void onLogoutResult(Boolean result) {
        logoutAndGoLogin();
    }

    void onLogoutError(Throwable e) {
        try {
            // Rethrowing lets the catch select ResponseException by type. Code 40010 is treated
            // like a success and logs out; any other API code shows its message as a toast.
            ThrowableUtils.rethrow(e);
        } catch (ResponseException apiException) {
            if (apiException.code == 40010) {
                logoutAndGoLogin();
            } else {
                ToastUtils2.show(e.getMessage());
            }
        }
    }

    private void logoutAndGoLogin() {
        EventBus.getDefault().post(new MainEvent("finish_tabmain"));
        SessionUtils.clear(AccountSettingActivity.this);
        NewLoginActivity.start(AccountSettingActivity.this);
        finish();
    }

    private void initToolbar() {
        toolbar = findToolbar();

        toolbar.setTitle(R.string.consumer_account_setting);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    //修改昵称后需反显昵称
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 and result code 1 match AccountNicknameSettingActivity.start and its
        // successful save; any other result leaves the label unchanged.
        if (2 == requestCode) {
            if (1 == resultCode) {
                nicknameText.setText(data.getStringExtra("extra_nickname"));
            }
        }
    }
}
