package com.dornevik.wxd.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.mine.entity.FormLabelItem;
import com.dornevik.wxd.mine.widget.InviteQrcodeDialog;
import com.dornevik.wxd.shop.SellerTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import java.lang.reflect.Field;

/** The main screen as the app reaches it from its start with a saved session, and its views by text. */
public abstract class EnterpriseTestBase extends SellerTestBase {

    /**
     * Each test is a new start of the app: the last test's enterprise tab must not stay subscribed
     * to the app's event bus (it would answer "invite staff" too), nor its invite dialog count as shown.
     */
    @After
    public void forgetEventBusAndInviteDialog() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        InviteQrcodeDialog.setInviteShowing(false);
    }

    protected TabMainActivity openMainScreen() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        final SplashActivity splash = launch(SplashActivity.class);
        final Intent[] main = new Intent[1];
        waitUntil("main screen", () -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(TabMainActivity.class.getName(), main[0].getComponent().getClassName());
        return launch(TabMainActivity.class, main[0]);
    }

    /** The form's view for the item of that title (menu grids and management forms). */
    protected static View formItem(View view, String title) {
        if (view.getTag() instanceof FormLabelItem && title.equals(((FormLabelItem) view.getTag()).toolTitle)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = formItem(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a shown text view in the tree reads exactly that text. */
    protected static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The next screen started from the activity that is the given class, skipping others. */
    protected static Intent started(android.app.Activity from, Class<?> type) {
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
