package com.dornevik.wxd.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.cashier.ui.IncomeCashOutActivity;
import com.dornevik.wxd.cashier.ui.RevenueAndCommissionDetailActivity;
import com.dornevik.wxd.cashier.ui.ShopRevenueDetailsActivity;
import com.dornevik.wxd.cashier.ui.ShopRevenueItemActivity;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.cashier.ui.ShopRevenueCashOutActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.shop.ui.RevenueRecordActivity;
import com.dornevik.wxd.mine.ui.AccountSettingWithdrawalActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The revenue summary and withdrawing money to the bound account. */
public class CashierTest extends AppTestBase {

    /** The shop's balance, and its orders: one not yet settled, one settled. */
    @Before
    public void shopFunds() {
        server.store.put("funds", "1001", Json.obj("available", 300.0, "freeze", 80.0));
        server.store.table("inouts").clear();
        server.store.put("trades", "E2001", Json.obj("tid", "E2001", "title", "自营茶叶", "price", "66.00", "payment", "66.00",
                "profit", "12.5", "status", "TRADE_UNSETTLE_FOR_WXD", "created", "2026-12-03 08:00:00", "handled", "0"));
        server.store.put("trades", "E2002", Json.obj("tid", "E2002", "title", "已签收的蜂蜜", "price", "30.00", "payment", "30.00",
                "profit", "3", "status", "TRADE_BUYER_SIGNED", "created", "2026-12-01 08:00:00", "handled", "1"));
    }

    @Test
    public void revenueSummaryShowsTheShopsFunds() throws Exception {
        IncomeCashOutActivity revenue = openRevenue();
        assertEquals("3.00", text(revenue, R.id.consumer_settled_txt));
        assertEquals("12.50", text(revenue, R.id.consumer_unsettled_txt));
        assertEquals("80.00", text(revenue, R.id.cannot_cash_txt));
    }

    @Test
    public void withdrawingLowersTheBalanceAndRecordsTheFlow() throws Exception {
        server.store.put("cards", "9", Json.obj("id", "9", "account_name", "张三", "account_no", "6222001234",
                "account_type", "bank", "bank_code", "ICBC", "bank_name", "工商银行", "acct_no", "A9"));
        ActivityController<ShopRevenueCashOutActivity> cashOut = openCashOut();

        // pick the bound card on the withdrawal accounts screen
        cashOut.get().findViewById(R.id.consumer_cash_out_account).performClick();
        Intent accounts = shadowOf(cashOut.get()).getNextStartedActivity();
        assertEquals(AccountSettingWithdrawalActivity.class.getName(), accounts.getComponent().getClassName());
        final AccountSettingWithdrawalActivity chooser = launch(AccountSettingWithdrawalActivity.class, accounts);
        waitUntil("cards listed", () -> text(chooser, R.id.fragment_account_settings_withdraw_card_info_text).contains("1234"));
        chooser.findViewById(R.id.fragment_account_settings_withdraw_card_rela).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_shop_revenue_cash_setting_done_btn).performClick();
        assertTrue(chooser.isFinishing());
        cashOut.pause().resume();
        idle();

        ((EditText) cashOut.get().findViewById(R.id.cash_out_money)).setText("32.09");
        cashOut.get().findViewById(R.id.consumer_encashment_now).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("withdrawal done", () -> cashOut.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashOut.get()).getResultCode());
        assertEquals(267.91, ((Number) server.store.get("funds", "1001").get("available")).doubleValue(), 0);
        Map<String, Object> flow = server.store.rows("inouts").get(0);
        assertEquals("32.09", flow.get("money"));
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() throws Exception {
        ActivityController<ShopRevenueCashOutActivity> cashOut = openCashOut();
        ((EditText) cashOut.get().findViewById(R.id.cash_out_money)).setText("300.5");
        cashOut.get().findViewById(R.id.consumer_encashment_now).performClick();
        idle();
        assertEquals(cashOut.get().getString(R.string.consumer_cash_money_not_enough), ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("pay.withdraw.apply.add"));
    }

    @Test
    public void aLoneDecimalPointIsAskedForAnAmount() throws Exception {
        ActivityController<ShopRevenueCashOutActivity> cashOut = openCashOut();
        ((EditText) cashOut.get().findViewById(R.id.cash_out_money)).setText(".");
        cashOut.get().findViewById(R.id.consumer_encashment_now).performClick();
        idle();
        assertEquals(cashOut.get().getString(R.string.consumer_encashment_money_input_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("pay.withdraw.apply.add"));
    }

    @Test
    public void cashFlowListsTheShopsRecordsByCategoryAndOpensOne() throws Exception {
        server.store.put("inouts", "1", Json.obj("water_no", "W1", "in_out", "1", "tid", "E1001", "money", "50.00",
                "balance", "350.00", "from_to", "买家", "channel_name", "微信支付", "type_name", "订单收入",
                "has_order_detail", false, "create_time", "2026-12-01 09:00:00"));
        server.store.put("inouts", "2", Json.obj("water_no", "W2", "in_out", "0", "tid", "", "money", "100.00",
                "balance", "250.00", "from_to", "bank 6222", "channel_name", "提现", "type_name", "提现",
                "has_order_detail", false, "create_time", "2026-12-02 10:00:00"));
        IncomeCashOutActivity revenue = openRevenue();
        revenue.findViewById(R.id.consumer_inout_detail).performClick();
        Intent next = shadowOf(revenue).getNextStartedActivity();
        assertEquals(ShopRevenueDetailsActivity.class.getName(), next.getComponent().getClassName());
        final ShopRevenueDetailsActivity flow = launch(ShopRevenueDetailsActivity.class, next);
        final ViewPager pager = (ViewPager) flow.findViewById(R.id.pager);
        waitUntil("categories", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        final ListView all = list(pager, 0);
        final ListView in = list(pager, 1);
        waitUntil("all records", () -> all.getAdapter().getCount() - all.getFooterViewsCount() == 2);
        waitUntil("income records", () -> in.getAdapter().getCount() - in.getFooterViewsCount() == 1);
        assertEquals("-100.00", rowText(all, 0, R.id.shop_revenue_detail_list_item_money));
        assertEquals("+50.00", rowText(all, 1, R.id.shop_revenue_detail_list_item_money));
        assertEquals("+50.00", rowText(in, 0, R.id.shop_revenue_detail_list_item_money));

        all.performItemClick(all.getAdapter().getView(1, null, all), 1, 1);
        Intent item = shadowOf(flow).getNextStartedActivity();
        assertEquals(ShopRevenueItemActivity.class.getName(), item.getComponent().getClassName());
        ShopRevenueItemActivity record = launch(ShopRevenueItemActivity.class, item);
        assertEquals("E1001", text(record, R.id.wallet_income_detail_order_no));
        assertEquals("50.00", text(record, R.id.wallet_income_detail_money));
        assertEquals("350.00", text(record, R.id.wallet_income_detail_balance));
        assertEquals("W1", text(record, R.id.wallet_income_detail_water_number));
    }

    @Test
    public void unsettledIncomeListsTheOrdersNotYetSettled() throws Exception {
        IncomeCashOutActivity revenue = openRevenue();
        revenue.findViewById(R.id.consumer_unsettled).performClick();
        Intent next = shadowOf(revenue).getNextStartedActivity();
        assertEquals(RevenueAndCommissionDetailActivity.class.getName(), next.getComponent().getClassName());
        final RevenueAndCommissionDetailActivity detail = launch(RevenueAndCommissionDetailActivity.class, next);
        assertEquals("￥12.50", text(detail, R.id.consumer_settled_txt));
        assertEquals(detail.getString(R.string.consumer_unsettled), text(detail, R.id.account_type));
        final ListView orders = (ListView) detail.findViewById(R.id.drop_down_list);
        waitUntil("unsettled orders", () -> orders.getAdapter().getCount() - orders.getFooterViewsCount() == 1);
        assertEquals("自营茶叶", rowText(orders, 0, R.id.pName));
        assertEquals("￥12.50", rowText(orders, 0, R.id.pProfit));
    }

    @Test
    public void withdrawalRecordsOpenTheShopsRecordPage() throws Exception {
        IncomeCashOutActivity revenue = openRevenue();
        revenue.findViewById(R.id.consumer_cash_records).performClick();
        Intent next = shadowOf(revenue).getNextStartedActivity();
        assertEquals(RevenueRecordActivity.class.getName(), next.getComponent().getClassName());
        RevenueRecordActivity records = launch(RevenueRecordActivity.class, next);
        WebView web = find(records.getWindow().getDecorView(), WebView.class);
        String url = revenue.getString(R.string.cash_records_url);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url + "?list_type=fx"));
    }

    private static ListView list(ViewPager pager, int position) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return (ListView) page.getView().findViewById(R.id.drop_down_list);
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /** The revenue screen as the withdrawal notice opens it, for the seller whose shop the main screen loaded. */
    private IncomeCashOutActivity openRevenue() throws Exception {
        openMainScreen();
        waitUntil("shop loaded", () -> "1001".equals(ShopSession.getInstance().getShopId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeCashOutActivity.class).putExtra("from_push", true);
        final IncomeCashOutActivity revenue = launch(IncomeCashOutActivity.class, intent);
        waitUntil("summary", () -> "300.00".equals(text(revenue, R.id.can_cash_txt)));
        return revenue;
    }

    /** The main screen as the app reaches it from its start with a saved session. */
    private TabMainActivity openMainScreen() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        final SplashActivity splash = launch(SplashActivity.class);
        final Intent[] main = new Intent[1];
        waitUntil("main screen", () -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(TabMainActivity.class.getName(), main[0].getComponent().getClassName());
        return launch(TabMainActivity.class, main[0]);
    }

    private ActivityController<ShopRevenueCashOutActivity> openCashOut() throws Exception {
        final IncomeCashOutActivity revenue = openRevenue();
        revenue.findViewById(R.id.consumer_encashment_now).performClick();
        final Intent[] next = new Intent[1];
        waitUntil("cash-out screen", () -> (next[0] = shadowOf(revenue).getNextStartedActivity()) != null);
        assertEquals(ShopRevenueCashOutActivity.class.getName(), next[0].getComponent().getClassName());
        ActivityController<ShopRevenueCashOutActivity> cashOut = Robolectric.buildActivity(ShopRevenueCashOutActivity.class, next[0]).setup();
        idle();
        assertEquals("300.00", text(cashOut.get(), R.id.can_cash_txt));
        return cashOut;
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
