/*
 * Drives a pager of area-list pages, one per title, where each page lists the children of the area
 * picked on the page before it. Every pick comes back through onAreaPicked. That method gives the
 * next page its list, records the pick in selectedAreas, and clears deeper picks when the pick
 * changed. It then refreshes the page count and forwards the pick to the outer listener.
 * restoreSelection replays a saved name path through the same method, so it relies on the
 * fragments built by the constructor.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import java.util.List;

public class AddressPagerAdapter extends FragmentPagerAdapter implements AreaPickListener {
    private AreaListFragment fragments[];
    private AreaModel[] selectedAreas;
    private AreaPickListener listener;
    private List<String> titles;
    private boolean selectionChanged;
    private List<AreaModel> areas;

    public AddressPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        int n = titles.size();
        selectedAreas = new AreaModel[titles.size()];
        fragments = new AreaListFragment[titles.size()];
        for (int i = 0; i < n; i++) {
            fragments[i] = AreaListFragment.newInstance(i);
            fragments[i].setListener(this);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Only the first page takes its list from the root set by restoreSelection; later pages
        // get theirs when the page above them is picked.
        if (position == 0) {
            fragments[0].setAreas(this.areas);
        }
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // Pages run up to and including the first level without a pick: with three titles and
        // picks [province, null, null] the count is 2, with all three picked it is 3, and with no
        // titles it is 0.
        int count = 0;
        for (int i = 0; i < selectedAreas.length; i++) {
            count = i+1;
            if (selectedAreas[i] == null) {
                break;
            }
        }
        return count;
    }

    public void restoreSelection(List<AreaModel> rootIndex, List<String> path) {
        this.areas = rootIndex;
        if (path == null) {
            return;
        }
        if (path.size() == 0) {
            return;
        }
        List<AreaModel> areas;
        areas = rootIndex;
        // Each matched name marks that area selected and descends into its children for the next
        // name; a null child list ends the walk early.
        for (int i = 0, n = path.size(); i < n; i++) {
            if (areas == null) {
                break;
            }
            for (AreaModel area : areas) {
                if (TextUtils.equals(path.get(i), area.name)) {
                    area.isSelected = true;
                    selectedAreas[i] = area;
                    fragments[i].setAreas(areas);
                    areas = area.subAreas;
                    onAreaPicked(i, area);
                    break;
                }
            }
        }
    }

    public void setListener(AreaPickListener listener) {
        this.listener = listener;
    }

    public AreaModel[] getSelectedAreas() {
        return selectedAreas;
    }

    @Override
    public void onAreaPicked(int position, AreaModel area) {
        int next = position+1;
        if (next < fragments.length) {
            fragments[next].setAreas(area.subAreas);
        }
        // Uses equals, so picking the area that is already selected keeps every deeper pick.
        selectionChanged = !area.equals(selectedAreas[position]);
        if (selectionChanged) {
            // 记住这个Fragment选中的是哪个area
            selectedAreas[position] = area;

            // 选择变化后，清空后头所有区域选择的数据
            if (area.subAreas != null) {
                for (AreaModel cur : area.subAreas) {
                    cur.isSelected = false;
                }
            }
            // 选择变化后，清空后头所有区域选择的数据
            int n = getCount();
            for (int i = position+1; i < n; i++) {
                selectedAreas[i] = null;
            }
        }

        // 刷新页数
        this.notifyDataSetChanged();

        if (this.listener != null) {
            this.listener.onAreaPicked(position, area);
        }
    }

    public void setSelectionChanged(boolean changed) {
        selectionChanged = changed;
    }

    public boolean isSelectionChanged() {
        return selectionChanged;
    }
}
