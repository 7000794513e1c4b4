package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.assetsphonesdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a province, city and district from the area tree, one page per level. When the last
 * level is picked the listener gets the chosen areas (province, city, district) and the dialog
 * closes.
 */
public class ZanAddressPickerDialog extends DialogFragment implements AreaPickListener {

    public interface AreaSelectListener {
        void onAreaSelected(List<AreaModel> areas);
    }

    private static final List<String> TITLES = Arrays.asList("省份", "城市", "区县");

    private AreaModel rootArea;
    private List<String> selectedNames;
    private AreaSelectListener areaSelectListener;
    private AddressPagerAdapter adapter;
    private ViewPager pager;

    public static ZanAddressPickerDialog newInstance(AreaModel rootArea) {
        ZanAddressPickerDialog dialog = new ZanAddressPickerDialog();
        dialog.rootArea = rootArea;
        return dialog;
    }

    public void setSelectedNames(List<String> names) {
        this.selectedNames = names;
    }

    public void setAreaSelectListener(AreaSelectListener listener) {
        this.areaSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.zan_address_picker_pager);
        PagerTabStrip tabStrip = new PagerTabStrip(inflater.getContext());
        ViewPager.LayoutParams tabParams = new ViewPager.LayoutParams();
        tabParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tabParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tabParams.gravity = Gravity.TOP;
        pager.addView(tabStrip, tabParams);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (inflater.getContext().getResources().getDisplayMetrics().density * 400)));

        adapter = new AddressPagerAdapter(getChildFragmentManager(), TITLES);
        adapter.restoreSelection(rootArea != null ? rootArea.subAreas : null, selectedNames);
        adapter.setListener(this);
        pager.setAdapter(adapter);
        return pager;
    }

    @Override
    public void onAreaPicked(int index, AreaModel area) {
        boolean last = index >= TITLES.size() - 1 || area.subAreas == null || area.subAreas.isEmpty();
        if (!last) {
            if (pager != null) {
                pager.setCurrentItem(index + 1, true);
            }
            return;
        }
        List<AreaModel> picked = new ArrayList<>();
        for (AreaModel selected : adapter.getSelectedAreas()) {
            if (selected != null) {
                picked.add(selected);
            }
        }
        if (areaSelectListener != null) {
            areaSelectListener.onAreaSelected(picked);
        }
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
