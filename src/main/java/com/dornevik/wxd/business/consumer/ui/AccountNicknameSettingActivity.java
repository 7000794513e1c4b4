/*
 * Hosts the nickname-edit fragment under a custom toolbar with back and save. Save reads the
 * fragment's nickname and refuses empty input with a toast. If the name equals the stored
 * nickname, the screen closes without a request; otherwise the name is sent with the account id
 * through PersonalApi. On a successful reply it updates UserInfoStore and finishes with result
 * code 1 and the new name in extra_nickname, which AccountSettingActivity reads for request code
 * 2.
 */
package com.dornevik.wxd.business.consumer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.mine.api.PersonalApi;

import java.util.HashMap;

public class AccountNicknameSettingActivity extends BaseActivity {

    private AccountNicknameFragment fragment;

    /**
     * Starts the activity for result with request code 2, the code
     * AccountSettingActivity.onActivityResult checks before it reads the new nickname.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountNicknameSettingActivity.class);
        activity.startActivityForResult(intent, 2);
    }

    private void initToolbar() {
        Toolbar toolbar = getActionBarToolbar();

        // Single menu for setting
        final LayoutInflater mInflater = getLayoutInflater();

        View customToolbar = mInflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        // The custom layout is added inside the toolbar rather than replacing it; the title, the
        // save text and the back button are all looked up from this layout.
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
                // fragment is assigned in onCreate after initToolbar, but this listener reads it
                // only on a click, by which time it is set.
                String nickname = fragment.getNickname();

                if (!StringUtils.isEmpty(nickname)) {
                    // Comparing with the stored nickname skips the network call when nothing
                    // changed; equals is case-sensitive, so changing "Ann" to "ann" still saves.
                    if (UserInfoStore.getInstance().getNickname().equals(nickname)) {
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
        params.put("account_id", ShopSession.getInstance().getAccountId());
        PersonalApi.getInstance().updateAccount(this, params, new ApiCallback<SuccessItem>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                // Both callbacks hide the progress bar, so it is cleared whether the request ends
                // in a status or in data.
                dismissProgressBar();
                return false;
            }

            @Override
            public void onData(SuccessItem item, int context) {
                dismissProgressBar();
                // Only a non-null item whose getSuccess is true updates the store and closes the
                // screen; any other reply leaves the screen open for another try.
                if (item != null && item.getSuccess()) {
                    UserInfoStore.getInstance().setNickname(nickname);

                    Intent data = new Intent();
                    data.putExtra("extra_nickname", nickname);

                    // Result code 1 with extra_nickname is the pair the caller checks before
                    // refreshing its nickname label.
                    setResult(1, data);
                    finish();
                }
            }
        });
    }
}
