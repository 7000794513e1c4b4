/*
 * Shows an edit field prefilled with the current shop name from ShopSession and hands the trimmed
 * text back to its host activity through getName.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.shop.R;

/**
 * 店铺名称设置
 */
public class ShopSettingsNameFragment extends BaseFragment {
    private EditText nameEdit;
    private ProgressWheel progressWheel;

    public static ShopSettingsNameFragment newInstance() {
        ShopSettingsNameFragment fragment = new ShopSettingsNameFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_shop_settings_name, container, false);
        nameEdit = (EditText) rootView.findViewById(
                R.id.fragment_shop_settings_name_edit);
        nameEdit.setText(ShopSession.getInstance().getShopName());
        // Moves the cursor to the end of the prefilled name.
        nameEdit.setSelection(nameEdit.getText().toString().length());

        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        return rootView;
    }

    public String getName() {
        // Leading and trailing spaces are removed, so a name of only spaces comes back empty and
        // the activity rejects it. Requires the view to have been created.
        return nameEdit.getText().toString().trim();
    }
}
