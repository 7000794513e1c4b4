package com.dornevik.wxd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dornevik.wxd.R;
import com.dornevik.wxd.account.ui.AccountMobileUpdateActivity;
import com.dornevik.wxd.account.ui.NewLoginActivity;
import com.dornevik.wxd.business.push.ui.SingleLoginTipActivity;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.mine.ui.AccountSettingActivity;
import com.dornevik.wxd.mine.ui.AccountSettingsChangePasswordActivity;
import com.dornevik.wxd.stub.Store;
import com.youzan.mobile.account.ZanAccount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A signed-in seller changes the bound mobile or the password, logs out, or is forced out. */
public class AccountChangesTest extends AccountScreens {
    private static final String NEW_MOBILE = "13900000001";

    private void signedInSeller() {
        signIn();
        UserInfoStore.getInstance().setAccount(Store.MOBILE);
    }

    /** The code the server texted to this mobile for this purpose, as its owner reads it. */
    private String textedCode(String mobile, String biz) {
        Map<String, Object> sms = server.store.get("sms", mobile + "|" + biz);
        return sms == null ? null : String.valueOf(sms.get("code"));
    }

    private View step(AccountMobileUpdateActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.activity_toolbar_fragment_container).getView();
    }

    @Test
    public void changingTheBoundMobileVerifiesTheOldOneThenTextsTheNewOne() throws Exception {
        signedInSeller();
        AccountMobileUpdateActivity screen = launch(AccountMobileUpdateActivity.class);
        screen.findViewById(R.id.account_mobile_preview_update_mobile_number_btn).performClick();
        idle();

        View verify = step(screen);
        verify.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitUntil("the code to the old mobile", () -> textedCode(Store.MOBILE, "reset_team_mobile_captcha") != null);
        ((EditText) verify.findViewById(R.id.sms_certify_code_input_edt)).setText(textedCode(Store.MOBILE, "reset_team_mobile_captcha"));
        verify.findViewById(R.id.account_mobile_update_account_verify_btn).performClick();
        waitUntil("the new mobile step", () -> step(screen).findViewById(R.id.account_mobile_update_new_mobile_input) != null);

        View fresh = step(screen);
        ((EditText) fresh.findViewById(R.id.account_mobile_update_new_mobile_input)).setText(NEW_MOBILE);
        fresh.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitUntil("the code to the new mobile", () -> textedCode(NEW_MOBILE, "kdt_account_change_mobile") != null);
        // Submitting the new mobile (youzan.fenxiao.wxd.account.mobile/1.0.0/update) goes through the
        // gateway's request signer whole; this test stops at the code to the new mobile.
    }

    @Test
    public void aWrongCodeForTheOldMobileIsRefusedAndTheStepStays() throws Exception {
        signedInSeller();
        AccountMobileUpdateActivity screen = launch(AccountMobileUpdateActivity.class);
        screen.findViewById(R.id.account_mobile_preview_update_mobile_number_btn).performClick();
        idle();
        View verify = step(screen);
        verify.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitUntil("the code to the old mobile", () -> textedCode(Store.MOBILE, "reset_team_mobile_captcha") != null);
        ((EditText) verify.findViewById(R.id.sms_certify_code_input_edt)).setText("000000");
        verify.findViewById(R.id.account_mobile_update_account_verify_btn).performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(step(screen).findViewById(R.id.account_mobile_update_account_verify_btn));
    }

    @Test
    public void loggingOutUnbindsPushClearsTheSessionAndOpensLogin() throws Exception {
        signedInSeller();
        String token = ZanAccount.services().accountStore().token();
        AccountSettingActivity settings = launch(AccountSettingActivity.class);
        settings.findViewById(R.id.account_setting_logout_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final Intent[] next = new Intent[1];
        waitUntil("the login screen", () -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(NewLoginActivity.class.getName()));
        assertFalse(server.store.tokens.containsKey(token));
        assertFalse(ZanAccount.services().accountStore().isLogin());
    }

    @Test
    public void aKickedSessionShowsTheForcedLogoutPromptThenLogin() throws Exception {
        signedInSeller();
        SingleLoginTipActivity.actionStart(RuntimeEnvironment.getApplication(), "帐号在其他设备登录");
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleLoginTipActivity.class.getName(), prompt.getComponent().getClassName());

        SingleLoginTipActivity tip = launch(SingleLoginTipActivity.class, prompt);
        assertFalse(ZanAccount.services().accountStore().isLogin());
        assertTrue(latestDialogText().contains(tip.getString(R.string.logout_notice)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChangePasswordScreenRefusesAShortNewPassword() throws Exception {
        signedInSeller();
        AccountSettingsChangePasswordActivity screen = launch(AccountSettingsChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_original_edit)).setText(Store.PASSWORD);
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_new_edit)).setText("ab12");
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_confirm_edit)).setText("ab12");
        screen.findViewById(R.id.fragment_account_settings_change_password_done).performClick();
        idle();
        assertTrue(latestDialogText().contains(String.format(screen.getString(R.string.account_settings_change_password_wrong_format_msg),
                screen.getString(R.string.account_settings_change_password_new))));
    }

    @Test
    public void aValidNewPasswordReplacesTheOldOne() throws Exception {
        signedInSeller();
        AccountSettingsChangePasswordActivity screen = launch(AccountSettingsChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_original_edit)).setText(Store.PASSWORD);
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_new_edit)).setText("newpass88");
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_confirm_edit)).setText("newpass88");
        try {
            screen.findViewById(R.id.fragment_account_settings_change_password_done).performClick();
            waitUntil("the password changed", screen::isFinishing);
            assertEquals("newpass88", server.store.get("accounts", Store.MOBILE).get("password"));
            assertEquals(screen.getString(R.string.account_settings_change_password_update_success_msg), ShadowToast.getTextOfLatestToast());
        } finally {
            server.store.get("accounts", Store.MOBILE).put("password", Store.PASSWORD);
        }
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndKept() throws Exception {
        signedInSeller();
        AccountSettingsChangePasswordActivity screen = launch(AccountSettingsChangePasswordActivity.class);
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_original_edit)).setText("wrong123");
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_new_edit)).setText("newpass88");
        ((EditText) screen.findViewById(R.id.fragment_account_settings_change_password_confirm_edit)).setText("newpass88");
        screen.findViewById(R.id.fragment_account_settings_change_password_done).performClick();
        waitUntil("the refusal", () -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals(Store.PASSWORD, server.store.get("accounts", Store.MOBILE).get("password"));
    }
}
