/*
 * Shows one level of an area list as a borderless, scrollbar-free list and reports taps to an
 * AreaPickListener together with the level index the fragment was created with. Areas may arrive
 * before or after the view exists. setAreas keeps the list, but it refills the adapter only once
 * onViewCreated has built it. onViewCreated loads any list stored earlier. Lifecycle and
 * visibility callbacks are passed to VdsAgent after the framework's own handling.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

@Instrumented
public class AreaListFragment extends ListFragment {

    private AreaListAdapter adapter;
    private List<AreaModel> areas;
    private AreaPickListener listener;
    /**
     * Index of this fragment among the picker levels, set only through newInstance. It is distinct
     * from the row position passed to onListItemClick.
     */
    private int position;

    public static AreaListFragment newInstance(int position) {
        AreaListFragment fragment = new AreaListFragment();
        fragment.position = position;
        return fragment;
    }

    public void setAreas(List<AreaModel> areas) {
        this.areas = areas;
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(areas);
        }
    }

    public void setListener(AreaPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new AreaListAdapter(getActivity());
        if (areas != null) {
            adapter.clear();
            adapter.addAll(areas);
        }
        setListAdapter(adapter);
        getListView().setDivider(null);
        getListView().setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d("ZanAddressPicker", "AreaListFragment#onListItemClick(" + this.position + ")");
        // The tapped row is marked in the adapter before the listener is told. The listener gets
        // this fragment's level index and the area found at that row.
        adapter.selectItem(position);
        if (listener != null) {
            listener.onAreaPicked(this.position, (AreaModel) l.getItemAtPosition(position));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
