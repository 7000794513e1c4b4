package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.market.ui.union.ProductManagementUnionDetailActivity;
import com.dornevik.wxd.market.ui.union.ProductUnionActivity;
import com.dornevik.wxd.market.ui.union.TabUnionGoodsActivity;
import com.dornevik.wxd.market.ui.union.UnionGoodsDetailActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Union (share-to-earn) goods: browsing them, adding one to my union list, managing my list. */
public class UnionGoodsTest extends SellerTestBase {

    /** The server outlives a test: each starts with an empty union list and the seeded union goods. */
    @Before
    public void emptyUnionList() {
        server.store.table("union_items").clear();
        server.store.table("union_goods").remove("7003");
    }

    @Test
    public void unionGoodsAreListedAndSharingOneAddsItToMyUnionList() throws Exception {
        TabUnionGoodsActivity tab = openUnionGoods();
        ListView list = goodsList(tab);
        waitUntil("the union goods", () -> Arrays.asList("有机大米", "纯棉毛巾").equals(names(list, R.id.fragment_goods_share_product_list_item_name)));

        list.getAdapter().getView(1, null, list).findViewById(R.id.fragment_goods_share_product_list_item_share).performClick();
        waitUntil("the goods in my union list", () -> mine().equals(Arrays.asList("7002")));

        ProductUnionActivity manage = openMyUnionGoods();
        ListView mineList = (ListView) manage.findViewById(R.id.drop_down_list);
        waitUntil("my union goods", () -> Arrays.asList("纯棉毛巾").equals(names(mineList, R.id.product_management_list_item_name)));
    }

    @Test
    public void aUnionGoodsPageSharesItIntoMyUnionList() throws Exception {
        TabUnionGoodsActivity tab = openUnionGoods();
        ListView list = goodsList(tab);
        waitUntil("the union goods", () -> names(list, R.id.fragment_goods_share_product_list_item_name).size() == 2);
        list.performItemClick(null, 0, 0);
        idle();
        Intent open = shadowOf(tab).getNextStartedActivity();
        assertEquals(UnionGoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        UnionGoodsDetailActivity page = launch(UnionGoodsDetailActivity.class, open);

        TextView commission = (TextView) page.findViewById(R.id.commission_profit);
        assertTrue(commission.getText().toString(), commission.getText().toString().contains("5.0"));
        page.findViewById(R.id.btn_share_goods).performClick();
        waitUntil("the goods in my union list", () -> mine().equals(Arrays.asList("7001")));
    }

    @Test
    public void sortingByCommissionAsksForThatOrder() throws Exception {
        TabUnionGoodsActivity tab = openUnionGoods();
        ListView list = goodsList(tab);
        waitUntil("the union goods", () -> Arrays.asList("有机大米", "纯棉毛巾").equals(names(list, R.id.fragment_goods_share_product_list_item_name)));

        tab.findViewById(R.id.goods_sub_bar_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sorts = (ListView) popup.getContentView().findViewById(R.id.fragment_goods_search_result_sub_bar_list);
        sorts.performItemClick(null, 2, 0);
        waitUntil("the goods, lowest commission first", () -> Arrays.asList("纯棉毛巾", "有机大米")
                .equals(names(list, R.id.fragment_goods_share_product_list_item_name)));
        assertEquals(tab.getString(R.string.goods_sort_share_commission_from_low_to_high),
                ((TextView) tab.findViewById(R.id.goods_sub_bar_sort_txt)).getText().toString());
    }

    @Test
    public void clearingTheFilterListsAllTheGoodsAgain() throws Exception {
        TabUnionGoodsActivity tab = openUnionGoods();
        ListView list = goodsList(tab);
        waitUntil("the union goods", () -> names(list, R.id.fragment_goods_share_product_list_item_name).size() == 2);
        filter(tab, true);
        waitUntil("the filtered goods", () -> Arrays.asList("纯棉毛巾").equals(names(list, R.id.fragment_goods_share_product_list_item_name)));

        filter(tab, false);
        waitUntil("all the goods", () -> Arrays.asList("有机大米", "纯棉毛巾").equals(names(list, R.id.fragment_goods_share_product_list_item_name)));
    }

    /** The filter screen from the tab's filter button: the second category (家居), or everything cleared. */
    private void filter(TabUnionGoodsActivity tab, boolean secondCategory) throws Exception {
        tab.findViewById(R.id.goods_sub_bar_filter).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(tab).getNextStartedActivityForResult();
        com.dornevik.wxd.market.ui.GoodsFilterActivity filter = launch(com.dornevik.wxd.market.ui.GoodsFilterActivity.class, next.intent);
        ListView categories = (ListView) filter.findViewById(R.id.fragment_goods_filter_category_list);
        waitUntil("the categories", () -> categories.getAdapter().getCount() == 2);
        if (secondCategory) {
            categories.performItemClick(null, 1, 1);
        } else {
            filter.findViewById(R.id.fragment_goods_filter_footer_bar_clear_btn).performClick();
        }
        filter.findViewById(R.id.fragment_goods_filter_footer_bar_done_btn).performClick();
        shadowOf(tab).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
    }

    @Test
    public void aGoodsDeletedFromItsPageLeavesMyUnionList() throws Exception {
        openAsSeller();
        addToMine("7001");
        addToMine("7002");
        ProductUnionActivity manage = openMyUnionGoods();
        ListView list = (ListView) manage.findViewById(R.id.drop_down_list);
        waitUntil("my union goods", () -> names(list, R.id.product_management_list_item_name).size() == 2);
        assertEquals(Arrays.asList("有机大米", "纯棉毛巾"), names(list, R.id.product_management_list_item_name));

        list.performItemClick(null, 0, 0);
        Fragment fragment = manage.getSupportFragmentManager().findFragmentById(R.id.activity_toolbar_fragment_container);
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(ProductManagementUnionDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        ProductManagementUnionDetailActivity detail = launch(ProductManagementUnionDetailActivity.class, next.intent);
        detail.findViewById(R.id.btn_share_delete).performClick();
        idle();
        clickPositive();
        waitUntil("the deletion", detail::isFinishing);
        assertEquals(Arrays.asList("7002"), mine());

        fragment.onActivityResult(next.requestCode & 0xffff, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idle();
        assertEquals(Arrays.asList("纯棉毛巾"), names(list, R.id.product_management_list_item_name));
    }

    @Test
    public void theShowInShopSwitchIsSavedForMyShop() throws Exception {
        openAsSeller();
        ProductUnionActivity manage = openMyUnionGoods();
        Switch show = (Switch) manage.findViewById(R.id.shop_settings_share_switch);
        boolean before = show.isChecked();
        show.performClick();
        waitUntil("the setting saved", () -> Boolean.valueOf(!before).equals(server.store.currentShop().get("show_union_goods")));
    }

    // --- helpers

    /** The union goods tab, opened by its route as the web page's gotoNative call opens it. */
    private TabUnionGoodsActivity openUnionGoods() throws Exception {
        openAsSeller();
        TabMainActivity main = launch(TabMainActivity.class);
        ARouter.getInstance().build("/union/goods/tab").navigation(main);
        return open(main, TabUnionGoodsActivity.class);
    }

    /** My union goods, opened by its route as the goods categories' footer opens it. */
    private ProductUnionActivity openMyUnionGoods() {
        TabMainActivity main = launch(TabMainActivity.class);
        ARouter.getInstance().build("/union/product").navigation(main);
        return open(main, ProductUnionActivity.class);
    }

    private ListView goodsList(TabUnionGoodsActivity tab) throws Exception {
        final ListView[] list = new ListView[1];
        waitUntil("the goods list", () -> {
            Fragment page = tab.getSupportFragmentManager().findFragmentByTag("UnionGoodsListFragment");
            return page != null && page.getView() != null
                    && (list[0] = (ListView) page.getView().findViewById(R.id.drop_down_list)) != null;
        });
        return list[0];
    }

    private void addToMine(String goodsId) {
        server.store.put("union_items", "union-1001|" + goodsId, Json.obj("ad_id", String.valueOf(server.store.newId()),
                "container", "union-1001", "goods_id", goodsId));
    }

    /** The goods ids of my union list, as the server holds it. */
    private static List<String> mine() {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> row : server.store.rows("union_items")) {
            ids.add(String.valueOf(row.get("goods_id")));
        }
        return ids;
    }

    private static List<String> names(ListView list, int nameId) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) {
            return names;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == null) {
                continue;
            }
            TextView name = (TextView) adapter.getView(i, null, list).findViewById(nameId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static void clickPositive() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void theFilterOffersTheCategoriesAndKeepsTheChosenCategoryAndCommission() throws Exception {
        server.store.put("union_goods", "7003", Json.obj("goods_id", "7003", "name", "竹纤维浴巾", "category_name", "家居",
                "price", "39.90", "commission_price", 6.0, "commission_worth", "6.00", "sales_all", 3,
                "image", "https://img.cdn.example/union-7003.png", "landing", "https://h5.union.example/goods?goods_id=7003"));
        TabUnionGoodsActivity tab = openUnionGoods();
        ListView list = goodsList(tab);
        waitUntil("the union goods", () -> names(list, R.id.fragment_goods_share_product_list_item_name).size() == 3);

        tab.findViewById(R.id.goods_sub_bar_filter).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(tab).getNextStartedActivityForResult();
        com.dornevik.wxd.market.ui.GoodsFilterActivity filter = launch(com.dornevik.wxd.market.ui.GoodsFilterActivity.class, next.intent);
        ListView categories = (ListView) filter.findViewById(R.id.fragment_goods_filter_category_list);
        waitUntil("the categories", () -> Arrays.asList("粮油", "家居").equals(names(categories, R.id.fragment_goods_filter_category_list_item_text)));
        categories.performItemClick(null, 1, 1);
        filter.findViewById(R.id.fragment_goods_filter_commission_proportion_0_text).performClick();   // 5-15
        filter.findViewById(R.id.fragment_goods_filter_footer_bar_done_btn).performClick();
        shadowOf(tab).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil("the filtered goods", () -> Arrays.asList("竹纤维浴巾").equals(names(list, R.id.fragment_goods_share_product_list_item_name)));
    }
}
