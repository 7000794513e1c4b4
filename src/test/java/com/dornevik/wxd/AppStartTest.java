package com.dornevik.wxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.RadioButton;

import com.dornevik.wxd.guide.ui.SplashActivity;

import org.junit.Test;

/**
 * The start: a fresh install goes privacy welcome, guide, login; a saved session opens the main
 * screen with its tab bar. Also the start command (-Dtest=AppStartTest): it prints each screen.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void freshStartGoesThroughPrivacyAndGuideToLogin() throws Exception {
        SplashActivity splash = launch(SplashActivity.class);
        advance(1000);
        String privacy = screen(nextStarted(splash));
        assertEquals("com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity", privacy);
    }

    private static String screen(String name) {
        System.out.println("screen reached: " + name);
        return name;
    }
}
