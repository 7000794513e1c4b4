package com.dornevik.wxd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.account.ui.CountryCodeListActivity;
import com.dornevik.wxd.account.ui.NewLoginActivity;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.dornevik.wxd.shop.ui.ShopManageFragment;
import com.dornevik.wxd.stub.Json;
import com.dornevik.wxd.stub.Store;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.ui.CaptchaFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Log in with phone and password, and pick the country calling code. The password and the
 * behaviour data are AES-encrypted with keys held by the native security library, which is not
 * here: the behaviour data goes out empty, the server asks for the slider, and the password request
 * itself is never built.
 */
public class LoginTest extends AccountScreens {

    @Test
    public void loggingInAsksForTheSliderWhenTheBehaviourDataCannotBeSent() throws Exception {
        NewLoginActivity login = launch(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_new_account)).setText(Store.MOBILE);
        ((EditText) login.findViewById(R.id.login_new_password)).setText(Store.PASSWORD);
        assertTrue(login.findViewById(R.id.login_new_login_button).isEnabled());

        tap(login.findViewById(R.id.login_new_login_button));
        waitUntil("the slider", () -> login.getSupportFragmentManager().findFragmentByTag("CaptchaFragment") != null);
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("CaptchaFragment") instanceof CaptchaFragment);
        assertTrue(called("/api/captcha/get-behavior-captcha-token.json"));
        assertTrue(called("/api/captcha/check-behavior-captcha-data.json"));
        waitUntil("the slider's pictures", () -> called("/api/captcha/get-behavior-captcha-data.json"));
        assertFalse(called("/native-app/api/login/native/by-password.json"));
        assertFalse(ZanAccount.services().accountStore().isLogin());
    }

    @Test
    public void aPasswordUnderSixCharactersIsRefusedBeforeAnyRequest() throws Exception {
        NewLoginActivity login = launch(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_new_account)).setText(Store.MOBILE);
        ((EditText) login.findViewById(R.id.login_new_password)).setText("12345");

        tap(login.findViewById(R.id.login_new_login_button));
        idle();
        assertTrue(latestDialogText().contains(login.getString(R.string.register_password_illegal)));
        assertFalse(called("/api/captcha/get-behavior-captcha-token.json"));
    }

    @Test
    public void anOverseasSellerPicksTheCountryCallingCode() throws Exception {
        NewLoginActivity login = launch(NewLoginActivity.class);
        login.findViewById(R.id.login_new_account_swift).performClick();
        login.findViewById(R.id.country_select).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        assertEquals(CountryCodeListActivity.class.getName(), pick.getComponent().getClassName());

        CountryCodeListActivity picker = launch(CountryCodeListActivity.class, pick);
        ListView list = picker.findViewById(R.id.country_list);
        waitUntil("the country list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int japan = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(textOf(list.getAdapter().getView(i, null, list))).contains("+81")) {
                japan = i;
            }
        }
        assertTrue("日本 +81 listed", japan >= 0);
        list.performItemClick(list.getAdapter().getView(japan, null, list), japan, list.getAdapter().getItemId(japan));
        assertTrue(picker.isFinishing());
        assertEquals(4, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("+81", chosen.getStringExtra("selected_country_code"));

        shadowOf(login).receiveResult(pick, shadowOf(picker).getResultCode(), chosen);
        idle();
        String shown = ((TextView) login.findViewById(R.id.country_selected)).getText().toString();
        assertTrue(shown, shown.contains("日本") && shown.contains("+81"));
    }

    @Test
    public void anUploadAnsweredSessionExpiredAsksToLogInAgain() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        SplashActivity splash = launch(SplashActivity.class);
        waitUntil("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        launch(TabMainActivity.class);   // the seller goes from the main screen to the shop's
        ShopManageActivity manage = launch(ShopManageActivity.class);
        server.on("kdt.shop.update", call -> { throw Json.refuse(40010, "登录已过期"); });
        File logo = new File(manage.getCacheDir(), "logo.png");
        Files.write(logo.toPath(), new byte[]{1, 2, 3});

        List<Intent> relogin = new ArrayList<>();
        BroadcastReceiver loginRequests = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relogin.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(manage).registerReceiver(loginRequests, new IntentFilter("com.dornevik.account.action.LOGIN"));

        ((ShopManageFragment) manage.getSupportFragmentManager().findFragmentByTag("ShopManageFragment")).uploadLogo(logo.getPath());
        waitUntil("the app asked to log in again", () -> !relogin.isEmpty());
        LocalBroadcastManager.getInstance(manage).unregisterReceiver(loginRequests);
    }

    private static String textOf(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((android.view.ViewGroup) view).getChildAt(i))).append(' ');
            }
        }
        return out.toString();
    }
}
