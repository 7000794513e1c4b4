/*
 * Activity base that gives every layout set through setContentView(int) a toolbar with a back
 * arrow, and a tap on that arrow runs navigateBack, which calls onBackPressed.
 */
package com.dornevik.wxd.common.base.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;

public abstract class BackableActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Layouts passed here must contain toolbar_actionbar, because toolbar is used on the next
        // lines without a null check.
        setupToolbar();

        // 设置返回的图标
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                navigateBack();
            }
        });
    }

    protected void setupToolbar() {
        // The toolbar is looked up only once, and later calls keep the first result.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                // 将Toolbar作为SupportActionBar
                setSupportActionBar(toolbar);
            }
        }
    }

    /**
     * 返回上一个页面
     */
    protected void navigateBack() {
        try {
            onBackPressed();
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
