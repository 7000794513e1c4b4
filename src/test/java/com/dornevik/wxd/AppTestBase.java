package com.dornevik.wxd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.service.CommunicationService;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.network.HostRedirect;
import com.dornevik.wxd.stub.ImStandInServer;
import com.dornevik.wxd.stub.StandInServer;
import com.dornevik.wxd.stub.Store;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.remote.HttpClientManager;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.privacypolicytool.permission.PrivacyPrefs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the app (its Application, modules and routes) under Robolectric against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;
    protected static ImStandInServer imServer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(HostRedirect.SETTING, server.start());
        imServer = new ImStandInServer(server.store);
        System.setProperty(ImManager.SETTING, imServer.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        System.clearProperty(HostRedirect.SETTING);
        imServer.stop();
        System.clearProperty(ImManager.SETTING);
    }

    /** The IM client's service: the host creates it and hands its binder to the app's bind, as Android does. */
    @Before
    public void hostImService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CommunicationService.class),
                Robolectric.setupService(CommunicationService.class).onBind(null));
    }

    /**
     * Each test starts a new Application: the app's singletons must not outlive the last one. The
     * gateway's Retrofit services and OkHttp client would carry the last test's account store.
     */
    @After
    public void forgetSingletons() throws Exception {
        // The IM client is a process singleton: this test's socket closes and the next test binds afresh.
        ImManager.disconnect();
        Field im = CommunicationClient.class.getDeclaredField("delegate");
        im.setAccessible(true);
        im.set(CommunicationClient.getInstance(), null);
        for (String name : new String[]{"retrofits", "services"}) {
            Field f = ServiceProvider.class.getDeclaredField(name);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        Field client = HttpClientManager.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        for (String[] field : SINGLETONS) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            if (Modifier.isStatic(f.getModifiers())) {
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
    }

    private static final String[][] SINGLETONS = {
            {"com.youzan.mobile.account.ZanAccount", "singleton"},
            {"com.youzan.mobile.config.ConfigManager", "instance"},
            {"com.dornevik.wxd.business.push.ui.SingleLoginTipActivity", "tipShowing"},
            {"com.squareup.picasso.Picasso", "singleton"},
            {"com.dornevik.imsdk.cache.PreferenceCache", "instance"},
            {"com.dornevik.imsdk.util.ServerTimeSync", "instance"},
            {"com.dornevik.wxd.common.im.listener.ConnectionStateDispatcher", "instance"},
            {"com.dornevik.wxd.common.im.listener.MessageDispatcher", "instance"},
    };

    /** The permissions the app asks for at start, as a user who allowed them. */
    protected void grantAppPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** As the privacy welcome screen leaves it once the user agreed. */
    protected void agreePrivacyPolicy() {
        PrivacyPrefs.getPrivacyPrefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("AGREE_PRIVACY_POLICY_MARK", true).apply();
    }

    /** A saved session of the seeded seller, as the app stores it after signing in. */
    protected void signIn() {
        SignInModel tokens = new SignInModel();
        tokens.accessToken = server.store.issueToken(Store.MOBILE);
        tokens.refreshToken = "refresh-" + tokens.accessToken;
        tokens.expiresIn = 7 * 24 * 3600;
        tokens.tokenType = "Bearer";
        ZanAccount.services().accountStore().save(tokens, Store.MOBILE);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper's due work, then lets the network threads answer, until done. */
    protected void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(done.call())) {
                // An answer the server has just sent may still be on its way to the main thread.
                Thread.sleep(100);
                idle();
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the given one started, by class name. */
    protected String nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The first view of that kind in the tree, depth first. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
