/*
 * Shows the signed-in user's account settings: the account and nickname from UserInfoStore, plus
 * rows that lead to nickname editing, mobile change, a password web page, an account cancellation
 * web page and logout. onCreate wires every row. The logout button, password row and cancellation
 * row share one onClick, which tells them apart by comparing the tapped view with the stored
 * fields. Logout runs only after a confirm dialog, and the user is sent to login on success or on
 * API error code 40010. A changed nickname comes back through onActivityResult under
 * REQUEST_CODE_MODIFY_NICKNAME.
 */
package com.dornevik.wxd.mine.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.proxy.helper.LogoutHelper;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.web.api.WebRouter;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.PushAPI;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.remote.response.ApiException;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * @desc 账号设置
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent with the nickname route in onCreate and matched again in onActivityResult to refresh
     * the nickname text.
     */
    public static final int REQUEST_CODE_MODIFY_NICKNAME = 2;
    /**
     * The withdrawal fragment compares its "from" argument with this value. In that mode, tapping
     * the bank or wallet row always opens the matching edit screen.
     */
    public static final String FROM_ACCOUNT_SETTINGS = "account_settings";
    public static final int REQUEST_CODE_RETRIEVE_WITHDRAWAL_INFO = 16;

    private View nicknameRela = null;
    /**
     * Kept as fields so onClick can identify the tapped view by identity.
     */
    private Button logoutButton;
    private TextView nicknameText;
    private View changePasswordRela;
    private TextView mobileText;
    private View mobileArrow;
    private View mobileLayout;
    private View accountLogoutRela;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        initToolbar();
        nicknameRela = findViewById(R.id.activity_account_setting_nickname_rela);
        nicknameRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so onActivityResult gets the new nickname back under
                // request code 2.
                ARouter.getInstance().build("/mine/account/nickname").navigation(AccountSettingActivity.this, REQUEST_CODE_MODIFY_NICKNAME);
                AnalyticsTracker.reportButtonClick("my_info.account_set.nick_name");
            }
        });
        logoutButton = (Button) findViewById(R.id.account_setting_logout_btn);
        logoutButton.setOnClickListener(this);

        mobileText = (TextView) findViewById(R.id.activity_account_setting_mobile);
        // Both texts are read once here. Only the nickname is refreshed later, through
        // onActivityResult; the mobile text stays as shown until the activity is recreated.
        mobileText.setText(UserInfoStore.getInstance().getAccount());
        nicknameText = (TextView) findViewById(R.id.activity_account_setting_nickname_text);
        nicknameText.setText(UserInfoStore.getInstance().getNickname());

        mobileArrow = findViewById(R.id.activity_account_setting_mobile_arrow);
        mobileLayout = findViewById(R.id.activity_account_setting_mobile_layout);
        accountLogoutRela = findViewById(R.id.activity_account_setting_account_logout_rela);
        // The mobile row shows its arrow and opens the mobile change screen only when the stored
        // country code contains "86". Otherwise it just displays the account and ignores taps.
        // getCountryCode must not return null here.
        if (UserInfoStore.getInstance().getCountryCode().contains("86")) {
            mobileArrow.setVisibility(View.VISIBLE);
            mobileLayout.setClickable(true);
            mobileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/account/updatemobile")
                            .navigation(AccountSettingActivity.this);
                }
            });
        } else {
            mobileArrow.setVisibility(View.GONE);
            mobileLayout.setClickable(false);
        }
        changePasswordRela = findViewById(R.id.activity_account_setting_change_password_rela);
        // The password and cancellation rows, like the logout button, go to onClick(View), which
        // branches on which of the three views was tapped.
        changePasswordRela.setOnClickListener(this);
        accountLogoutRela.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == logoutButton) {
            DialogUtils
                    .createDialog(
                            this,
                            R.string.logout_msg)
                    .setPositiveButton(R.string.logout,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The web service is fetched by name and launched whenever the
                                    // callback arrives. Nothing makes this wait for, or depend on,
                                    // the logout request below.
                                    ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService", new ServiceCallback<WebRouter>() {
                                        @Override
                                        protected void onServiceFetched(WebRouter webRouter) {
                                            webRouter.launch(AccountSettingActivity.this);
                                        }
                                    });
                                    // Resets the identity in the growing analytics tracker, which
                                    // is a different class from the AnalyticsTracker used for
                                    // click reports in this file.
                                    com.youzan.mobile.growinganalytics.AnalyticsTracker
                                            .getInstance(
                                                    AccountSettingActivity.this)
                                            .resetIdentity();
                                    logout();
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
            // Reported as soon as the dialog is shown, before the user confirms or cancels.
            AnalyticsTracker.reportButtonClick("my_info.account_set.login_out");
        } else if (view == changePasswordRela) {
            openChangePassword();
            AnalyticsTracker.reportButtonClick("my_info.account_set.password");
        } else if(view == accountLogoutRela) {
            // The URL comes from the remote config key "closeAccountURL" and falls back to the
            // built-in default when no value is configured. The page can be refreshed and hides
            // the search button.
            com.dornevik.wxd.common.webrouter.WebRouter.openWebConfig(this,
                    WebConfig
                            .forUrl(ConfigManager.Companion.getInstance().getString("com.dornevik.weixiaodian", "closeAccountURL","https://passport.mall.example/account-cancellation"))
                            .setCanRefresh(true)
                            .setShowSearchBtn(false));
        }
    }

    /**
     * 打开h5的修改密码界面
     */
    private void openChangePassword() {
         // Unlike the cancellation page, this page turns off both auto logout and automatic access
         // token appending.
         com.dornevik.wxd.common.webrouter.WebRouter.openWebConfig(this, WebConfig.forUrl("https://account.mall.example/h5/retrieve-pass?isApp=1")
                 .setShowSearchBtn(false)
                 .setAutoLogout(false)
                 .setAutoAddAccessToken(false));
    }

    /**
     * Deletes the push registration and shows a progress bar from subscription until the call
     * ends. A result of any Boolean value leads to jumpToLogin. Errors go to the second action.
     */
    private void logout() {
        ZanAccount.services().getService(PushAPI.class)
                .delete()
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
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        jumpToLogin();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // ErrorHandler.handle is relied on to rethrow, so the catches can sort the
                        // error. An ApiException with code 40010 still sends the user to login,
                        // other ApiExceptions show their message in a toast, and any other
                        // throwable is only printed. If handle returns normally, nothing else
                        // happens.
                        try {
                            ErrorHandler.handle(throwable);
                        } catch (ApiException e) {
                            if (e.code == 40010) {
                                jumpToLogin();
                            } else {
                                ToastUtils2.showToast(throwable.getMessage());
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts a FinishEvent tagged "finish_tabmain" to its subscribers, clears the stored user data,
     * opens login with FLAG_ACTIVITY_CLEAR_TOP, and then finishes this screen.
     */
    private void jumpToLogin() {
        EventBus.getDefault().post(new FinishEvent("finish_tabmain"));
        LogoutHelper.clearUserData(this);
        ARouter.getInstance().build("/account/login")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this);
        finish();
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.consumer_account_setting);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        // The back icon closes this screen without returning a result.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountSettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname request with result code 1 is handled. The new text is then read from
        // the "extra_nickname" extra, so data must not be null in that case.
        if (REQUEST_CODE_MODIFY_NICKNAME == requestCode) {
            if (1 == resultCode) {
                nicknameText.setText(data.getStringExtra("extra_nickname"));
            }
        }
    }
}
