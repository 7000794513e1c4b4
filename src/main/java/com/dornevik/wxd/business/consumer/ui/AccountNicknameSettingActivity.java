package com.dornevik.wxd.business.consumer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.consumer.api.CashAccountApi;
import com.dornevik.wxd.business.consumer.data.ConsumerManager;
import com.dornevik.wxd.business.shop.data.ShopManager;
import com.dornevik.wxd.medium.entity.SuccessItem;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.youzan.net.ErrorInfo;

import java.util.HashMap;

/**
 * Edits the account nickname. Result code 1 with "extra_nickname" is returned only after the
 * server accepts the change.
 */
public class AccountNicknameSettingActivity extends BaseActivity2 {

    private AccountNicknameFragment fragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountNicknameSettingActivity.class);
        // Request code 2 is what AccountSettingActivity checks in onActivityResult; change both
        // together.
        activity.startActivityForResult(intent, 2);
    }

    private void initToolbar() {
        toolbar = findToolbar();

        // Single menu for setting
        final LayoutInflater mInflater = getLayoutInflater();

        View customToolbar = mInflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customToolbar);

        TextView titleView = (TextView) customToolbar.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.account_settings_nickname_title);

        TextView saveView = (TextView) customToolbar.findViewById(R.id.actionbar_single_menu_item_text);
        saveView.setText(R.string.save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                KeyboardUtils.hideKeyboard(AccountNicknameSettingActivity.this);
                String nickname = fragment.getNickname();

                // An empty nickname is rejected with a toast. An unchanged one closes without a
                // request and sets no result, so the caller keeps its current text.
                if (!StringUtils.isEmpty(nickname)) {
                    if (ConsumerManager.getInstance().getAccountNickName().equals(nickname)) {
                        finish(); // not to save
                    } else {
                        saveNickname(fragment.getNickname());
                    }
                } else {
                    ToastUtils.show(AccountNicknameSettingActivity.this, R.string.account_settings_nickname_empty_msg);
                }
            }
        });

        View backView = customToolbar.findViewById(R.id.actionbar_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        /**
         * Init content section
         */
        fragment = AccountNicknameFragment.newInstance();

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, "AccountNicknameSettingFragment").commit();
    }

    private void saveNickname(final String nickname) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nick_name", nickname);
        // The account id comes from ShopManager, while the local nickname is stored in
        // ConsumerManager.
        params.put("account_id", ShopManager.getInstance().getAccountId());
        CashAccountApi.getInstance().updateNickname(this, params, new ApiCallback<SuccessItem>() {
            @Override
            public boolean onError(ApiError error) {
                // Returning false leaves error handling to the callback framework; the activity
                // only stops the loader.
                hideLoading();
                return false;
            }

            @Override
            public void onSuccess(SuccessItem item, int context) {
                hideLoading();
                // A reply without success keeps the screen open with no message, so the user can
                // try again.
                if (item != null && item.isSuccess()) {
                    // The local copy is updated before the result is sent, so other screens read
                    // the new name.
                    ConsumerManager.getInstance().setAccountNickname(nickname);

                    Intent data = new Intent();
                    data.putExtra("extra_nickname", nickname);

                    setResult(1, data);
                    finish();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // This shows the loader on failure, where the other callbacks hide it.
                showLoading();
            }
        });
    }
}
