package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.adapter.CategoryListAdapter;
import com.dornevik.wxd.goods.ui.ProductCategoryEditActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Categories on the goods screen's second tab: add one, rename it, delete it; each change listed. */
public class GoodsCategoryTest extends SellerTestBase {

    @Test
    public void addsRenamesAndDeletesACategory() throws Exception {
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ((RadioButton) manage.findViewById(R.id.radio_btn_goods_category)).setChecked(true);
        idle();
        RecyclerView list = manage.findViewById(R.id.fragment_product_category_listview);

        manage.findViewById(R.id.btn_add_goods).performClick();
        ProductCategoryEditActivity add = openForResult(manage, ProductCategoryEditActivity.class, 180);
        ((EditText) add.findViewById(R.id.activity_category_edit_editview)).setText("新品");
        add.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the category added", add::isFinishing);
        shadowOf(manage).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitUntil("the category listed", () -> names(list).contains("新品"));
        Map<String, Object> tag = server.store.rows("tags").get(0);

        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(names(list).indexOf("新品"));
        row.itemView.findViewById(R.id.product_category_list_item_edit).performClick();
        ProductCategoryEditActivity rename = openForResult(manage, ProductCategoryEditActivity.class, 182);
        EditText name = rename.findViewById(R.id.activity_category_edit_editview);
        name.setText("当季新品");
        rename.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the category renamed", rename::isFinishing);
        assertEquals("当季新品", tag.get("name"));
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());

        GoodsEndpoints.add(server.store, "围巾", "29.00", 3, true).put("tag_ids", String.valueOf(tag.get("id")));
        row.itemView.findViewById(R.id.product_category_list_item_del).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the category gone", () -> server.store.rows("tags").isEmpty() && !names(list).contains("新品"));
        assertTrue(String.valueOf(server.store.rows("items").get(0).get("tag_ids")).isEmpty());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                android.widget.TextView name = holder.itemView.findViewById(R.id.product_category_list_item_name);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    @Test
    public void savesTheNewOrder() throws Exception {
        Map<String, Object> tops = GoodsEndpoints.addTag(server.store, "上衣");
        GoodsEndpoints.addTag(server.store, "裤子");
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ((RadioButton) manage.findViewById(R.id.radio_btn_goods_category)).setChecked(true);
        idle();
        RecyclerView list = manage.findViewById(R.id.fragment_product_category_listview);
        waitUntil("the categories", () -> names(list).size() == 2);

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();   // edit mode
        ((CategoryListAdapter) list.getAdapter()).onItemMove(0, 1);              // as the drag reports it
        manage.findViewById(R.id.right_container_frame).performClick();          // 完成
        waitUntil("the order saved", () -> ShadowToast.showedToast("分组排序成功"));
        assertEquals(1, tops.get("sort"));
        ProductManagementActivity again = launch(ProductManagementActivity.class);
        ((RadioButton) again.findViewById(R.id.radio_btn_goods_category)).setChecked(true);
        idle();
        RecyclerView reloaded = again.findViewById(R.id.fragment_product_category_listview);
        waitUntil("listed in the saved order", () -> names(reloaded).equals(java.util.Arrays.asList("裤子", "上衣")));
    }

    @Before
    public void noCategoriesYet() {
        server.store.table("tags").clear();
    }
}
