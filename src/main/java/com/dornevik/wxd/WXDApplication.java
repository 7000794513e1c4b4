/*
 * Runs process-wide start-up in onCreate, in this order: the notification-poll broadcast, the
 * analytics SDKs, file cleanup, the two image loaders, the model preferences, the app modules with
 * routing and the privacy policy, and finally the push SDK. It keeps the application instance, a
 * LocalBroadcastManager and a SharedPreferences in static fields for the rest of the app.
 * TabMainActivity reads appInitialized to detect a cold start; onCreate never sets it. It also
 * offers helpers for the version name, a device UUID and the TalkingData channel.
 */
package com.dornevik.wxd;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.business.ApplicationDelegate;
import com.dornevik.wxd.chat.ChatModule;
import com.dornevik.wxd.common.network.HostRedirect;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.goods.GoodsModule;
import com.dornevik.wxd.guide.ui.SplashActivity;
import com.dornevik.wxd.market.MarketModule;
import com.dornevik.wxd.message.MessageModule;
import com.dornevik.wxd.message.notify.NotifyReceiver;
import com.dornevik.wxd.mine.MineFragment;
import com.dornevik.wxd.order.OrderModule;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.statistics.StatisticsModule;
import com.dornevik.wxd.utils.FileUtils;
import com.dornevik.wxd.web.WebModuleInitializer;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager;
import com.youzan.mobile.remote.HttpClientManager;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;

import java.util.Arrays;
import java.util.UUID;

public class WXDApplication extends Application {
    public static boolean enabled = false;

    /**
     * instance, broadcastManager and modelPrefs are all assigned in onCreate. Until then
     * getInstance returns null and getDeviceUuid cannot work.
     */
    private static WXDApplication instance;
    private static LocalBroadcastManager broadcastManager;
    private static SharedPreferences modelPrefs;

    /**
     * App是否初始化
     */
    private static boolean appInitialized = false;

    public static boolean isAppInitialized() {
        return appInitialized;
    }

    /**
     * Only this setter changes the flag; onCreate here leaves it false.
     */
    public static void setAppInitialized(boolean appInitialized) {
        WXDApplication.appInitialized = appInitialized;
    }

    /**
     * The manager is static but is returned through the instance, so callers go through
     * getInstance.
     */
    public LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.log("WXDApplication");

        // The calls before instance is assigned must not use getInstance; initSdks runs last
        // because initGetui and turnOnGetui read instance.
        startNotifyPoll();

        // Initialize flurry sdk
        initFlurry();

        initTCAgent();

        initTalkingData();

        instance = this;
        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        // Cleanup runs before init, so FileUtils starts from the cleaned state.
        FileUtils.cleanUp();
        FileUtils.init(this);

        initImageLoader();

        // Private preferences file returned by getModelPrefs.
        modelPrefs = getSharedPreferences("com.dornevik.wxd.WXDApplication.MODEL_PREFS", Context.MODE_PRIVATE);

        initAppModules();

        initSdks();
    }

    /**
     * The app's own start-up: its BaseApplication, the account and network services, the modules
     * and the route table.
     */
    private void initAppModules() {
        new ApplicationDelegate(this);
        ConfigManager.Companion.initialize(this);
        // The account singleton is built only when none is set yet, with ANDROID_ID as its device
        // id and an HTTP client installed from R.raw.zansecurity.
        if (ZanAccount.services() == null) {
            ZanAccount.setSingletonInstance(new ZanAccount.Builder(this, HttpClientManager.install(this, R.raw.zansecurity))
                    .deviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                    .build());
        }
        // attach comes before installAll, so the manager has the application before any module
        // installs.
        ModuleManager.attach(this);
        // The web module first: the others register their handlers with its service.
        ModuleManager.installAll(WebModuleInitializer.class, ShopModule.class, GoodsModule.class, OrderModule.class,
                ChatModule.class, MarketModule.class, MessageModule.class, StatisticsModule.class, MineFragment.class);
        // ARouter is initialised before AppRoutes.register adds the route table.
        ARouter.init(this);
        AppRoutes.register();
        PrivacyPolicyManager.INSTANCE.init(this, getString(R.string.app_name),
                Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // onShow does nothing. onAgree restarts SplashActivity and closes the calling activity.
        // onDisagree only closes the calling activity.
        PrivacyPolicyManager.INSTANCE.setListener(new PrivacyPolicyManager.PrivacyPolicyListener() {
            @Override
            public void onShow(Activity activity) {
            }

            @Override
            public void onAgree(Activity activity) {
                // Back to the launcher, which goes on now that the policy is agreed.
                activity.startActivity(new Intent(activity, SplashActivity.class));
                activity.finish();
            }

            @Override
            public void onDisagree(Activity activity) {
                activity.finish();
            }
        });
    }

    private void startNotifyPoll() {
        LogUtil.log("--startNotifyPoll--");
        // An explicit broadcast to NotifyReceiver with the poll-start action, sent on every
        // process start.
        Intent intent = new Intent(this, NotifyReceiver.class);
        intent.setAction("com.dornevik.wxd.action.NOTIFY_POLL_START");
        sendBroadcast(intent);
    }

    private void initFlurry() {
        // Flurry's logging is switched off before init.
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setLogEvents(false);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    private void initTCAgent() {
        TCAgent.LOG_ON = false;
        TCAgent.init(this);
        // Uncaught exceptions are reported through TCAgent as well.
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initTalkingData() {
        TalkingDataAppCpa.setVerboseLogDisable();
        // The channel comes from getChannelId, so a missing TD_CHANNEL_ID entry gives an empty
        // channel.
        TalkingDataAppCpa.init(this, "YOUR_TALKINGDATA_APP_ID", getChannelId());
    }

    private void initImageLoader() {
        DisplayImageOptions defauleOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Memory Cache
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8; // In bytes

        // Decoded images kept in memory are capped at 480 by 800. Two threads of priority 3 serve
        // a FIFO queue, and only one size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(2)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(getApplicationContext(), "weixiaodian/cache")))
                .diskCacheSize(10 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(
                        getApplicationContext()))
                .defaultDisplayImageOptions(defauleOptions)
                .build();
        // The Universal Image Loader must be initialised before any of its display calls.
        ImageLoader.getInstance().init(config);
        // Picasso (common.utils.ImageLoader) loads through a client that follows the wxd.server setting.
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(HostRedirect.builder().build())).build());
    }

    public static WXDApplication getInstance() {
        return instance;
    }

    public SharedPreferences getModelPrefs() {
        return modelPrefs;
    }

    /**
     * Called at the end of onCreate and again from TabMainActivity.onCreate, so each main-screen
     * creation repeats the push initialize and turnOnPush calls.
     */
    public void initSdks() {
        initGetui();
        turnOnGetui();
    }

    public void onSdksReady() {

    }

    private void initGetui() {
        LogUtil.log("GeTuiSdk", "initializing getui sdk...");
        // Reads the static instance, so it needs onCreate to have assigned it first.
        PushManager.getInstance().initialize(instance.getApplicationContext());
    }

    private void turnOnGetui() {
        LogUtil.log("GeTuiSdk", "turn on getui sdk...");
        PushManager.getInstance().turnOnPush(instance);
    }

    /**
     * 获取当前版本号
     */
    public String getVersionName() {
        // Returns an empty string when versionName is null or empty, and also when the package
        // lookup throws, because version still holds its initial value.
        String version = "";
        try {
            String pkName = this.getPackageName();
            PackageInfo pi = this.getPackageManager().getPackageInfo(pkName, 0);
            version = pi.versionName;
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getDeviceUuid() {
        // getDeviceId and getSimSerialNumber need the READ_PHONE_STATE permission. A null from
        // either, or from ANDROID_ID, is replaced by an empty string.
        final TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice = tm.getDeviceId() == null ? "" : tm.getDeviceId();

        final String tmSerial = tm.getSimSerialNumber() == null ? "" : tm.getSimSerialNumber();
        final String rawAndroidId = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String androidId = rawAndroidId == null ? "" : rawAndroidId;
        // The high 64 bits come from the ANDROID_ID hash. The low bits are the device-id hash
        // shifted left 32, ORed with the SIM serial hash. For example, hashes 1 and 2 give
        // 0x0000000100000002. The serial hash is widened with sign extension, so a negative value
        // sets all upper 32 bits.
        final UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

        return deviceUuid.toString();
    }

    public String getChannelId() {
        String appChannel = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the TD_CHANNEL_ID meta-data entry from the manifest. If the package lookup
            // fails, the result stays an empty string.
            appChannel = appInfo.metaData.getString("TD_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appChannel;

    }
}
