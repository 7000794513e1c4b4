/*
 * Hosts SuccessedInviteFragment under a custom toolbar and passes the intent extras to it as
 * arguments. While building the bar, it asks EnterpriseInviteHelper whether inviting is open, with
 * this activity as the listener. getInviteOpen then turns the right menu text into an invite
 * button or leaves it as it is, tagging the text with the result either way.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.callback.InviteOpenListener;
import com.dornevik.wxd.mine.update.EnterpriseInviteHelper;

public class SuccessedInviteActivity extends BaseActivity implements InviteOpenListener {
    public static final String INVITE_RIGHT_STATE = "invite_right_state";

    /**
     * Right menu item in the custom bar; it is found before the invite check starts, so the
     * callback can reach it.
     */
    private TextView rightMenuText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();

        SuccessedInviteFragment fragment = new SuccessedInviteFragment();
        // The fragment receives whatever extras started this activity as its arguments.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment, "SuccessedInviteFragment")
                .commit();
    }

    private void initActionBar() {
        mToolbar = getActionBarToolbar();

        View view = getLayoutInflater().inflate(R.layout.fragment_enterprise_management_invite_actionbar, null);
        mToolbar.addView(view);

        TextView title = (TextView) view.findViewById(R.id.actionbar_text);
        title.setText(R.string.enterprise_invite_right_title);

        rightMenuText = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);

        // Started only after rightMenuText is set, since getInviteOpen writes to it; the
        // application context is passed in, not the activity.
        EnterpriseInviteHelper.getInstance().checkInviteOpen(getApplicationContext(), this);

        View btnBack = view.findViewById(R.id.actionbar_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public void getInviteOpen(Boolean iSopen) {
        // The tag records the result. True also enables the text, sets the invite label and opens
        // the invite dialog on click; false only sets the tag and leaves the text and its enabled
        // state as the layout defined them.
        if (iSopen) {
            rightMenuText.setEnabled(true);
            rightMenuText.setText(R.string.enterprise_invite);
            rightMenuText.setTag(true);
            rightMenuText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    EnterpriseInviteHelper.getInstance().showInviteDialog(SuccessedInviteActivity.this);
                }
            });
        } else {
            rightMenuText.setTag(false);
        }
    }
}
