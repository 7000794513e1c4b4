package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.ui.ProductCategorySelectActivity;
import com.dornevik.wxd.goods.ui.ProductSelectActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.stub.GoodsEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The pickers other screens (the shop's templates) open through ShopModule: one product, one category. */
public class GoodsPickerTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
        server.store.table("tags").clear();
    }

    @Test
    public void picksOneProductFoundBySearch() throws Exception {
        GoodsEndpoints.add(server.store, "蓝牙耳机", "199.00", 3, true);
        GoodsEndpoints.add(server.store, "充电线", "19.00", 3, true);
        GoodsEndpoints.add(server.store, "有线耳机", "49.00", 3, false);
        openAsSeller();
        Activity caller = Robolectric.setupActivity(Activity.class);
        ShopModule.startGoodsSelect(caller, 7);
        ProductSelectActivity picker = openForResult(caller, ProductSelectActivity.class, 7);
        ListView list = picker.findViewById(R.id.drop_down_list);
        waitUntil("the goods on sale", () -> goodsNames(list).size() == 2);

        EditText search = picker.findViewById(R.id.search_edit);
        search.setText("耳机");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search results", () -> goodsNames(list).size() == 2 && goodsNames(list).contains("有线耳机"));

        picker.findViewById(R.id.actionbar_single_menu_item_text).performClick();   // nothing chosen yet
        assertFalse(picker.isFinishing());
        int row = goodsNames(list).indexOf("蓝牙耳机");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        picker.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<FenXiaoGoodsItem> chosen = ShopModule.getSelectedGoods(shadowOf(picker).getResultIntent());
        assertEquals(1, chosen.size());
        assertEquals("蓝牙耳机", chosen.get(0).name);
    }

    @Test
    public void picksOneCategory() throws Exception {
        GoodsEndpoints.addTag(server.store, "上衣");
        Object pants = GoodsEndpoints.addTag(server.store, "裤子").get("id");
        ProductCategorySelectActivity picker = openCategoryPicker();
        ListView list = picker.findViewById(R.id.drop_down_list);

        picker.findViewById(R.id.actionbar_single_menu_item_text).performClick();   // nothing chosen yet
        assertFalse(picker.isFinishing());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);      // one only: the last tapped
        picker.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        assertTrue(picker.isFinishing());
        ArrayList<GoodsTagItem> chosen = ShopModule.getProductTags(shadowOf(picker).getResultIntent());
        assertEquals(1, chosen.size());
        assertEquals("裤子", chosen.get(0).name);
        assertEquals(pants, chosen.get(0).id);
    }

    @Test
    public void picksTheCategoryWhoseRadioButtonIsTapped() throws Exception {
        GoodsEndpoints.addTag(server.store, "上衣");
        GoodsEndpoints.addTag(server.store, "裤子");
        ProductCategorySelectActivity picker = openCategoryPicker();
        ListView list = picker.findViewById(R.id.drop_down_list);

        list.getAdapter().getView(1, null, list).findViewById(R.id.product_category_select_radio_button).performClick();
        picker.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("裤子", ShopModule.getProductTags(shadowOf(picker).getResultIntent()).get(0).name);
    }

    /** The category picker as the shop module opens it, once it lists the two categories added. */
    private ProductCategorySelectActivity openCategoryPicker() throws Exception {
        openAsSeller();
        Activity caller = Robolectric.setupActivity(Activity.class);
        ShopModule.startCategorySelect(caller, 8);
        ProductCategorySelectActivity picker = openForResult(caller, ProductCategorySelectActivity.class, 8);
        ListView list = picker.findViewById(R.id.drop_down_list);
        waitUntil("the categories", () -> tagNames(list).size() == 2);
        return picker;
    }

    private static List<String> goodsNames(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FenXiaoGoodsItem) {
                names.add(((FenXiaoGoodsItem) adapter.getItem(i)).name);
            }
        }
        return names;
    }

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
}
