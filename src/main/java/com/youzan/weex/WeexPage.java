/*
 * Hosts one WXSDKInstance inside an Activity. The page renders either inline template content or a
 * bundle fetched through ConfigLoader, and reports the outcome to a DebugActionListener, the SDK
 * tracker and the log reporter. The host activity is expected to forward onStart, onResume,
 * onPause, onStop, onBackPressed and onDestroy. loadUrl and loadTemplate store their inputs, then
 * loadPage renders them. reload rebuilds the instance and repeats loadPage with those stored
 * inputs. Every render gets a "yzenv" map of sizes scaled to a 750-unit-wide viewport.
 */
package com.youzan.weex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.youzan.weex.config.ConfigCallback;
import com.youzan.weex.config.ConfigLoader;
import com.youzan.weex.config.entities.ZWeexConfig;
import com.youzan.weex.cache.PendingUrlCache;
import com.youzan.weex.foreground.ForegroundCallback;
import com.youzan.weex.foreground.ForegroundManager;
import com.youzan.weex.reporter.WeexLogReporter;
import com.youzan.weex.reporter.entities.Record;
import com.youzan.weex.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建一种实例，配有Activity
 */
public class WeexPage implements IWXRenderListener {
  Context context;
  WXSDKInstance weexInstance;
  Activity activity;
  ZWeexConfig config;
  String uri;
  DebugActionListener callback;
  StatusListener layoutListener;
  ForegroundCallback foregroundCallback;
  Fragment fragment;
  private String url;
  private String jsContent;
  private String initData;
  private Map<String, Object> params;
  private String currentUrl;
  /**
   * Set just before each render call; onRenderSuccess subtracts it to get the render duration in
   * milliseconds.
   */
  long renderStartTime = 0;
  int screenWidth = 0;
  int screenHeight = 0;
  int widthScale = 1;
  /**
   * Reset on every loadPage and set only when the config returns no content with status -2.
   */
  boolean noBundle = false;
  /**
   * Status from the last config load, starting at -2; onRenderSuccess passes it to
   * onActionWithCode, so on the template path it still holds its earlier value.
   */
  int statusCode = -2;
  /**
   * Cleared by renderBundle and set by onRenderSuccess; onException sends a failure record only
   * while this is false, so an error after a successful render is not reported as a failed load.
   */
  boolean renderSuccess = false;


  /**
   * 从Activity初始化，并管理生命周期
   * @param activity weexInstance所在的Activity
   * @param uri weexInstance uri
   */
  public WeexPage(Activity activity, String uri, DebugActionListener callback) {
    init(activity, uri, callback);
  }

  private void init(Activity activity, String uri, DebugActionListener callback) {
    this.context = activity.getApplicationContext();
    this.activity = activity;
    this.uri = uri;
    this.callback = callback;
    this.params = new HashMap<>();
    Rect rect = new Rect();
    // The visible frame leaves out system-bar areas; its size becomes the render size and the base
    // for every yzenv scaling in addEnvParams.
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    screenWidth = rect.width();
    screenHeight = rect.height();
    initWeex();
    // A no-op listener, registered with WeexSdk in loadUrl and removed in onDestroy.
    layoutListener = new StatusListener() {
      @Override
      public void onStatusChanged(boolean isInit, int code) {
      }
    };
  }

  /**
   * set up a new weex instance
   */
  private void initWeex() {
    // Destroying first means reload replaces the instance rather than running two at once. The
    // instance id is then mapped to uri in ConfigStore so lookups by instance id can find it.
    destroyWeex();
    weexInstance = new WXSDKInstance(activity);
    ConfigStore.getInstance().putValue(weexInstance.getInstanceId(), uri);
    if (fragment != null) {
      ConfigStore.getInstance().addFlag(weexInstance.getInstanceId());
    }
    weexInstance.registerRenderListener(this);
    weexInstance.onActivityCreate();
    weexInstance.addOnInstanceVisibleListener(new WXSDKInstance.OnInstanceVisibleListener() {
      @Override
      public void onAppear() {
        // On each appearance, a token left in PendingUrlCache is fired as a global event with the
        // cached attributes, then cleared so it is delivered only once.
        PendingUrlCache cache = PendingUrlCache.getInstance(context);
        String url = cache.getToken();
        if (url != null && !"".equals(url)) {
          weexInstance.fireGlobalEventCallback(url, cache.getAttributes());
          cache.clear();
        }
      }

      @Override
      public void onDisappear() {

      }
    });
  }

  /**
   * ConfigStore entries are removed before destroy so they do not outlive the instance, and the
   * listener is detached so the dying instance cannot call back into this page. If anything
   * throws, it is logged and the field may stay non-null.
   */
  private void destroyWeex() {
    //销毁前一个
    if (weexInstance != null) {
      try {
        ConfigStore.getInstance().removeFlag(weexInstance.getInstanceId());
        ConfigStore.getInstance().removeValue(weexInstance.getInstanceId());
        weexInstance.registerRenderListener(null);
        weexInstance.destroy();
        weexInstance = null;
      } catch (Exception e) {
        WeexLogger.logException(e);
      }
    }
  }

  /**
   * @param url url
   * @param params json 用户透传参数
   * @param initData WeexInstance.render参数，可以设置为空字符串
   */
  public void loadUrl(String url, Map params, String initData) {
    // The url is echoed to the callback first; currentUrl is what later render callbacks and
    // tracking events report. loadPage checks jsContent first, so content set by an earlier
    // loadTemplate still takes precedence.
    this.url = url;
    if (this.callback != null) {
      this.callback.onMessage(this.url);
    }
    if (this.params == null) {
      this.params = new HashMap<>();
    }
    if (params != null) {
      // Merges into a map kept across loads, so keys from earlier calls remain unless overwritten.
      this.params.putAll(params);
    }
    this.initData = initData;
    this.currentUrl = url;
    WeexSdk.getInstance(uri).addStatusListener(layoutListener);
    loadPage();
  }

  /**
   * 加载 template content
   * @param content template content
   * @param params  用户透传参数
   * @param initData 首屏输入参数
   */
  public void loadTemplate(String content, Map params, String initData) {
    if (this.callback != null) {
      this.callback.onMessage(content);
    }
    if (this.params == null) {
      this.params = new HashMap<>();
    }
    if (params != null) {
      this.params.putAll(params);
    }
    // In debug mode, content that is an IP address is turned into a WebSocket URL and stored as
    // the debug tag, which onRenderSuccess later connects ForegroundManager to.
    if (WeexDebugger.isDebugEnabled() && UrlUtils.isIpAddress(content)) {
      WeexDebugger.setDebugTag(UrlUtils.toWebSocketUrl(content));
    }
    this.jsContent = content;
    this.initData = initData;
    this.currentUrl = content;
    loadPage();
  }

  private void loadPage() {
    noBundle = false;
    if (!TextUtils.isEmpty(jsContent)) {
      renderScript(jsContent, params, initData);
    } else {
      //请求配置服务
      ConfigLoader.getInstance(uri).getConfig(url, new ConfigCallback() {
        @Override
        public void onConfigLoaded(ZWeexConfig zWeexConfig, String content, int status) {
          // The result is dropped once callback is null, which is the state after onDestroy, so a
          // late config response does not render into a destroyed page.
          if (callback != null) {
            statusCode = status;
            config = zWeexConfig;
            WeexLogReporter.getInstance(context).setConfig(zWeexConfig);
            Map<String, Object> map = new HashMap<>();
            map.put("code", status);
            map.put("uri", uri);
            WeexSdk.getInstance(uri).getTracker().trackEvent("weex_jsBundle", map);
            // Empty content is reported as an error with its status, and status -2 also marks
            // noBundle. Otherwise the bundle is rendered, with status 2 first firing onAction.
            if (TextUtils.isEmpty(content)) {
              if (status == -2) {
                noBundle = true;
              }
              callback.onActionDetailed(url, status, "can not find the js file");
            } else {
              if (status == 2) {
                callback.onAction(url);
              }
              renderBundle(content, params, initData);
            }
          }
        }
      });
    }
  }

  /**
   * Unlike destroyWeex, this leaves the ConfigStore entries and the weexInstance field as they
   * are.
   */
  protected void releaseInstance(WXSDKInstance weexInstance){
    if (weexInstance!=null){
      weexInstance.registerRenderListener(null);
      weexInstance.destroy();
    }
  }

  @Override
  public void onViewCreated(WXSDKInstance weexInstance, View view) {
    if (this.callback != null) {
      this.callback.onViewAction(view, this.currentUrl);
    }
  }

  @Override
  public void onRenderSuccess(WXSDKInstance weexInstance, int width, int height) {
    renderSuccess = true;
    long duration = System.currentTimeMillis() - renderStartTime;
    Map<String, Object> map = new HashMap<>();
    map.put("duration", duration);
    map.put("url", this.currentUrl);
    map.put("uri", uri);
    WeexSdk.getInstance(uri).getTracker().trackEvent("weex_render_success", map);
    if (this.callback != null) {
      callback.onActionWithCode(currentUrl, statusCode);
    }
    // The first success in debug mode creates a single callback that reloads the page on the UI
    // thread when ForegroundManager reports a hash change; onResume re-adds it and onStop removes
    // it.
    if (WeexDebugger.isDebugEnabled() && foregroundCallback == null) {
      foregroundCallback = new ForegroundCallback() {
        @Override
        public void onHashChanged() {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              reload();
            }
          });
        }
      };
      ForegroundManager.getInstance().addListener(foregroundCallback);
      ForegroundManager.getInstance().connect(WeexDebugger.getDebugTag());
    }
    // A status-4 record with the duration is sent only when a config was loaded, which happens on
    // the bundle path.
    if (config != null) {
      Record record = new Record();
      record.status = 4;
      record.duration = duration;
      record.configId = config.id;
      WeexLogReporter.getInstance(context).reportRecord(record);
    }
  }

  @Override
  public void onRefreshSuccess(WXSDKInstance weexInstance, int width, int height) {

  }

  @Override
  public void onException(WXSDKInstance weexInstance, String errorCode, String msg) {
    WeexLogger.logError("weex exception:" + errorCode + msg + url);
    Map<String, Object> map = new HashMap<>();
    map.put("msg", msg);
    map.put("url", currentUrl);
    map.put("uri", uri);
    WeexSdk.getInstance(uri).getTracker().trackEvent("weex_error", map);
    if (this.callback != null) {
      // The listener receives -3 as the status, with errorCode and msg joined by a comma.
      callback.onActionDetailed(currentUrl, -3, errorCode + "," + msg);
    }
    if (config != null && !renderSuccess) {
      Record record = new Record();
      record.status = 3;
      record.message = errorCode + " " + msg;
      record.configId = config.id;
      WeexLogReporter.getInstance(context).reportRecord(record);
    }
  }

  public WXSDKInstance getWeexInstance() {
    return weexInstance;
  }

  public void onStart() {
    if (weexInstance != null) {
      weexInstance.onActivityStart();
    }
  }

  public void onResume() {
    if (weexInstance != null) {
      weexInstance.onActivityResume();
    }
    // Reapplies this page's config, which may be null, to the reporter that onConfigLoaded also
    // sets.
    WeexLogReporter.getInstance(context).setConfig(config);
    if (WeexDebugger.isDebugEnabled()) {
      WeexDebugger.showLogViewer(activity, this);
    }
    if (WeexDebugger.isDebugEnabled() && foregroundCallback != null) {
      ForegroundManager.getInstance().addListener(foregroundCallback);
    }
  }

  public void onPause() {
    if (weexInstance != null) {
      weexInstance.onActivityPause();
    }
    if (WeexDebugger.isDebugEnabled()) {
      WeexDebugger.hideLogViewer(activity);
    }
  }

  public void onStop() {
    if (weexInstance != null) {
      weexInstance.onActivityStop();
    }
    if (WeexDebugger.isDebugEnabled() && foregroundCallback != null) {
      ForegroundManager.getInstance().removeListener(foregroundCallback);
    }
  }

  public boolean onBackPressed() {
    if (weexInstance != null) {
      return weexInstance.onBackPressed();
    }
    // With no instance, the back press is left unhandled.
    return false;
  }

  public void onDestroy() {
    releaseInstance(weexInstance);
    ForegroundManager.getInstance().closeSocket();
    WeexSdk.getInstance(uri).removeStatusListener(layoutListener);
    // Clearing the callback makes any config response still pending do nothing.
    callback = null;
  }

  public void reload() {
    initWeex();
    loadPage();
  }

  private String getUrl() {
    // When loadUrl was never called, url is null and this returns the four-letter string "null".
    return String.valueOf(url);
  }

  private void renderScript(String script, Map params, String initData) {
    Map<String, Object> map = new HashMap<>();
    map.put("url", script);
    map.put("uri", uri);
    WeexSdk.getInstance(uri).getTracker().trackEvent("weex_render", map);
    renderStartTime = System.currentTimeMillis();
    weexInstance.setSize(screenWidth, screenHeight);
    weexInstance.renderByUrl(getUrl(), script, addEnvParams(params), initData, WXRenderStrategy.APPEND_ASYNC);
  }

  private void renderBundle(String bundle, Map params, String initData) {
    renderSuccess = false;
    Map<String, Object> map = new HashMap<>();
    map.put("url", currentUrl);
    map.put("uri", uri);
    WeexSdk.getInstance(uri).getTracker().trackEvent("weex_render", map);
    renderStartTime = System.currentTimeMillis();
    weexInstance.setSize(screenWidth, screenHeight);
    weexInstance.render(getUrl(), bundle, addEnvParams(params), initData, WXRenderStrategy.APPEND_ASYNC);
  }

  /**
   * Worked example for a 1080×1920 frame: viewHeight = 750 × 1920 / 1080 ≈ 1333.3, and a 72 px
   * status bar gives 750 × 72 / 1080 = 50.0. viewport is widthPixels × 2 / density, so 1080 × 2 /
   * 3.0 = 720.0.
   */
  private Map addEnvParams(Map params) {
    Map<String, Object> yzenvMap = new HashMap<>();
    yzenvMap.put("viewWidth", 750);
    yzenvMap.put("viewHeight", 750.0 * screenHeight / screenWidth);
    int statusBarHeight = 0;
    try {
      Resources resources = context.getResources();
      int resourceId = resources
          .getIdentifier("status_bar_height", "dimen", "android");
      // If the resource is missing, getIdentifier returns 0, and getDimensionPixelSize then
      // throws; the exception is logged and the height stays 0.
      statusBarHeight = context.getResources()
          .getDimensionPixelSize(resourceId);
    } catch (Exception exception) {
      WeexLogger.logException(exception);
    }
    yzenvMap.put("statusBarHeight", 750.0 * statusBarHeight / screenWidth);
    yzenvMap.put("bottomHeight", 0);

    yzenvMap.put("widthScale", widthScale);
    Resources resources = context.getResources();
    yzenvMap.put("viewport", resources.getDisplayMetrics().widthPixels * 2 / resources.getDisplayMetrics().density);

    if (params == null) {
      // The given map, normally the page's own params, is changed in place: "yzenv" overwrites any
      // value a caller passed under that key.
      params = new HashMap();
    }
    params.put("yzenv", yzenvMap);
    return params;
  }
}
