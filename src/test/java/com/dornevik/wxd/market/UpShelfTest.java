package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.ui.MarketGoodsUpShelfActivity;
import com.dornevik.wxd.goods.ui.ProductCategoryChooseActivity;
import com.dornevik.wxd.market.ui.DistributionGoodsFragment;
import com.dornevik.wxd.market.ui.DistributionGoodsWaterFallFragment;
import com.dornevik.wxd.market.ui.ShopkeeperTalkActivity;
import com.dornevik.wxd.shop.SellerTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Putting a supplier product on my shelf with my recommendation text and a category. */
public class UpShelfTest extends SellerTestBase {

    @Test
    public void aSupplierProductGoesOnMyShelfWithTextAndCategory() throws Exception {
        openAsSeller();
        server.store.put("tags", "801", com.dornevik.wxd.stub.Json.obj("id", 801, "shop", server.store.currentShopId, "name", "夏季上新"));
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        idle();
        final android.widget.GridView[] grid = new android.widget.GridView[1];
        waitUntil("the market goods", () -> (grid[0] = firstGoodsGrid(tabs)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 3);
        grid[0].getAdapter().getView(0, null, grid[0])
                .findViewById(R.id.fragment_goods_stock_waterfall_list_item_right_bottom_img).performClick();

        MarketGoodsUpShelfActivity upShelf = openForResult(tabs, MarketGoodsUpShelfActivity.class, 1);
        final TextView name = (TextView) upShelf.findViewById(R.id.goods_name);
        waitUntil("the supplier product", () -> "纯棉T恤".equals(name.getText().toString()));
        advance(100);
        assertTrue("the product not shown", name.getHeight() > 0);

        // My recommendation text.
        upShelf.findViewById(R.id.shopkeeper_talk).performClick();
        ShopkeeperTalkActivity talk = openForResult(upShelf, ShopkeeperTalkActivity.class, 1);
        ((EditText) talk.findViewById(R.id.edt_shop_intro_input)).setText("夏天必备，透气舒适");
        talk.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        idle();
        deliverResult(talk, upShelf, 1);
        assertEquals("夏天必备，透气舒适", ((TextView) upShelf.findViewById(R.id.shopkeeper_talk_content)).getText().toString());

        // A category of my shop. The picker (goods' ProductCategoryChooseActivity) can't open
        // yet (its layout lacks the empty view's text), so its answer is given as it gives it.
        upShelf.findViewById(R.id.shop_product_grouping_view).performClick();
        android.content.Intent picker = shadowOf(upShelf).getNextStartedActivityForResult().intent;
        assertEquals(ProductCategoryChooseActivity.class.getName(), picker.getComponent().getClassName());
        GoodsTagItem tag = new GoodsTagItem();
        tag.id = 801;
        tag.name = "夏季上新";
        java.util.ArrayList<GoodsTagItem> chosen = new java.util.ArrayList<>();
        chosen.add(tag);
        shadowOf(upShelf).receiveResult(picker, Activity.RESULT_OK,
                new android.content.Intent().putParcelableArrayListExtra("tag_list", chosen));
        idle();
        assertEquals("夏季上新", ((TextView) upShelf.findViewById(R.id.shop_product_grouping_text)).getText().toString());

        upShelf.findViewById(R.id.btn_append_to_shop).performClick();
        waitUntil("the shelved product", upShelf::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upShelf).getResultCode());

        Map<String, Object> mine = null;
        for (Map<String, Object> item : server.store.rows("items")) {
            if ("fx5001".equals(item.get("market_alias"))) {
                mine = item;
            }
        }
        assertNotNull("the product is among mine", mine);
        assertEquals("纯棉T恤", mine.get("title"));
        assertEquals("夏天必备，透气舒适", mine.get("desc"));
        assertEquals("801", mine.get("tag_ids"));
        assertEquals(59.0, Double.parseDouble(String.valueOf(mine.get("price"))), 0.001);
        assertTrue(Boolean.TRUE.equals(mine.get("is_listing")));
        assertEquals("goods" + mine.get("num_iid"), shadowOf(upShelf).getResultIntent()
                .getStringExtra(MarketGoodsUpShelfActivity.SELLER_ALIAS));
    }

    @Test
    public void aPriceOfOnlyADotFallsBackToTheLowestRetailPrice() throws Exception {
        MarketGoodsUpShelfActivity upShelf = openUpShelf(1, "保温水杯");

        EditText price = upShelf.findViewById(R.id.set_price_edit);
        price.setText(".");
        price.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("45.00", price.getText().toString());   // its lowest retail price
    }

    @Test
    public void aProfitThatIsNoNumberIsRefused() throws Exception {
        MarketGoodsUpShelfActivity upShelf = openUpShelf(0, "纯棉T恤");

        upShelf.findViewById(R.id.btn_multi_set_profit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtInput)).setText(".");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.showedToast("请输入利润"));
    }

    /** Signs in and opens the up-shelf screen of the market's goods at row, named goodsName. */
    private MarketGoodsUpShelfActivity openUpShelf(int row, String goodsName) throws Exception {
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        idle();
        final android.widget.GridView[] grid = new android.widget.GridView[1];
        waitUntil("the market goods", () -> (grid[0] = firstGoodsGrid(tabs)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 3);
        grid[0].getAdapter().getView(row, null, grid[0])
                .findViewById(R.id.fragment_goods_stock_waterfall_list_item_right_bottom_img).performClick();
        MarketGoodsUpShelfActivity upShelf = openForResult(tabs, MarketGoodsUpShelfActivity.class, 1);
        final TextView name = (TextView) upShelf.findViewById(R.id.goods_name);
        waitUntil("the supplier product", () -> goodsName.equals(name.getText().toString()));
        return upShelf;
    }

    private void deliverResult(Activity from, Activity to, int requestCode) {
        assertTrue(from.isFinishing());
        ShadowActivity result = shadowOf(from);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(to).receiveResult(from.getIntent(), Activity.RESULT_OK, result.getResultIntent());
        idle();
    }

    public static android.widget.GridView firstGoodsGrid(TabMainActivity tabs) {
        Fragment market = tabs.getSupportFragmentManager().findFragmentByTag("DistributionGoodsFragment");
        if (!(market instanceof DistributionGoodsFragment)) {
            return null;
        }
        for (Fragment page : market.getChildFragmentManager().getFragments()) {
            if (page instanceof DistributionGoodsWaterFallFragment && page.getView() != null && page.getArguments() == null) {
                return (android.widget.GridView) page.getView().findViewById(R.id.fragment_dropdown_list_waterfall);
            }
        }
        return null;
    }
}
