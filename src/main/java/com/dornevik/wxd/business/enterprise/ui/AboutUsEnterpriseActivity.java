/*
 * Hosts AboutUsEnterpriseFragment in the shared toolbar-plus-container layout, after putting a
 * custom title view with a back button into the toolbar.
 */
package com.dornevik.wxd.business.enterprise.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;

public class AboutUsEnterpriseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because both the toolbar lookup and the fragment container
        // id are resolved against it.
        setContentView(R.layout.activity_toolbar_fragment);

        initActionBar();

        // replace swaps out whatever the container currently holds, so it ends up with a single
        // AboutUsEnterpriseFragment under this tag.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        new AboutUsEnterpriseFragment(),
                        "AboutUsEnterpriseFragment")
                .commit();
    }

    private void initActionBar() {
        Toolbar toolbar = getActionBarToolbar();
        // Inflated with a null parent, so the view is not attached on inflation and is added to
        // the toolbar by hand on the next line.
        View customView = getLayoutInflater().inflate(R.layout.fragment_enterprise_management_invite_actionbar, null);
        toolbar.addView(customView);

        TextView textView = ((TextView) customView.findViewById(R.id.actionbar_text));
        textView.setText(R.string.consumer_about_us);

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the analytics agent before the screen closes.
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }
}
