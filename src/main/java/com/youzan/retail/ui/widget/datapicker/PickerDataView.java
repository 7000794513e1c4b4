/*
 * Drives a cascading picker that is chosen level by level: a tab strip sits above a pager whose
 * pages are lists, one page per level. Clicking an item records it in selectedData at that page's
 * level and trims the deeper choices. Then either the next page is opened or reused and filled
 * asynchronously through DataPickerListener.fetchItems, or, when the item ends the chain, the
 * whole selection is reported through onDataSelected. pickerViews and selectedData are kept
 * aligned by level index, and the tabs are rebuilt from selectedData after each click. Only the
 * latest fetch subscription is kept.
 */
package com.youzan.retail.ui.widget.datapicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.retail.ui.R2;
import com.youzan.retail.ui.widget.datapicker.PickerTabLayout.TabData;
import com.youzan.retail.ui.widget.datapicker.PickerTabLayout.TabStyle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PickerDataView extends LinearLayout implements PickerRecyclerView.OnItemClickListener {

    /**
     * Supplies each level's items and receives the final selection; while it is unset, nothing
     * loads and nothing is reported.
     */
    private DataPickerListener<? extends PickerItem> dataPickerListener;

    /**
     * Subscription of the most recent fetch. It is disposed and replaced on each new level, and
     * still holds the disposed handle after dispose().
     */
    private Disposable disposable;

    /**
     * Chosen item per level, with index i matching page i. trimSelection reassigns this list, so a
     * reference kept elsewhere goes stale.
     */
    private List<PickerItem> selectedData = new ArrayList<>();
    /**
     * Pages in pager order. The list is handed to the pager adapter in setupPager, and each change
     * in addLevel is followed by notifyDataSetChanged.
     */
    private final List<PickerRecyclerView> pickerViews = new ArrayList<>();

    public PickerDataView(Context context) {
        super(context);
        initViews();
    }

    public PickerDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PickerDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PickerDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews(){
        // Inflation must come first, because listener and pager setup look up data_vp and
        // data_tab_layout in the inflated views.
        View.inflate(getContext(), R2.layout.yzwidget_data_picker_selection, this);
        initListeners();
        setupPager();

    }

    /**
     * Starts with no pages and an empty selection, so the tab strip shows only the hint tab.
     */
    private void setupPager(){
        pickerViews.clear();
        PickerDataViewPager vp = (PickerDataViewPager) findViewCached(R2.id.data_vp);
        Intrinsics.checkExpressionValueIsNotNull(vp, "data_vp");
        vp.setAdapter(new PickerPagerAdapter(getContext(), pickerViews));
        updateTabs(true);
    }

    /**
     * Reuses the page after level when it already exists, otherwise appends a new one; reusing
     * refreshes the clicked level and drops the pages deeper than the reused one.
     */
    public final void addLevel(final int level, final PickerItem item) {
        PickerRecyclerView recyclerView = null;
        // Example with pages 0..2 and a click on level 0: 2 > 0, so page 0 redraws its selection,
        // page 2 is removed and page 1 is reused for the new children. With pages 0..1 and a click
        // on level 1, 1 > 1 fails and a third page is appended.
        if(pickerViews.size() - 1 > level) {
            pickerViews.get(level).getAdapter().notifyDataSetChanged();
            pickerViews.subList(level + 2, pickerViews.size()).clear();
            recyclerView = pickerViews.get(level + 1);
        }else{
            recyclerView = new PickerRecyclerView(getContext());
            recyclerView.setOnAreaItemClickListener(this);
            pickerViews.add(recyclerView);
        }
        PickerDataViewPager pager = (PickerDataViewPager) findViewCached(R2.id.data_vp);
        Intrinsics.checkExpressionValueIsNotNull(pager, "data_vp");
        PagerAdapter adapter = pager.getAdapter();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        PickerDataViewPager pager1 = (PickerDataViewPager) findViewCached(R2.id.data_vp);
        Intrinsics.checkExpressionValueIsNotNull(pager1, "data_vp");
        // Keeping every page alive off screen stops the pager from tearing down page views that
        // pickerViews still holds.
        pager1.setOffscreenPageLimit(pickerViews.size());
        PickerDataViewPager pager2 = (PickerDataViewPager) findViewCached(R2.id.data_vp);
        Intrinsics.checkExpressionValueIsNotNull(pager2, "data_vp");
        pager2.setCurrentItem(level + 1);

        final PickerRecyclerView finalRecyclerView = recyclerView;
        // The fetch runs after the pager update. Any earlier fetch is disposed first, so a late
        // response for a previous click cannot fill the page.
        post(new Runnable() {
            @Override
            public void run() {
                if (disposable != null) {
                    disposable.dispose();
                }
                disposable = subscribeItems(finalRecyclerView, item);
            }
        });
    }

    private Disposable subscribeItems(final PickerRecyclerView pickerView, PickerItem data) {
        if (dataPickerListener != null) {
            // Always asks for page 1 with size 100. Results arrive on the main thread in
            // DataConsumer, and errors go to ErrorConsumer. Returns null when there is no listener
            // or when the listener returns no observable.
            Observable itemObservable = dataPickerListener.fetchItems(pickerView, data, 1, 100);
            if (itemObservable != null) {
                return itemObservable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DataConsumer(pickerView), ErrorConsumer.INSTANCE);
            }
        }
        return null;
    }




    @Override
    public void onItemClick(PickerRecyclerView recyclerView, View view, int postion, PickerItem pickerData) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        Intrinsics.checkParameterIsNotNull(pickerData, "pickerData");
        PickerDataViewPager pager = (PickerDataViewPager) findViewCached(R2.id.data_vp);
        Intrinsics.checkExpressionValueIsNotNull(pager, "data_vp");
        PagerAdapter adapter = pager.getAdapter();
        if(adapter != null){
            // The clicked page's level is whatever the pager adapter reports for that page view.
            int level = adapter.getItemPosition(recyclerView);
            updateSelection(level, pickerData);
            // An item that is not selectable ends the chain: the selection is reported, and no
            // hint tab is added.
            final boolean isEnd = !pickerData.isSelectable();
            if (!isEnd) {
                addLevel(level, pickerData);
            } else {
                if (dataPickerListener != null) {
                    dataPickerListener.onDataSelected(selectedData);
                }
            }
            updateTabs(!isEnd);
        }
    }

    /**
     * Example: selection [A, B, C] and a click on X at position 1 gives [A, X, C], and trimming
     * then keeps [A, X]. When position is beyond the end, the item is appended at index size
     * rather than at position.
     */
    private void updateSelection(int position, PickerItem pickerData){
        if(selectedData.size() > position){
            selectedData.set(position,pickerData);
        }else{
            selectedData.add(pickerData);
        }
        trimSelection(position);
        syncSelectedData();
    }

    private void trimSelection(final int position) {
        selectedData = CollectionsKt.toMutableList(CollectionsKt.filterIndexed(selectedData,
                new Function2<Integer, PickerItem, Boolean>() {
                    @Override
                    public Boolean invoke(Integer index, PickerItem area) {
                        return index <= position;
                    }
                }));
    }

    /**
     * Pages beyond the selection get null, so they show nothing as selected.
     */
    private void syncSelectedData(){
        for(int i = 0,size = pickerViews.size();i < size; i++){
            if(selectedData.size() > i ){
                pickerViews.get(i).setSelectedData(selectedData.get(i));
            }else{
                pickerViews.get(i).setSelectedData(null);
            }
        }
    }

    /**
     * Example: two chosen items with hasNext true give three tabs, the two selected labels
     * followed by the hint tab.
     */
    private void updateTabs(boolean hasNext) {
        List<TabData> tabs = new ArrayList<>();
        for(int i = 0,size = selectedData.size(); i < size;i ++){
            tabs.add(new TabData(TabStyle.SELECTED,selectedData.get(i).getLabel()));
        }
        if(hasNext){
            tabs.add(getDefaultTab());
        }
        PickerTabLayout tabLayout = (PickerTabLayout) findViewCached(R2.id.data_tab_layout);
        tabLayout.setTabs(tabs);
    }

    /**
     * Placeholder tab in hint style for the level still to be chosen.
     */
    private TabData getDefaultTab(){
        return new TabData(TabStyle.HINT, "请选择");
    }


    /**
     * Keeps the pager and the tabs in step both ways: a page change highlights the tab at the same
     * index, and a tab click moves the pager.
     */
    private void initListeners() {
        PickerDataViewPager pager = (PickerDataViewPager) findViewCached(R2.id.data_vp);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PickerTabLayout tabLayout = (PickerTabLayout) findViewCached(R2.id.data_tab_layout);
                Intrinsics.checkExpressionValueIsNotNull(tabLayout, "data_tab_layout");
                // Skips page indexes that have no matching tab.
                if (position < tabLayout.getChildCount()) {
                    ((PickerTabLayout) findViewCached(R2.id.data_tab_layout)).selectTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        PickerTabLayout tabLayout = (PickerTabLayout) findViewCached(R2.id.data_tab_layout);
        tabLayout.setOnTabClickListener(new PickerTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(View tab, TabData areaTab, int index) {
                Intrinsics.checkParameterIsNotNull(tab, "tab");
                Intrinsics.checkParameterIsNotNull(areaTab, "areaTab");
                PickerDataViewPager viewPager = (PickerDataViewPager) findViewCached(R2.id.data_vp);
                Intrinsics.checkExpressionValueIsNotNull(viewPager, "data_vp");
                viewPager.setCurrentItem(index);
            }
        });
    }

    public final void setOnDataPickerListener(DataPickerListener<? extends PickerItem> dataPickerListener) {
        this.dataPickerListener = dataPickerListener;
    }

    /**
     * Cancels only the latest fetch. The field keeps the disposed handle, and disposing it again
     * in addLevel has no further effect.
     */
    public final void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public interface DataPickerListener<T extends PickerItem> {

        Observable<List<T>> fetchItems(PickerRecyclerView pickerRecyclerView, PickerItem pickerItem, int pageNum, int pageSize);

        void onDataSelected(List<? extends PickerItem> selectedData);
    }

    private HashMap viewCache;

    /**
     * Creates the map on first use and caches each lookup by id. A lookup that found nothing is
     * stored as null, which reads as a miss, so it is repeated on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
            return view;
        }
        return view;
    }

}
