/*
 * Hosts the tab screen for union goods that can be shared for earnings. It builds a custom action
 * bar with a title, a back button and a search button that opens GoodsSearchActivity, then places
 * a TabUnionGoodsFragment in the container of the toolbar layout.
 */
package com.dornevik.wxd.market.ui.union;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.ui.search.GoodsSearchActivity;

public class TabUnionGoodsActivity extends BaseActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers must pass a context that can start an
     * activity directly, such as an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TabUnionGoodsActivity.class);

        context.startActivity(intent);
    }

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        // The layout with a single image menu item is used, so the menu button shows an icon
        // instead of text.
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_img, null);
        mToolbar.addView(view);

        ((TextView) view.findViewById(R.id.actionbar_text))
                .setText(R.string.goods_share_earn_money);

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The back button does the same thing as the system back key.
                onBackPressed();
            }
        });

        ((ImageView) view.findViewById(R.id.actionbar_single_menu_item_img)).setImageResource(R.drawable.ic_action_search);
        ((Button)
                view.findViewById(R.id.actionbar_single_menu_item_btn))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(TabUnionGoodsActivity.this, GoodsSearchActivity.class);
                        // CLEAR_TOP means that if a GoodsSearchActivity is already in the task,
                        // the activities above it are closed and that instance is reused instead
                        // of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("SEARCH_TYPE", 1);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        // The action bar is set up before the fragment is committed, so the toolbar is ready when
        // the fragment's view is built.
        setupActionBar();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, new TabUnionGoodsFragment())
                .commit();
    }

}
