/*
 * Hosts IdentifierCardTypeFragment for picking an identity document type. The caller passes the
 * current type code in the CHOOSED_CARD_TYPE extra, and the fragment checks the matching list row.
 * The fragment maps type code n to list row n - 1, so the constants 1 to 7 line up with the rows
 * in order.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BackableActivity;
import com.dornevik.wxd.shop.R;

/**
 * hosts IdentifierCardTypeFragment, choose the type of identifiercard.
 *
 * 1:大陆
 * 2:香港
 * 3:台湾
 * 4:澳门
 * 5:中国护照
 * 6:港澳通行证
 * 7:台胞证（回乡证）
 *
 */
public class IdentifierCardTypeActivity extends BackableActivity {

    /**
     * Intent extra key that carries the card type code into this screen.
     */
    public static final String CHOOSED_CARD_TYPE = "choosed_card_type";

    public static final int RESULT_CARD_TYPE = 0xC2;
    public static final int MAINLAND         = 1;
    public static final int HONGKONG         = 2;
    public static final int TAIWAN           = 3;
    public static final int MACAO            = 4;
    public static final int CHINEST_PASEPORT = 5;
    public static final int HKMACAO_PASS     = 6;
    public static final int TAIWAN_PASS      = 7;

    private IdentifierCardTypeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(getString(R.string.identify_card_type_title));

        // A missing extra gives 0, which the fragment turns into row -1.
        int selectedCardType = getIntent().getIntExtra(CHOOSED_CARD_TYPE, 0);

        fragment = IdentifierCardTypeFragment.newInstance(selectedCardType);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,fragment).commit();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The home arrow goes through onBackPressed. The item is then still passed to the
        // superclass, and its result is reported to VdsAgent and returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Only delegates to BackableActivity.
        super.onBackPressed();
    }
}
