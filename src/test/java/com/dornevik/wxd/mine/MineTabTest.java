package com.dornevik.wxd.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.business.enterprise.ui.AboutUsEnterpriseActivity;
import com.dornevik.wxd.common.coreentity.AppVersionModel;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.mine.entity.FormLabelItem;
import com.dornevik.wxd.mine.ui.AccountSettingActivity;
import com.dornevik.wxd.mine.ui.AccountSettingWithdrawalActivity;
import com.dornevik.wxd.mine.ui.MineMyRankActivity;

import com.squareup.picasso.PicassoProvider;
import com.youzan.mobile.updater.DownloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The mine tab of the main screen: its menu grid, each item opening its screen. */
public class MineTabTest extends AppTestBase {

    @Test
    public void menuGridOpensEachItemsScreen() throws Exception {
        // On a device the manifest's Picasso provider is created at start; Robolectric creates
        // providers only when asked, and the menu icons go through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dornevik.wxd.com.squareup.picasso");
        final TabMainActivity tabs = openMainScreen();
        tabs.findViewById(R.id.rb_tab_mine).performClick();
        waitUntil("menu grid", () -> menuItem(tabs.getWindow().getDecorView(), "账号设置") != null);
        // the seeded banner is for the top of the tab only
        waitUntil("top banner", () -> tabs.findViewById(R.id.fragment_consumer_top_banner_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabs.findViewById(R.id.fragment_consumer_bottom_banner_container).getVisibility());

        String[][] expected = {
                {"账号设置", AccountSettingActivity.class.getName()},
                {"提现账号", AccountSettingWithdrawalActivity.class.getName()},
                {"我的等级", MineMyRankActivity.class.getName()},
                {"关于我们", AboutUsEnterpriseActivity.class.getName()},
        };
        for (String[] item : expected) {
            View view = menuItem(tabs.getWindow().getDecorView(), item[0]);
            assertNotNull(item[0], view);
            view.performClick();
            idle();
            assertEquals(item[0], item[1], nextStarted(tabs));
        }
    }

    /** The update check at start: a newer version is offered for download and marks "about us" (a seller of no enterprise). */
    @Test
    public void newerVersionIsOfferedAndMarksAboutUs() throws Exception {
        server.store.get("app_versions", "android").put("version", "9.9.9");
        server.store.currentShop().put("is_fired", true);
        try {
            Robolectric.setupContentProvider(PicassoProvider.class, "com.dornevik.wxd.com.squareup.picasso");
            final TabMainActivity tabs = openMainScreen();
            final Intent[] download = new Intent[1];
            waitUntil("upgrade offered", () -> {
                for (Intent next = shadowOf(tabs).getNextStartedActivity(); next != null; next = shadowOf(tabs).getNextStartedActivity()) {
                    if (DownloadActivity.class.getName().equals(next.getComponent().getClassName())) {
                        download[0] = next;
                    }
                }
                return download[0] != null;
            });
            assertEquals("https://download.example/wxd.apk", download[0].getStringExtra("extra_url"));

            tabs.findViewById(R.id.rb_tab_mine).performClick();
            waitUntil("about us marked", () -> {
                View about = menuItem(tabs.getWindow().getDecorView(), "关于我们");
                return about != null && about.findViewById(R.id.new_sign).getVisibility() == View.VISIBLE;
            });
            AppVersionModel latest = (AppVersionModel) menuItem(tabs.getWindow().getDecorView(), "关于我们").getTag(R.id.consumer_about_us);
            assertEquals("9.9.9", latest.version);
        } finally {
            server.store.get("app_versions", "android").put("version", "1.0.0");
            server.store.currentShop().remove("is_fired");
        }
    }

    /** The main screen as the app reaches it from its start with a saved session. */
    private TabMainActivity openMainScreen() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        final SplashActivity splash = launch(SplashActivity.class);
        final Intent[] main = new Intent[1];
        waitUntil("main screen", () -> (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(TabMainActivity.class.getName(), main[0].getComponent().getClassName());
        return launch(TabMainActivity.class, main[0]);
    }

    /** The grid's view for the menu item of that title. */
    private static View menuItem(View view, String title) {
        if (view.getTag() instanceof FormLabelItem && title.equals(((FormLabelItem) view.getTag()).toolTitle)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuItem(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
