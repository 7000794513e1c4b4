/*
 * Shows the diagnosis log passed in its intent and lets the user send it by WeChat or email, or
 * copy it, from the action bar menu. Navigation and menu clicks are also reported to VdsAgent.
 */
package com.youzan.check;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.check.util.Tools;

public class CheckResultActivity extends AppCompatActivity {
    /**
     * Intent extra key under which BeginCheckActivity passes the log text.
     */
    public static final String NETWORK_CHECK_LOG = "network.check.log";

    private String log = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_log);

        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Uses the caller's icon from the NAVIGATION_ICON extra, or the back arrow when the
            // extra is absent.
            toolbar.setNavigationIcon(getIntent().getIntExtra(YzCheckActivity.NAVIGATION_ICON, R.mipmap.ic_action_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
        }
        // Replaces the empty default; getStringExtra returns null if the extra is missing, so the
        // text view then gets null.
        log = getIntent().getStringExtra(NETWORK_CHECK_LOG);
        TextView networkCheckLog = (TextView) findViewById(R.id.network_check_log);
        networkCheckLog.setText(log);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_zan_net_begin, menu);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Handle action bar item clicks here.
        int id = item.getItemId();


        // Each menu branch consumes the click by returning true and reports that to VdsAgent. Any
        // other item goes to the superclass, and its result is both reported and returned.
        if (id == R.id.action_send_wechat) {
            Tools.sendWeChat(this, log);
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        } else if (id == R.id.action_send_email) {
            Tools.sendEmail(this, log);
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        } else if (id == R.id.action_copy_log) {
            Tools.copyLog(this, log);
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

}
