package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementItemEditActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;
import com.dornevik.wxd.stub.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A distributed product (put on my shelf from a supplier's): its description, categories and price. */
public class DistributedGoodsEditTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
        server.store.table("tags").clear();
    }

    @Test
    public void editsDescriptionCategoriesAndAPriceKeptInTheSuppliersRange() throws Exception {
        Map<String, Object> tag = GoodsEndpoints.addTag(server.store, "上衣");
        Map<String, Object> tee = GoodsEndpoints.add(server.store, "纯棉T恤", "49.00", 10, true);
        tee.put("market_alias", "fx5001");   // the supplier sells it at 39.00, retail up to 59.00
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = onSaleList(manage);
        waitUntil("the product listed", () -> onSale.getAdapter() != null && onSale.getAdapter().getCount() > 0
                && onSale.getAdapter().getItem(0) instanceof FenXiaoGoodsItem);
        onSale.getAdapter().getView(0, null, onSale)
                .findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.edit, 0);
        ProductManagementItemEditActivity edit = open(manage, ProductManagementItemEditActivity.class);
        waitUntil("the product loaded", () -> "纯棉T恤".equals(((TextView) edit.findViewById(R.id.goods_name)).getText().toString()));
        advance(100);
        assertTrue("the product not shown", edit.findViewById(R.id.goods_name).getHeight() > 0);

        edit.findViewById(R.id.shopkeeper_talk).performClick();
        Intent talk = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(talk, Activity.RESULT_OK, new Intent().putExtra("desc", "夏天穿很凉快"));
        edit.findViewById(R.id.shop_product_grouping_view).performClick();
        Intent categories = shadowOf(edit).getNextStartedActivityForResult().intent;
        GoodsTagItem top = new GoodsTagItem();
        top.id = (Integer) tag.get("id");
        top.name = "上衣";
        ArrayList<GoodsTagItem> chosen = new ArrayList<>();
        chosen.add(top);
        shadowOf(edit).receiveResult(categories, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("tag_list", chosen));
        assertEquals("上衣", ((TextView) edit.findViewById(R.id.shop_product_grouping_text)).getText().toString());

        ((EditText) edit.findViewById(R.id.set_price_edit)).setText("80");   // above the supplier's retail price
        edit.findViewById(R.id.btn_save_edit).performClick();
        waitUntil("the product saved", edit::isFinishing);
        assertEquals("夏天穿很凉快", tee.get("desc"));
        assertEquals(String.valueOf(tag.get("id")), tee.get("tag_ids"));
        assertEquals(59.0, Double.parseDouble(String.valueOf(tee.get("price"))), 0.001);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void bulkProfitDialogTakesTheKeyboardOnTheMainThread() throws Exception {
        Map<String, Object> tee = GoodsEndpoints.add(server.store, "纯棉T恤", "49.00", 10, true);
        tee.put("market_alias", "fx5001");
        tee.put("skus", new ArrayList<>(Arrays.asList(Json.obj("kdt_goods_sku_id", "1", "price", 49.0),
                Json.obj("kdt_goods_sku_id", "2", "price", 49.0))));
        openAsSeller();
        ProductManagementItemEditActivity edit = launch(ProductManagementItemEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductManagementItemEditActivity.class)
                        .putExtra(ProductManagementItemEditActivity.GOODS_ALIAS, "goods" + tee.get("num_iid")));
        Button bulk = edit.findViewById(R.id.btn_multi_modify_profit);
        waitUntil("the SKUs loaded", () -> bulk.isShown());
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            bulk.performClick();
            Thread.sleep(600);   // the dialog takes the keyboard 300 ms after it shows
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aPriceWithDecimalsIsSavedUnderACommaLocale() throws Exception {
        Map<String, Object> tee = GoodsEndpoints.add(server.store, "纯棉T恤", "49.00", 10, true);
        tee.put("market_alias", "fx5001");   // retail from 39.00 to 59.00
        openAsSeller();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ProductManagementItemEditActivity edit = launch(ProductManagementItemEditActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ProductManagementItemEditActivity.class)
                            .putExtra(ProductManagementItemEditActivity.GOODS_ALIAS, "goods" + tee.get("num_iid")));
            waitUntil("the product loaded", () -> "纯棉T恤".equals(((TextView) edit.findViewById(R.id.goods_name)).getText().toString()));
            ((EditText) edit.findViewById(R.id.set_price_edit)).setText("49.5");
            edit.findViewById(R.id.btn_save_edit).performClick();
            waitUntil("the product saved", edit::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
            Map<?, ?> result = (Map<?, ?>) shadowOf(edit).getResultIntent().getSerializableExtra("edit_result");
            assertEquals("49.5", result.get("goods_price"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theLowestSkuPriceIsPassedBackAfterASave() throws Exception {
        Map<String, Object> tee = GoodsEndpoints.add(server.store, "纯棉T恤", "45.00", 10, true);
        tee.put("market_alias", "fx5001");   // retail from 39.00 to 59.00
        tee.put("skus", new ArrayList<>(Arrays.asList(
                Json.obj("kdt_goods_sku_id", "1", "price", 55.0, "properties_name_list", Json.list(Json.obj("k", "尺码", "v", "L"))),
                Json.obj("kdt_goods_sku_id", "2", "price", 45.0, "properties_name_list", Json.list(Json.obj("k", "尺码", "v", "M"))))));
        openAsSeller();
        ProductManagementItemEditActivity edit = launch(ProductManagementItemEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductManagementItemEditActivity.class)
                        .putExtra(ProductManagementItemEditActivity.GOODS_ALIAS, "goods" + tee.get("num_iid")));
        Button bulk = edit.findViewById(R.id.btn_multi_modify_profit);
        waitUntil("the SKUs loaded", () -> bulk.isShown());
        edit.findViewById(R.id.btn_save_edit).performClick();
        waitUntil("the product saved", edit::isFinishing);
        assertEquals(45.0, Double.parseDouble(String.valueOf(tee.get("price"))), 0.001);
        Map<?, ?> result = (Map<?, ?>) shadowOf(edit).getResultIntent().getSerializableExtra("edit_result");
        assertEquals("45.0", result.get("goods_price"));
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
