package com.dornevik.wxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornevik.wxd.guide.ui.GuideActivity;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.overview.ui.TabShopFragment;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;

import org.junit.Test;

/**
 * The start: a fresh install goes privacy welcome, guide, login; a saved session opens the main
 * screen with its tab bar. It is also the start command (-Dtest=AppStartTest): it prints each
 * screen it reaches.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void freshInstallGoesThroughPrivacyAndGuideToLogin() throws Exception {
        grantAppPermissions();
        SplashActivity splash = launch(SplashActivity.class);
        advance(1000);
        Intent privacy = reached(splash, PrivacyWelcomeActivity.class);

        PrivacyWelcomeActivity welcome = launch(PrivacyWelcomeActivity.class, privacy);
        welcome.findViewById(R.id.btn_allow).performClick();
        idle();
        Intent again = reached(welcome, SplashActivity.class);

        SplashActivity second = launch(SplashActivity.class, again);
        idle();
        Intent guide = reached(second, GuideActivity.class);

        GuideActivity guideScreen = launch(GuideActivity.class, guide);
        guideScreen.findViewById(R.id.guide_btn_login).performClick();
        idle();
        reached(guideScreen, com.dornevik.wxd.account.ui.NewLoginActivity.class);
    }

    /** The policy link of the privacy welcome opens the policy page, whose bar keeps its layout's text sizes. */
    @Test
    public void thePolicyPageFromThePrivacyWelcomeShowsItsBarText() throws Exception {
        grantAppPermissions();
        SplashActivity splash = launch(SplashActivity.class);
        advance(1000);
        PrivacyWelcomeActivity welcome = launch(PrivacyWelcomeActivity.class, reached(splash, PrivacyWelcomeActivity.class));
        TextView content = welcome.findViewById(R.id.tv_main_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        PrivacyWebViewActivity page = launch(PrivacyWebViewActivity.class, reached(welcome, PrivacyWebViewActivity.class));

        float layoutSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, page.getResources().getDisplayMetrics());
        assertEquals(layoutSize, ((TextView) page.findViewById(R.id.bar_title)).getTextSize(), 0.01f);
        assertEquals(layoutSize, ((TextView) page.findViewById(R.id.bar_back_title)).getTextSize(), 0.01f);
    }

    @Test
    public void savedSessionOpensTheMainScreenWithItsTabs() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        SplashActivity splash = launch(SplashActivity.class);
        Intent main = waitForStart(splash, TabMainActivity.class);

        TabMainActivity tabs = launch(TabMainActivity.class, main);
        for (int id : new int[]{R.id.rb_tab_shop, R.id.rb_tab_market, R.id.rb_tab_trends, R.id.rb_tab_enterprise, R.id.rb_tab_mine}) {
            assertNotNull(tabs.findViewById(id));
        }
        assertTrue(((RadioButton) tabs.findViewById(R.id.rb_tab_shop)).isChecked());
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("TabShopFragment") instanceof TabShopFragment);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.rb_tab_market).getVisibility());
        screen("tabs shown: shop, market, trends, enterprise, mine");
    }

    @Test
    public void theSplashClosesOnceItHasOpenedTheNextScreen() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        SplashActivity splash = launch(SplashActivity.class);
        waitForStart(splash, TabMainActivity.class);
        assertTrue(splash.isFinishing());
    }

    private Intent reached(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started after " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        screen(expected.getName());
        return next;
    }

    private Intent waitForStart(final Activity from, Class<? extends Activity> expected) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        screen(expected.getName());
        return next[0];
    }

    private static void screen(String name) {
        System.out.println("screen reached: " + name);
    }
}
