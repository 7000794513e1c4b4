package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.ui.ProductCategoryChooseActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A product's categories, picked from its menu in the goods list. */
public class GoodsCategoryAssignTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
        server.store.table("tags").clear();
    }

    @Test
    public void picksAProductsCategoriesFromItsMenu() throws Exception {
        String fresh = String.valueOf(GoodsEndpoints.addTag(server.store, "新品").get("id"));
        String hot = String.valueOf(GoodsEndpoints.addTag(server.store, "热卖").get("id"));
        Map<String, Object> cup = GoodsEndpoints.add(server.store, "马克杯", "25.00", 9, true);
        cup.put("tag_ids", fresh);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = onSaleList(manage);
        waitUntil("the product listed", () -> onSale.getAdapter() != null && onSale.getAdapter().getCount() > 0
                && onSale.getAdapter().getItem(0) instanceof FenXiaoGoodsItem);

        View row = onSale.getAdapter().getView(0, null, onSale);
        row.findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.category, 0);
        ProductCategoryChooseActivity choose = openForResult(manage, ProductCategoryChooseActivity.class,
                ProductManagementActivity.REQUEST_MODIFY_PRODUCT_CATEGORY);
        ListView tags = choose.findViewById(R.id.drop_down_list);
        waitUntil("the categories", () -> tagNames(tags).size() == 2);
        assertEquals(2, tagNames(tags).size());
        assertEquals(true, ((GoodsTagItem) tags.getAdapter().getItem(0)).isSelected);   // 新品, as the product has it

        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);   // 新品 off
        tags.performItemClick(tags.getAdapter().getView(1, null, tags), 1, 1);   // 热卖 on
        choose.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the categories saved", choose::isFinishing);
        assertEquals(hot, cup.get("tag_ids"));
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        shadowOf(manage).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        waitUntil("the row shows its new category", () -> {
            Object item = onSale.getAdapter().getItem(0);
            return item instanceof FenXiaoGoodsItem && ((FenXiaoGoodsItem) item).itemTags != null
                    && ((FenXiaoGoodsItem) item).itemTags.size() == 1 && "热卖".equals(((FenXiaoGoodsItem) item).itemTags.get(0).name);
        });
    }

    @Test
    public void finishBeforeTheCategoriesLoadKeepsTheProductsOnes() throws Exception {
        String fresh = String.valueOf(GoodsEndpoints.addTag(server.store, "新品").get("id"));
        Map<String, Object> cup = GoodsEndpoints.add(server.store, "马克杯", "25.00", 9, true);
        cup.put("tag_ids", fresh);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = onSaleList(manage);
        waitUntil("the product listed", () -> onSale.getAdapter() != null && onSale.getAdapter().getCount() > 0
                && onSale.getAdapter().getItem(0) instanceof FenXiaoGoodsItem);
        onSale.getAdapter().getView(0, null, onSale)
                .findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.category, 0);
        ProductCategoryChooseActivity choose;
        synchronized (server.store) {   // the stand-in answers once this ends: the list is still loading
            choose = openForResult(manage, ProductCategoryChooseActivity.class,
                    ProductManagementActivity.REQUEST_MODIFY_PRODUCT_CATEGORY);
            choose.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        }
        ListView tags = choose.findViewById(R.id.drop_down_list);
        waitUntil("the categories", () -> tagNames(tags).size() == 1);
        assertEquals(fresh, cup.get("tag_ids"));
        assertFalse(choose.isFinishing());
    }

    /** The categories listed; the screen's own drawing of the rows marks those the product has. */
    private static List<String> tagNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GoodsTagItem) {
                names.add(((GoodsTagItem) adapter.getItem(i)).name);
            }
        }
        return names;
    }

    private static ListView onSaleList(ProductManagementActivity manage) {
        for (Fragment f : EditGoodsTest.fragments(manage)) {
            if (f instanceof ProductManagementOnSellFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.drop_down_list);
            }
        }
        throw new AssertionError("no on-sale list");
    }
}
