/*
 * Shows the login screen inside one NewLoginFragment under a toolbar, records a tracking event on
 * creation, and offers start as a launcher. The toolbar home item only finishes the activity,
 * while the system back action finishes it and then opens GuideActivity.
 */
package com.dornevik.wxd.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.wxd.GuideActivity;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity;
import com.dornevik.wxd.utils.ActivityHelper;

public class NewLoginActivity extends BaseActivity {
    private NewLoginFragment loginFragment;

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.login_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new NewLoginBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();

        // track
        ActivityHelper.track(this, 1);

        loginFragment = NewLoginFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, loginFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
        // Home finishes without going to GuideActivity, unlike onBackPressed; other items go to
        // the base class.
        case android.R.id.home:
            finish();
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }

    /**
     * Launches this activity from any Context with an intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this activity first, then goToGuide starts the guide screen.
        super.onBackPressed();
    	goToGuide();
    }
    
    /**
     * 直接跳转到 GuideActivity
     */
    final void goToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing GuideActivity in the
        // task, so back leads to that guide rather than stacking another screen above login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
