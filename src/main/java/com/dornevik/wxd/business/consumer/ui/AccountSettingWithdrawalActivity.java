/*
 * Hosts AccountWithdrawalFragment under a toolbar with a back arrow and passes the caller's from
 * value through to it. start puts from in the intent, and onCreate copies it into the fragment's
 * arguments and registers this activity as the fragment's callback. onWithdrawalFinished closes
 * the screen when the fragment reports that it is done.
 */
package com.dornevik.wxd.business.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class AccountSettingWithdrawalActivity extends BaseActivity2
        implements AccountWithdrawalFragment.Callback {

    private AccountWithdrawalFragment fragment;

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AccountSettingWithdrawalActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private void initToolbar() {
        toolbar = findToolbar();

        toolbar.setTitle(R.string.account_settings_withdraw_title);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        /**
         * Init content section
         */
        Bundle args = new Bundle();
        // If the intent has no from extra, getStringExtra returns null and null is stored in the
        // arguments.
        args.putString("from", getIntent().getStringExtra("from"));

        fragment = AccountWithdrawalFragment.newInstance();
        // The callback and the arguments are both set before the commit, so the fragment has them
        // when it attaches.
        fragment.setCallback(this);
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, "AccountSettingWithdrawalFragment").commit();
    }

    @Override
    public void onWithdrawalFinished() {
        finish();
    }
}
