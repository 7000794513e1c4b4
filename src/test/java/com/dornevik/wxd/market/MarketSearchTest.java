package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.market.ui.GoodsFilterActivity;
import com.dornevik.wxd.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.market.ui.search.GoodsSearchResultActivity;
import com.dornevik.wxd.shop.SellerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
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

    @Test
    public void tappingTheLastGoodsOfTheListOpensItsPage() throws Exception {
        GoodsSearchResultActivity results = search("");
        waitUntil("all goods", () -> shownTitles(results).size() == 3);
        Fragment page = results.getSupportFragmentManager().findFragmentByTag("DistributionGoodsListFragment");
        ListView list = (ListView) page.getView().findViewById(R.id.drop_down_list);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals("蓝牙耳机", next.getStringExtra("goods_name"));
    }

    @Test
    public void aRecreatedResultScreenKeepsItsLayout() throws Exception {
        openAsSeller();
        org.robolectric.android.controller.ActivityController<GoodsSearchResultActivity> screen = org.robolectric.Robolectric
                .buildActivity(GoodsSearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsSearchResultActivity.class)
                        .putExtra("SEARCH_TYPE", 161).putExtra(GoodsSearchResultActivity.SEARCH_CONTENT, "")).setup();
        waitUntil("all goods", () -> shownTitles(screen.get()).size() == 3);
        screen.recreate();
        waitUntil("all goods again", () -> shownTitles(screen.get()).size() == 3);
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("DistributionGoodsWaterFallFragment"));
    }

    /** From the market tab's search button: type the words, press search. */
    private GoodsSearchResultActivity search(String words) throws Exception {
        return search(words, 0);
    }

    /** As above, with the search type picked first (0 goods, 1 suppliers). */
    private GoodsSearchResultActivity search(String words, int type) throws Exception {
        GoodsSearchActivity search = searchBox();
        ((Spinner) search.findViewById(R.id.actionbar_search_spinner)).setSelection(type);
        idle();
        ((AutoCompleteTextView) search.findViewById(R.id.actionbar_search_edit)).setText(words);
        search.findViewById(R.id.actionbar_search_btn).performClick();
        idle();
        return openForResult(search, GoodsSearchResultActivity.class, 0);
    }

    /** The search screen, opened by the market tab's search button. */
    private GoodsSearchActivity searchBox() throws Exception {
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        idle();
        waitUntil("the market's search button", () -> tabs.findViewById(R.id.action_search) != null);
        tabs.findViewById(R.id.action_search).performClick();
        return open(tabs, GoodsSearchActivity.class);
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
    public void typingShowsTheTitlesThatHoldTheWordsAsTips() throws Exception {
        AutoCompleteTextView box = (AutoCompleteTextView) searchBox().findViewById(R.id.actionbar_search_edit);
        box.setText("耳");
        waitUntil("the tips", () -> box.getAdapter() != null && box.isPopupShowing());
        assertEquals(1, box.getAdapter().getCount());
        assertEquals("蓝牙耳机", box.getAdapter().getItem(0));
    }

    @Test
    public void sortingByStockPutsTheMostStockedFirst() throws Exception {
        server.store.get("market_goods", "5003").put("stock", 300);
        GoodsSearchResultActivity results = search("");
        waitUntil("all goods", () -> shownTitles(results).size() == 3);
        results.findViewById(R.id.goods_search_result_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.fragment_goods_search_result_sub_bar_list)).performItemClick(null, 2, 0);
        waitUntil("the goods by stock", () -> Arrays.asList("蓝牙耳机", "纯棉T恤", "保温水杯").equals(shownTitles(results)));
    }

    @Test
    public void aSupplierSearchOpensTheSupplierSearchPage() throws Exception {
        GoodsSearchResultActivity results = search("好货源", 1);
        String[] url = new String[1];
        waitUntil("the supplier search page", () -> {
            Intent next = shadowOf(results).getNextStartedActivity();
            url[0] = next == null || WebConfig.fromIntent(next).url.isEmpty() ? url[0] : WebConfig.fromIntent(next).url;
            return url[0] != null;
        });
        assertEquals("https://h5.shop.example/supplier/search?keyword=好货源", url[0]);
    }

    private static List<String> callsSince(int from) {
        synchronized (server.calls) {
            return new ArrayList<>(server.calls.subList(from, server.calls.size()));
        }
    }
}
