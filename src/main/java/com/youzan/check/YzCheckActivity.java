/*
 * Entry screen of the network check. It reads an optional toolbar icon from its intent, checks
 * connectivity once, and shows either the check fragment or the disconnected fragment with a
 * matching toolbar title. networkCheck then hands over to BeginCheckActivity and passes the icon
 * along.
 */
package com.youzan.check;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;

public class YzCheckActivity extends AppCompatActivity{

    /**
     * Intent extra key that all three activities use to carry the toolbar icon resource from
     * screen to screen.
     */
    public static final String NAVIGATION_ICON = "navigation.icon";

    /**
     * Navigation icon for the Toolbar.
     */
    private int mNavIconRes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check);
        // Read before the toolbar check so networkCheck can still forward the icon even when no
        // toolbar is found.
        mNavIconRes = getIntent().getIntExtra(NAVIGATION_ICON, R.mipmap.ic_action_back);
        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(mNavIconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });


            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Connectivity is checked only here at creation, so a later change does not swap the
            // fragment.
            if (LDNetUtil.isNetworkConnected(getApplicationContext())) {
                transaction.replace(R.id.layout_yz_check, new NetworkCheckFragment()).commit();
                toolbar.setTitle(R.string.network_check);
            } else {
                transaction.replace(R.id.layout_yz_check, new NetworkDisconnectFragment()).commit();
                toolbar.setTitle(R.string.network_unavailable);
            }

        }

    }

    public void networkCheck(View view) {
        Intent intent = new Intent(this, BeginCheckActivity.class);
        intent.putExtra(NAVIGATION_ICON, mNavIconRes);
        startActivity(intent);
        // Finishing here keeps this screen off the back stack, so leaving BeginCheckActivity does
        // not return to it.
        finish();
    }
}
