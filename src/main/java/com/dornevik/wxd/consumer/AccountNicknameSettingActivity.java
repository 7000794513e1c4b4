/*
 * Hosts NicknameFragment under a toolbar with back and save buttons, and sends the new nickname to
 * the server. start launches this screen for a result with request code 2, the code
 * AccountSettingActivity checks before refreshing its nickname row. saveNickname shows the
 * fragment's progress view and then runs a NicknameUpdateRequest whose callback is given the new
 * name.
 */
package com.dornevik.wxd.consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.consumer.request.NicknameUpdateRequest;

import java.util.HashMap;

public class AccountNicknameSettingActivity extends BaseActivity2 {
    NicknameFragment nicknameFragment;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AccountNicknameSettingActivity.class), 2);
    }

    private void initActionBar() {
        toolbar = this.getToolbar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView title = (TextView) customView.findViewById(R.id.actionbar_text);
        title.setText(R.string.account_settings_nickname_title);

        TextView saveButton = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new NicknameSaveClickListener(this));

        View backButton = customView.findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(new NicknameBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        nicknameFragment = NicknameFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, nicknameFragment, "AccountNicknameSettingFragment")
                .commit();
    }

    private void saveNickname(String newNickname) {
        // Needs the fragment's view to exist. The progress view is shown before the request
        // starts.
        nicknameFragment.getProgressView().setVisibility(View.VISIBLE);

        NicknameUpdateRequest nicknameUpdateRequest = new NicknameUpdateRequest(this);
        // The callback is given this activity and the new nickname.
        nicknameUpdateRequest.setCallback(new NicknameUpdateCallback(this, newNickname));

        HashMap<String, String> requestDataMap = new HashMap<>();
        // Request body: nick_name is the new name, and account_id comes from the current session.
        requestDataMap.put("nick_name", newNickname);
        requestDataMap.put("account_id", SessionManager.getShopAccountId());
        nicknameUpdateRequest.execute(requestDataMap);
    }
}
