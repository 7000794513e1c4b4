/*
 * Runs the launch screen: it clears a stored account when flagged, shows the brand image and asks
 * for camera and storage permissions before going on. Once permission is held, loadSplashAd shows
 * an ad image saved by an earlier launch for one second. Then routeAfterSplash starts fetching the
 * next ad and routes the user. Logged-in users go through a token refresh and a shop lookup to the
 * main tabs, the shop list or the login screen; everyone else goes to GuideActivity. The
 * KEY_SHOW_AD preference and the ad_image file carry the ad from one launch to the next.
 */
package com.dornevik.wxd.business.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.WXDApplication;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.consumer.manager.ConsumerManager;
import com.dornevik.wxd.business.global.entity.SplashADEntity;
import com.dornevik.wxd.business.global.tracker.EventTracker;
import com.dornevik.wxd.business.login.NewLoginActivity;
import com.dornevik.wxd.business.main.event.MainEvent;
import com.dornevik.wxd.business.main.remote.MainApi;
import com.dornevik.wxd.business.main.response.ShopResponse;
import com.dornevik.wxd.business.market.manager.MarketManager;
import com.dornevik.wxd.business.shop.entity.ShopEntity;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.shop.remote.ShopService;
import com.dornevik.wxd.business.shop.ui.ShopListActivity;
import com.dornevik.wxd.medium.utils.AccountUtils;
import com.dornevik.wxd.medium.utils.BitmapUtils;
import com.dornevik.wxd.medium.utils.DeviceUtils;
import com.dornevik.wxd.medium.utils.DialogUtils2;
import com.dornevik.wxd.medium.utils.ErrorUtils;
import com.dornevik.wxd.medium.utils.FileUtils;
import com.dornevik.wxd.medium.utils.PrefsHelper;
import com.dornevik.wxd.medium.utils.ToastUtils2;
import com.tendcloud.tenddata.TCAgent;
import com.youzan.mobile.account.AccountApiFactory;
import com.youzan.mobile.account.AccountManager;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.growinganalytics.GrowingAnalytics;
import com.youzan.mobile.permission.AfterPermissionGranted;
import com.youzan.mobile.permission.PermissionCallbacks;
import com.youzan.mobile.permission.PermissionHelper;
import com.youzan.mobile.permission.SettingsDialogCallback;
import com.youzan.mobile.remote.response.ResponseException;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.tracker.AppTracker;
import com.youzan.yzimg.BitmapCallback;
import com.youzan.yzimg.ImageLoader;

import dagger.android.AndroidInjection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

public class SplashActivity extends BaseActivity implements PermissionCallbacks {
    AccountManager accountStore;
    AccountApiFactory accountService;
    WXDApplication application;
    com.e.a.t imageLoader;
    MainApi splashAdService;
    ShopService shopService;
    private ImageView splashImageView;
    Retrofit retrofit;
    EventBus eventBus;

    private PrefsHelper preferences = PrefsHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields, retrofit among them, are
        // set before any use below.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        this.application.setAppInitialized(true);
        EventTracker.init();
        if (AccountUtils.hasSession()) {
        }
        // Saves an account of four empty strings, marks the account cleared and drops the market
        // cache before any routing runs.
        if (AccountUtils.needClearAccount()) {
            AccountUtils.saveAccount(this, "", "", "", "");
            AccountUtils.setAccountCleared();
            MarketManager.getInstance().clearCache();
        }
        this.splashImageView = (ImageView) findViewById(R.id.splash_ad_image);
        this.splashImageView.setImageResource(R.mipmap.splash_brand);
        // Services are created before requestPermissions because, when permissions are already
        // held, routing and the ad fetch run within that call.
        this.splashAdService = this.retrofit.create(MainApi.class);
        this.shopService = this.retrofit.create(ShopService.class);
        requestPermissions();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // When the helper shows its settings dialog, either button finishes the screen. When it
        // does not, a plain dialog explains and finishes on confirm. Either way a denial ends at
        // this screen.
        if (!PermissionHelper.showSettingsDialogIfNeeded(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)), R.string.goto_setting, R.string.cancel, list, new SettingsDialogCallback() {
            @Override
            public void onPositive() {
                SplashActivity.this.finish();
            }

            @Override
            public void onNegative() {
                SplashActivity.this.finish();
            }
        })) {
            DialogUtils2.showDialog(this, "", getString(R.string.permission_flashscreen_finish_message, getString(R.string.app_name)), getString(R.string.confirm), new DialogUtils2.ConfirmListener() {
                @Override
                public void onConfirm() {
                    SplashActivity.this.finish();
                }
            }, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void requestPermissions() {
        // If all three permissions are held the flow continues at once. Otherwise a request goes
        // out with code 1, the same code the @AfterPermissionGranted method carries.
        if (PermissionHelper.hasPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            onPermissionGranted();
        } else {
            PermissionHelper.requestPermissions(this, 1, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    @AfterPermissionGranted(requestCode = 1)
    private void onPermissionGranted() {
        loadSplashAd();
    }

    // Shows the cached ad image for a second before routing, or routes at once when none is cached
    private void loadSplashAd() {
        // The flag defaults to false, so on a first launch routing starts with no delay.
        if (this.preferences.getBoolean("KEY_SHOW_AD", false)) {
            Bitmap adBitmap = BitmapUtils.loadBitmap(FileUtils.getFilePath("ad_image"));
            // If the saved file cannot be loaded the brand image stays, but the one-second wait
            // still runs.
            if (adBitmap != null) {
                this.splashImageView.setPadding(0, 0, 0, 0);
                this.splashImageView.setImageBitmap(adBitmap);
            }
            this.splashImageView.postDelayed(this::routeAfterSplash, 1000L);
            return;
        }
        routeAfterSplash();
    }

    private void fetchSplashAd() {
        this.splashAdService.getSplashAd(DeviceUtils.getDeviceId(this), "android", this.application.getVersionName()).a(new RemoteTransformer(this)).b(response -> (SplashADEntity) response.response).b(new rx.j() {
            // An ad is kept only when it is marked to show and has an image URL. Otherwise the
            // flag is cleared and the next launch shows none.
            public void handleAdResponse(SplashADEntity splashADEntity) {
                if (splashADEntity.isShow && !TextUtils.isEmpty(splashADEntity.imageUrl)) {
                    SplashActivity.this.showSplashAd(splashADEntity);
                } else {
                    SplashActivity.this.preferences.put("KEY_SHOW_AD", Boolean.valueOf(false));
                }
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request also clears the flag, so an old image is not shown next launch.
                SplashActivity.this.preferences.put("KEY_SHOW_AD", Boolean.valueOf(false));
            }

            @Override
            public void onNext(Object o) {
                handleAdResponse((SplashADEntity) o);
            }
        });
    }

    // Downloads the ad image and caches it for the next launch
    private void showSplashAd(SplashADEntity splashADEntity) {
        ImageLoader.with(WXDApplication.getInstance()).load(splashADEntity.imageUrl, new BitmapCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // The flag is set before the file is written; loadSplashAd copes with a missing
                // file by keeping the brand image.
                SplashActivity.this.preferences.put("KEY_SHOW_AD", Boolean.valueOf(true));
                BitmapUtils.saveBitmap(bitmap, FileUtils.getFilePath("ad_image"));
            }

            @Override
            public void onFailed(Throwable throwable) {
                throwable.printStackTrace();
                // A failed download clears the flag so the next launch skips the ad.
                SplashActivity.this.preferences.put("KEY_SHOW_AD", Boolean.valueOf(false));
            }
        });
    }

    final void routeAfterSplash() {
        // The ad refresh starts on every route, logged in or not, and its result is only used on
        // the next launch.
        fetchSplashAd();
        if (this.accountStore.isLoggedIn()) {
            // initSession and onLoginFailed are the two handlers for the token refresh. The
            // analytics account and shop id below are set without waiting for it.
            this.accountService.create(AccountAPI.class).refreshToken().a(this::initSession, this::onLoginFailed);
            GrowingAnalytics.getInstance(this).setAccount(ConsumerManager.getInstance().getAccount());
            GrowingAnalytics.getInstance(this).setShopId(ShopManager.getInstance().getShopId());
            return;
        }
        // First open is tracked with both trackers only while it is not yet recorded, then
        // recorded so later launches skip it.
        if (!AccountUtils.isFirstOpenRecorded(this)) {
            AppTracker.getInstance().getTracker().trackFirstOpen();
            TCAgent.onEvent(this, "first_open");
            AccountUtils.recordFirstOpen(this);
        }
        startActivity(new Intent(this, GuideActivity.class));
    }

    /**
     * Runs after a successful token refresh. It starts the shop and version requests and sets the
     * cookie session. It records first open without tracking it, unlike the guest path.
     */
    void initSession() {
        fetchCurrentShop();
        fetchVersionInfo();
        this.application.setCookieSession();
        if (!AccountUtils.isFirstOpenRecorded(this)) {
            AccountUtils.recordFirstOpen(this);
        }
    }

    void onLoginFailed(Throwable throwable) {
        // Shows the refresh error text and sends the user to log in again.
        ToastUtils2.show(throwable.getMessage());
        startActivity(new Intent(this, NewLoginActivity.class));
    }

    private void fetchVersionInfo() {
        rx.b_2.a(this.splashAdService.checkVersion(this.application.getVersionName(), "android").a(new RemoteTransformer(this))).a(() -> {
        }, throwable -> {
        });
    }

    private void fetchCurrentShop() {
        this.shopService.getShop("shop").a(new RemoteTransformer(this)).b(response -> ((ShopResponse.ShopData) response.response).shop).a(this::onShopLoaded, this::onShopLoadError);
    }

    void onShopLoaded(ShopEntity shopEntity) {
        // A missing shop goes straight to the main tabs without storing anything.
        if (shopEntity == null) {
            startActivity(new Intent(this, TabMainActivity.class));
        } else {
            ShopManager.getInstance().setShop(shopEntity);
            // Closes an open GuideActivity now that a shop is set.
            this.eventBus.post(new MainEvent("finish_guide"));
            AccountUtils.setShopSelected(this);
            // The main tabs open for a verified shop, or for a new shop whose review_status is
            // "0"; otherwise the shop list opens. Example: a new, unverified shop with
            // review_status "1" goes to ShopListActivity.
            if ((ShopManager.getInstance().isNewShop() && "0".equals(shopEntity.review_status)) || ShopManager.getInstance().isVerified()) {
                startActivity(new Intent(this, TabMainActivity.class));
            } else {
                Intent intent = new Intent(this, ShopListActivity.class);
                intent.putExtra("is_from_join_in_or_login", true);
                startActivity(intent);
            }
            GrowingAnalytics.getInstance(this).setShopId(shopEntity.sid);
        }
    }

    void onShopLoadError(Throwable e) {
        try {
            Log.e("Splash", "get shop error");
            // The catches below route by the type of whatever rethrow throws.
            ErrorUtils.rethrow(e);
        } catch (ResponseException exception) {
            // Only code -11 leads to the shop list; any other response error or other exception
            // sends the user to log in.
            if (exception.code == -11) {
                Intent intent = new Intent(this, ShopListActivity.class);
                intent.putExtra("is_from_join_in_or_login", true);
                startActivity(intent);
                return;
            }
            Log.e("Splash", "get shop error and login1");
            startActivity(new Intent(this, NewLoginActivity.class));
        } catch (Exception e2) {
            Log.e("Splash", "get shop error and login2");
            startActivity(new Intent(this, NewLoginActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
    }
}
