/*
 * Hosts the multi-step registration flow in one JoinInFragment and sends both the toolbar home
 * item and the hardware back key through that fragment's step stack. Each back action first calls
 * popStep, and only a result of 0 lets the activity close; any other result keeps the screen open
 * on an earlier step.
 */
package com.dornevik.wxd.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity;

public class JoinInActivity extends BaseActivity {

	private JoinInFragment joinInFragment;

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.register_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new JoinInBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();
        // 初始化 注册输入手机号码 Fragment
        joinInFragment = JoinInFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, joinInFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
        case android.R.id.home:
            // popStep runs on every home press for its effect on the steps; a return of 0 means
            // there was no step to go back to, so the activity finishes.
            if (joinInFragment.popStep() == 0) {
                finish();
            }
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (joinInFragment.popStep() == 0) {
                // With no step left, the default back-key handling proceeds; otherwise returning
                // true consumes the key so the activity stays.
                boolean res = super.onKeyDown(keyCode, event);
                return res;
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
