/*
 * Shows one of two web record lists in a toolbar-and-fragment layout, chosen by the int extra
 * records_for. onCreate sets up the toolbar first so a title can be applied. It then builds the
 * URL from a fixed base plus the session access token, adds a list_type parameter and a title for
 * the chosen kind, and loads the result in a web fragment.
 */
package com.dornevik.wxd.consumer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class CashRecordsActivity extends BaseWebActivity {
    private Toolbar toolbar;


    private final String cashRecordsUrl = "https://wap.shop" +
            ".example/v2/kdtapp/cash/CashApply?access_token=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setupToolbar();
        // 1: cash records, 16: commission records
        int type = getIntent().getIntExtra("records_for", 1);
        String url = cashRecordsUrl + UserSession.getAccessToken();
        // A missing extra defaults to 1, giving list_type=fx. Any value other than 1 or 16 leaves
        // the URL without list_type and the toolbar title unchanged.
        if (type == 1) {
            url += "&list_type=fx";
            toolbar.setTitle(R.string.consumer_cash_records);
        } else if (type == 16) {
            url += "&list_type=union";
            toolbar.setTitle(R.string.consumer_commission_records);
        }
        startWebFragment(WebConfig.forUrl(url), R.id.activity_toolbar_fragment_container);
    }

    private void setupToolbar() {
        toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new CashRecordsNavigationListener(this));
    }

}
