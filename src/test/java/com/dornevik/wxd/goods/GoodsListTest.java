package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.network.HostRedirect;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.goods.ui.ProductManagementSearchActivity;
import com.dornevik.wxd.goods.ui.ProductManagementStoreFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The own goods list: its on-sale and sold-out tabs, a product's menu (off the shelf, delete), and search. */
public class GoodsListTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
    }

    @Test
    public void listsOnSaleAndSoldOutGoodsApart() throws Exception {
        GoodsEndpoints.add(server.store, "在售苹果", "9.90", 5, true);
        GoodsEndpoints.add(server.store, "售罄梨", "3.00", 0, true);
        GoodsEndpoints.add(server.store, "下架橙", "4.00", 3, false);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);

        assertEquals(list("在售苹果"), waitForNames(manage, ProductManagementOnSellFragment.class, 1));
        assertEquals(list("售罄梨"), waitForNames(manage, ProductManagementStoreFragment.class, 1));
    }

    @Test
    public void takesOneOffTheShelfThenDeletesAnother() throws Exception {
        Map<String, Object> shirt = GoodsEndpoints.add(server.store, "衬衫", "59.00", 10, true);
        Map<String, Object> hat = GoodsEndpoints.add(server.store, "帽子", "19.00", 10, true);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = waitForList(manage, ProductManagementOnSellFragment.class, 2);

        chooseFromMenu(onSale, 1, R.id.downshelf);   // newest first: 衬衫 is the second row
        waitUntil("unshelved", () -> Boolean.FALSE.equals(shirt.get("is_listing")) && names(onSale).size() == 1);
        assertEquals(list("帽子"), names(onSale));

        chooseFromMenu(onSale, 0, R.id.delete);
        waitUntil("deleted", () -> names(onSale).isEmpty());
        assertNull(server.store.get("items", (String) hat.get("num_iid")));
        assertFalse(Boolean.TRUE.equals(shirt.get("is_listing")));
    }

    @Test
    public void searchFindsOwnGoodsByTitleOnAndOffTheShelf() throws Exception {
        GoodsEndpoints.add(server.store, "红茶礼盒", "88.00", 4, true);
        GoodsEndpoints.add(server.store, "绿茶", "35.00", 4, false);
        GoodsEndpoints.add(server.store, "咖啡豆", "60.00", 4, true);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        manage.findViewById(R.id.right_container_frame).performClick();
        ProductManagementSearchActivity search = open(manage, ProductManagementSearchActivity.class);

        ((EditText) search.findViewById(R.id.actionbar_search_edit)).setText("茶");
        search.findViewById(R.id.actionbar_search_btn).performClick();
        ListView results = search.findViewById(R.id.fragment_product_management_search_list);
        waitUntil("the results", () -> shownNames(results).size() == 2);
        assertEquals(list("红茶礼盒", "绿茶"), shownNames(results));   // on sale first
    }

    private static List<String> shownNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row == null ? null : row.findViewById(R.id.fragment_goods_stock_product_list_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Opens a row's "more" menu, picks the action and confirms it. */
    private void chooseFromMenu(ListView list, int row, int action) {
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ListView waitForList(ProductManagementActivity manage, Class<? extends Fragment> page, int count) throws Exception {
        final ListView[] list = new ListView[1];
        waitUntil(page.getSimpleName() + " with " + count + " goods", () -> {
            for (Fragment f : EditGoodsTest.fragments(manage)) {
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.drop_down_list);
                }
            }
            return list[0] != null && names(list[0]).size() == count;
        });
        return list[0];
    }

    private List<String> waitForNames(ProductManagementActivity manage, Class<? extends Fragment> page, int count) throws Exception {
        return names(waitForList(manage, page, count));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FenXiaoGoodsItem) {
                names.add(((FenXiaoGoodsItem) item).name);
            }
        }
        return names;
    }

    private static List<String> list(String... names) {
        return new ArrayList<>(java.util.Arrays.asList(names));
    }

    @Test
    public void showsTheGoodsRowsOnScreen() throws Exception {
        GoodsEndpoints.add(server.store, "在售苹果", "9.90", 5, true);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = waitForList(manage, ProductManagementOnSellFragment.class, 1);
        waitUntil("the row laid out", () -> onSale.getChildCount() > onSale.getHeaderViewsCount());
        View row = onSale.getChildAt(onSale.getHeaderViewsCount());
        assertTrue(row.getHeight() > 0 && row.findViewById(R.id.fragment_goods_stock_product_list_item_name) != null);
    }

    @Test
    public void typeSelectorOpensAndListsOnlyThatType() throws Exception {
        GoodsEndpoints.add(server.store, "自营杯", "9.90", 5, true);
        GoodsEndpoints.add(server.store, "分销杯", "19.90", 5, true).put("market_alias", "m1");
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        waitForList(manage, ProductManagementOnSellFragment.class, 2);
        manage.findViewById(R.id.layout_category).performClick();
        idle();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View market = types.getAdapter().getView(2, null, types);
        assertEquals("分销商品", ((TextView) market).getText().toString());
        types.performItemClick(market, 2, 2);
        assertEquals("分销商品", ((TextView) manage.findViewById(R.id.tv_category)).getText().toString());
        assertEquals(list("分销杯"), waitForNames(manage, ProductManagementOnSellFragment.class, 1));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) manage.findViewById(R.id.fragment_product_management_pager_tabs)).getChildAt(0);
        TextView onSaleCount = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);   // the on-sale tab's badge
        waitUntil("the on-sale count of that type", () -> onSaleCount.isShown() && "1".equals(onSaleCount.getText().toString()));
    }

    @Test
    public void aLoadThatFailsAfterAGoodOneShowsTheNetErrorViewAgain() throws Exception {
        GoodsEndpoints.add(server.store, "在售苹果", "9.90", 5, true);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        waitForList(manage, ProductManagementOnSellFragment.class, 1);
        ProductManagementOnSellFragment onSale = null;
        for (Fragment f : EditGoodsTest.fragments(manage)) {
            onSale = f instanceof ProductManagementOnSellFragment ? (ProductManagementOnSellFragment) f : onSale;
        }
        View error = onSale.getNetErrorView();
        String up = System.getProperty(HostRedirect.SETTING);
        System.setProperty(HostRedirect.SETTING, "http://127.0.0.1:1");   // the network is down
        try {
            onSale.onRefresh();   // a pull to refresh
            waitUntil("the net error view", () -> error.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty(HostRedirect.SETTING, up);
        }
        error.findViewById(R.id.layout_net_error_base_container_rela).performClick();   // retry, the network back
        waitUntil("the list again", () -> error.getVisibility() == View.GONE);
    }
}
