package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOffSellFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** Batch mode on the off-shelf tab: put several back on sale, delete several. */
public class OffShelfBatchTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
    }

    @Test
    public void putsSeveralBackOnSaleThenDeletesTheRest() throws Exception {
        Map<String, Object> bowl = GoodsEndpoints.add(server.store, "碗", "15.00", 5, false);
        Map<String, Object> plate = GoodsEndpoints.add(server.store, "盘", "18.00", 5, false);
        GoodsEndpoints.add(server.store, "勺", "3.00", 5, false);
        GoodsEndpoints.add(server.store, "筷", "2.00", 5, false);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ViewPager pager = manage.findViewById(R.id.fragment_product_management_view_pager);
        pager.setCurrentItem(2);
        idle();
        ListView offShelf = waitForList(manage);
        assertEquals(Arrays.asList("筷", "勺", "盘", "碗"), GoodsBatchTest.names(offShelf));

        longPress(offShelf, 2);      // 盘
        assertEquals(View.VISIBLE, manage.findViewById(R.id.product_edit_option).getVisibility());
        tap(offShelf, 3);            // 碗
        manage.findViewById(R.id.product_edit_up_down_shelf).performClick();
        confirm();
        waitUntil("two back on sale", () -> GoodsBatchTest.names(offShelf).equals(Arrays.asList("筷", "勺")));
        assertEquals(true, bowl.get("is_listing"));
        assertEquals(true, plate.get("is_listing"));

        longPress(offShelf, 0);
        tap(offShelf, 1);
        manage.findViewById(R.id.product_edit_delete).performClick();
        confirm();
        waitUntil("two deleted", () -> server.store.rows("items").size() == 2 && GoodsBatchTest.names(offShelf).isEmpty());
        assertEquals(new java.util.HashSet<Object>(Arrays.asList("盘", "碗")), titles());   // the two on sale stay
    }

    private java.util.Set<Object> titles() {
        java.util.Set<Object> titles = new java.util.HashSet<>();
        for (Map<String, Object> item : server.store.rows("items")) {
            titles.add(item.get("title"));
        }
        return titles;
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

    private ListView waitForList(ProductManagementActivity manage) throws Exception {
        final ListView[] list = new ListView[1];
        waitUntil("the off-shelf goods", () -> {
            for (Fragment f : EditGoodsTest.fragments(manage)) {
                if (f instanceof ProductManagementOffSellFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.drop_down_list);
                }
            }
            return list[0] != null && GoodsBatchTest.names(list[0]).size() == 4;
        });
        return list[0];
    }
}
