/*
 * Hosts CustomerChooseProductFragment under a toolbar with back and send buttons. Send calls the
 * fragment's sendSelectedProduct, which sets the result and finishes this activity.
 */
package com.dornevik.wxd.goods.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.goods.R;

/**
 * 选择要发送的商品
 */
public class CustomerChooseProductActivity extends BaseActivity {

    /**
     * Created in onCreate before the send button can be pressed.
     */
    private CustomerChooseProductFragment productFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar11();
        productFragment = CustomerChooseProductFragment.newInstance();
        // Added under a fixed tag, so the fragment can be found again through the fragment
        // manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, productFragment, "CustomerChooseProductFragment").commit();
    }

    // 标题栏：返回按钮与发送按钮
    private void initToolbar11() {
        mToolbar = getActionBarToolbar();
        View v = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);

        mToolbar.addView(v);
        TextView tv = (TextView) v.findViewById(R.id.actionbar_text);
        tv.setText(R.string.goods_choose_product);
        TextView sendItem = (TextView) v.findViewById(R.id.actionbar_single_menu_item_text);
        sendItem.setText(R.string.goods_choose_product_send);
        sendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProduct();
            }
        });
        v.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without setting a result.
                finish();
            }
        });
    }

    private void submitProduct(){
        productFragment.sendSelectedProduct();
    }
}
