package com.dornevik.wxd.consumer;

import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.AccountSession;
import com.dornevik.wxd.common.BaseActivity;

public class CashRecordsActivity extends BaseActivity {

    private final String cashRecordsUrl = "https://wap.shop" +
            ".example/v2/kdtapp/cash/CashApply?access_token=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // Runs first so the toolbar field is assigned before either branch sets a title.
        setupToolbar();
        // 1: cash records, 16: commission records
        int type = getIntent().getIntExtra("records_for", 1);
        String url = cashRecordsUrl + AccountSession.getAccessToken();
        // Any other records_for value leaves list_type off the URL and the toolbar title unset.
        if (type == 1) {
            url += "&list_type=fx";
            toolbar.setTitle(R.string.consumer_cash_records);
        } else if (type == 16) {
            url += "&list_type=union";
            toolbar.setTitle(R.string.consumer_commission_records);
        }
        loadWebFragment(url, R.id.activity_toolbar_fragment_container);
    }

    private void setupToolbar() {
        toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new CashRecordsNavigationListener(this));
    }

}
