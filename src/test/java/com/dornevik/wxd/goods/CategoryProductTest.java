package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.ui.CategoryProductActivity;
import com.dornevik.wxd.goods.ui.CategoryProductChooseActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;
import com.dornevik.wxd.stub.Json;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A category's own page (tap it in the categories tab): its goods, and choosing which goods it holds. */
public class CategoryProductTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
        server.store.table("tags").clear();
    }

    @Test
    public void choosesTheGoodsOfACategory() throws Exception {
        String summer = String.valueOf(GoodsEndpoints.addTag(server.store, "夏装").get("id"));
        String winter = String.valueOf(GoodsEndpoints.addTag(server.store, "冬装").get("id"));
        Map<String, Object> tee = GoodsEndpoints.add(server.store, "T恤", "39.00", 5, true);
        tee.put("tag_ids", summer);
        Map<String, Object> shorts = GoodsEndpoints.add(server.store, "短裤", "49.00", 5, true);
        Map<String, Object> coat = GoodsEndpoints.add(server.store, "外套", "299.00", 5, true);
        coat.put("tag_ids", winter);
        CategoryProductActivity category = openFirstOfTwoCategories();   // 夏装
        ListView onSale = onSaleList(category);
        waitUntil("the category's goods", () -> names(onSale).equals(Arrays.asList("T恤")));

        category.findViewById(R.id.btn_choose_product).performClick();
        CategoryProductChooseActivity choose = openForResult(category, CategoryProductChooseActivity.class, 180);
        ListView all = choose.findViewById(R.id.drop_down_list);
        waitUntil("all goods", () -> names(all).size() == 3);
        assertEquals(Arrays.asList("外套", "短裤", "T恤"), names(all));
        assertEquals(true, ((FenXiaoGoodsItem) all.getAdapter().getItem(2)).isSelected);   // T恤 is in it
        tap(all, 0);   // 外套 in
        tap(all, 1);   // 短裤 in
        tap(all, 2);   // T恤 out
        choose.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the choice saved", choose::isFinishing);
        assertEquals("", tee.get("tag_ids"));
        assertEquals(summer, shorts.get("tag_ids"));
        assertEquals(winter + "," + summer, coat.get("tag_ids"));   // keeps its other category

        shadowOf(category).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitUntil("the category lists its new goods", () -> names(onSale).equals(Arrays.asList("外套", "短裤")));
    }

    @Test
    public void takesAProductOutOfACategoryWhoseIdIsPartOfItsOtherCategorysId() throws Exception {
        server.store.put("tags", "7", Json.obj("id", 7, "shop", server.store.currentShopId, "name", "夏装"));
        server.store.put("tags", "17", Json.obj("id", 17, "shop", server.store.currentShopId, "name", "新品"));
        Map<String, Object> tee = GoodsEndpoints.add(server.store, "T恤", "39.00", 5, true);
        tee.put("tag_ids", "7,17");
        CategoryProductActivity category = openFirstOfTwoCategories();   // 夏装
        category.findViewById(R.id.btn_choose_product).performClick();
        CategoryProductChooseActivity choose = openForResult(category, CategoryProductChooseActivity.class, 180);
        ListView all = choose.findViewById(R.id.drop_down_list);
        waitUntil("all goods", () -> names(all).size() == 1);
        tap(all, 0);   // T恤 out
        choose.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the choice saved", choose::isFinishing);
        assertEquals("17", tee.get("tag_ids"));
    }

    @Test
    public void pullingToRefreshListsEachProductOnce() throws Exception {
        GoodsEndpoints.add(server.store, "T恤", "39.00", 5, true);
        GoodsEndpoints.add(server.store, "短裤", "49.00", 5, true);
        openAsSeller();
        CategoryProductChooseActivity choose = launch(CategoryProductChooseActivity.class);
        ListView all = choose.findViewById(R.id.drop_down_list);
        waitUntil("all goods", () -> names(all).size() == 2);
        SwipeRefreshLayout swipe = choose.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);   // the pull: its spinner, then the listener
        for (Fragment f : choose.getSupportFragmentManager().getFragments()) {
            ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        }
        waitUntil("the goods again", () -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("短裤", "T恤"), names(all));
    }

    /** Signs in, lists the goods' two categories on the management screen and opens the first. */
    private CategoryProductActivity openFirstOfTwoCategories() throws Exception {
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ((RadioButton) manage.findViewById(R.id.radio_btn_goods_category)).setChecked(true);
        idle();
        RecyclerView categories = manage.findViewById(R.id.fragment_product_category_listview);
        waitUntil("the categories", () -> {
            categories.measure(0, 0);
            categories.layout(0, 0, 1080, 1920);
            return categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2;
        });
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(manage, CategoryProductActivity.class);
    }

    private void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FenXiaoGoodsItem) {
                names.add(((FenXiaoGoodsItem) adapter.getItem(i)).name);
            }
        }
        return names;
    }

    private static ListView onSaleList(Activity activity) {
        for (Fragment f : EditGoodsTest.fragments((android.support.v4.app.FragmentActivity) activity)) {
            if (f instanceof ProductManagementOnSellFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.drop_down_list);
            }
        }
        throw new AssertionError("no on-sale list");
    }
}
