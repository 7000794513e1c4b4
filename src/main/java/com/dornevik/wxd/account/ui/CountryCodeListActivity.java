/*
 * Shows the country-code list fragment under a toolbar and returns the chosen country to whoever
 * started this activity. onCreate passes the launching intent's extras straight to the fragment,
 * so a "selected_country_code" extra reaches it. When a row is tapped, the fragment calls
 * onFragmentInteraction.
 */
package com.dornevik.wxd.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.account.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.youzan.mobile.account.model.CountryCategoryModel;

public class CountryCodeListActivity extends BaseActivity implements CountryCodeListFragment.OnFragmentInteractionListener {
    private CountryCodeListFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.login_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CountryCodeListActivity.this.finish();
            }
        });
        // This title replaces the login title set above, so the screen ends up titled with the
        // country-code string.
        getActionBarToolbar().setTitle(getString(R.string.select_country_code_title));

        // getIntent() is checked so that the fragment gets null arguments rather than failing when
        // no intent is present.
        fragment = CountryCodeListFragment.newInstance(getIntent() != null ? getIntent().getExtras() : null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment)
                .commit();
    }

    @Override
    public void onFragmentInteraction(CountryCategoryModel.Country country) {
        Intent i = new Intent();
        i.putExtra("selected_country_name", country.name);
        i.putExtra("selected_country_code", country.code);
        // Result code 4 carries the name and code extras. JoinInActivity accepts the pick only
        // when it sees this result code.
        setResult(4, i);
        finish();
    }
}
