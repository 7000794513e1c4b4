/*
 * Hosts the login screen as a toolbar activity whose container holds a single NewLoginFragment,
 * which does the actual login. The activity handles leaving the screen: back and toolbar
 * navigation reopen the guide route. It also relays the country picked in CountryCodeListActivity
 * to the fragment. The fragment starts that picker through this activity, so the result arrives
 * here first.
 */
package com.dornevik.wxd.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.account.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.NotificationHelper;

public class NewLoginActivity extends BaseActivity {

    /**
     * Request and result codes for the country picker; onActivityResult acts only when
     * LOGIN_SELECT_COUNTRY comes back with LOGIN_RESULT_CODE.
     */
    public static final int LOGIN_REQUEST_CODE = 3;

    public static final int LOGIN_RESULT_CODE = 4;

    public static final int LOGIN_SELECT_COUNTRY = 5;

    /**
     * Extra keys: the fragment sends its current code under SELECTED_COUNTRY_CODE, and the
     * picker's result is read back under both keys.
     */
    public static final String SELECTED_COUNTRY_NAME = "selected_country_name";

    public static final String SELECTED_COUNTRY_CODE = "selected_country_code";

    private NewLoginFragment fragment;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        context.startActivity(intent);
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.login_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);

        // Toolbar back reopens the guide before finishing, while the home menu item below only
        // finishes.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openGuide();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        NotificationHelper.cancelNotification(this, 1);

        // After recreation the framework has already restored the fragment into the container, so
        // it is looked up instead of adding a second one; a fresh start falls through and creates
        // it.
        if (savedInstanceState != null) {
            fragment = (NewLoginFragment) getSupportFragmentManager().findFragmentById(
                    R.id.activity_toolbar_fragment_container);
        }
        if (fragment == null) {
            fragment = NewLoginFragment.newInstance();

            getSupportFragmentManager().beginTransaction().replace(
                    R.id.activity_toolbar_fragment_container,
                    fragment)
                    .commit();
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        boolean handled;
        switch (id) {
            case android.R.id.home: {
                finish();
                handled = true;
                // Both branches report the handled result to VdsAgent before returning it.
                VdsAgent.handleClickResult(new Boolean(true));
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
                VdsAgent.handleClickResult(new Boolean(handled));
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the guide is started.
        super.onBackPressed();
        openGuide();
    }

    private void openGuide() {
        ARouter.getInstance()
                .build("/guide/index")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment field is assigned in onCreate, so it is available by the time a picker
        // result arrives.
        if (requestCode == LOGIN_SELECT_COUNTRY &&
                resultCode == LOGIN_RESULT_CODE) {
            fragment.setCountry(data.getStringExtra(SELECTED_COUNTRY_NAME),
                    data.getStringExtra(SELECTED_COUNTRY_CODE));
        }
    }

}
