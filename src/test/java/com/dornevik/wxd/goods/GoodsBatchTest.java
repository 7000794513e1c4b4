package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** Batch mode of the own goods list: a long press starts it, taps pick more, the bottom bar acts on all. */
public class GoodsBatchTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
    }

    @Test
    public void takesSeveralOffTheShelfAtOnce() throws Exception {
        Map<String, Object> tea = GoodsEndpoints.add(server.store, "茶杯", "12.00", 5, true);
        Map<String, Object> pot = GoodsEndpoints.add(server.store, "茶壶", "66.00", 5, true);
        Map<String, Object> mat = GoodsEndpoints.add(server.store, "茶垫", "8.00", 5, true);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = waitForList(manage, ProductManagementOnSellFragment.class, 3);

        longPress(onSale, 0);        // 茶垫, newest first
        assertEquals(View.VISIBLE, manage.findViewById(R.id.product_edit_option).getVisibility());
        tap(onSale, 2);              // 茶杯
        manage.findViewById(R.id.product_edit_up_down_shelf).performClick();
        confirm();
        waitUntil("two unshelved", () -> names(onSale).equals(Arrays.asList("茶壶")));
        assertEquals(false, mat.get("is_listing"));
        assertEquals(false, tea.get("is_listing"));
        assertEquals(true, pot.get("is_listing"));
        assertEquals(View.GONE, manage.findViewById(R.id.product_edit_option).getVisibility());
    }

    static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem) {
                names.add(((com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem) item).name);
            }
        }
        return names;
    }

    private void longPress(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, view, row, row);
        idle();
    }

    private void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    private void confirm() {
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

    @Test
    public void movesTheChosenToTheTop() throws Exception {
        Map<String, Object> tea = GoodsEndpoints.add(server.store, "茶杯", "12.00", 5, true);
        GoodsEndpoints.add(server.store, "茶壶", "66.00", 5, true);
        Map<String, Object> mat = GoodsEndpoints.add(server.store, "茶垫", "8.00", 5, true);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = waitForList(manage, ProductManagementOnSellFragment.class, 3);

        longPress(onSale, 2);        // 茶杯, the oldest
        manage.findViewById(R.id.product_edit_to_top).performClick();
        confirm();
        waitUntil("moved to the top", () -> names(onSale).equals(Arrays.asList("茶杯", "茶垫", "茶壶")));
        assertEquals(Long.valueOf((String) mat.get("num_iid")), tea.get("no"));
    }
}
