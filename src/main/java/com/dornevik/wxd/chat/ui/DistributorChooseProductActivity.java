/*
 * Hosts the distributor product picker: onCreate reads the "kdt_id" extra, passes it to a new
 * DistributorChooseProductFragment and builds a toolbar. The toolbar's send button hands off to
 * the fragment's chooseProduct, which sets this activity's result and finishes it.
 */
package com.dornevik.wxd.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;

public class DistributorChooseProductActivity extends BaseActivity {
    /**
     * Set only in onCreate; sendProduct uses it, so the send button depends on onCreate having run
     * first.
     */
    private DistributorChooseProductFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();
        String kdtId = getIntent().getStringExtra("kdt_id");
        fragment   = DistributorChooseProductFragment.newInstance(kdtId);
        // replace() with a tag swaps out whatever the container holds, so the container ends up
        // with just this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, fragment, "DistributorChooseProductFragment").commit();
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent and then added to the toolbar, so the custom bar sits inside
        // the support toolbar instead of replacing it.
        View toolbarView = inflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(toolbarView);

        TextView titleCur = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        titleCur.setText(R.string.customer_choose_product);

        TextView sendBtn = (TextView) toolbarView.findViewById(R.id.actionbar_single_menu_item_text);
        sendBtn.setText(R.string.customer_choose_product_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The activity has no selection state of its own, so it delegates to the fragment.
                sendProduct();
            }
        });

        toolbarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The back button finishes without setting a result.
                finish();
            }
        });
    }

    private void sendProduct() {
        fragment.chooseProduct();
    }
}
