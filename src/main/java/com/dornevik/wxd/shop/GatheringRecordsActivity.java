/*
 * Hosts the list of received payments. After the toolbar is set up, onCreate creates a
 * GatheringRecordFragment, gives it "trade_status" = "TRADE_RECEIVED" as its only argument and
 * places it in the layout's fragment container.
 */
package com.dornevik.wxd.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

/**
 * 收款记录页面
 */
public class GatheringRecordsActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_toolbar_fragment);

        initToolbar();

        GatheringRecordFragment fragment = GatheringRecordFragment.newInstance();
        Bundle childBundle = new Bundle();
        childBundle.putString("trade_status", "TRADE_RECEIVED");
        // Arguments are attached before the transaction, since a fragment whose state has already
        // been saved refuses setArguments.
        fragment.setArguments(childBundle);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops whatever fragment is in the container, so a fragment restored after
        // recreation is swapped for this new one on every onCreate.
        fragmentTransaction.replace(R.id.activity_toolbar_fragment_container, fragment,
                "GatheringRecordFragment");
        fragmentTransaction.commit();
    }

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.gathering_records);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new GatheringRecordsBackListener(this));
    }
}
