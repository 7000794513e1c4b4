/*
 * Shows the list of successful invites. SuccessedInviteFragment receives the activity's own intent
 * extras as its arguments and fills the container. The custom toolbar view holds a title, a back
 * button and a single menu text. InviteManager is asked for the invite status and answers through
 * onInviteStatusChanged, which turns that menu text into an invite button when the status is true.
 * menuItemText is looked up before the status check starts, so the callback can write to it.
 */
package com.dornevik.wxd.business.enterprise.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.enterprise.invite.InviteManager;
import com.dornevik.wxd.business.enterprise.invite.InviteStatusListener;

/**
 * 成功邀请列表
 */
public class SuccessedInviteActivity extends BaseActivity2 implements InviteStatusListener {

    /**
     * The right-hand menu text in the custom toolbar view; its tag records the last reported
     * invite status as a Boolean.
     */
    private TextView menuItemText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        initActionBar();
        SuccessedInviteFragment inviteFragment = new SuccessedInviteFragment();
        // Passes the extras through unchanged, so the arguments are null when the intent carries
        // no extras.
        inviteFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, inviteFragment,
                        "SuccessedInviteFragment")
                .commit();
    }

    private void initActionBar() {
        toolbar = getToolbar();
        View customView = getLayoutInflater().inflate(R.layout.fragment_enterprise_management_invite_actionbar, null);

        toolbar.addView(customView);

        TextView textView = ((TextView) customView.findViewById(R.id.actionbar_text));
        textView.setText(R.string.enterprise_invite_right_title);
        menuItemText = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);

        // Must run after menuItemText is assigned, since the listener callback writes to that
        // field.
        InviteManager.getInstance().checkInviteStatus(getApplicationContext(), this);

        View.OnClickListener leftBtnListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        };
        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(leftBtnListener);
    }

    @Override
    public void onInviteStatusChanged(Boolean newStatus) {
        // newStatus is a Boolean object, and unboxing it in this test throws a
        // NullPointerException if it is null.
        if (newStatus) {
            menuItemText.setEnabled(true);
            menuItemText.setText(R.string.enterprise_invite);
            menuItemText.setTag(true);
            menuItemText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    InviteManager.getInstance().openInvite(SuccessedInviteActivity.this);
                }
            });
        } else {
            // On false only the tag changes; the enabled state, the text and any click listener
            // set by an earlier true call stay as they were.
            menuItemText.setTag(false);
        }
    }
}
