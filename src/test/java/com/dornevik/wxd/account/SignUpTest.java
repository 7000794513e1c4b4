package com.dornevik.wxd.account;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dornevik.wxd.R;
import com.dornevik.wxd.account.ui.JoinInActivity;
import com.dornevik.wxd.stub.Store;

import org.junit.Test;

/** Signing up: a mobile that is already registered is sent to log in instead of getting a code. */
public class SignUpTest extends AccountScreens {

    @Test
    public void aRegisteredMobileIsToldToLogIn() throws Exception {
        JoinInActivity join = launch(JoinInActivity.class);
        EditText account = join.findViewById(R.id.register_account);
        account.setText(Store.MOBILE);
        account.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        String told = join.getString(R.string.register_mobile_already_exist_msg);
        waitUntil("the registered notice", () -> latestDialogText().contains(told));
        assertNull(server.store.get("sms", Store.MOBILE + "|kdt_account_captcha"));
    }

    @Test
    public void theCodeKeyGoesOnOnlyWithThePrivacyConsent() throws Exception {
        JoinInActivity join = launch(JoinInActivity.class);
        EditText code = join.findViewById(R.id.register_verification_code);
        code.setText("123456");
        code.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        assertNotEquals(View.VISIBLE, join.findViewById(R.id.register_step3_layout).getVisibility());
    }
}
