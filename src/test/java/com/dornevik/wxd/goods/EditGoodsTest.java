package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.ui.AddGoodsActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementItemDetailActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.goods.ui.editor.RichEditorActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;
import com.youzan.hulkeditor.HulkRichEditor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An own product opened from the list: its detail, then edited with a new price and description. */
public class EditGoodsTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
    }

    @Test
    public void editsPriceAndRichTextDescriptionFromTheDetail() throws Exception {
        Map<String, Object> item = productWithPicture("帆布包", "45.00", 8, 900);
        AddGoodsActivity edit = openEditor(item);

        EditText name = edit.findViewById(R.id.item_goods_name);
        waitUntil("the product loaded", () -> "帆布包".equals(name.getText().toString()));
        EditText price = edit.findViewById(R.id.item_no_sku_price_input);
        assertEquals("45.00", price.getText().toString());
        price.setText("39.90");

        edit.findViewById(R.id.fragment_add_goods_desc).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(RichEditorActivity.REQUEST_RICH_EDITOR, asked.requestCode);
        RichEditorActivity editor = launch(RichEditorActivity.class, asked.intent);
        HulkRichEditor page = editor.findViewById(R.id.hulk_editor);
        // What the editor's page reports as the seller types.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "re-callback://" + Uri.encode("<p>加厚帆布</p>"));
        editor.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        assertEquals(RichEditorActivity.RESULT_RICH_EDITOR, shadowOf(editor).getResultCode());
        shadowOf(edit).receiveResult(asked.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("已添加", ((TextView) edit.findViewById(R.id.fragment_add_goods_desc_tag)).getText().toString());

        edit.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the product saved", edit::isFinishing);
        assertEquals("39.90", item.get("price"));
        assertEquals("<p>加厚帆布</p>", item.get("desc"));
        assertEquals("900", item.get("image_ids"));
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("帆布包", ((FenXiaoGoodsItem) result.getParcelableExtra("shop_product_data")).name);
    }

    @Test
    public void theDescriptionEditorKeepsTheDescriptionWhenRecreated() throws Exception {
        openAsSeller();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichEditorActivity.class)
                .putExtra(RichEditorActivity.EXTRA_DEFAULT_HTML, "<p>加厚帆布</p>");
        RichEditorActivity editor = Robolectric.buildActivity(RichEditorActivity.class, intent).setup()
                .recreate().get();   // as after a rotation
        editor.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        assertEquals("<p>加厚帆布</p>", shadowOf(editor).getResultIntent().getStringExtra(RichEditorActivity.EXTRA_RESULT_HTML));
    }

    /** A product on sale with a picture (the editor saves none without one). */
    static Map<String, Object> productWithPicture(String title, String price, int stock, long imageId) {
        Map<String, Object> item = GoodsEndpoints.add(server.store, title, price, stock, true);
        server.store.put("images", String.valueOf(imageId), com.dornevik.wxd.stub.Json.obj("id", imageId, "title", "0.jpg",
                "url", "https://img.cdn.example/upload/" + imageId + ".jpg"));
        item.put("image_ids", String.valueOf(imageId));
        return item;
    }

    /** The product's editor, as the seller opens it: goods management, its row, the detail's edit menu. */
    private AddGoodsActivity openEditor(Map<String, Object> item) throws Exception {
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = onSaleList(manage);
        waitUntil("the product listed", () -> firstProductRowOrNone(onSale) >= 0);
        int row = firstProductRow(onSale);
        onSale.performItemClick(onSale.getAdapter().getView(row, null, onSale), row, row);
        ProductManagementItemDetailActivity detail = open(manage, ProductManagementItemDetailActivity.class);
        assertEquals(item.get("num_iid"), detail.getIntent().getStringExtra("kdt_goods_id"));
        detail.findViewById(R.id.product_management_item_detail_edit_linear).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_edit_product, 0);
        return open(detail, AddGoodsActivity.class);
    }

    static int firstProductRowOrNone(ListView list) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FenXiaoGoodsItem) {
                return i;
            }
        }
        return -1;
    }

    static int firstProductRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FenXiaoGoodsItem) {
                return i;
            }
        }
        throw new AssertionError("no product row");
    }

    /** The screen's fragments and the pages they hold (the goods tabs sit in the shop fragment). */
    static List<Fragment> fragments(FragmentActivity screen) {
        List<Fragment> all = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return all;
    }

    static ListView onSaleList(ProductManagementActivity manage) {
        for (Fragment f : fragments(manage)) {
            if (f instanceof ProductManagementOnSellFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.drop_down_list);
            }
        }
        throw new AssertionError("no on-sale list");
    }

    @Test
    public void savingKeepsTheProductsCategory() throws Exception {
        Map<String, Object> item = productWithPicture("连衣裙", "99.00", 5, 902);
        item.put("cid", "1001");   // 服装 / 女装: not the last category, which the form starts on
        AddGoodsActivity edit = openEditor(item);
        waitUntil("the product loaded", () -> "连衣裙".equals(((TextView) edit.findViewById(R.id.item_goods_name)).getText().toString()));
        idle();
        edit.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the product saved", edit::isFinishing);
        assertEquals("1001", item.get("cid"));
    }

    @Test
    public void savedPostFeeAndSkuAreReadBack() throws Exception {
        Map<String, Object> item = productWithPicture("雨伞", "25.00", 9, 901);
        AddGoodsActivity edit = openEditor(item);
        EditText fee = edit.findViewById(R.id.item_post_fee_input);
        waitUntil("the product loaded", () -> "雨伞".equals(((TextView) edit.findViewById(R.id.item_goods_name)).getText().toString()));

        fee.setText("8.00");
        edit.findViewById(R.id.goods_sku_add_button).performClick();
        View sku = ((ViewGroup) edit.findViewById(R.id.goods_edit_sku_container)).getChildAt(0);
        ((EditText) sku.findViewById(R.id.sku_property_input)).setText("蓝色");
        ((EditText) sku.findViewById(R.id.sku_price_input)).setText("25.00");
        ((EditText) sku.findViewById(R.id.sku_stock_input)).setText("3");
        edit.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the product saved", edit::isFinishing);
        assertEquals("8.00", item.get("post_fee"));
        assertEquals(3L, item.get("quantity"));   // the SKUs' stock

        AddGoodsActivity again = launch(AddGoodsActivity.class, edit.getIntent());
        EditText feeAgain = again.findViewById(R.id.item_post_fee_input);
        waitUntil("the product read back", () -> "8.00".equals(feeAgain.getText().toString()));
        View skuAgain = ((ViewGroup) again.findViewById(R.id.goods_edit_sku_container)).getChildAt(0);
        assertEquals("蓝色", ((EditText) skuAgain.findViewById(R.id.sku_property_input)).getText().toString());
    }
}
