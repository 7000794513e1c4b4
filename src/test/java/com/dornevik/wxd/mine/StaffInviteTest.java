package com.dornevik.wxd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.mine.ui.SuccessedInviteActivity;
import com.dornevik.wxd.mine.widget.InviteQrcodeDialog;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Inviting staff: the successful invites the server keeps, and the invite item while invites are open. */
public class StaffInviteTest extends EnterpriseTestBase {

    @Test
    public void myInviteRightListsTheSuccessfulInvitesAndOffersToInvite() throws Exception {
        server.store.put("invite_members", "9", Json.obj("kdt_id", "1002", "team_name", "别家的店", "team_owner", "王五"));
        final TabMainActivity tabs = openMainScreen();
        tabs.findViewById(R.id.rb_tab_mine).performClick();
        waitUntil("menu grid", () -> formItem(tabs.getWindow().getDecorView(), "我的邀请权限") != null);
        formItem(tabs.getWindow().getDecorView(), "我的邀请权限").performClick();
        idle();
        Intent open = started(tabs, SuccessedInviteActivity.class);
        assertNotNull("successful invites opened", open);
        assertEquals("已开启", open.getStringExtra(SuccessedInviteActivity.INVITE_RIGHT_STATE));

        final SuccessedInviteActivity invites = launch(SuccessedInviteActivity.class, open);
        assertEquals("已开启", text(invites, R.id.enterprise_invite_right_state));
        final String count = String.format(string(R.string.enterprise_invite_success_num), "2");
        waitUntil("invites counted", () -> count.equals(text(invites, R.id.enterprise_invite_success_num)));
        ListView list = invites.findViewById(R.id.drop_down_list);
        View first = row(list, 0);
        assertEquals("小李的店", ((TextView) first.findViewById(R.id.management_invite_list_item_tv_shopname)).getText().toString());
        assertEquals(String.format(string(R.string.enterprise_invite_list_name), "李雷"),
                ((TextView) first.findViewById(R.id.management_invite_list_item_tv_name)).getText().toString());
        assertEquals("小韩的店", ((TextView) row(list, 1).findViewById(R.id.management_invite_list_item_tv_shopname)).getText().toString());

        // Invites are open for the shop: the toolbar offers to invite, which shows the invite code.
        final TextView invite = invites.findViewById(R.id.actionbar_single_menu_item_text);
        waitUntil("invite offered", () -> Boolean.TRUE.equals(invite.getTag()));
        assertEquals(string(R.string.enterprise_invite), invite.getText().toString());
        invite.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteQrcodeDialog);
        ((InviteQrcodeDialog) ShadowDialog.getLatestDialog()).dismiss();
    }

    @Test
    public void closedInvitesOfferNoInviteItem() throws Exception {
        Map<String, Object> shop = server.store.get("shops", "1001");
        shop.put("invite_open", false);
        try {
            openAsSeller();
            Intent open = new Intent(RuntimeEnvironment.getApplication(), SuccessedInviteActivity.class)
                    .putExtra(SuccessedInviteActivity.INVITE_RIGHT_STATE, "未开启");
            final SuccessedInviteActivity invites = launch(SuccessedInviteActivity.class, open);
            final TextView invite = invites.findViewById(R.id.actionbar_single_menu_item_text);
            waitUntil("invite state answered", () -> Boolean.FALSE.equals(invite.getTag()));
            assertTrue(!string(R.string.enterprise_invite).equals(invite.getText().toString()));
            invite.performClick();
            idle();
            assertTrue("no invite dialog", !(ShadowDialog.getLatestDialog() instanceof InviteQrcodeDialog));
            assertEquals("未开启", text(invites, R.id.enterprise_invite_right_state));
        } finally {
            shop.put("invite_open", true);
        }
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void theInviteSentNamesTheShop() throws Exception {
        openAsSeller();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SuccessedInviteActivity.class)
                .putExtra(SuccessedInviteActivity.INVITE_RIGHT_STATE, "已开启");
        SuccessedInviteActivity invites = launch(SuccessedInviteActivity.class, open);
        TextView invite = invites.findViewById(R.id.actionbar_single_menu_item_text);
        waitUntil("invite offered", () -> Boolean.TRUE.equals(invite.getTag()));
        invite.performClick();
        InviteQrcodeDialog dialog = (InviteQrcodeDialog) ShadowDialog.getLatestDialog();
        waitUntil("the invite code", () -> dialog.findViewById(R.id.enterprise_invite_qrcode).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.btn_send_invite).performClick();
        final Intent[] share = new Intent[1];
        waitUntil("the share screen", () -> (share[0] = started(invites, ShareActivity.class)) != null);
        assertEquals(String.format(string(R.string.enterprise_invite_to), server.store.currentShop().get("name")),
                ((ShareModel2) share[0].getSerializableExtra("share_model")).text);
    }
}
