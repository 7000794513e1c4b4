/*
 * Shows the union goods shelf by installing a UnionGoodsFragment in the toolbar-fragment layout.
 * It fills the toolbar with a custom header holding a title, a back button and a search button.
 * The search button opens GoodsSearchActivity with SEARCH_TYPE 1 and FLAG_ACTIVITY_CLEAR_TOP.
 * start is the entry point for other screens and passes no extras. The header is built before the
 * fragment transaction.
 */
package com.dornevik.wxd.business.union.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.market.ui.search.GoodsSearchActivity;

/**
 * @className: TabUnionGoodsActivity
 * @packageName: com.dornevik.wxd.business.union.ui
 * @description: 展示联盟的货架
 */
public class TabUnionGoodsActivity extends BaseActivity2 {

    /**
     * Builds an explicit Intent with no extras or flags and starts it from the given context.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, TabUnionGoodsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The header layout pairs a menu button with an image; the image is set to the search icon,
     * while the button carries the click that opens search.
     */
    private void setupActionBar() {
        toolbar = findToolbar();
        View headView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_img, null);
        toolbar.addView(headView);
        TextView headText = (TextView) headView.findViewById(R.id.actionbar_text);
        headText.setText(R.string.goods_share_earn_money);
        headView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        ((ImageView) headView.findViewById(R.id.actionbar_single_menu_item_img)).setImageResource(R.drawable.ic_action_search);
        ((Button) headView.findViewById(R.id.actionbar_single_menu_item_btn)).setOnClickListener(new View.OnClickListener() {
                                                                                                      @Override
                                                                                                      @Instrumented
                                                                                                      public void onClick(View v) {
                                                                                                          VdsAgent.onClick(this, v);
                                                                                                          Intent intent = new Intent(TabUnionGoodsActivity.this, GoodsSearchActivity.class);
                                                                                                          // With CLEAR_TOP, if a GoodsSearchActivity is
                                                                                                          // already in the task, the activities above it are
                                                                                                          // closed and it is brought to the top instead of a
                                                                                                          // second copy being stacked.
                                                                                                          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                                                          intent.putExtra("SEARCH_TYPE", 1);
                                                                                                          startActivity(intent);
                                                                                                      }
                                                                                                  }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // Called after setContentView so the toolbar the header is added to is already part of the
        // content.
        setupActionBar();

        // A fresh fragment replaces the container's content on every onCreate, including after
        // recreation.
        UnionGoodsFragment shopProductUnionFragment = new UnionGoodsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, shopProductUnionFragment).commit();
    }
}
