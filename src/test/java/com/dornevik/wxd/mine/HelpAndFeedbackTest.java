package com.dornevik.wxd.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.mine.ui.HelpAndFeedbackActivity;
import com.dornevik.wxd.web.api.entity.WebConfig;

import org.junit.Test;

/** Help and feedback: the mine tab's item opens its page, signed for the current shop. */
public class HelpAndFeedbackTest extends EnterpriseTestBase {

    @Test
    public void helpItemOpensTheFeedbackPage() throws Exception {
        final TabMainActivity tabs = openMainScreen();
        tabs.findViewById(R.id.rb_tab_mine).performClick();
        waitUntil("menu grid", () -> formItem(tabs.getWindow().getDecorView(), "帮助与反馈") != null);
        formItem(tabs.getWindow().getDecorView(), "帮助与反馈").performClick();
        idle();
        Intent open = started(tabs, HelpAndFeedbackActivity.class);
        assertNotNull("help and feedback opened", open);
        String url = WebConfig.fromIntent(open).url;
        assertTrue(url, url.startsWith("https://h5.shop.example/help/feedback?from=app"));
        assertTrue(url, url.contains("kdtid=1001") && url.contains("access_token="));

        final HelpAndFeedbackActivity help = launch(HelpAndFeedbackActivity.class, open);
        waitUntil("page loaded", () -> {
            WebView web = webView(help.getWindow().getDecorView());
            return web != null && shadowOf(web).getLastLoadedUrl() != null
                    && shadowOf(web).getLastLoadedUrl().startsWith("https://h5.shop.example/help/feedback?from=app");
        });
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
