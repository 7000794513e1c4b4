/*
 * Hosts a shop's product management screen: a ViewPager of page fragments from
 * ProductManagementPagerAdapter, tab badges showing on-sale, sold-out and off-shelf counts, and a
 * category popup that sets goodsType. As a ProductEditor, it forwards each edit command to the
 * page fragment the pager last reported (currentEditable). It relays that page's events upward
 * through childCallBack to editCallBack. Counts come from GoodsApi when the view is created, after
 * a category change, after page data changes and on onRefreshAgain. They are narrowed by the
 * tagItem taken from the "category_name" argument.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.FixedViewPager;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.adapter.ProductManagementPagerAdapter;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.business.goods.entity.RetrieveDisplayItemCountResponse;

import java.util.HashMap;

/**
 * <p>
 * 商品列表Fragment
 * </p>
 *
 */
public class ProductShopFragment extends BaseFragment implements ProductEditor {
    public static boolean shouldRefreshList = false;

    public static boolean shouldRefreshCount = false;

    /**
     * 是否因为切换Tab滑动的页面，通知各个页面刷新
     */
    public static boolean shouldNotifyPageScroll = false;

    private PagerSlidingTabStrip tabStrip;
    private FixedViewPager viewPager;
    private ProductManagementPagerAdapter pagerAdapter;

    //切换Tab的监听
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Set from the popup position (0 to -1, 1 to 0, 2 to 10). It is sent as goods_type with count
     * requests and passed to the pager adapter.
     */
    private int goodsType = -1;

    private String[] categoryNames;
    private ArrayAdapter<String> categoryAdapter;
    private ListPopupWindow categoryPopup;
    private TextView categoryText;
    private View categoryLayout;
    private View tabStripMask;

    /**
     * Comes from the "category_name" argument and may be null. In that case no tag_id is sent with
     * count requests.
     */
    private GoodsTagItem tagItem;

    public static ProductShopFragment newInstance() {
        return new ProductShopFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            tagItem = args.getParcelable("category_name");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Converts the -4 dp popup offset to pixels; at density 2.0 it becomes -8 px.
        float density = getResources().getDisplayMetrics().density;

        // The popup is built here because it needs the Activity. Its anchor is set in onCreateView
        // once categoryLayout exists, and that has to happen before show.
        categoryPopup = new ListPopupWindow(activity);
        categoryAdapter = new ArrayAdapter<>(activity, R.layout.item_category_picker);
        // The order of this string array must match the position switch in CategoryClickListener.
        categoryNames = getResources().getStringArray(R.array.product_management_category_list);
        categoryAdapter.addAll(categoryNames);
        categoryPopup.setAdapter(categoryAdapter);
        categoryPopup.setModal(true);
        categoryPopup.setOnItemClickListener(new CategoryClickListener());
        categoryPopup.setHorizontalOffset((int) (-4 * density));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_shop, container, false);
        viewPager = (FixedViewPager) rootView.findViewById(R.id.fragment_product_management_view_pager);
        tabStripMask = rootView.findViewById(R.id.tab_strip_mask);
        categoryText = (TextView) rootView.findViewById(R.id.tv_category);
        categoryLayout = rootView.findViewById(R.id.layout_category);
        categoryPopup.setAnchorView(categoryLayout);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.fragment_product_management_pager_tabs);
        tabStrip.setSelectedTextColor(Color.parseColor("#D13600"));
        // Uses the child fragment manager, so page fragments belong to this fragment.
        pagerAdapter = new ProductManagementPagerAdapter(getActivity(), getChildFragmentManager(), tagItem, goodsType);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        tabStrip.setIndicatorColorResource(R.color.theme_primary_color);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Holds the page from the last scroll or selection event, and is used to pick the page
            // to refresh when scrolling goes idle.
            int currentPage;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs repeatedly during a swipe and rebinds currentEditable and its callback to
                // the page at position, which may be null. Tab index 2, whose badge holds the
                // off-shelf count, reports edit mode false; the others report true.
                currentPage = position;
                currentEditable = pagerAdapter.getPageFragment(position);
                if (currentEditable != null) {
                    currentEditable.setProductEditCallBack(childCallBack);
                }
                if (position == 2) {
                    childCallBack.onEditModeChanged(false);
                } else {
                    childCallBack.onEditModeChanged(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.log("--onPageSelected-");
                currentPage = position;
                currentEditable = pagerAdapter.getPageFragment(position);
                if (currentEditable != null) {
                    currentEditable.setProductEditCallBack(childCallBack);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (shouldNotifyPageScroll) {
                        // The refresh depends on the shared static flag, not on which page was
                        // shown before.
                        pagerAdapter.refreshPage(currentPage);
                    }
                }
            }
        });
        viewPager.setCurrentItem(0);

        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    categoryPopup.show();
                }
            }
        });


        // The first count load runs after tabStrip is set, because the response writes tab badges.
        loadCounts();
        return rootView;
    }

    private class CategoryClickListener implements AdapterView.OnItemClickListener {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // Positions other than 0, 1 and 2 update the label but leave goodsType unchanged.
            // Counts are then reloaded and the adapter gets the new type.
            categoryText.setText(categoryNames[position]);
            switch (position) {
                case 0:
                    goodsType = -1;
                    break;
                case 1:
                    goodsType = 0;
                    break;
                case 2:
                    goodsType = 10;
                    break;
            }
            loadCounts();
            pagerAdapter.setGoodsType(goodsType);
            categoryPopup.dismiss();
        }
    }

    private void loadCounts() {
        Bundle args = getArguments();
        // tagItem is read from the arguments again when onCreate found none.
        if (tagItem == null && args != null) {
            tagItem = args.getParcelable("category_name");
        }
        String tagId = "";
        if (tagItem != null) {
            // The numeric id becomes a string. When tagItem is null, tagId stays empty and tag_id
            // is left out.
            tagId = tagItem.id + "";
        }
        HashMap<String, String> params = new HashMap<>();
        if (StringUtils.isNotEmpty((CharSequence) tagId)) {
            params.put("tag_id", tagId);
        }
        params.put("goods_type", goodsType + "");

        GoodsApi.getInstance().fetchDisplayItemCount(getActivity(), params, new ApiCallback<RetrieveDisplayItemCountResponse>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                // Error statuses only return true here, so failed count requests leave the badges
                // unchanged.
                return true;
            }

            @Override
            public void onData(RetrieveDisplayItemCountResponse response, int index) {
                int onSaleNum = response.onSaleNum;
                int offShelfNum = response.offShelfNum;
                int soldOutNum = response.soldOutNum;

                // Each count above 99 shows as "99+"; for example, 150 gives "99+" and 42 gives
                // "42".
                if (onSaleNum > 99) {
                    setOnSaleCount("99+");
                } else {
                    setOnSaleCount(onSaleNum + "");
                }

                if (soldOutNum > 99) {
                    setSoldOutCount("99+");
                } else {
                    setSoldOutCount(soldOutNum + "");
                }

                if (offShelfNum > 99) {
                    setOffShelfCount("99+");
                } else {
                    setOffShelfCount(offShelfNum + "");
                }

                // When the host is CategoryProductActivity, its category item count becomes
                // on-sale plus off-shelf, without sold-out; for example, 30 and 5 give 35.
                if (getActivity() instanceof CategoryProductActivity) {
                    ((CategoryProductActivity) getActivity()).mCategoryItem.itemNum = offShelfNum + onSaleNum;
                }
            }
        });
    }


    /**
     * Badge indexes are fixed: 0 is on sale, 1 is sold out and 2 is off shelf.
     */
    public void setOnSaleCount(String count) {
        tabStrip.setTabBadge(0, count);
    }

    public void setSoldOutCount(String count) {
        tabStrip.setTabBadge(1, count);
    }

    public void setOffShelfCount(String count) {
        tabStrip.setTabBadge(2, count);
    }


    /**
     * The page fragment from the last pager event. It is null until the pager reports one, and
     * while it is null every forwarded edit command does nothing.
     */
    private ProductEditor currentEditable;
    /**
     * Set by the parent through setProductEditCallBack; each childCallBack method checks it for
     * null before forwarding.
     */
    private ProductEditCallback editCallBack;

    /**
     * Installed on each page that becomes current. Every event is passed to editCallBack, and
     * onDataChanged also reloads the tab counts.
     */
    private ProductEditCallback childCallBack = new ProductEditCallback() {
        @Override
        public void onDataChanged() {
            if (editCallBack != null) {
                editCallBack.onDataChanged();
            }
            loadCounts();
        }

        @Override
        public void onSelectAllChanged(boolean isSelectAll) {
            if (editCallBack != null) {
                editCallBack.onSelectAllChanged(isSelectAll);
            }
        }

        @Override
        public void onEditModeChanged(boolean canEdit) {
            if (editCallBack != null) {
                editCallBack.onEditModeChanged(canEdit);
            }
        }

        @Override
        public void onCanEditChanged(boolean canEdit) {
            if (editCallBack != null) {
                editCallBack.onCanEditChanged(canEdit);
            }
        }

        @Override
        public void onSelectionChanged(boolean hasSelection) {
            if (editCallBack != null) {
                editCallBack.onSelectionChanged(hasSelection);
            }
        }
    };

    @Override
    public void setProductEditCallBack(ProductEditCallback callBack) {
        editCallBack = callBack;
    }

    @Override
    public boolean isCanEdit() {
        // Reports false when no page has been reported yet.
        return currentEditable != null && currentEditable.isCanEdit();
    }

    @Override
    public void onStartEdit() {
        if (currentEditable != null) {
            currentEditable.onStartEdit();
        }
        // Editing sets the pager fixed and shows tabStripMask; onEndEdit reverses both, even when
        // no page is current.
        viewPager.setFixed(true);
        tabStripMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndEdit(boolean notifyStateChange) {
        if (currentEditable != null) {
            currentEditable.onEndEdit(notifyStateChange);
        }
        viewPager.setFixed(false);
        tabStripMask.setVisibility(View.GONE);
    }

    @Override
    public void onSelectAll() {
        if (currentEditable != null) {
            currentEditable.onSelectAll();
        }
    }

    @Override
    public void onDisSelectAll() {
        if (currentEditable != null) {
            currentEditable.onDisSelectAll();
        }
    }

    @Override
    public void onUpOrDownShelf() {
        if (currentEditable != null) {
            currentEditable.onUpOrDownShelf();
        }
    }

    @Override
    public void onDelete() {
        if (currentEditable != null) {
            currentEditable.onDelete();
        }
    }

    @Override
    public void onMoveToTop() {
        if (currentEditable != null) {
            currentEditable.onMoveToTop();
        }
    }

    @Override
    public void onRefreshAgain() {
        if (currentEditable != null) {
            currentEditable.onRefreshAgain();
        }
        // Counts are reloaded even when there is no current page to refresh.
        loadCounts();

    }

    /**
     * Ordered by position only, through comparePosition. Since Comparable is raw, compareTo casts
     * its argument and fails for other types. equals and hashCode use all three fields, so two
     * items with the same position compare as 0 without being equal. kdtGoodsId and itemNum must
     * be non-null for equals and hashCode to work.
     */
    public static class ShopProductData implements Comparable {
        private String kdtGoodsId;
        private int position;
        private String itemNum;

        @Override
        public int compareTo(Object another) {
            return comparePosition((ShopProductData) another);
        }

        public ShopProductData(String kdtGoodsId, int position, String itemNum) {
            this.kdtGoodsId = kdtGoodsId;
            this.position = position;
            this.itemNum = itemNum;
        }

        public String getKdtGoodsId() {
            return kdtGoodsId;
        }

        public int getPosition() {
            return position;
        }

        public int comparePosition(ShopProductData shopProductData) {
            // Compares with explicit tests instead of subtraction, so extreme ints cannot
            // overflow; for example, positions 3 and 5 give -1.
            return ((this.position > shopProductData.position) ? 1 : ((this.position == shopProductData.position) ? 0 : -1));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ShopProductData that = (ShopProductData) o;

            if (position != that.position) return false;
            if (!itemNum.equals(that.itemNum)) return false;
            return kdtGoodsId.equals(that.kdtGoodsId);

        }

        @Override
        public int hashCode() {
            int result = kdtGoodsId.hashCode();
            result = 31 * result + position;
            result = 31 * result + itemNum.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "SubShopProductData{" +
                    "kdtGoodsId='" + kdtGoodsId + '\'' +
                    ", position=" + position +
                    ", itemNum='" + itemNum + '\'' +
                    '}';
        }
    }
}
