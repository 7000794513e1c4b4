/*
 * Hosts a GatheringRecordFragment below a toolbar, passing "TRADE_RECEIVED" as its trade status so
 * the list shows received collections. Each onCreate reports an analytics click and puts the
 * fragment into the container, tagged with its class name.
 */
package com.dornevik.wxd.common.wechat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;

public class GatheringRecordsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // Runs in onCreate, so it is reported again whenever the activity is recreated.
        AnalyticsTracker.reportButtonClick("home.wx_collect_money.record");
        initToolbar();

        GatheringRecordFragment fragment = GatheringRecordFragment.newInstance();
        Bundle args = new Bundle();
        // The fragment reads this key in onCreateView to pick its status and detail screen.
        args.putString("trade_status", "TRADE_RECEIVED");
        fragment.setArguments(args);

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container instead of adding another on
        // top.
        mFragmentTransaction.replace(R.id.activity_toolbar_fragment_container, fragment,
                "GatheringRecordFragment");
        mFragmentTransaction.commit();
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.gathering_records);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back); // 设置返回按钮
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() { // 设置返回按钮的点击事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
