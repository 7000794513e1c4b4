/*
 * Runs a network diagnosis while showing its progress, then offers the finished log for viewing or
 * sharing. onCreate shows the begin fragment and starts an LDNetDiagnoService over the hosts in a
 * string array, with this activity as its listener. The service reports back through
 * OnNetDiagnoUpdated, which moves the progress bar and text, and OnNetDiagnoFinished, which swaps
 * in the finish fragment and keeps the log. The four view handlers then pass that log to
 * CheckResultActivity or Tools, and onDestroy stops the service.
 */
package com.youzan.check;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.check.LDNetDiagnoService.LDNetDiagnoListener;
import com.youzan.check.LDNetDiagnoService.LDNetDiagnoService;
import com.youzan.check.util.Tools;

public class BeginCheckActivity extends AppCompatActivity implements LDNetDiagnoListener {
    /**
     * Null until OnNetDiagnoFinished runs, so the handlers below pass null if they are used before
     * the diagnosis ends.
     */
    private String mNetworkCheckLog;

    private TextView networkCheckBeginLog;

    private ProgressBar progressBar;

    private LDNetDiagnoService _netDiagnoService;

    /**
     * Navigation icon for the Toolbar.
     */
    private int mNavIconRes;

    /**
     * Holds the latest update text that contained the domain_check string; later updates are shown
     * after it. It is null before the first such update.
     */
    private String domainInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yz_check_begin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.diagno_toolbar);
        // All setup, including starting the diagnosis, happens only when the toolbar is found, so
        // without it _netDiagnoService stays null.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Kept in a field so onLookupCheckLog can forward the same icon to the next screen;
            // falls back to the back arrow when the extra is absent.
            mNavIconRes = getIntent().getIntExtra(YzCheckActivity.NAVIGATION_ICON, R.mipmap.ic_action_back);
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
            transaction.replace(R.id.layout_yz_check_begin, new NetworkCheckBeginFragment()).commit();

            String[] hosts = getResources().getStringArray(R.array.youzan_url);
            _netDiagnoService = new LDNetDiagnoService(getApplicationContext(), "yzcheck", "网络诊断应用", "1.0.0", "user@mail.example", "deviceID(option)", hosts, "", "","","", this);
            _netDiagnoService.setIfUseJNICTrace(true);
            // Starts the diagnosis; its results arrive later through the two listener methods
            // below.
            _netDiagnoService.execute(new String[]{});
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressBar = (ProgressBar) findViewById(R.id.network_check_progress_bar);
        networkCheckBeginLog = (TextView) findViewById(R.id.network_check_begin_log);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the toolbar was missing and the service was never
        // created.
        if (_netDiagnoService != null) {
            _netDiagnoService.stopNetDialogsis();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        // progressBar and networkCheckBeginLog are assigned together in onStart, so one null check
        // guards both.
        if (progressBar != null) {
            progressBar.setProgress(31);
            networkCheckBeginLog.setText("finish");
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the swap go through even if the callback arrives after the
        // activity state was saved, where commit() would throw IllegalStateException.
        transaction.replace(R.id.layout_yz_check_begin, new NetworkCheckFinishFragment()).commitAllowingStateLoss();
        mNetworkCheckLog = log;
    }

    @Override
    public void OnNetDiagnoUpdated(String log, String progress) {
        // Only a non-empty progress that parses to a value above zero updates the views; a
        // non-numeric string makes Integer.parseInt throw NumberFormatException. For example,
        // ("…domain_check text…", "12") sets the bar to 12 and stores the log in domainInfo, and a
        // following ("ping …", "15") sets 15 and shows domainInfo followed by the ping text.
        if (!TextUtils.isEmpty(progress) && Integer.parseInt(progress) > 0 && progressBar != null) {
            progressBar.setProgress(Integer.parseInt(progress));
            if (log.contains(getString(R.string.domain_check))) {
                domainInfo = log;
                networkCheckBeginLog.setText(log);
            } else {
                networkCheckBeginLog.setText(domainInfo + log);
            }
        }
    }


    /**
     * Opens the result screen with the stored log and the same navigation icon, keyed by the
     * constants the result activity reads.
     */
    public void onLookupCheckLog(View view) {
        Intent intent = new Intent(this, CheckResultActivity.class);
        intent.putExtra(YzCheckActivity.NAVIGATION_ICON, mNavIconRes);
        intent.putExtra(CheckResultActivity.NETWORK_CHECK_LOG, mNetworkCheckLog);
        startActivity(intent);
    }

    public void onSendWeChat(View view) {
        Tools.sendWeChat(this, mNetworkCheckLog);
    }

    public void onSendEmail(View view) {
        Tools.sendEmail(this, mNetworkCheckLog);
    }

    public void onCopyLog(View view) {
        Tools.copyLog(this, mNetworkCheckLog);
    }
}
