package com.dornevik.wxd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.proxy.ProxyActivity;
import com.dornevik.wxd.guide.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** A youzanwxd:// link opened from outside: checked with the server, then the app comes up. */
public class DeepLinkTest extends AppTestBase {

    @Test
    public void aValidLinkLandsOnTheMainScreenThenOpensTheApp() throws Exception {
        final ProxyActivity proxy = openLink("https://h5.shop.example/order/1");
        final Set<String> started = new HashSet<>();
        waitUntil("main screen and app opened", () -> {
            for (String next = nextStarted(proxy); next != null; next = nextStarted(proxy)) {
                started.add(next);
            }
            return started.contains(TabMainActivity.class.getName()) && started.contains(SplashActivity.class.getName());
        });
    }

    @Test
    public void aLinkToAnotherHostOpensNothingMore() throws Exception {
        final ProxyActivity proxy = openLink("https://evil.invalid/phish");
        waitUntil("link checked", () -> server.calls.contains("kdt.utility.url.validate.get"));
        Thread.sleep(300);
        idle();
        assertEquals(TabMainActivity.class.getName(), nextStarted(proxy));
        assertNull(nextStarted(proxy));
    }

    private ProxyActivity openLink(String url) {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("youzanwxd://open?url=" + Uri.encode(url)));
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, link).create().get();
        idle();
        return proxy;
    }
}
