package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.shop.ui.ShopListActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Applications to join an enterprise's team, refused by it: drop one, or apply again. */
public class ShopInvitationTest extends SellerTestBase {

    @Test
    public void aRefusedApplicationIsDroppedOrSentAgain() throws Exception {
        server.store.put("shops", "3001", Json.obj("sid", "3001", "name", "甲团队店", "type", "3",
                "review_status", "2", "supplier_id", "S1", "supplier_name", "甲公司"));
        server.store.put("shops", "3002", Json.obj("sid", "3002", "name", "乙团队店", "type", "3",
                "review_status", "2", "supplier_id", "S2", "supplier_name", "乙公司"));
        openAsSeller();
        ShopListActivity shops = launch(ShopListActivity.class);
        ListView enterprises = shops.findViewById(R.id.fragment_shop_list_enterprises);
        waitUntil("the shop list", () -> enterprises.getAdapter().getCount() == 2);

        // Drop the first: its menu's first item, then confirm.
        longClick(enterprises, 0);
        chooseItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the application dropped", () -> enterprises.getAdapter().getCount() == 1);
        assertNull(server.store.get("shops", "3001"));
        assertEquals("S2", ((ShopItem) enterprises.getAdapter().getItem(0)).supplier_id);

        // Apply again for the other: it is under review again, here and on the server.
        longClick(enterprises, 0);
        chooseItem(1);
        waitUntil("the application sent again", () -> "1".equals(server.store.get("shops", "3002").get("review_status")));
        waitUntil("the row under review", () -> "1".equals(((ShopItem) enterprises.getAdapter().getItem(0)).review_status));
        assertEquals(1, enterprises.getAdapter().getCount());
    }

    private static void longClick(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list),
                position, list.getAdapter().getItemId(position));
    }

    private void chooseItem(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }
}
