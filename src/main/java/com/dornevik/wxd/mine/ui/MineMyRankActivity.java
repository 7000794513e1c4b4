/*
 * Hosts the rank fragment in a toolbar screen. onCreate sets the shared toolbar layout, adds a
 * custom action bar view titled with the rank string, and then places a new MineMyRankFragment in
 * the container. The back button in that bar view only closes the activity.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.mine.R;

public class MineMyRankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();

        // replace, not add, so the container holds just this fragment; the transaction runs after
        // commit schedules it, not at once.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, new MineMyRankFragment(), "MineMyRankFragment")
                .commit();
    }

    private void initActionBar() {
        mToolbar = getActionBarToolbar();

        // Inflated with a null parent, so the addView call that follows is what attaches the bar
        // view to the toolbar.
        View view = getLayoutInflater().inflate(R.layout.fragment_enterprise_management_invite_actionbar, null);
        mToolbar.addView(view);

        TextView title = (TextView) view.findViewById(R.id.actionbar_text);
        title.setText(R.string.consumer_my_rank);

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
}
