package com.dornevik.wxd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.chat.ui.DistributorSupplierChatActivity;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.mine.ui.IncentivePlanActivity;
import com.dornevik.wxd.mine.widget.InviteQrcodeDialog;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The enterprise tab of the main screen: its category tabs, reminder dots and the staff management page. */
public class EnterpriseTabTest extends EnterpriseTestBase {

    @Test
    public void categoriesStandInFixedOrderWithReminderDotsAndTheManagementPage() throws Exception {
        // paid orders: this month's, this month's of another enterprise's goods, last month's
        String month = LocalDate.now().withDayOfMonth(1) + " 10:00:00";
        server.store.put("trades", "M1", Json.obj("tid", "M1", "status", "WAIT_SELLER_SEND_GOODS", "payment", "30.00",
                "created", month, "supplier_id", "3001"));
        server.store.put("trades", "M2", Json.obj("tid", "M2", "status", "WAIT_SELLER_SEND_GOODS", "payment", "20.00",
                "created", month, "supplier_id", "3002"));
        server.store.put("trades", "M3", Json.obj("tid", "M3", "status", "TRADE_BUYER_SIGNED", "payment", "50.00",
                "created", LocalDate.now().withDayOfMonth(1).minusDays(1) + " 10:00:00", "supplier_id", "3001"));
        final TabMainActivity tabs = openEnterpriseTab();
        ViewGroup strip = tabStrip(tabs);
        assertEquals(View.VISIBLE, ((View) strip.getParent()).getVisibility());
        // The server lists 101, 104, 102; the tab keeps 102, 104, 101.
        assertEquals("员工管理", tabTitle(strip, 0));
        assertEquals("企业动态", tabTitle(strip, 1));
        assertEquals("主打商品", tabTitle(strip, 2));

        // Enterprise news is unread, main goods are not.
        waitUntil("news dot", () -> tip(strip, 1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tip(strip, 2).getVisibility());

        // The staff management page shows this month's sales of the enterprise's goods.
        waitUntil("management page", () -> formItem(tabs.getWindow().getDecorView(), "本月销售额") != null);
        assertTrue(shows(formItem(tabs.getWindow().getDecorView(), "本月销售额"), "30.00"));
    }

    @Test
    public void salesRewardPlanItemOpensTheIncentivePlanOnItsTab() throws Exception {
        final TabMainActivity tabs = openEnterpriseTab();
        waitUntil("management page", () -> formItem(tabs.getWindow().getDecorView(), "销售奖励计划") != null);
        formItem(tabs.getWindow().getDecorView(), "销售奖励计划").performClick();
        idle();
        Intent plan = started(tabs, IncentivePlanActivity.class);
        assertNotNull("incentive plan opened", plan);
        assertEquals(0, plan.getIntExtra(IncentivePlanActivity.SIGN_PLAN_TYPE, -1));
        assertEquals("2", plan.getStringExtra(IncentivePlanActivity.TAB_TYPE));
    }

    @Test
    public void inviteStaffShowsTheInviteCodeAndSharesItsLink() throws Exception {
        final TabMainActivity tabs = openEnterpriseTab();
        waitUntil("management page", () -> formItem(tabs.getWindow().getDecorView(), "邀请员工") != null);
        formItem(tabs.getWindow().getDecorView(), "邀请员工").performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteQrcodeDialog);
        final InviteQrcodeDialog dialog = (InviteQrcodeDialog) ShadowDialog.getLatestDialog();
        waitUntil("invite code", () -> dialog.findViewById(R.id.enterprise_invite_qrcode).getVisibility() == View.VISIBLE);

        dialog.findViewById(R.id.btn_send_invite).performClick();
        assertTrue(!dialog.isShowing() && !InviteQrcodeDialog.isInviteShowing());
        final Intent[] share = new Intent[1];
        waitUntil("share screen", () -> (share[0] = started(tabs, ShareActivity.class)) != null);
        ShareModel2 model = (ShareModel2) share[0].getExtras().get("share_model");
        assertEquals("https://h5.shop.example/enterprise/invite?kdt_id=1001", model.detailUrl);
    }

    private TabMainActivity openEnterpriseTab() throws Exception {
        final TabMainActivity tabs = openMainScreen();
        View tab = tabs.findViewById(R.id.rb_tab_enterprise);
        assertEquals("enterprise tab shown", View.VISIBLE, tab.getVisibility());
        tab.performClick();
        waitUntil("category tabs", () -> tabStrip(tabs) != null && tabStrip(tabs).getChildCount() == 3);
        return tabs;
    }

    /** The strip's row of tabs, each a frame of title, badge and dot. */
    private static ViewGroup tabStrip(TabMainActivity tabs) {
        ViewGroup strip = tabs.findViewById(R.id.pager_tabs);
        return strip == null ? null : (ViewGroup) strip.getChildAt(0);
    }

    private static String tabTitle(ViewGroup strip, int index) {
        return ((TextView) ((ViewGroup) strip.getChildAt(index)).getChildAt(0)).getText().toString();
    }

    private static View tip(ViewGroup strip, int index) {
        return ((ViewGroup) strip.getChildAt(index)).getChildAt(2);
    }

    @Test
    public void contactOpensTheChatWithTheShopsSupplier() throws Exception {
        final TabMainActivity tabs = openEnterpriseTab();
        tabs.findViewById(R.id.actionbar_enterprise_contact_btn).performClick();
        final Intent[] chat = new Intent[1];
        waitUntil("the supplier's chat", () -> (chat[0] = started(tabs, DistributorSupplierChatActivity.class)) != null);
        assertEquals("好物供货商", chat[0].getStringExtra("supplier_name"));
        assertEquals("https://h5.shop.example/supplier/3001/contact", chat[0].getStringExtra("supplier_more_contact"));
    }
}
