package com.dornevik.wxd.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.cashier.ui.IncomeCashOutActivity;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.cashier.ui.ShopRevenueCashOutActivity;
import com.dornevik.wxd.common.session.ShopSession;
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

    @Before
    public void shopFunds() {
        server.store.put("funds", "1001", Json.obj("all_income", 500.0, "unsettled_income", 120.0,
                "available", 300.0, "freeze", 80.0));
        server.store.table("inouts").clear();
    }

    @Test
    public void revenueSummaryShowsTheShopsFunds() throws Exception {
        IncomeCashOutActivity revenue = openRevenue();
        assertEquals("500.00", text(revenue, R.id.consumer_settled_txt));
        assertEquals("120.00", text(revenue, R.id.consumer_unsettled_txt));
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

        ((EditText) cashOut.get().findViewById(R.id.cash_out_money)).setText("100");
        cashOut.get().findViewById(R.id.consumer_encashment_now).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("withdrawal done", () -> cashOut.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cashOut.get()).getResultCode());
        assertEquals(200.0, ((Number) server.store.get("funds", "1001").get("available")).doubleValue(), 0.001);
        Map<String, Object> flow = server.store.rows("inouts").get(0);
        assertEquals("100.00", flow.get("money"));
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
