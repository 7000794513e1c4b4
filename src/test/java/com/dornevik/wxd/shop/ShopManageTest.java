package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.shop.ui.ShopIntroActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.dornevik.wxd.shop.ui.ShopSettingsNameActivity;

import org.junit.Test;

/** Managing the shop: a new name or introduction is saved on the server and shown on return. */
public class ShopManageTest extends SellerTestBase {

    @Test
    public void renameIsSavedAndShown() throws Exception {
        openAsSeller();
        ShopManageActivity manage = launch(ShopManageActivity.class);
        manage.findViewById(R.id.shop_settings_name_rela).performClick();
        ShopSettingsNameActivity rename = openForResult(manage, ShopSettingsNameActivity.class, 2);

        ((EditText) rename.findViewById(R.id.fragment_shop_settings_name_edit)).setText("新名字小店");
        rename.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the rename", rename::isFinishing);

        assertEquals("新名字小店", server.store.currentShop().get("name"));
        shadowOf(manage).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(),
                shadowOf(rename).getResultIntent());
        assertEquals("新名字小店", ((TextView) manage.findViewById(R.id.shop_settings_name_text)).getText().toString());
        ShopManageActivity again = launch(ShopManageActivity.class);
        assertEquals("新名字小店", ((TextView) again.findViewById(R.id.shop_settings_name_text)).getText().toString());
    }

    @Test
    public void introIsSavedAndShown() throws Exception {
        openAsSeller();
        ShopManageActivity manage = launch(ShopManageActivity.class);
        manage.findViewById(R.id.shop_settings_shop_intro_rela).performClick();
        ShopIntroActivity intro = openForResult(manage, ShopIntroActivity.class, 10);
        EditText input = intro.findViewById(R.id.edt_shop_intro_input);
        assertEquals("好货小店", input.getText().toString());

        input.setText("每天上新");
        intro.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the introduction saved", intro::isFinishing);

        assertEquals("每天上新", server.store.currentShop().get("intro"));
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        shadowOf(manage).receiveResult(intro.getIntent(), Activity.RESULT_OK, shadowOf(intro).getResultIntent());
        assertEquals("每天上新", ((TextView) manage.findViewById(R.id.shop_settings_shop_intro_text)).getText().toString());
    }
}
