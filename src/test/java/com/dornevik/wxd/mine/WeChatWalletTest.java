package com.dornevik.wxd.mine;

import static com.dornevik.wxd.stub.Json.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.mine.ui.AccountSettingWithdrawalActivity;
import com.dornevik.wxd.mine.ui.AccountSettingsWithdrawalWeiXinPurseActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Store;
import com.dornevik.wxd.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Binding a WeChat wallet as a withdrawal account: WeChat's sign-in, then an SMS code. */
public class WeChatWalletTest extends SellerTestBase {

    /** WeChat's install state and the app's event bus (the wallet screen stays subscribed) start anew. */
    @After
    public void forgetWeChatAndEventBus() throws Exception {
        WXAPIFactory.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void boundWeChatWalletIsListed() throws Exception {
        openAsSeller();
        UserInfoStore.getInstance().setMobile(Store.MOBILE);
        WXAPIFactory.setWXAppInstalled(true);
        // The WeChat user behind the auth code WeChat will hand the app.
        server.store.put("wx_codes", "wx-code-1", obj("openid", "o-wallet-1", "nickname", "小王", "sex", "1",
                "language", "zh_CN", "city", "Hangzhou", "province", "Zhejiang", "country", "CN",
                "headimgurl", "", "unionid", "u-wallet-1"));

        AccountSettingWithdrawalActivity accounts = openAccounts();
        final TextView listedWallet = accounts.findViewById(R.id.fragment_account_settings_withdraw_weixin_purse_nickname_text);
        waitUntil("no wallet yet", () -> text(R.string.account_settings_withdraw_not_set_tip).equals(listedWallet.getText().toString()));
        accounts.findViewById(R.id.fragment_account_settings_withdraw_weixin_purse_rela).performClick();
        AccountSettingsWithdrawalWeiXinPurseActivity wallet = open(accounts, AccountSettingsWithdrawalWeiXinPurseActivity.class);

        // Bind: the app asks WeChat for sign-in, and WeChat answers through the app's wxapi activity.
        wallet.findViewById(R.id.fragment_account_settings_withdraw_weixin_auth_rela).performClick();
        assertEquals(1, WXAPIFactory.getSentRequests().size());
        SendAuth.Req req = (SendAuth.Req) WXAPIFactory.getSentRequests().get(0);
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = req.state;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        WXEntryActivity entry = launch(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras));
        assertTrue(entry.isFinishing());
        final TextView nickname = wallet.findViewById(R.id.fragment_account_settings_withdraw_weixin_nickname_text);
        waitUntil("WeChat user shown", () -> "小王".equals(nickname.getText().toString()));

        wallet.findViewById(R.id.fragment_account_settings_withdraw_weixin_captcha_btn).performClick();
        waitUntil("SMS code sent", () -> server.store.get("sms", Store.MOBILE + "|set_trade_captcha") != null);
        String code = String.valueOf(server.store.get("sms", Store.MOBILE + "|set_trade_captcha").get("code"));
        ((EditText) wallet.findViewById(R.id.fragment_account_settings_withdraw_weixin_captcha_edit)).setText(code);
        final View done = wallet.findViewById(R.id.fragment_account_settings_withdraw_weixin_done_btn);
        done.performClick();
        waitUntil("wallet bound", () -> done.getVisibility() == View.GONE);

        Map<String, Object> saved = server.store.rows("cards").get(0);
        assertEquals("wx", saved.get("account_type"));
        assertEquals("o-wallet-1", saved.get("account_no"));
        assertEquals("小王", saved.get("account_name"));

        final TextView listed = openAccounts().findViewById(R.id.fragment_account_settings_withdraw_weixin_purse_nickname_text);
        waitUntil("wallet listed", () -> "小王".equals(listed.getText().toString()));
    }

    /** The accounts screen as account settings opens it. */
    private AccountSettingWithdrawalActivity openAccounts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingWithdrawalActivity.class)
                .putExtra(AccountSettingWithdrawalActivity.EXTRA_FROM, "account_settings");
        return launch(AccountSettingWithdrawalActivity.class, intent);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
