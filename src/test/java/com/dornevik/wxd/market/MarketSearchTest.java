package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.market.ui.GoodsFilterActivity;
import com.dornevik.wxd.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.market.ui.search.GoodsSearchResultActivity;
import com.dornevik.wxd.shop.SellerTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Searching the supplier market from its tab, and filtering the results by category. */
public class MarketSearchTest extends SellerTestBase {

    @Test
    public void searchingFindsTheGoodsWhoseTitleHoldsTheWords() throws Exception {
        int from = server.calls.size();
        GoodsSearchResultActivity results = search("水杯");
        waitUntil("the found goods", () -> Arrays.asList("保温水杯").equals(shownTitles(results)));
        waitUntil("the goods' picture fetched", () -> callsSince(from).contains("/market-5002.png"));
    }

    @Test
    public void filteringByCategoryKeepsOnlyThatCategorysGoods() throws Exception {
        GoodsSearchResultActivity results = search("");
        waitUntil("all goods", () -> shownTitles(results).size() == 3);

        results.findViewById(R.id.goods_search_result_filter).performClick();
        GoodsFilterActivity filter = openForResult(results, GoodsFilterActivity.class, 161);
        final ListView categories = (ListView) filter.findViewById(R.id.fragment_goods_filter_category_list);
        waitUntil("the categories", () -> categories.getAdapter().getCount() == 3);
        int digital = -1;
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            TextView row = (TextView) categories.getAdapter().getView(i, null, categories)
                    .findViewById(R.id.fragment_goods_filter_category_list_item_text);
            if (row != null && "数码".equals(row.getText().toString())) {
                digital = i;
            }
        }
        categories.performItemClick(null, digital, 0);
        filter.findViewById(R.id.fragment_goods_filter_footer_bar_done_btn).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(results).receiveResult(filter.getIntent(), Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        waitUntil("the filtered goods", () -> Arrays.asList("蓝牙耳机").equals(shownTitles(results)));
    }

    /** From the market tab's search button: type the words, press search. */
    private GoodsSearchResultActivity search(String words) throws Exception {
        return search(words, 0);
    }

    /** As above, with the search type picked first (0 goods, 1 suppliers). */
    private GoodsSearchResultActivity search(String words, int type) throws Exception {
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        idle();
        waitUntil("the market's search button", () -> tabs.findViewById(R.id.action_search) != null);
        tabs.findViewById(R.id.action_search).performClick();
        GoodsSearchActivity search = open(tabs, GoodsSearchActivity.class);
        ((Spinner) search.findViewById(R.id.actionbar_search_spinner)).setSelection(type);
        idle();
        ((AutoCompleteTextView) search.findViewById(R.id.actionbar_search_edit)).setText(words);
        search.findViewById(R.id.actionbar_search_btn).performClick();
        idle();
        return openForResult(search, GoodsSearchResultActivity.class, 0);
    }

    /** The titles the results list shows (the list or the water-fall, whichever is on). */
    private static List<String> shownTitles(GoodsSearchResultActivity results) {
        List<String> titles = new ArrayList<>();
        for (Fragment page : results.getSupportFragmentManager().getFragments()) {
            if (page.getView() == null) {
                continue;
            }
            android.view.View listView = page.getView().findViewById(R.id.drop_down_list);
            if (listView == null) {
                listView = page.getView().findViewById(R.id.fragment_dropdown_list_waterfall);
            }
            if (!(listView instanceof android.widget.AbsListView)) {
                continue;
            }
            android.widget.AbsListView list = (android.widget.AbsListView) listView;
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            if (adapter == null) {
                continue;
            }
            for (int i = 0; i < adapter.getCount(); i++) {
                android.view.View row = adapter.getView(i, null, list);
                TextView name = (TextView) row.findViewById(R.id.fragment_goods_stock_product_list_item_name);
                if (name == null) {
                    name = (TextView) row.findViewById(R.id.fragment_goods_stock_waterfall_list_item_name);
                }
                if (name != null) {
                    titles.add(name.getText().toString());
                }
            }
        }
        return titles;
    }

    @Test
    public void aSupplierSearchAsksForTheSupplierSearchPage() throws Exception {
        int from = server.calls.size();
        search("好货源", 1);
        // The market tab asked for its display once; the supplier search asks for its entry page
        // (a goods search would ask for goods instead).
        waitUntil("the supplier search", () -> Collections.frequency(callsSince(from), "wxd.market.display.get") == 2);
    }

    private static List<String> callsSince(int from) {
        synchronized (server.calls) {
            return new ArrayList<>(server.calls.subList(from, server.calls.size()));
        }
    }
}
