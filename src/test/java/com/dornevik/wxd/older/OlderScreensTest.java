package com.dornevik.wxd.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.business.consumer.ui.AboutActivity;
import com.dornevik.wxd.business.consumer.ui.AccountNicknameSettingActivity;
import com.dornevik.wxd.business.enterprise.ui.AboutUsEnterpriseActivity;
import com.dornevik.wxd.business.shop.ui.ShopCertifyInfoActivity;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.customer.ui.CustomerManagementFragment;
import com.dornevik.wxd.mine.entity.FormLabelItem;
import com.dornevik.wxd.mine.ui.AccountSettingActivity;
import com.dornevik.wxd.shop.CustomerManagementActivity;
import com.dornevik.wxd.stub.Store;
import com.dornevik.wxd.web.api.entity.WebConfig;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

/** The older screens the app opens by route, each doing its job against the stand-in server. */
public class OlderScreensTest extends AppTestBase {
    private AccountSettingActivity settings;

    @Before
    public void openAccountSettings() {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        settings = launch(AccountSettingActivity.class);
    }

    @Test
    public void nicknameIsSavedOnTheServerAndHandedBack() throws Exception {
        UserInfoStore.getInstance().setNickname("老王");
        settings.findViewById(R.id.activity_account_setting_nickname_rela).performClick();
        Intent route = shadowOf(settings).getNextStartedActivityForResult().intent;
        AccountNicknameSettingActivity screen = launch(AccountNicknameSettingActivity.class, route);
        EditText edit = screen.findViewById(R.id.account_nickname_edit);
        assertEquals("老王", edit.getText().toString());

        edit.setText("小王");
        screen.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("nickname saved", screen::isFinishing);

        Map<String, Object> account = server.store.get("accounts", Store.MOBILE);
        assertEquals("小王", account.get("nick_name"));
        assertEquals(1, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("小王", data.getStringExtra("extra_nickname"));
        assertEquals("小王", UserInfoStore.getInstance().getNickname());
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() throws Exception {
        AboutActivity about = open("/mine/about", AboutActivity.class);
        String version = WXDApplication.getInstance().getVersionName();
        assertTrue(((TextView) about.findViewById(R.id.version_and_copyright)).getText().toString().contains(version));
        waitUntil("version checked", () -> server.calls.contains("wxd.version.valid"));
        idle();
        assertEquals(View.GONE, about.findViewById(R.id.about_us_check_version_button).getVisibility());
    }

    @Test
    public void enterpriseAboutListsTheServersMenu() throws Exception {
        AboutUsEnterpriseActivity about = open("/mine/aboutenterprise", AboutUsEnterpriseActivity.class);
        View root = about.getWindow().getDecorView();
        waitUntil("menu shown", () -> text(root, "联系我们") != null);
        View row = text(root, "使用帮助");
        while (!(row.getTag() instanceof FormLabelItem)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent[] page = new Intent[1];
        waitUntil("its web page", () -> (page[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertTrue(WebConfig.fromIntent(page[0]).url.startsWith("https://h5.shop.example/help"));
    }

    @Test
    public void certifyDetailOpensWithItsTitle() {
        ShopCertifyInfoActivity detail = open("/shop/certify/detail", ShopCertifyInfoActivity.class);
        assertNotNull(text(detail.getWindow().getDecorView(), detail.getString(R.string.shop_certify_info_title)));
        assertEquals("", ((TextView) detail.findViewById(R.id.textview_certify_info_identity_id)).getText().toString());
    }

    @Test
    public void customerManageShowsTheAppsCustomerPages() {
        CustomerManagementActivity manage = open("/customer/manage", CustomerManagementActivity.class);
        assertTrue(manage.getSupportFragmentManager().findFragmentById(R.id.activity_toolbar_fragment_container)
                instanceof CustomerManagementFragment);
        assertNotNull(text(manage.getWindow().getDecorView(), "全部客户"));
    }

    /** As the app opens a path: ARouter from a shown screen, then the screen it started. */
    private <T extends Activity> T open(String path, Class<T> expected) {
        ARouter.getInstance().build(path).navigation(settings);
        idle();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(path, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
