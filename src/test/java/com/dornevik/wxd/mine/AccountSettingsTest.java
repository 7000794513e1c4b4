package com.dornevik.wxd.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.dornevik.wxd.R;
import com.dornevik.wxd.mine.ui.AccountSettingActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.web.api.entity.WebConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Account settings: its rows open their screens; logging out ends the session on the server. */
public class AccountSettingsTest extends SellerTestBase {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        openAsSeller();
        final AccountSettingActivity settings = launch(AccountSettingActivity.class);

        assertTrue(webPageOpenedBy(settings, R.id.activity_account_setting_change_password_rela).contains("retrieve-pass"));
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndOpensLogin() throws Exception {
        openAsSeller();
        final AccountSettingActivity settings = launch(AccountSettingActivity.class);
        final int sessions = server.store.tokens.size();

        settings.findViewById(R.id.account_setting_logout_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil("session ended", () -> server.store.tokens.size() == sessions - 1);
        waitUntil("back to login", settings::isFinishing);
        boolean login = false;
        for (Intent next = shadowOf(settings).getNextStartedActivity(); next != null; next = shadowOf(settings).getNextStartedActivity()) {
            login |= next.getComponent() != null && next.getComponent().getClassName().contains("Login");
        }
        assertTrue("login screen opened", login);
    }

    /** The address of the web page the row opens. */
    private String webPageOpenedBy(AccountSettingActivity settings, int row) throws Exception {
        settings.findViewById(row).performClick();
        final Intent[] next = new Intent[1];
        waitUntil("web page", () -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        return WebConfig.fromIntent(next[0]).url;
    }
}
