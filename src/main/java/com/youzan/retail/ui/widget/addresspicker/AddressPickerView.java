/*
 * Shows a multi-level address picker: a tab strip over a ViewPager whose pages are
 * AreaRecyclerView lists, one per level. Clicking an area stores it at its level in
 * selectedAddresses. If the area has children, the next page is reused or appended, filled and
 * shown. If it has none, the listener receives the whole chain of selections. areaViews is the
 * same list the pager adapter reads, so pages are added or trimmed here and the adapter is then
 * notified. Tabs show the chosen names, and tab clicks and page changes keep tabs and pager in
 * step.
 */
package com.youzan.retail.ui.widget.addresspicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.retail.ui.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class AddressPickerView extends LinearLayout {
    /**
     * Top-level areas for the first page; stays null until setAddressDatas is called.
     */
    private List<Address> addresses;
    /**
     * Chosen area per level, where index i belongs to page i; after every selection it is replaced
     * by a trimmed copy.
     */
    private List<Address> selectedAddresses = (List) new ArrayList();
    /**
     * One page per open level; this list object is handed to AreaPagerAdapter, so its size is the
     * pager's page count.
     */
    private final List<AreaRecyclerView> areaViews = (List) new ArrayList();
    private OnAddressPickerListener listener;
    private HashMap viewCache;

    public interface OnAddressPickerListener {
        void onAddressesSelected(List<Address> list);
    }

    public final void setAddressDatas(List<Address> addresses) {
        this.addresses = addresses;
        refresh();
    }

    /**
     * The layout must be inflated first, because setupListeners and refresh look up area_vp and
     * area_tab_layout among the inflated children.
     */
    private final void init() {
        inflate(getContext(), R.layout.yzwidget_area_selection, this);
        setupListeners();
        refresh();
    }

    /**
     * setupPager must run before setItemClickListener(0), which reads page 0 and would throw on an
     * empty areaViews.
     */
    private final void refresh() {
        setupPager();
        setItemClickListener(0);
        updateFirstArea();
    }

    private final void updateFirstArea() {
        // Page 0 is filled only when it exists and the data is non-null and non-empty; the tabs
        // are rebuilt either way, ending with the hint tab.
        if ((this.areaViews.size() < 1 ? 1 : 0) == 0 && this.addresses != null) {
            if ((true ^ ((List) this.addresses).size() < 1 ? 1 : 0) != 0) {
                ((AreaRecyclerView) this.areaViews.get(0)).setAreas(this.addresses);
            }
        }
        updateTabs(true);
    }

    private final void setupPager() {
        this.areaViews.clear();
        ViewPager areaVp = (ViewPager) findCachedViewById(R.id.area_vp);
        // A fresh adapter is attached to the emptied list, and prepareArea then adds the single
        // first page.
        areaVp.setAdapter((PagerAdapter) new AreaPagerAdapter(getContext(), this.areaViews));
        prepareArea(0, null);
    }

    /**
     * Makes sure a page exists right after position and drops any pages beyond it. On an empty
     * list, as in setupPager, it creates page 0 instead.
     */
    private final void prepareArea(int position, Address address) {
        if (this.areaViews.size() - 1 > position) {
            ((AreaRecyclerView) this.areaViews.get(position)).getAdapter().notifyDataSetChanged();
            // Keeps the page at position + 1 for reuse and removes the rest. For example, 4 pages
            // at position 1 leave pages 0 to 2.
            this.areaViews.subList(position + 2, this.areaViews.size()).clear();
        } else {
            // Reached when position is the last page, or when the list is empty, so the new page
            // becomes the next level.
            this.areaViews.add(new AreaRecyclerView(getContext()));
        }
        ViewPager areaVp = (ViewPager) findCachedViewById(R.id.area_vp);
        PagerAdapter adapter = areaVp.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        areaVp = (ViewPager) findCachedViewById(R.id.area_vp);
        // A limit equal to the page count keeps every page attached instead of destroying and
        // recreating it when swiped away.
        areaVp.setOffscreenPageLimit(this.areaViews.size());
    }

    /**
     * Must be called once for each new page: refresh does it for page 0, and each non-leaf click
     * does it for the page that follows.
     */
    private final void setItemClickListener(final int position) {
        ((AreaRecyclerView) this.areaViews.get(position)).setOnAreaItemClickListener(new AreaRecyclerView.OnAreaItemClickListener() {
            @Override
            public void onAreaItemClick(View itemView, Address address) {
                AddressPickerView.this.setSelectedAddress(position, address);
                List childAddress = address.getChildAddress();
                // A null or empty child list marks a leaf, which ends the selection.
                boolean all = (childAddress != null ? ((ArrayList) childAddress).size() : 0) == 0;
                int i2 = position + 1;
                if (all) {
                    ViewPager areaVp = (ViewPager) AddressPickerView.this.findCachedViewById(R.id.area_vp);
                    // The pager stays on this page, and the listener receives the chain from the
                    // first level down to this one.
                    areaVp.setCurrentItem(position);
                    OnAddressPickerListener listener = AddressPickerView.this.listener;
                    if (listener != null) {
                        listener.onAddressesSelected(AddressPickerView.this.selectedAddresses);
                    }
                } else {
                    // The following page is reused or appended, filled with the children, given
                    // its own click handling and made current.
                    AddressPickerView.this.prepareArea(position, address);
                    ((AreaRecyclerView) AddressPickerView.this.areaViews.get(i2)).setAreas(address.getChildAddress());
                    AddressPickerView.this.setItemClickListener(i2);
                    ViewPager areaVp = (ViewPager) AddressPickerView.this.findCachedViewById(R.id.area_vp);
                    areaVp.setCurrentItem(i2);
                }
                AddressPickerView addressPickerView = AddressPickerView.this;
                // The hint tab is appended only while a deeper level still waits for a choice.
                addressPickerView.updateTabs(!all);
            }
        });
    }

    /**
     * myPosition must be at most the current size, because a new level is appended rather than
     * placed at its index. For example, [a, b, c] with d chosen at level 1 becomes [a, d, c], and
     * truncation then leaves [a, d].
     */
    private final void setSelectedAddress(int myPosition, Address address) {
        if (this.selectedAddresses.size() > myPosition) {
            this.selectedAddresses.set(myPosition, address);
        } else {
            this.selectedAddresses.add(address);
        }
        truncateSelected(myPosition);
        refreshSelectedAreas();
    }

    // Keeps only the selections up to and including the given level.
    private final void truncateSelected(int position) {
        Iterable<Address> source = this.selectedAddresses;
        Collection<Address> kept = new ArrayList<Address>();
        int index = 0;
        for (Address item : source) {
            int i = index + 1;
            if (index <= position) {
                kept.add(item);
            }
            index = i;
        }
        // A new list is built, so the object held in selectedAddresses changes on every selection.
        this.selectedAddresses = new ArrayList<Address>(kept);
    }

    /**
     * Pages past the last selection get null, so each page's check mark matches selectedAddresses.
     */
    private final void refreshSelectedAreas() {
        int size = this.areaViews.size();
        for (int i = 0; i < size; i++) {
            if (this.selectedAddresses.size() > i) {
                ((AreaRecyclerView) this.areaViews.get(i)).setSelectedArea((Address) this.selectedAddresses.get(i));
            } else {
                ((AreaRecyclerView) this.areaViews.get(i)).setSelectedArea(null);
            }
        }
    }

    /**
     * Builds one SELECTED tab per chosen level, labeled with its name, and optionally the hint tab
     * at the end. A null address or a null name throws NullPointerException.
     */
    private final void updateTabs(boolean needAdd) {
        List tabs = (List) new ArrayList();
        int i = 0;
        int size = this.selectedAddresses.size();
        while (i < size) {
            int i2 = i + 1;
            AreaTabLayout.TabState tabState = AreaTabLayout.TabState.SELECTED;
            Object obj = this.selectedAddresses.get(i);
            if (obj == null) {
                throw new NullPointerException();
            }
            String name = ((Address) obj).getName();
            if (name == null) {
                throw new NullPointerException();
            }
            tabs.add(new AreaTabLayout.AreaTab(tabState, name));
            i = i2;
        }
        if (needAdd) {
            tabs.add(AreaTabLayout.Companion.getHintTab());
        }
        ((AreaTabLayout) findCachedViewById(R.id.area_tab_layout)).setTabs(tabs);
    }

    /**
     * Tab i corresponds to page i, so a page change selects the matching tab and a tab click moves
     * the pager to the matching page.
     */
    private final void setupListeners() {
        ((ViewPager) findCachedViewById(R.id.area_vp)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int j) {
            }

            @Override
            public void onPageSelected(int i) {
                // Selects the tab, leaving the second argument at its default value.
                AreaTabLayout.selectTab$default((AreaTabLayout) AddressPickerView.this.findCachedViewById(R.id.area_tab_layout), i, 0L, 2, null);
            }
        });
        ((AreaTabLayout) findCachedViewById(R.id.area_tab_layout)).setOnTabClickListener(new AreaTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(View tab, AreaTabLayout.AreaTab areaTab, int position) {
                ViewPager areaVp = (ViewPager) AddressPickerView.this.findCachedViewById(R.id.area_vp);
                areaVp.setCurrentItem(position);
            }
        });
    }

    public final void setOnAddressPickerListener(OnAddressPickerListener listener) {
        this.listener = listener;
    }

    @TargetApi(21)
    public AddressPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public AddressPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressPickerView(Context context) {
        super(context);
        init();
    }

    // Looks up a child view by id, caching the result.
    public View findCachedViewById(int i) {
        // The cache is created on first use. A lookup that finds nothing stores null, which reads
        // as a miss, so the next call searches again.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
