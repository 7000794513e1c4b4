/*
 * Shows the identity document types as a checkable list, built through CardTypeAdapter from the
 * certify_idcard_type string array, with one row pre-checked. The row comes from the type code
 * given to newInstance and is applied in onCreateView once the adapter exists.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.adapter.CardTypeAdapter;

/**
 * choose the type of identifier card. 1:大陆 2:香港 3:台湾
 * 4:澳门 5:中国护照 6:港澳通行证 7:台胞证（回乡证）
 */
public class IdentifierCardTypeFragment extends BaseFragment {

    private ListView listView;
    private String[] cardTypes;
    private CardTypeAdapter adapter;

    /**
     * Zero-based row to check; -1 when the caller passed type 0.
     */
    private int selectedIndex;

    /**
     * For example, type 3 becomes row 2.
     */
    public static IdentifierCardTypeFragment newInstance(int selectedCardType) {
        IdentifierCardTypeFragment fragment = new IdentifierCardTypeFragment();
        // card types start at 1, list positions at 0
        fragment.selectedIndex = selectedCardType - 1;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_identifier_card_type, container, false);
        listView = (ListView) view.findViewById(R.id.identifier_card_type_list_view);
        cardTypes = getResources().getStringArray(R.array.certify_idcard_type);
        adapter = new CardTypeAdapter(getContext(), cardTypes);
        listView.setAdapter(adapter);
        // Applied after setAdapter, so the adapter already holds the rows when the checked
        // position is set.
        adapter.setCheckedPosition(selectedIndex);

        return view;
    }
}
