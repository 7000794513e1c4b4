/*
 * Hosts the country list fragment under a toolbar and hands the chosen country back to the
 * activity that started it. onCreate passes its launch extras, including any preselected code, to
 * the fragment. When the fragment reports a pick through onCountrySelected, the name and code go
 * into a result intent and the screen closes.
 */
package com.dornevik.wxd.business.login.countrycode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.youzan.mobile.account.model.CountryCodeEntity;

public class CountryCodeListActivity extends BaseActivity implements CountryCodeListFragment.OnCountrySelectedListener {
    private CountryCodeListFragment countryCodeFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        this.toolbar = getToolbar();
        this.toolbar.setTitle(R.string.login_title);
        this.toolbar.setNavigationIcon(R.drawable.ic_action_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                CountryCodeListActivity.this.finish();
            }
        });
        // Replaces the login title set above, so the screen shows the country-code title.
        getToolbar().setTitle(getString(R.string.select_country_code_title));
        this.countryCodeFragment = CountryCodeListFragment.newInstance(getIntent() != null ? getIntent().getExtras() : null);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, this.countryCodeFragment).commit();
    }

    @Override
    public void onCountrySelected(CountryCodeEntity.Country countryInfo) {
        Intent intent = new Intent();
        intent.putExtra("selected_country_name", countryInfo.name);
        intent.putExtra("selected_country_code", countryInfo.code);
        // Result code 4 is not RESULT_OK (-1), so the caller must test for 4 to read the two
        // extras.
        setResult(4, intent);
        finish();
    }
}
