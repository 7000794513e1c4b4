/*
 * Hosts JoinInFragment under a toolbar for the register screen. Both the back key and the toolbar
 * home item are routed through the fragment's goBack. The activity also hands a country chosen in
 * CountryCodeListActivity to the fragment through setCountry.
 */
package com.dornevik.wxd.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.account.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;

public class JoinInActivity extends BaseActivity {
    private JoinInFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // After recreation the FragmentManager has already restored the fragment. Looking it up
        // keeps a second copy from being added and fills the field the other methods rely on.
        if (savedInstanceState != null) {
            fragment = (JoinInFragment) getSupportFragmentManager().findFragmentById(
                    R.id.activity_toolbar_fragment_container);
        }
        if (fragment == null) {
            fragment = JoinInFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_toolbar_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.register_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        // This navigation click finishes directly, without asking the fragment's goBack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A zero from goBack lets the default key handling run; any other value consumes the
            // back key.
            if (fragment.goBack() == 0) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // The same zero rule applies to the home item, but here a zero finishes the
                // activity directly.
                if (fragment.goBack() == 0) {
                    finish();
                }
                // The handled result is reported to VdsAgent before returning.
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            default:
                boolean handled = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(handled));
                return handled;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5 is the only request handled here. Result 4 is what CountryCodeListActivity
        // sets on a pick, together with the name and code extras read below.
        if ( requestCode == 5 ) {
            if ( resultCode == 4 ) {
                fragment.setCountry(data.getStringExtra("selected_country_name"),data.getStringExtra("selected_country_code") );
            }
        }
    }
}
