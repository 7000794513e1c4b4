package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.shop.ui.CreateShopActivity;
import com.dornevik.wxd.shop.ui.ShopListActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The shop list: switching to another shop, and creating a shop, which is then listed. */
public class ShopListTest extends SellerTestBase {

    @Test
    public void choosingAnEnterpriseShopMakesItCurrentAndOpensMain() throws Exception {
        server.store.put("shops", "2002", Json.obj("sid", "2002", "name", "团队店", "type", "3",
                "review_status", "0", "logo", "https://img.cdn.example/team.png", "income", "0.00"));
        openAsSeller();
        ShopListActivity shops = launch(ShopListActivity.class);
        ListView enterprises = shops.findViewById(R.id.fragment_shop_list_enterprises);
        waitUntil("the shop list", () -> enterprises.getAdapter().getCount() == 1);
        assertEquals("小店一号", ((TextView) shops.findViewById(R.id.fragment_shop_list_personal_name)).getText().toString());

        View row = enterprises.getAdapter().getView(0, null, enterprises);
        enterprises.performItemClick(row, 0, enterprises.getAdapter().getItemId(0));
        waitUntil("the shop chosen", () -> "2002".equals(ShopSession.getInstance().getSid()));

        assertEquals("2002", server.store.currentShopId);
        assertEquals(TabMainActivity.class.getName(), nextStarted(shops));
        server.store.currentShopId = "1001";
    }

    @Test
    public void aCreatedShopIsListed() throws Exception {
        Map<String, Object> seeded = server.store.table("shops").remove("1001");
        try {
            grantAppPermissions();
            agreePrivacyPolicy();
            signIn();
            ShopListActivity shops = launch(ShopListActivity.class);
            View none = shops.findViewById(R.id.fragment_shop_list_personal_none_rela);
            assertEquals(View.VISIBLE, none.getVisibility());
            none.performClick();
            CreateShopActivity create = open(shops, CreateShopActivity.class);

            ((EditText) create.findViewById(R.id.fragment_create_shop_name_edit)).setText("  新开小店 ");
            create.findViewById(R.id.fragment_create_shop_done).performClick();
            waitUntil("the new shop", () -> "新开小店".equals(ShopSession.getInstance().getShopName()));
            waitUntil("the main screen", () -> shadowOf(create).peekNextStartedActivity() != null);
            Intent main = shadowOf(create).getNextStartedActivity();
            assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());

            ShopListActivity again = launch(ShopListActivity.class);
            TextView name = again.findViewById(R.id.fragment_shop_list_personal_name);
            waitUntil("the listed shop", () -> "新开小店".equals(name.getText().toString()));
            assertNotNull(server.store.get("shops", ShopSession.getInstance().getSid()));
            assertTrue(create.isFinishing());
        } finally {
            server.store.table("shops").clear();
            server.store.put("shops", "1001", seeded);
            server.store.currentShopId = "1001";
        }
    }

    @Test
    public void aLockedTeamShopIsDeletedAfterASecondConfirmation() throws Exception {
        server.store.table("shops").keySet().retainAll(java.util.Collections.singleton("1001"));
        server.store.put("shops", "2003", Json.obj("sid", "2003", "name", "被锁团队店", "type", "3",
                "review_status", "0", "is_fired", true, "logo", "https://img.cdn.example/team.png", "income", "0.00"));
        openAsSeller();
        ShopListActivity shops = launch(ShopListActivity.class);
        ListView enterprises = shops.findViewById(R.id.fragment_shop_list_enterprises);
        waitUntil("the shop list", () -> enterprises.getAdapter().getCount() == 1);

        enterprises.getOnItemLongClickListener().onItemLongClick(enterprises, null, 0, 0);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        choices.getListView().performItemClick(null, 0, 0);
        waitUntil("asked again", () -> ShadowDialog.getLatestDialog() != choices);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the shop deleted", () -> enterprises.getAdapter().getCount() == 0);
        assertEquals(null, server.store.get("shops", "2003"));
    }
}
