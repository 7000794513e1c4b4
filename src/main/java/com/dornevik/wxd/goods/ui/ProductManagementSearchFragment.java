/*
 * Searches goods by keyword and shows the results in two groups, on-shelf goods and off-shelf
 * goods, each preceded by a header row when the group is non-empty. search sends a paged request
 * of 20 items and records the keyword, page and reset flag. onSearchResult adds the page to
 * goodsItems, has the adapter rebuild all rows from that whole list, and works out whether another
 * page exists for the load-more footer. Tapping a goods row opens the detail screen with request
 * code 16. When it returns, onActivityResult updates the matching goods entry in place, either by
 * flipping its shelf state, removing it or applying edited values, then refreshes the list and
 * sets ProductShopFragment's static refresh flags.
 */
package com.dornevik.wxd.goods.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.widget.PinnedLoadMoreListView;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsSkuItem;
import com.dornevik.wxd.goods.entity.FenXiaoGoodsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductManagementSearchFragment extends BaseFragment implements
        android.widget.AdapterView.OnItemClickListener {
    /**
     * Created in onCreateView. openItemDetail, onSearchResult and the result handlers all use it,
     * so they rely on the view having been created.
     */
    private GoodsListAdapter adapter;

    public static ProductManagementSearchFragment newInstance() {
        ProductManagementSearchFragment fragment = new ProductManagementSearchFragment();
        return fragment;
    }

    private PinnedLoadMoreListView listView;
    private ProgressWheel progressWheel;
    private View emptyView;
    /**
     * Total result count from the latest response. onSearchResult uses it to compute the number of
     * pages.
     */
    private int totalCount;
    /**
     * This same list object is handed to the adapter through setItemStates, and the adapter's
     * clearRows empties it. Clearing it from either side therefore affects both.
     */
    private List<ListingState> itemStates;

    /**
     * position indexes the adapter's rows, header rows included, not goodsItems. A tap on a header
     * row (type 1) is ignored.
     */
    private void openItemDetail(int position) {
        ListRow row = (ListRow) adapter.getRow(position);
        if (row.getType() == 1) {
            return;
        }
        FenXiaoGoodsItem hitProduct = row.getGoods();

        // The tapped item and its id are remembered so onActivityResult and applyEditedGoods can
        // update this entry when the detail screen returns. The object comes from the adapter
        // rows, which hold the same references as goodsItems, so changes to it show up in the
        // list.
        selectedItem = hitProduct;
        selectedGoodsId = this.selectedItem.kdtGoodsId;
        // The "type" extra is "0" for an on-shelf item and "2" for an off-shelf one.
        String type = null;
        if (this.selectedItem.isListing) {
            type = "0";
        } else {
            type = "2";
        }

        // These are the same four conditions getView uses to show the unusable overlay. Such items
        // show a toast and never open the detail screen.
        if (!this.selectedItem.allowDistribution || this.selectedItem.isDelete
                || !this.selectedItem.isReviewed
                || !this.selectedItem.isOriginListing) {
            ToastUtils.showToast(getActivity(),
                    R.string.product_repertory_unuse);
            return;
        }

        Intent intent = new Intent(getActivity(),
                ProductManagementItemDetailActivity.class);
        intent.putExtra("webview_link_url", this.selectedItem.detailUrl
                + "&pagetype=reduce");
        intent.putExtra("title", this.selectedItem.name);
        intent.putExtra("type", type);
        intent.putExtra("kdt_goods_id", this.selectedGoodsId);
        intent.putExtra("goods_image_url", this.selectedItem.image);
        intent.putExtra("goods_alias", this.selectedItem.alias);
        intent.putExtra("origin_kdt_id", this.selectedItem.originKdtId);
        intent.putExtra("share_url", this.selectedItem.shareUrl);
        intent.putExtra("supplier_home_page",
                this.selectedItem.supplierHomepage);
        // Own goods are those that are not distribution products. On return, handleEditResult
        // reads an extra with this same key from the result intent to choose between
        // applyEditedGoods and applyEditResult.
        intent.putExtra("EXTRA_GOODS_IS_OWN",
                !this.selectedItem.isFenXiaoProduct());
        intent.putExtra("extra_shop_product", this.selectedItem);
        intent.putExtra("is_from_search", true);
        intent.putExtra("tag_ids", this.selectedItem.itemTags);
        // Request code 16 is the only code onActivityResult acts on.
        startActivityForResult(intent, 16);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        openItemDetail(position);
    }

    /**
     * The next page to request. onSearchResult advances it only when more pages remain, so the
     * load-more listener can pass it straight to search.
     */
    private int pageNo = 1;
    private String keyword;
    /**
     * Set on every search call. When true, the next result clears the old list before appending,
     * and the flag is then turned off so later pages append.
     */
    private boolean resetOnSearch;
    private boolean hasMore;
    /**
     * Holds every loaded page for the current query. The adapter rebuilds all of its rows from
     * this whole list each time it changes.
     */
    private List<FenXiaoGoodsItem> goodsItems = new ArrayList();
    private FenXiaoGoodsItem selectedItem;
    private String selectedGoodsId;

    public ProductManagementSearchFragment() {
        this.itemStates = new ArrayList();

        this.hasMore = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the goods id survives recreation; selectedItem stays null afterwards. As a result,
        // the tag update in onActivityResult is skipped after recreation, while applyEditedGoods
        // can still match by id.
        if (savedInstanceState != null) {
            this.selectedGoodsId = savedInstanceState.getString("kdtGoodsId");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_product_management_search, container,
                false);

        this.emptyView = view.findViewById(R.id.list_empty_view);
        TextView emptyTxt = (TextView) this.emptyView
                .findViewById(R.id.empty_txt);
        // The empty view is only attached to the list by onSearchResult or removeGoods when
        // nothing is left to show.
        emptyTxt.setText(R.string.product_management_search_no_on_shelves_goods_tip);

        this.progressWheel = ((ProgressWheel) view
                .findViewById(R.id.progress_wheel));

        this.adapter = new GoodsListAdapter();
        this.adapter.setItemStates(this.itemStates);
        this.listView = ((PinnedLoadMoreListView) view
                .findViewById(R.id.fragment_product_management_search_list));
        this.listView.setShowFooterWhenNoMore(true);
        this.listView.setAdapter(this.adapter);
        this.listView.setItemsCanFocus(true);
        // Reaching the bottom, or tapping the footer, runs LoadMoreListener, which requests the
        // next page without resetting.
        this.listView.setOnBottomListener(new LoadMoreListener());
        this.listView.setOnItemClickListener(this);
        return view;
    }

    private class LoadMoreListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // pageNo already points at the next page, because onSearchResult advanced it after the
            // last successful page.
            ProductManagementSearchFragment.this.search(
                    ProductManagementSearchFragment.this.keyword,
                    ProductManagementSearchFragment.this.pageNo, false);
        }
    }

    /**
     * Flattens the goods list into rows: an on-shelf header, its goods, an off-shelf header, then
     * its goods. There are two view types: 0 for goods rows and 1 for header rows.
     */
    private class GoodsListAdapter extends BaseAdapter implements
            PinnedLoadMoreListView.PinnedSectionListAdapter {
        /**
         * Section sizes from the last setGoods call. getView uses them to find the last row of
         * each section.
         */
        private int listingCount;
        private int notListingCount;
        private List<ListRow> rows = new ArrayList();
        private List<ListingState> states;
        /**
         * Keys are the listing states that already have a header in the current build. clearRows
         * empties the map, so each setGoods adds at most one header per state.
         */
        private HashMap<Boolean, Boolean> sectionShown = new HashMap();

        public GoodsListAdapter() {
        }

        public void clearRows() {
            this.rows.clear();
            this.states.clear();
            this.sectionShown.clear();
        }

        public void setItemStates(List<ListingState> itemStates) {
            this.states = itemStates;
        }

        /**
         * Example: goods [A on, B off, C on] split into onShelves [A, C] and noShelves [B]. A adds
         * header(on) and then A, C is added directly, and B adds header(off) and then B. The
         * result is rows [header, A, C, header, B] with listingCount 2 and notListingCount 1.
         * Within each section the input order is kept.
         */
        public void setGoods(List<FenXiaoGoodsItem> goods) {
            clearRows();
            List onShelves = new ArrayList();
            List noShelves = new ArrayList();
            for (int i = 0; i < goods.size(); i++) {
                FenXiaoGoodsItem good = (FenXiaoGoodsItem) goods.get(i);
                if (good.isListing) {
                    onShelves.add(good);
                } else {
                    noShelves.add(good);
                }
            }
            this.listingCount = onShelves.size();
            this.notListingCount = noShelves.size();
            for (int i = 0; i < onShelves.size(); i++) {
                FenXiaoGoodsItem good = (FenXiaoGoodsItem) onShelves.get(i);
                boolean listingState = good.isListing;
                if (this.sectionShown.containsKey(Boolean
                        .valueOf(listingState))) {
                    ListRow row = new ListRow(good);
                    this.rows.add(row);
                } else {
                    this.sectionShown.put(Boolean.valueOf(listingState),
                            Boolean.valueOf(true));
                    // listingState is true for every item in onShelves, so the first listing item
                    // always gets a header before it.
                    if (listingState) {
                        ListRow row = new ListRow(
                                new ProductManagementSearchFragment.ListingState(
                                        true));
                        this.rows.add(row);
                        row = new ListRow(good);
                        this.rows.add(row);
                    }
                }
            }
            for (int i = 0; i < noShelves.size(); i++) {
                FenXiaoGoodsItem good = (FenXiaoGoodsItem) noShelves.get(i);
                boolean listingState = good.isListing;
                if (this.sectionShown.containsKey(Boolean
                        .valueOf(listingState))) {
                    ListRow row = new ListRow(good);
                    this.rows.add(row);
                } else {
                    this.sectionShown.put(Boolean.valueOf(listingState),
                            Boolean.valueOf(true));
                    // Likewise, every item in noShelves has listingState false, so its first item
                    // is preceded by the off-shelf header.
                    if (!listingState) {
                        ListRow row = new ListRow(
                                new ProductManagementSearchFragment.ListingState(
                                        false));
                        this.rows.add(row);
                        row = new ListRow(good);
                        this.rows.add(row);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.rows.size();
        }

        public ListRow getRow(int position) {
            return (ListRow) this.rows.get(position);
        }

        public Object getItem(int position) {
            return getRow(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        /**
         * The list recycles views by getItemViewType. A convertView therefore matches the row's
         * type, and casting its tag to SectionHolder or GoodsHolder lines up.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseHolder holder = null;
            ListRow row = getRow(position);
            if (convertView == null) {
                if (row.getType() == 1) {
                    convertView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(
                                    R.layout.product_management_search_section_item,
                                    parent, false);
                    holder = new SectionHolder();
                    ((SectionHolder) holder).sectionTitle = ((TextView) convertView
                            .findViewById(R.id.section_item_shelves_state));
                } else {
                    convertView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(
                                    R.layout.fragment_shop_product_list_item,
                                    parent, false);
                    holder = new GoodsHolder();
                    ((GoodsHolder) holder).thumb = ((ImageView) convertView
                            .findViewById(R.id.fragment_goods_stock_product_list_item_img));
                    ((GoodsHolder) holder).nameView = ((TextView) convertView
                            .findViewById(R.id.fragment_goods_stock_product_list_item_name));
                    ((GoodsHolder) holder).repertoryTable = ((TableLayout) convertView
                            .findViewById(R.id.table_repertory));
                    ((GoodsHolder) holder).stockView = ((TextView) convertView
                            .findViewById(R.id.tv_repertory));
                    ((GoodsHolder) holder).priceView = ((TextView) convertView
                            .findViewById(R.id.tv_price));
                    ((GoodsHolder) holder).rightBottomImg = ((ImageView) convertView
                            .findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img));
                    ((GoodsHolder) holder).halfLine = convertView
                            .findViewById(R.id.half_hor_line);
                    ((GoodsHolder) holder).normalLine = convertView
                            .findViewById(R.id.normal_hor_line);
                    ((GoodsHolder) holder).saleOutImg = ((ImageView) convertView
                            .findViewById(R.id.img_sale_out));

                    ((GoodsHolder) holder).unuseView = ((TextView) convertView
                            .findViewById(R.id.fragment_goods_stock_product_list_item_unuse_view));
                    ((GoodsHolder) holder).unuseText = ((TextView) convertView
                            .findViewById(R.id.fragment_goods_stock_product_list_item_unuse_text));
                }
                convertView.setTag(holder);
            } else {
                holder = (BaseHolder) convertView.getTag();
            }
            if (row.getType() == 1) {
                SectionHolder sectionHolder = (SectionHolder) holder;
                if (row.getMarker().isListing()) {
                    sectionHolder.sectionTitle
                            .setText(R.string.product_management_list_pager_title_0);
                } else {
                    sectionHolder.sectionTitle
                            .setText(R.string.product_management_list_pager_title_1);
                }
            } else {
                GoodsHolder goodsHolder = (GoodsHolder) holder;
                // The bottom-right image is hidden on every goods row.
                goodsHolder.rightBottomImg.setVisibility(View.GONE);
                FenXiaoGoodsItem item = row.getGoods();

                // The double becomes text through string concatenation, so for example 12.5
                // becomes "12.5" before it is formatted into the price string.
                setPriceText(getActivity(), "" + item.price,
                        goodsHolder.priceView,
                        R.string.product_management_price);

                goodsHolder.nameView.setText(item.name);
                String thumbImgUrl = item.thumbImage;
                // If the thumbnail URL is empty, the full image URL is loaded instead.
                if (StringUtils.isEmpty(thumbImgUrl)) {
                    thumbImgUrl = item.image;
                }
                ImageLoader.getInstance().createRequest(getActivity())
                        .load(thumbImgUrl).into(goodsHolder.thumb).start();
                // Example: stockNum 1500 displays as "999+" with the sale-out image hidden, while
                // 0 or a negative value shows the sale-out image. If the string is not numeric,
                // the sale-out visibility is left as the recycled view had it.
                String stockNumStr = "" + item.stockNum;
                if (NumberUtils.isNumeric(stockNumStr)) {
                    long stockNum = Long.valueOf(stockNumStr).longValue();
                    if (stockNum > 999L) {
                        stockNumStr = "999+";
                    }
                    if (stockNum <= 0L) {
                        goodsHolder.saleOutImg.setVisibility(View.VISIBLE);
                    } else {
                        goodsHolder.saleOutImg.setVisibility(View.GONE);
                    }
                }
                // Distribution products show both stock and profit; other goods show stock only.
                if (item.isFenXiaoProduct()) {
                    goodsHolder.stockView.setText(String.format(
                            getActivity().getString(
                                    R.string.product_repertory_and_profit),
                            new Object[] { stockNumStr, "" + item.profit }));
                } else {
                    goodsHolder.stockView.setText(String.format(
                            getActivity().getString(
                                    R.string.product_repertory),
                            new Object[] { stockNumStr }));
                }
                // Both branches set every one of these five views. This keeps a recycled view from
                // carrying over the previous row's visibility.
                if (!item.allowDistribution || item.isDelete
                        || !item.isReviewed || !item.isOriginListing) {
                    goodsHolder.unuseView.setVisibility(View.VISIBLE);
                    goodsHolder.unuseText.setVisibility(View.VISIBLE);
                    goodsHolder.stockView.setVisibility(View.GONE);
                    goodsHolder.priceView.setVisibility(View.GONE);
                    goodsHolder.repertoryTable.setVisibility(View.GONE);
                } else {
                    goodsHolder.repertoryTable.setVisibility(View.VISIBLE);
                    goodsHolder.unuseView.setVisibility(View.GONE);
                    goodsHolder.unuseText.setVisibility(View.GONE);
                    goodsHolder.stockView.setVisibility(View.VISIBLE);
                    goodsHolder.priceView.setVisibility(View.VISIBLE);
                }
                // The last row of each section gets the full-width divider
                if (((this.listingCount > 0) && (position == this.listingCount))
                        || ((position == this.listingCount + this.notListingCount
                                + 2 - 1) && (this.listingCount
                                + this.notListingCount > 0))) {
                    // Example: with listingCount 2 and notListingCount 1, the rows are header 0,
                    // goods 1–2, header 3 and goods 4. Position 2 equals listingCount, and
                    // position 4 equals 2+1+2-1, so both get the full line.
                    goodsHolder.normalLine.setVisibility(View.VISIBLE);
                    goodsHolder.halfLine.setVisibility(View.GONE);
                } else {
                    goodsHolder.halfLine.setVisibility(View.VISIBLE);
                    goodsHolder.normalLine.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Formats the price into the given string resource, then colors the text from the first
         * "￥" to the end with the theme color. Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
         */
        private void setPriceText(Context context, String priceText,
                TextView numView, int format) {
            priceText = String.format(context.getString(format),
                    new Object[] { priceText });

            int riceNumIndex = priceText.indexOf("￥");
            SpannableString testSpanable = new SpannableString(priceText);
            testSpanable.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(
                            R.color.theme_primary_color)), riceNumIndex,
                    priceText.length(), 33);

            numView.setText(testSpanable);
        }

        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Returns ListRow.type, which is 0 or 1, matching the two view types from
         * getViewTypeCount.
         */
        public int getItemViewType(int position) {
            return getRow(position).type;
        }

        // Section header rows (view type 1) stay pinned
        @Override
        public boolean isItemViewTypePinned(int position) {
            return position == 1;
        }

        private class SectionHolder extends BaseHolder {
            TextView sectionTitle;

            private SectionHolder() {
                super();
            }
        }

        private class GoodsHolder extends BaseHolder {
            ImageView thumb;
            TextView nameView;
            TextView stockView;
            TextView priceView;
            ImageView rightBottomImg;
            View halfLine;
            View normalLine;
            ImageView saleOutImg;
            TableLayout repertoryTable;
            TextView unuseView;
            TextView unuseText;

            private GoodsHolder() {
                super();
            }
        }

        private abstract class BaseHolder {
            private BaseHolder() {
            }
        }
    }

    /**
     * Wraps a single listing flag. It serves as the marker for header rows and as the entry type
     * of itemStates.
     */
    static class ListingState {
        private boolean listing;

        public ListingState(boolean listing) {
            this.listing = listing;
        }

        public boolean isListing() {
            return this.listing;
        }
    }

    /**
     * A row is either goods (type 0, marker null) or a header (type 1, goods null). getType tells
     * which getter returns a value.
     */
    static class ListRow {
        private FenXiaoGoodsItem goods;
        private ProductManagementSearchFragment.ListingState marker;
        public final int type;

        public ListRow(FenXiaoGoodsItem goods) {
            this.type = 0;

            this.goods = goods;
        }

        public ListRow(ProductManagementSearchFragment.ListingState marker) {
            this.type = 1;

            this.marker = marker;
        }

        public FenXiaoGoodsItem getGoods() {
            return this.goods;
        }

        public ProductManagementSearchFragment.ListingState getMarker() {
            return this.marker;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * Stores the keyword, page and reset flag for onSearchResult and load-more, then hides the
     * keyboard and shows progress. It also reports an analytics click on every call, load-more
     * pages included.
     */
    public void search(String keyword, int pageNo, boolean resetOnSearch) {
        AnalyticsTracker.reportButtonClick("home.product_manage.search");
        this.pageNo = pageNo;
        this.keyword = keyword;

        this.resetOnSearch = resetOnSearch;
        KeyboardUtils.hideKeyboard(getActivity());
        this.progressWheel.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap();
        params.put("page_no", String.valueOf(pageNo));
        // This page size must match the 20 that onSearchResult uses to count pages.
        params.put("page_size", String.valueOf(20));
        params.put("order_by", "no:desc");
        params.put("fields", "");
        params.put("q", keyword);
        GoodsApi.getInstance().fetchFenXiaoItems(getActivity(), params,
                new ApiCallback<FenXiaoGoodsResponse>() {
                    @Override
                    public void onData(FenXiaoGoodsResponse result,
                            int statusCode) {
                        // Hides progress and then merges the response into the list.
                        ProductManagementSearchFragment.this.progressWheel
                                .setVisibility(View.GONE);
                        ProductManagementSearchFragment.this
                                .onSearchResult(result);
                    }

                    @Override
                    public boolean handleResponse(ResultStatus result) {
                        // Hides progress and ends the list's bottom-loading state. Its return
                        // value comes from the base callback's handleResponse.
                        ProductManagementSearchFragment.this.progressWheel
                                .setVisibility(View.GONE);
                        ProductManagementSearchFragment.this.listView
                                .onBottomComplete();
                        return super.handleResponse(result);
                    }
                });
    }

    private void onSearchResult(FenXiaoGoodsResponse result) {
        // The reset is consumed by the first result, so later load-more pages append instead of
        // clearing.
        if (this.resetOnSearch) {
            this.resetOnSearch = false;
            this.goodsItems.clear();
            this.itemStates.clear();
            this.adapter.clearRows();
            this.adapter.notifyDataSetChanged();
        }
        if (this.listView.getVisibility() == View.GONE) {
            this.listView.setVisibility(View.VISIBLE);
        }
        List items = result.goodsItems;
        this.totalCount = result.resultSize;
        // In the empty case only the empty view is attached. hasMore, pageNo and the footer keep
        // their previous state, and after a reset the list stays cleared.
        if ((this.totalCount == 0) || (items == null) || (items.size() == 0)) {
            this.listView.setEmptyView(this.emptyView);
        } else {
            for (int i = 0; i < items.size(); i++) {
                FenXiaoGoodsItem item = (FenXiaoGoodsItem) items.get(i);
                this.itemStates.add(new ListingState(item.isListing));
            }
            this.goodsItems.addAll(items);

            this.adapter.setGoods(this.goodsItems);
            // Example: totalCount 45 gives 45/20 = 2 with remainder 5, so 3 pages. After page 1,
            // pageNo becomes 2 and load-more stays enabled; after page 3, hasMore is false.
            int totalPageNo = this.totalCount / 20;
            if (this.totalCount % 20 != 0) {
                totalPageNo++;
            }
            if (this.pageNo < totalPageNo) {
                this.hasMore = true;
                this.pageNo += 1;
            } else {
                this.hasMore = false;
            }
            updateLoadMore(this.hasMore);
        }
    }

    /**
     * Pushes hasNext into the list's footer and auto-load settings. onBottomComplete ends a
     * load-more in progress.
     */
    private void updateLoadMore(boolean hasNext) {
        this.listView.setHasMore(hasNext);
        this.listView.onBottomComplete();
        this.listView.setAutoLoadOnBottom(hasNext);
        this.listView.setOnBottomStyle(hasNext);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selected id across recreation so applyEditedGoods can still match the item by
        // id.
        outState.putString("kdtGoodsId", this.selectedGoodsId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports a detail change and an edit, a detail change only, or an edit
        // only. selectedItem must be non-null for the tag update.
        if ((requestCode == 16) && (data != null)) {
            ArrayList tagIds = data
                    .getParcelableArrayListExtra("tag_ids");
            // The new tags are written onto selectedItem, which is the same object held in
            // goodsItems.
            if ((tagIds != null) && (this.selectedItem != null)) {
                this.selectedItem.itemTags = tagIds;
            }
            if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_EDIT_AND_DETAIL) {
                handleDetailResult(data);
                handleEditResult(data);
            } else if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_DETAIL) {
                handleDetailResult(data);
            } else if (resultCode == ProductManagementItemDetailActivity.RESULT_CODE_EDIT) {
                handleEditResult(data);
            }
        }
    }

    /**
     * If the shelf-state extra is present, the item's shelf state flips only when that extra is
     * true. If the extra is absent, the returned goods id is removed from the list.
     */
    private void handleDetailResult(Intent data) {
        String delGoodsId = data.getStringExtra("kdt_goods_id");
        if (data.hasExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED")) {
            if (data.getBooleanExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED",
                    false)) {
                toggleShelfState(delGoodsId);
            }
        } else {
            removeGoods(delGoodsId);
        }
    }

    /**
     * EXTRA_GOODS_IS_OWN true applies own-goods edits (name, stock, price, matched by
     * selectedGoodsId). Otherwise a distribution edit is applied, matched by the id inside the
     * result.
     */
    private void handleEditResult(Intent data) {
        if (data.getBooleanExtra("EXTRA_GOODS_IS_OWN", false)) {
            applyEditedGoods(data);
        } else {
            applyEditResult(data);
        }
    }

    /**
     * Flips isListing on the first match, then rebuilds the rows so the item moves to the other
     * section.
     */
    private void toggleShelfState(String delGoodsId) {
        markShopDataDirty();
        for (FenXiaoGoodsItem g : this.goodsItems) {
            if (delGoodsId.equals(g.kdtGoodsId)) {
                g.isListing = (!g.isListing);
                break;
            }
        }
        this.adapter.clearRows();
        this.adapter.setGoods(this.goodsItems);
    }

    /**
     * Removes the first matching item. Leaving the loop right after remove stops the iteration
     * from continuing over the changed list, which would raise ConcurrentModificationException.
     */
    private void removeGoods(String delGoodsId) {
        markShopDataDirty();
        for (FenXiaoGoodsItem g : this.goodsItems) {
            if (delGoodsId.equals(g.kdtGoodsId)) {
                this.goodsItems.remove(g);
                if (this.goodsItems.isEmpty()) {
                    this.listView.setEmptyView(this.emptyView);
                }
                break;
            }
        }
        this.adapter.clearRows();
        this.adapter.setGoods(this.goodsItems);
    }

    /**
     * Reads the goods id, price and profit strings from the "edit_result" map. It marks the
     * matched item and each of its SKUs as sold. Sections do not change here, so a notify is
     * enough and no rebuild is needed.
     */
    @SuppressWarnings("unchecked")
    private void applyEditResult(Intent data) {
        markShopDataDirty();
        HashMap<String, Object> result = (HashMap) data
                .getSerializableExtra("edit_result");
        if (result != null) {
            String id = (String) result.get("kdt_goods_id");
            String price = (String) result.get("goods_price");
            String profit = (String) result.get("goods_profit");
            for (FenXiaoGoodsItem item : this.goodsItems) {
                if (id.equals(item.kdtGoodsId)) {
                    item.price = Double.valueOf(price).doubleValue();
                    item.profit = Double.valueOf(profit).doubleValue();
                    item.isSell = true;
                    ArrayList<FenXiaoGoodsSkuItem> skus = item.skus;
                    if ((skus != null) && (!skus.isEmpty())) {
                        for (FenXiaoGoodsSkuItem sku : skus) {
                            sku.isSell = true;
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Returns 0 for empty or non-integer text. For example, "12.5" yields 0 because
     * Integer.valueOf rejects decimals.
     */
    private int parseIntOrZero(String v) {
        int value = 0;
        if (!StringUtils.isEmpty(v)) {
            try {
                value = Integer.valueOf(v).intValue();
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Returns 0 for empty or non-numeric input.
     */
    private double parseDoubleOrZero(String v) {
        double value = 0;
        if (!StringUtils.isEmpty(v)) {
            try {
                value = Double.valueOf(v).doubleValue();
            } catch (Exception e) {
            }
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private void applyEditedGoods(Intent data) {
        markShopDataDirty();
        if (data != null) {
            HashMap<String, Object> result = (HashMap) data
                    .getSerializableExtra("edit_result");
            if (result != null) {
                String name = (String) result.get("EXTRA_GOODS_NAME");
                String repertory = (String) result
                        .get("EXTRA_GOODS_REPERTORY");
                String sellPrice = (String) result
                        .get("EXTRA_GOODS_SELL_PRICE");
                String postFee = (String) result.get("EXTRA_GOODS_POST_FEE");

                for (FenXiaoGoodsItem item : this.goodsItems) {
                    // After a match, selectedGoodsId is cleared to "", so a later edit result
                    // without a new selection finds no item with a non-empty id.
                    if (this.selectedGoodsId.equals(item.kdtGoodsId)) {
                        item.name = name;
                        // Stock goes through integer parsing and the sell price through decimal
                        // parsing.
                        item.stockNum = parseIntOrZero(repertory);
                        item.price = parseDoubleOrZero(sellPrice);

                        this.adapter.notifyDataSetChanged();
                        this.selectedGoodsId = "";
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sets both static flags on ProductShopFragment. Every result handler that changes goods calls
     * this method.
     */
    private void markShopDataDirty() {
        ProductShopFragment.shouldRefreshCount = true;
        ProductShopFragment.shouldRefreshList = true;
    }
}
