/*
 * Runs the launch screen. It shows a brand image and applies one-time first-launch setup, then
 * branches on the privacy policy state. With the policy agreed, it either passes the privacy
 * dialog check and may show a cached ad image for a second, or hands over to the privacy dialog
 * for a result. Without an agreed policy it waits a second and moves on. enterNextScreen refreshes
 * the ad cache and, for a logged-in user, loads the current shop to choose the main screen, the
 * shop list or the privacy welcome screen; otherwise it opens the guide or the privacy welcome
 * screen. The KEY_SHOW_AD preference links an ad download in one launch to its display in a later
 * one.
 */
package com.dornevik.wxd.guide.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.auth.AuthBridge;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.coreentity.SplashADEntity;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.network.response.CarmenResponse;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.DialogUtils2;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.utils.ImageUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.SharedPrefsWrapper;
import com.dornevik.wxd.common.utils.ShopFileUtil;
import com.dornevik.wxd.common.utils.search.SearchHistory;
import com.dornevik.wxd.guide.R;
import com.dornevik.wxd.guide.api.GuideApi;
import com.dornevik.wxd.guide.api.SplashApi;
import com.dornevik.wxd.guide.entity.GuideShopResponse;
import com.youzan.app.core.CoreNoToolbarActivity;
import com.youzan.mobile.analytics.AnalyticsManager;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.PermissionHelper;
import com.youzan.mobile.zanpermissions.PermissionRequest;
import com.youzan.mobile.zanpermissions.RationaleListener;
import com.youzan.yzimg.ImageCallback;
import com.youzan.yzimg.ImageHelperFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rx.Completable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class SplashActivity extends CoreNoToolbarActivity implements PermissionCallbacks {
    public static final String IS_FROM_JOIN_IN_OR_LOGIN = "is_from_join_in_or_login";
    private SharedPrefsWrapper sharedPrefs = SharedPrefsWrapper.getInstance();

    SplashApi splashAdService;
    GuideApi shopService;

    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        // The debug flag comes from the FLAG_DEBUGGABLE bit of the installed application's flags,
        // so it follows the build rather than a constant.
        BaseApplication.getInstance().setDebugMode((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WXDApplication.setAppInitialized(true);
        AnalyticsTracker.reportFirstLaunch();

        if (AppPreferences.isFirstOpenApp(this)) {
        }

        // Runs once, because markFirstLaunchDone makes later launches skip it. The withdrawal
        // account is reset to four empty fields before the legacy search records are synced.
        if (AppPreferences.isFirstLaunched(this)) {
            AppPreferences.saveWithdrawalAccount(this, "", "", "", "");
            AppPreferences.markFirstLaunchDone(this);
            SearchHistory.getInstance().syncLegacyRecords();
        }

        splashImage = (ImageView) findViewById(R.id.splash_ad_image);
        splashImage.setImageResource(R.mipmap.splash_brand);

        splashAdService = ServiceProvider.getService(SplashApi.class);
        shopService = ServiceProvider.getService(GuideApi.class);

        // splashImage and both services are set above because checkPrivacyAndProceed can reach
        // code that uses them synchronously.
        checkPrivacyAndProceed();
    }



    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both buttons of the denial dialog finish the activity, so a denied permission ends the
        // launch.
        boolean showed = PermissionHelper.showPermissionDeniedDialog(
                this,
                getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.goto_setting,
                R.string.cancel,
                perms,
                new RationaleListener() {
                    @Override
                    public void onRationalePositive() {
                        finish();
                    }

                    @Override
                    public void onRationaleNegative() {
                        finish();
                    }
                }
        );

        // When the helper shows no dialog, a fallback dialog with a confirm button is shown
        // instead, and confirming also finishes.
        if (!showed) {
            DialogUtils2.showDialog(this,
                    "",
                    getString(R.string.permission_flashscreen_finish_message, getString(R.string.app_name)),
                    getString(R.string.confirm),
                    new DialogUtils2.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    },
                    false
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to the helper together with this activity, which implements
        // PermissionCallbacks, so the outcome can come back through onPermissionsGranted or
        // onPermissionsDenied.
        PermissionHelper.onPermissionResult(requestCode, permissions, grantResults, this);
    }

    private void checkPrivacyAndProceed() {
        if (com.youzan.mobile.privacypolicytool.PrivacyPolicyManager.INSTANCE.hasAgreedPolicy()) {
            // 在这里做一个申请权限的操作
            if (com.youzan.mobile.privacypolicytool.PrivacyPolicyManager.INSTANCE.showPrivacyDialog(this)) {
                proceedAfterPermission();
            } else {
                com.youzan.mobile.privacypolicytool.PrivacyPolicyManager.INSTANCE.showPrivacyDialogForResult(this, 1);
            }
        } else {
            // Without an agreed policy the brand image stays for 1000 ms. enterNextScreen then
            // sends a logged-out user to the privacy welcome screen.
            splashImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterNextScreen();
                }
            }, 1000);
        }
    }

    /**
     * Carries request code 1, the same code passed to showPrivacyDialogForResult; it only starts
     * the ad step.
     */
    @PermissionRequest(requestCode = 1)
    private void proceedAfterPermission() {
        showSplashAd();
    }

    private void showSplashAd() {
        // The flag was written by an earlier launch's download, because loadSplashAd runs only
        // later in enterNextScreen. An ad fetched now therefore appears on the next launch at the
        // earliest.
        if (sharedPrefs.getBoolean("KEY_SHOW_AD", false)) {
            Bitmap bitmap = ImageUtils.loadBitmap(ShopFileUtil.getImagePathByName("ad_image"));
            // A missing or unreadable file leaves the brand image in place, but the 1000 ms wait
            // still happens.
            if (bitmap != null) {
                splashImage.setPadding(0, 0, 0, 0);
                splashImage.setImageBitmap(bitmap);
            }
            splashImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterNextScreen();
                }
            }, 1000);
        } else {
            enterNextScreen();
        }
    }

    private void loadSplashAd() {
        // Fetched with the app's version code, platform and version name. map unwraps the response
        // body before the subscriber decides whether to cache an image.
        splashAdService.getSplashAd(
                KeyboardUtils.getVersionCode(this), "android",
                KeyboardUtils.getVersionName(this))
                .compose(new ErrorHandlingTransformer(this))
                .map(new Func1<CarmenResponse<SplashADEntity>, SplashADEntity>() {
                    @Override
                    public SplashADEntity call(CarmenResponse<SplashADEntity> splashADEntityResponse) {
                        return splashADEntityResponse.response;
                    }
                }).subscribe(new rx.Subscriber<SplashADEntity>() {
            @Override
            public void onNext(SplashADEntity splashADEntity) {
                handleSplashAd(splashADEntity);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure turns the ad off for the next launch.
                sharedPrefs.putValue("KEY_SHOW_AD", false);
            }

            private void handleSplashAd(SplashADEntity entity) {
                // Only an ad marked shown with a non-empty image URL is downloaded. Anything else
                // clears the flag, for example isShow true with an empty URL.
                if (entity.isShow && !TextUtils.isEmpty(entity.imageUrl)) {
                    downloadSplashImage(entity);
                } else {
                    sharedPrefs.putValue("KEY_SHOW_AD", false);
                }
            }
        });
    }

    private void downloadSplashImage(SplashADEntity entity) {

        ImageHelperFactory.createHelper(BaseApplication.getCurrentApplication()).downloadImage(entity.imageUrl, new ImageCallback() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The flag is set before the file is written. If the file is not readable when the
                // next launch loads it, showSplashAd's null check keeps the brand image.
                sharedPrefs.putValue("KEY_SHOW_AD", true);
                ImageUtils.saveBitmap(bitmap, ShopFileUtil.getImagePathByName("ad_image"));
            }

            @Override
            public void onFailure(Throwable throwable) {
                throwable.printStackTrace();
                sharedPrefs.putValue("KEY_SHOW_AD", false);
            }
        });
    }

    private void enterNextScreen() {
        // Started before navigating, so the ad cache refresh runs on every path out of the splash,
        // including the logged-out branch that finishes right away.
        loadSplashAd();

        // The logged-in branch does not finish here. loadShopAndNavigate finishes the activity
        // once the shop request succeeds or fails with a routed error.
        if (UserSession.isLoggedIn()) {
            loadShopAndNavigate();
            prefetchConfig();
            BaseApplication.getInstance().onInit();

            // On this path the first-open marker is set without sending the first_open event,
            // which is tracked only in the logged-out branch below.
            if (!AppPreferences.isTalkingDataFirstOpenDone(this)) {
                AppPreferences.markTalkingDataFirstOpenDone(this);
            }
            com.youzan.mobile.growinganalytics.AnalyticsTracker.getInstance(this).setChannel(UserInfoStore.getInstance().getAccount());
            com.youzan.mobile.growinganalytics.AnalyticsTracker.getInstance(this).setUserId(ShopSession.getInstance().getShopId());
        } else {
            if (!AppPreferences.isTalkingDataFirstOpenDone(this)) {
                AnalyticsManager.getInstance().trackEvent(this, "first_open");
                AppPreferences.markTalkingDataFirstOpenDone(this);
            }
            if (com.youzan.mobile.privacypolicytool.PrivacyPolicyManager.INSTANCE.hasAgreedPolicy()) {
                startActivity(new Intent(this, GuideActivity.class));
            } else {
                startActivity(new Intent(this, PrivacyWelcomeActivity.class));
            }
            finish();
        }
    }

    private void prefetchConfig() {
        // Reports the app version and platform. The subscriber ignores both success and error, so
        // navigation never waits on this call.
        Completable.fromObservable(
                splashAdService.stampVersion(KeyboardUtils.getVersionName(this),
                        "android")
                        .compose(new ErrorHandlingTransformer(
                                SplashActivity.this))).subscribe(new Action0() {

            @Override
            public void call() {

            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable pThrowable) {
                handleError(pThrowable);
            }

            private void handleError(Throwable throwable) {

            }

        });

    }

    private void loadShopAndNavigate() {
        // Unwraps the nested response to the shop item. A null shop goes to the main route and
        // finishes.
        shopService.getCurrentShop("shop")
                .compose(new ErrorHandlingTransformer<GuideShopResponse>(this))
                .map(new Func1<GuideShopResponse, ShopItem>() {
                    @Override
                    public ShopItem call(GuideShopResponse response) {
                        return response.response.shop;
                    }
                }).subscribe(new Action1<ShopItem>() {
            @Override
            public void call(ShopItem shop) {
                onShopLoaded(shop);
            }

            public void onShopLoaded(ShopItem shopItem) {
                if (shopItem == null) {
                    ARouter.getInstance().build("/app/main").navigation(SplashActivity.this);
                    finish();
                } else {
                    // Stored first, since the review and admin checks below read ShopSession,
                    // which now holds this shop.
                    ShopSession.getInstance().setShop(shopItem);
                    // The finance SDK starts for the loaded shop, as picking a shop starts it.
                    AuthBridge.INSTANCE.init(getApplication());
                    // The finish event tagged finish_guide is posted and the current version name
                    // saved before any routing.
                    EventBus.getDefault().post(new FinishEvent("finish_guide"));
                    AppPreferences.saveCurrentVersionName(SplashActivity.this);
                    if (com.youzan.mobile.privacypolicytool.PrivacyPolicyManager.INSTANCE.hasAgreedPolicy()) {
                        // Goes to the main route when the session is in review and the shop's
                        // review_status is "0", or when the user is a shop admin. Any other case
                        // goes to the shop list, flagged as coming from join-in or login.
                        if ((ShopSession.getInstance().isInReview() && "0".equals(shopItem.review_status)) || ShopSession.getInstance().isShopAdmin()) {
                            ARouter.getInstance().build("/app/main").navigation(SplashActivity.this);
                        } else {
                            ARouter.getInstance().build("/shop/shoplist").withBoolean(IS_FROM_JOIN_IN_OR_LOGIN, true).navigation(SplashActivity.this);

                        }
                    } else {
                        Intent intent = new Intent(SplashActivity.this, PrivacyWelcomeActivity.class);
                        startActivity(intent);
                    }
                    com.youzan.mobile.growinganalytics.AnalyticsTracker.getInstance(SplashActivity.this).setUserId(shopItem.sid);
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onShopError(throwable);
            }

            public void onShopError(Throwable ex) {
                // The catches route by what ErrorHandler.handleError throws. An ApiException with
                // code -11 goes to the shop list, any other ApiException or Exception goes to
                // login, and each of these finishes.
                try {
                    Log.e("Splash", "get shop error");
                    ErrorHandler.handleError(ex);
                } catch (ApiException e) {
                    if (e.code == -11) {
                        ARouter.getInstance().build("/shop/shoplist").withBoolean(IS_FROM_JOIN_IN_OR_LOGIN, true).navigation(SplashActivity.this);
                    } else {
                        Log.e("Splash", "get shop error and login1");
                        ARouter.getInstance().build("/account/login").navigation(SplashActivity.this);
                    }
                    finish();
                } catch (Exception ex1) {
                    Log.e("Splash", "get shop error and login2");
                    ARouter.getInstance().build("/account/login").navigation(SplashActivity.this);
                    finish();
                } catch (Throwable throwable) {
                    // A throwable that is not an Exception is only printed, so the activity stays
                    // open with no navigation.
                    throwable.printStackTrace();
                }

            }
        });
    }

    /**
     * Back is ignored so the launch flow cannot be left halfway; it ends only by navigating and
     * finishing.
     */
    @Override
    public void onBackPressed() {
        //do nothing on back pressed
    }

}
