package com.dornevik.wxd.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.guide.ui.SplashActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * A signed-in seller whose current shop the app loaded at its start (the splash screen stores it
 * in ShopSession), as every shop and goods screen expects.
 */
public abstract class SellerTestBase extends AppTestBase {

    /** The image loader's provider, which the platform starts from the manifest with the app. */
    @Before
    public void startImageLoader() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dornevik.wxd.com.squareup.picasso");
    }

    protected void openAsSeller() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        final SplashActivity splash = launch(SplashActivity.class);
        waitUntil("the current shop", () -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    /** The screen the given one started for a result, opened as the app opens it. */
    protected <T extends Activity> T openForResult(Activity from, Class<T> expected, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        org.junit.Assert.assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        org.junit.Assert.assertEquals(requestCode, next.requestCode);
        return launch(expected, next.intent);
    }

    /** The certification screen as the shop's manage screen opens it, once the row shows the given status. */
    protected <T extends Activity> T openCertification(String shownStatus, Class<T> screen) throws Exception {
        openAsSeller();
        com.dornevik.wxd.shop.ui.ShopManageActivity manage = launch(com.dornevik.wxd.shop.ui.ShopManageActivity.class);
        android.widget.TextView status = manage.findViewById(com.dornevik.wxd.R.id.shop_settings_authentication_text);
        waitUntil("the certification status", () -> shownStatus.equals(status.getText().toString()));
        manage.findViewById(com.dornevik.wxd.R.id.shop_settings_authentication_rela).performClick();
        return open(manage, screen);
    }

    /** The screen the given one started, opened as the app opens it. */
    protected <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    /** ShopSession outlives the Application it read its preferences from; each test starts anew. */
    @After
    public void forgetShopSession() throws Exception {
        Field f = ShopSession.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
