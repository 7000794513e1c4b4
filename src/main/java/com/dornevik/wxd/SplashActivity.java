/*
 * Startup screen that marks the app initialized, reports a first open when AppStartHelper asks for
 * one, notes the start time and requests a splash ad. showSplashAd either loads the ad image or,
 * when the ad is turned off, waits out what remains of a 2-second minimum. navigateNext then opens
 * the main tabs for a logged-in user and the guide otherwise. For a logged-in user it also
 * refreshes the login token and reports a changed app version. Back is ignored throughout.
 */
package com.dornevik.wxd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.dornevik.wxd.api.ApiConfig;
import com.dornevik.wxd.api.ApiUrlBuilder;
import com.dornevik.wxd.base.BaseActivity;
import com.dornevik.wxd.base.RefreshTokenService;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.login.request.RefreshTokenRequest;
import com.dornevik.wxd.statistics.FirstOpenAppService;
import com.dornevik.wxd.utils.ActivityUtils;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.appupgrade.AppUpgradeChecker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

/**
 * 应用启动界面， 展示广告页(2s) 非登录用户进入引导页，登录用户进入主页面
 * 
 */
public class SplashActivity extends BaseActivity {
	View splashView;
	ImageView adImage;
	/**
	 * Set in onCreate just before the ad request; remainingSplashTime measures from this moment.
	 */
	private long startTime = 0;
	/**
	 * Ad display time in milliseconds, set from keep_time in showSplashAd.
	 */
	int adDurationMillis = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);
		// 标记应用已经启动
		WXDApplication.setAppInitialized(true);
		if (AppStartHelper.needReportFirstOpen()) {
			// 统计首次打开应用
			startService(new Intent(this, FirstOpenAppService.class));
		}

	 	splashView = findViewById(R.id.splash_view);
		adImage = (ImageView) findViewById(R.id.splash_ad_image);
		startTime = System.currentTimeMillis();
		loadSplashAd();

	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * load闪屏广告
	 */
	private void loadSplashAd() {
		int screenWidth = ActivityUtils.getScreenWidth(SplashActivity.this);

		// params
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("screen_width", screenWidth + "");
		params.put("os", "android");
		params.put("version", WXDApplication.getInstance().getVersionName());

		// The API method and params become a relative URL; the ApiConfig base URL is prefixed when
		// the request is built below, and AdRequestCallback receives the reply.
		String url = ApiUrlBuilder.build("wxd.activity.ad.start.get", params);
		AppLogger.debug("loadSplashADBySign request", url);

		com.a.b.b.b.a_2.a_3 request = (com.a.b.b.b.a_2.a_3) com.a.b.o.a(this).b(ApiConfig.getBaseUrl() + url);
		request.a().a(new AdRequestCallback(this));
	}

	/**
	 * 显示广告
	 */
	private void showSplashAd(JsonObject content) {

		JsonObject response = content.getAsJsonObject("response");
		String adImgUrl = response.get("image_url").getAsString();
		// keep_time is in seconds, so a value of 3 becomes an adDurationMillis of 3000.
		int keepTime = response.get("keep_time").getAsInt();
		boolean isShow = response.get("is_show").getAsBoolean();
		// 更新广告展示的时间
		adDurationMillis = keepTime * 1000;

		if (isShow) {
			// 加载图片
			ImageLoader2.getInstance().with(this).load(adImgUrl).into(SplashActivity.this.adImage, new AdImageCallback(this)).submit();
		} else {
			// 直接跳转。
			long transDelay = remainingSplashTime();
			navigateNext(transDelay);
		}
	}

	/**
	 * Posts AdTimeoutRunnable after adTimeOut ms on a Handler tied to the calling thread's looper.
	 */
	private void scheduleAdTimeout(long adTimeOut) {
		Handler handler = new Handler();
		handler.postDelayed(new AdTimeoutRunnable(this), adTimeOut);
	}

	final long remainingSplashTime() {
		long adDuration = 2000;
		// Returns what is left of a fixed 2000 ms minimum since startTime: if the ad request took
		// 500 ms, this returns 1500. After more than 2 s the result is negative, and postDelayed
		// then runs without waiting.
		return adDuration - (System.currentTimeMillis() - startTime);
	}
	private void navigateNext(long delay) {
		Class<?> activityToLaunch;
		if (SessionManager.getLoginState()) {
			// 已经登录
			activityToLaunch = TabMainActivity.class;

			// 72 * 3600 * 1000 is 259,200,000 ms (three days), which fits in an int. A token saved
			// longer ago than that also starts RefreshTokenService, on top of the
			// refreshLoginToken request made every time below.
			if (System.currentTimeMillis() - SessionManager.getTokenSavedTime() > 72 * 3600 * 1000) {
				startService(new Intent(this, RefreshTokenService.class));
			}

			refreshLoginToken();
			// 应用内更新检测
			if (!AppStartHelper.getLastVersionName(SplashActivity.this).equals(WXDApplication.getInstance().getVersionName())) {
				// 本地版本变了
				AppUpgradeChecker.getInstance(this).onVersionChanged(AppStartHelper.getLastVersionName(SplashActivity.this));

			}

			// 统计第一次从启动页打开
			if (!AppStartHelper.hasOpenedFromSplash(SplashActivity.this)) {
				// A logged-in first launch from the splash is marked without the first_open event
				// that the other branch sends to TCAgent.
				AppStartHelper.markOpenedFromSplash(SplashActivity.this);
			}
		} else {
			// 未登录
			// 统计第一次从启动页打开
			if (!AppStartHelper.hasOpenedFromSplash(SplashActivity.this)) {
				TCAgent.onEvent(this, "first_open");
				AppStartHelper.markOpenedFromSplash(SplashActivity.this);
			}
			activityToLaunch = GuideActivity.class;
		}

		navigateTo(activityToLaunch, delay);
	}

	private void navigateTo(final Class<?> activityToLaunch, long delay) {
		Handler handler = new Handler();
		// The Handler uses the calling thread's looper and posts NavigateRunnable with the chosen
		// class after delay ms.
		handler.postDelayed(new NavigateRunnable(this, activityToLaunch), delay);
	}

	private void refreshLoginToken() {
		// Sends the stored refresh token, and RefreshTokenCallback receives the result.
		RefreshTokenRequest tokenReq = new RefreshTokenRequest(this);
		tokenReq.setCallback(new RefreshTokenCallback(this));

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("refresh_token", SessionManager.getRefreshToken());
		tokenReq.send(map);
	}

	/**
	 * Left empty so Back does nothing while the splash is showing.
	 */
	@Override
	public void onBackPressed() {

	}
}
