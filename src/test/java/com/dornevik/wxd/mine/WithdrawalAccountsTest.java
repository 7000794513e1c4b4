package com.dornevik.wxd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.mine.ui.AccountSettingWithdrawalActivity;
import com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalCardActivity;
import com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalCardBankListActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Json;
import com.dornevik.wxd.stub.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Managing the withdrawal accounts: the list, adding a bank card with its bank and an SMS code. */
public class WithdrawalAccountsTest extends SellerTestBase {

    @Test
    public void addedBankCardIsListed() throws Exception {
        openAsSeller();
        // The signed-in seller's mobile, which the SMS check is sent to.
        UserInfoStore.getInstance().setMobile(Store.MOBILE);
        final AccountSettingWithdrawalActivity accounts = openAccounts();
        final TextView cardInfo = accounts.findViewById(R.id.fragment_account_settings_withdraw_card_info_text);
        waitUntil("no card yet", () -> text(R.string.account_settings_withdraw_not_set_tip).equals(cardInfo.getText().toString()));

        accounts.findViewById(R.id.fragment_account_settings_withdraw_card_rela).performClick();
        AccountSettingsWithdrawalCardActivity card = open(accounts, AccountSettingsWithdrawalCardActivity.class);

        // Pick the bank from the server's list.
        card.findViewById(R.id.fragment_account_settings_withdraw_card_bank_rela).performClick();
        Intent pick = shadowOf(card).peekNextStartedActivityForResult().intent;
        AccountSettingsWithdrawalCardBankListActivity banks =
                openForResult(card, AccountSettingsWithdrawalCardBankListActivity.class, 1);
        final ListView bankList = banks.findViewById(R.id.fragment_account_settings_withdrawal_bank_list);
        waitUntil("banks", () -> bankList.getAdapter().getCount() == 2);
        int cmb = -1;
        for (int i = 0; i < bankList.getAdapter().getCount(); i++) {
            View row = bankList.getAdapter().getView(i, null, bankList);
            if ("招商银行".equals(((TextView) row.findViewById(R.id.fragment_account_settings_withdrawal_bank_list_item_text)).getText().toString())) {
                cmb = i;
            }
        }
        assertTrue("招商银行 listed", cmb >= 0);
        bankList.performItemClick(null, cmb, cmb);
        assertTrue(banks.isFinishing());
        shadowOf(card).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("招商银行", ((TextView) card.findViewById(R.id.activity_account_settings_withdraw_card_bank_name)).getText().toString());

        ((EditText) card.findViewById(R.id.activity_account_settings_withdraw_card_number_edit)).setText("6225880012345678");
        ((EditText) card.findViewById(R.id.activity_account_settings_withdraw_card_name_edit)).setText("王小明");
        card.findViewById(R.id.fragment_account_settings_withdraw_card_captcha_btn).performClick();
        waitUntil("SMS code sent", () -> server.store.get("sms", Store.MOBILE + "|set_trade_captcha") != null);
        String code = String.valueOf(server.store.get("sms", Store.MOBILE + "|set_trade_captcha").get("code"));
        ((EditText) card.findViewById(R.id.fragment_account_settings_withdraw_card_captcha_edit)).setText(code);
        final View done = card.findViewById(R.id.fragment_account_settings_withdraw_card_done_btn);
        done.performClick();
        waitUntil("card bound", () -> done.getVisibility() == View.GONE);

        Map<String, Object> saved = server.store.rows("cards").get(0);
        assertEquals("6225880012345678", saved.get("account_no"));
        assertEquals("CMB", saved.get("register_bank"));

        // Back on the accounts screen the new card is listed.
        final TextView listed = openAccounts().findViewById(R.id.fragment_account_settings_withdraw_card_info_text);
        final String expected = String.format(text(R.string.account_settings_withdrawal_card_info), "招商银行", "5678", "王小明");
        waitUntil("card listed", () -> expected.equals(listed.getText().toString()));
    }

    @Test
    public void theWalletChosenForACashOutKeepsItsOwnAccountNumber() throws Exception {
        openAsSeller();
        server.store.table("cards").clear();
        server.store.put("cards", "71", Json.obj("id", "71", "kdt_id", "1001", "account_name", "小明", "account_no", "wx-open-71",
                "account_type", "wx", "acct_no", "W71", "is_default", "0"));
        server.store.put("cards", "72", Json.obj("id", "72", "kdt_id", "1001", "account_name", "王小明", "account_no", "6225880012345678",
                "account_type", "bank", "bank_code", "CMB", "bank_name", "招商银行", "acct_no", "A72", "register_bank", "CMB", "is_default", "1"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingWithdrawalActivity.class)
                    .putExtra(AccountSettingWithdrawalActivity.EXTRA_FROM, AccountSettingWithdrawalActivity.FROM_SHOP_REVENUE_CASH_OUT);
            AccountSettingWithdrawalActivity accounts = launch(AccountSettingWithdrawalActivity.class, intent);
            final TextView cardInfo = accounts.findViewById(R.id.fragment_account_settings_withdraw_card_info_text);
            waitUntil("both accounts", () -> cardInfo.getText().toString().contains("5678"));

            accounts.findViewById(R.id.fragment_account_settings_withdraw_weixin_purse_rela).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.popup_shop_revenue_cash_setting_done_btn).performClick();
            Map<String, String> chosen = AppPreferences.getWithdrawalAccountInfo(accounts);
            assertEquals("wx", chosen.get("account_type"));
            assertEquals("W71", chosen.get("acc_no"));
        } finally {
            server.store.table("cards").clear();
        }
    }

    /** The accounts screen as the mine tab's menu opens it. */
    private AccountSettingWithdrawalActivity openAccounts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingWithdrawalActivity.class)
                .putExtra(AccountSettingWithdrawalActivity.EXTRA_FROM, "account_settings");
        return launch(AccountSettingWithdrawalActivity.class, intent);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
