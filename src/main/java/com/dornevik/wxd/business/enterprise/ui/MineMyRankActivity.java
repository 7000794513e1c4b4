/*
 * Shows MineMyRankFragment under a toolbar that carries a custom inflated view with the my-rank
 * title and a back button that closes the activity; the toolbar is set up before the fragment is
 * added.
 */
package com.dornevik.wxd.business.enterprise.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class MineMyRankActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, new MineMyRankFragment(),
                        "MineMyRankFragment")
                .commit();
    }

    private void initActionBar() {
        // Stores getToolbar's result in the inherited toolbar field, which then receives the
        // custom view.
        toolbar = getToolbar();
        View customView = getLayoutInflater().inflate(R.layout.fragment_enterprise_management_invite_actionbar, null);
        toolbar.addView(customView);
        TextView textView = ((TextView) customView.findViewById(R.id.actionbar_text));
        textView.setText(R.string.consumer_my_rank);
        View.OnClickListener leftBtnListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Qualified with MineMyRankActivity.this, because a bare this inside the listener
                // is the listener itself, as the VdsAgent call above receives it.
                MineMyRankActivity.this.finish();
            }
        };
        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(leftBtnListener);
    }
}
