/*
 * Keeps one loader per instance key and, for each, a map of page configs keyed by normalized URL.
 * start reads the stored config JSON on a background handler thread, or the asset file if that
 * yields nothing. reload fetches the list over HTTP, either signed with appId and appSecret or
 * sent with the access token. A good response is stored, parsed, reported to StatusListeners and
 * followed by a prefetch of every config's JS bundle. getConfig resolves a page's JS from the LRU
 * memory cache, then the cache directory, then assets, then the network, and reports the source as
 * a ConfigCallback status. start must run before getConfig, because it sets the context and
 * cacheDir those lookups read.
 */
package com.youzan.weex.config;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.http.WXHttpUtil;
import com.taobao.weex.utils.WXFileUtils;
import com.youzan.weex.InitTokenCallback;
import com.youzan.weex.StatusListener;
import com.youzan.weex.SystemUtils;
import com.youzan.weex.WeexDebugger;
import com.youzan.weex.WeexLogger;
import com.youzan.weex.WeexSdk;
import com.youzan.weex.config.entities.ZWeexConfig;
import com.youzan.weex.extend.http.HttpConstants;
import com.youzan.weex.http.HttpClient;
import com.youzan.weex.reporter.WeexLogReporter;
import com.youzan.weex.reporter.entities.Record;
import com.youzan.weex.util.DeviceId;
import com.youzan.weex.util.JsonUtils;
import com.youzan.weex.util.StorageManager;
import com.youzan.weex.util.UrlUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Description:
 * 1.提供获取入口、刷新入口、以及加载入口
 * 2.config存在时，内存或本地有缓存的情况下直接回调，否则下载
 */

public class ConfigLoader {
    /**
     * Private and never reassigned in this class, so both request builders send it as the empty
     * string in sdk_version.
     */
    private static String sdkVersion = "";
    /**
     * Filled once by init and then written into the properties map of every request as
     * SystemVersion.
     */
    public static String systemVersion = null;
    /**
     * Filled once by init and sent as device_token by both request builders.
     */
    public static String deviceToken = null;
    File cacheDir;
    Context context;
    /**
     * LruCache counts each entry as size 1 by default, so at most five JS bundles stay in memory.
     */
    final int maxCacheEntries = 5;
    final int maxRetries = 3;
    /**
     * Base of the token-based request built by requestConfigs; the signed request builds its own
     * gateway URL instead.
     */
    final String primaryUrl = "https://open.example/api/oauthentry/weex.config/2.0.0/list";
    final String fallbackUrl = "https://open.example/gw/entry/weex.config/2.0.0/list";
    private final int threadPoolSize = 3;
    /**
     * Runs the post-refresh bundle prefetches and the disk writes of downloaded bundles, with at
     * most three running at once.
     */
    private ExecutorService executor;
    /**
     * Keyed by buildFileName, so a config whose md5 changes gets a new key rather than reusing the
     * old bundle.
     */
    LruCache<String, String> memoryCache;
    /**
     * Counts consecutive failed requests; any response resets it to zero.
     */
    int retryCount = 0;
    String version;
    Map<String, Object> params;
    /**
     * Set when a request starts and cleared when its callback settles. While it is set, a new load
     * is refused and listeners get status 3.
     */
    boolean loading = false;
    final String assetFileName = "zan_weex_config_file";
    Handler handler;
    /**
     * Started in the constructor; its looper only ever handles MSG_LOAD, the read of stored or
     * asset configs.
     */
    HandlerThread thread = new HandlerThread("weex-config");
    final int MSG_LOAD = 1;
    /**
     * Keys have no scheme and no query. The whole map is replaced by the MSG_LOAD read and by each
     * response, and it may become null when parsing fails.
     */
    Map<String, ZWeexConfig> configs = new HashMap<>();
    String configDirectoryName = "zan_weex_config_directory";
    /**
     * Bundle files are named pageId + this separator + md5 + ".js"; the same prefix finds older
     * files of a page.
     */
    String fileSeparator = "_";
    boolean initialized = false;
    List<StatusListener> listeners = new CopyOnWriteArrayList<>();
    String appId;
    String appSecret;
    String instanceKey;
    /**
     * Registry of loaders by instance key; refreshAll walks it to reload each one.
     */
    static Map<String, ConfigLoader> instances = new HashMap<>();

    /**
     * The thread is started before the Handler is built, because getLooper only returns a looper
     * for a started thread.
     */
    private ConfigLoader(String instanceKey) {
        this.instanceKey = instanceKey;
        instances.put(instanceKey, this);
        memoryCache = new LruCache<>(maxCacheEntries);
        executor = Executors.newFixedThreadPool(threadPoolSize);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_LOAD:
                        // Stored JSON from the last response comes first; the asset file is read
                        // only when that yields no configs at all.
                        String json = StorageManager.getString("youzan-weex", "weex-config", "");
                        configs = parseConfigs(json);
                        WeexLogger.logDebug(json);
                        if (configs == null || configs.size() == 0) {
                            // loadFromAsset reads the context, which start sets before it sends
                            // this message.
                            String asset = loadFromAsset(assetFileName);
                            WeexLogger.logDebug(asset);
                            if (!TextUtils.isEmpty(asset)) {
                                configs = parseConfigs(asset);
                            } else {
                                //config文件提取失败，考虑异常上报
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The constructor already registers itself in instances, so the put here only repeats the same
     * mapping.
     */
    static public ConfigLoader getInstance(String instanceKey) {
        ConfigLoader instance = instances.get(instanceKey);
        if (instance == null) {
            instance = new ConfigLoader(instanceKey);
            instances.put(instanceKey, instance);
        }
        return instance;
    }

    /**
     * Each value is filled only while it is null, so repeated calls keep the first result. A
     * failure stores an empty string, which also stops any later attempt.
     */
    public static void init(Context context) {
        if (deviceToken == null) {
            try {
                deviceToken = DeviceId.getDeviceId(context).toString();
            } catch (Exception e) {
                deviceToken = "";
                WeexLogger.logException(e);
            }
        }
        if (systemVersion == null) {
            try {
                systemVersion = Build.VERSION.RELEASE;
            } catch (Exception e) {
                systemVersion = "";
                WeexLogger.logException(e);
            }
        }
    }

    /**
     * context and cacheDir are set before MSG_LOAD is posted, since the handler thread reads them.
     * configs only changes when that message runs, so a getConfig call right after start may still
     * find none.
     */
    public void start(Context context) {
        this.context = context;
        cacheDir = context.getDir(configDirectoryName, Context.MODE_PRIVATE);
        handler.sendEmptyMessage(MSG_LOAD);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean hasConfig(String url) {
        if (configs == null || configs.size() == 0) {
            return false;
        } else {
            url = normalizeUrl(url);
            return configs.get(url) != null;
        }
    }

    static public void refreshAll() {
        for (String key : ConfigLoader.instances.keySet()) {
            ConfigLoader.instances.get(key).reload();
        }
    }

    /**
     * Returns null when the top level does not parse as a map. Otherwise each value is turned back
     * into text and parsed as a ZWeexConfig, and entries that fail to parse are dropped. Keys are
     * normalized, so two keys that differ only in scheme or query collapse into one entry.
     */
    private Map<String, ZWeexConfig> parseConfigs(String json) {
        Map result = null;

        Map map = JsonUtils.parse(json, Map.class);
        if (map == null) {
            result = null;
        } else {
            result = new HashMap<String, ZWeexConfig>();
            Set<Map.Entry> entrySet = map.entrySet();
            for (Map.Entry entry : entrySet) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                String configJson = value.toString();
                ZWeexConfig config = JsonUtils.parse(configJson, ZWeexConfig.class);
                if (config != null) {
                    key = normalizeUrl(key);
                    result.put(key, config);
                }
            }
        }
        return result;
    }

    /**
     * Does nothing until an earlier request has stored a version. Stored appId and appSecret
     * choose the signed path; otherwise the token path runs, each with the stored params.
     */
    public void reload() {
        if (!(TextUtils.isEmpty(instanceKey) || TextUtils.isEmpty(version))) {
            if (!(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret))) {
                requestSignedConfigs(instanceKey, version, appId, appSecret, params);
            } else {
                loadConfigsWithParams(instanceKey, version, params);
            }
        }
    }

    // 使用 appId & appSecret 签名请求配置, 不检查是否已拿到 access_token
    public void requestSignedConfigs(String instanceKey, String version, String appId, String appSecret, Map<String, Object> params) {
        if (loading) {
            for (StatusListener listener : listeners) {
                if (listener != null) {
                    listener.onStatusChanged(false, 3);
                }
            }
        } else {
            loading = true;
            this.version = version;
            this.appId = appId;
            this.appSecret = appSecret;
            // The caller's map is stored before the null check. A null stays null for reload,
            // while a non-null map gets SystemVersion written into it, and that map is the
            // caller's own.
            this.params = params;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("SystemVersion", systemVersion);

            // The whole params map travels as one JSON string in the properties parameter.
            JSONObject jsonWeexProperty = new JSONObject(params);
            String weex_property = jsonWeexProperty.toJSONString();

            JSONObject fastJsonObj = new JSONObject();
            // hardcode app_type=Android
            fastJsonObj.put("app_type", "Android");
            // 参数version
            fastJsonObj.put("version", version);
            // 参数 uri
            fastJsonObj.put("uri", instanceKey);
            // 参数 format=json
            fastJsonObj.put("format", "json");
            // 参数 sign_method=md5
            fastJsonObj.put("sign_method", "md5");
            // 参数 app_id,  由外部传进来
            fastJsonObj.put("app_id", appId);
            // 参数 v=1.0
            fastJsonObj.put("v", "1.0");
            // 参数 device_token
            fastJsonObj.put("device_token", deviceToken);
            // 参数 sdk_version
            fastJsonObj.put("sdk_version", sdkVersion);
            // 参数 properties
            fastJsonObj.put("properties", weex_property);
            // 参数 timestamp, 格式为yyyy-MM-dd HH:mm:ss
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The timestamp is formatted in a fixed time zone rather than the device default.
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            fastJsonObj.put("timestamp", sdf.format(new Date()));

            // 所有参数按照字段排序拼装, 并MD5加密生成sign
            Set<String> keysSet = fastJsonObj.keySet();
            // The sign is the md5 of appSecret, then each key followed by its value in ascending
            // key order, then appSecret. For example, keys app_id=a and v=1.0 give secret +
            // "app_ida" + "v1.0" + secret.
            TreeSet treeSet = new TreeSet(keysSet);
            treeSet.comparator();
            Iterator iterator = treeSet.iterator();
            // 平台签名密钥为appSecret
            String query = appSecret;
            while (iterator.hasNext()) {
                String k = (String) iterator.next();
                query += k;
                query += fastJsonObj.getString(k);
            }
            query += appSecret;
            String sign = SystemUtils.stringMd5(query);
            // sign is added only after it has been computed, so it is not part of its own input.
            fastJsonObj.put("sign", sign);

            // Every parameter, sign included, is URL-encoded into the query as key=value pairs,
            // each followed by "&".
            String url = "https://open.example/gw/entry/weex.config/2.0.0/list?";
            try {
                for (String key : fastJsonObj.keySet()) {
                    url += key;
                    url += '=';
                    url += URLEncoder.encode(fastJsonObj.getString(key), "utf-8");
                    url += '&';
                }
            } catch (UnsupportedEncodingException e) {
                WeexLogger.logException(e);
            }
            // Drops the final "&" left by the loop; the key set is never empty because sign is
            // always present.
            sendRequest(url.substring(0, url.length() - 1));
        }
    }

    /**
     * Same as loadConfigsWithParams with no extra properties.
     */
    public void loadConfigs(String instanceKey, String version) {
        loadConfigsWithParams(instanceKey, version, null);
    }

    /**
     * Token path. When no effective token exists, a token is requested first and the config
     * request runs from its callback; a failed token request reports status 4 to the listeners.
     */
    public void loadConfigsWithParams(final String instanceKey, String version, Map<String, Object> params) {
        if (loading) {
            for (StatusListener listener : listeners) {
                if (listener != null) {
                    listener.onStatusChanged(false, 3);
                }
            }
        } else {
            // 是否已经获取到 access_token , 如果没有, 先重新请求 access_token , 再进行请求.
            if (TextUtils.isEmpty(WeexSdk.getEffectiveToken())) {
                WeexSdk.getInstance(instanceKey);
                WeexSdk.requestAccessToken(new InitTokenCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            for (StatusListener listener : listeners) {
                                if (listener != null) {
                                    listener.onStatusChanged(false, 4);
                                }
                            }
                        } else {
                            requestConfigs(instanceKey, version, params);
                        }
                    }
                });
            } else {
                requestConfigs(instanceKey, version, params);
            }
        }
    }

    /**
     * Sets loading first so that overlapping loads are refused, and shares the same params
     * handling as requestSignedConfigs. The query is joined by hand, and only properties is
     * URL-encoded.
     */
    private void requestConfigs(String instanceKey, String version, Map<String, Object> params) {
        this.loading = true;
        this.version = version;
        this.params = params;
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("SystemVersion", systemVersion);
        JSONObject jsonWeexProperty = new JSONObject(params);
        String weex_property = jsonWeexProperty.toJSONString();
        String url = null;
        try {
            url = primaryUrl + "?"
                    + "uri=" + instanceKey
                    + "&version=" + version
                    + "&app_type=Android"
                    + "&device_token=" + deviceToken
                    + "&sdk_version=" + sdkVersion
                    + "&properties=" + URLEncoder.encode(weex_property, "utf-8");
        } catch (UnsupportedEncodingException e) {
            WeexLogger.logException(e);
        }

        sendRequest(url);
    }

    /**
     * Asynchronous GET through the shared HttpClient, so both callbacks run on OkHttp's dispatcher
     * threads. Listener statuses used here: 0 for configs parsed, 1 for retries exhausted, 2 for
     * an unparsable body or unparsable configs.
     */
    private void sendRequest(String url) {
        HttpClient.getInstance().get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WeexLogger.logException(e);
                // loading is cleared before the retry so that reload is not refused as busy.
                loading = false;
                // Each retry re-enters through reload with the stored version, params and
                // credentials. Example: with maxRetries 3, four requests in all are made before
                // status 1.
                if (retryCount < maxRetries) { // 重试三次
                    retryCount++;
                    reload();
                } else {
                    for (StatusListener listener : listeners) {
                        if (listener != null) {
                            listener.onStatusChanged(false, 1);
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reset on any response, even one that cannot be parsed, so a later failure gets
                // the full set of retries again.
                retryCount = 0;
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    // loading is cleared before rethrowing so that later loads are not blocked.
                    loading = false;
                    throw e;
                }
                JSONObject jsonObject = JsonUtils.parseObject(result);
                if (jsonObject == null) {
                    for (StatusListener listener : listeners) {
                        if (listener != null) {
                            listener.onStatusChanged(false, 2);
                        }
                    }
                    loading = false;
                } else {
                    // The response field is stored as text before it is parsed, so even a value
                    // that then fails to parse replaces what MSG_LOAD will read on the next start.
                    String json = jsonObject.getString("response");
                    StorageManager.putString("youzan-weex", "weex-config", json);
                    // A null result here makes getConfig and hasConfig treat the map as empty.
                    configs = parseConfigs(json);
                    loading = false;
                    if (configs == null) {
                        for (StatusListener listener : listeners) {
                            if (listener != null) {
                                listener.onStatusChanged(false, 2);
                            }
                        }
                        // 如果是鉴权错误重新 token
                        if (UrlUtils.isAuthError(jsonObject.getJSONObject("error_response"))) {
                            WeexSdk.getInstance(instanceKey);
                            WeexSdk.requestAccessToken(null);
                        }
                    } else {
                        // Listeners hear of success before any bundle has been prefetched.
                        for (StatusListener listener : listeners) {
                            if (listener != null) {
                                listener.onStatusChanged(true, 0);
                            }
                        }

                        // Prefetch with no callback. downloadConfig returns early for a page whose
                        // current file already matches its md5.
                        for (Map.Entry<String, ZWeexConfig> entry : configs.entrySet()) {
                            final ZWeexConfig config = entry.getValue();
                            if (!executor.isShutdown()) {
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadConfig(config, null);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * With no configs, it starts a reload and answers -2 at once. The callback is not kept, so the
     * caller has to ask again once a listener reports success.
     */
    public void getConfig(String url, ConfigCallback callback) {
        if (callback == null) return;
        if (configs == null || configs.size() == 0) {
            reload();
            callback.onConfigLoaded(null, "", -2);
        } else {
            url = normalizeUrl(url);
            ZWeexConfig config = configs.get(url);
            resolveConfig(config, callback);
        }
    }

    public void addListener(StatusListener callback) {
        listeners.add(callback);
    }

    public void removeListener(StatusListener callback) {
        listeners.remove(callback);
    }

    /**
     * Memory hit gives status 0. A disk or asset hit gives status 1 and is copied into memory.
     * Otherwise the bundle is downloaded and the callback gets 2 or -4 later, on the main thread.
     */
    private void resolveConfig(final ZWeexConfig config, final ConfigCallback callback) {
        if (callback == null) return;
        if (config == null) {
            callback.onConfigLoaded(config, "", -1);
            return;
        }
        //debug
        if (WeexDebugger.isDebugEnabled() && UrlUtils.isIpAddress(config.js)) {
            WeexDebugger.setDebugTag(UrlUtils.toWebSocketUrl(config.js));
            // This changes the config object held in configs, so the blank md5 stays for later
            // lookups of the same URL and skips the content check in handleResponse.
            config.md5 = "";  // 强制下载新的bundlejs，不使用本地缓存
            downloadConfig(config, callback);
        } else {
            final String fileName = buildFileName(config.pageId, config.md5);
            String js = memoryCache.get(fileName);
            if (TextUtils.isEmpty(js)) {
                js = WXFileUtils.loadFileOrAsset(cacheDir.getAbsolutePath() + "/" + fileName, context);
                if (TextUtils.isEmpty(js)) {
                    // Falls back to the same pageId_md5.js name under the configured asset
                    // directory.
                    js = loadFromAsset(fileName);
                }
                if (TextUtils.isEmpty(js)) {
                    downloadConfig(config, callback);
                } else {
                    memoryCache.put(fileName, js);
                    callback.onConfigLoaded(config, js, 1);
                }
            } else {
                callback.onConfigLoaded(config, js, 0);
            }
        }
    }

    private String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // 统一忽略协议, 和 get 参数.
                url = url.replace("http://", "")
                        .replace("https://", "");
                int index = url.indexOf('?');
                if (index > 0) {
                    url = url.substring(0, index);
                }
            } catch (Exception ignore) {
            }
        }
        return url;
    }

    /**
     * Cleans the cache before fetching. An existing pageId_md5 file with matching content ends the
     * call without a callback, and a mismatched one is deleted. With no such file, every file of
     * the same pageId is deleted. An empty js address fetches nothing and never calls the
     * callback.
     */
    private void downloadConfig(final ZWeexConfig config, final ConfigCallback callback) {
        String fileName = buildFileName(config.pageId, config.md5);
        File file = new File(cacheDir, fileName);
        if (file.exists()) {
            if (config.md5.equals(SystemUtils.fileMd5(file))) {
                //目标pid缓存已存在，直接返回
                return;
            } else {
                file.delete();
            }
        } else {
            //删除目标pid老缓存
            File[] files = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // The separator in the prefix keeps page 1 ("1_") from matching the files of
                    // page 12 ("12_").
                    return filename.startsWith(config.pageId + fileSeparator);
                }
            });
            if (files != null) {
                for (File oldFile : files) {
                    oldFile.delete();
                }
            }
        }
        if (!TextUtils.isEmpty(config.js)) {
            // Fetched through the HTTP adapter registered with the Weex SDK, and the result comes
            // back through ConfigDownloadListener.
            IWXHttpAdapter mHttpAdapter = WXSDKManager.getInstance().getIWXHttpAdapter();
            final WXRequest request = new WXRequest();
            request.method = HttpConstants.DEFAULT_METHOD;
            request.url = config.js;
            if (request.paramMap == null) {
                request.paramMap = new HashMap<>();
            }
            request.paramMap.put("user-agent", WXHttpUtil.assembleUserAgent(context, WXEnvironment.getConfig()));
            mHttpAdapter.sendRequest(request, new ConfigDownloadListener(config, callback));
        }
    }

    private String loadFromAsset(String fileName) {
        String js = "";
        String directory = WeexSdk.getInstance(instanceKey).getSettings().getAssetDirectory();
        if (TextUtils.isEmpty(directory)) {
            js = "";
        } else {
            try {
                js = WXFileUtils.loadAsset(directory +  "/" + fileName, context);
            } catch (Exception e) {
                WeexLogger.logException(e);
            }
        }
        return js;
    }

    /**
     * For example, pid 12 and md5 "ab" give "12_ab.js".
     */
    private String buildFileName(int pid, String md5) {
        return pid + fileSeparator + md5 + ".js";
    }

    /**
     * One per download. It keeps the config and the optional callback, times the request from
     * onHttpStart, and moves the finished response to the main thread before handling it.
     */
    class ConfigDownloadListener implements IWXHttpAdapter.OnHttpListener {
        ZWeexConfig config;
        ConfigCallback callback;
        final int messageWhat = 1;
        long startTime;

        public ConfigDownloadListener(ZWeexConfig config, ConfigCallback callback) {
            this.config = config;
            this.callback = callback;
        }

        @Override
        public void onHttpStart() {
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
        }

        @Override
        public void onHttpUploadProgress(int uploadProgress) {
        }

        @Override
        public void onHttpResponseProgress(int loadedLength) {
        }

        @Override
        public void onHttpFinish(WXResponse wxResponse) {
            // Hands the response to the main-looper handler below, so handleResponse and the
            // ConfigCallback run on the main thread whatever thread the adapter finishes on.
            Message message = Message.obtain();
            message.what = messageWhat;
            message.obj = wxResponse;
            handler.sendMessage(message);
        }

        private void appendToFile(String path, String content) {
            BufferedWriter bufferedWriter;
            try {
                // Opened in append mode, so content is added to any file that already has that
                // name.
                bufferedWriter = new BufferedWriter(new FileWriter(path, true));
                bufferedWriter.write(content);
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (IOException e) {
                WeexLogger.logException(e);
            }
        }

        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case messageWhat:
                        if (msg.obj != null && msg.obj instanceof WXResponse) {
                            WXResponse wxResponse = (WXResponse) msg.obj;
                            handleResponse(wxResponse);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Success needs non-null data and the status text "200". Content is accepted when its md5
         * equals config.md5, or in debug mode when md5 is blank. Accepted content goes to the
         * callback with status 2, into memory, and onto disk. Rejected content gives status 2 with
         * empty js, and a network failure gives -4.
         */
        private void handleResponse(WXResponse wxResponse) {
            long interval = System.currentTimeMillis() - startTime;
            if (wxResponse != null && wxResponse.originalData != null && TextUtils.equals("200", wxResponse.statusCode)) {
                final String content = new String(wxResponse.originalData);
                if (config != null && ((WeexDebugger.isDebugEnabled() && TextUtils.isEmpty(config.md5)) || config.md5.equals(SystemUtils.stringMd5(content)))) {
                    if (callback != null) {
                        callback.onConfigLoaded(config, content, 2);
                    }
                    final String fileName = buildFileName(config.pageId, config.md5);
                    memoryCache.put(fileName, content);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            appendToFile(cacheDir.getAbsolutePath() + "/" + fileName, content);
                            File file = new File(cacheDir, fileName);
                            // Because the file was appended to, a leftover file would hold more
                            // than the download; a content md5 that no longer matches deletes the
                            // file.
                            if (!config.md5.equalsIgnoreCase(SystemUtils.fileMd5(file))) {
                                file.delete();
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                       callback.onConfigLoaded(config, "", 2);
                    }
                }

                // Recorded as status 2 whether or not the content passed the md5 check.
                Record record = new Record();
                record.status = 2;
                record.duration = interval;
                record.configId = config.id;
                WeexLogReporter.getInstance(context).reportRecord(record);
            } else {
                if (callback != null) {
                    callback.onConfigLoaded(config, "", -4);
                }


                // Failures are reported with status 1 and the elapsed time since onHttpStart.
                Record record = new Record();
                record.status = 1;
                record.duration = interval;
                record.configId = config.id;
                record.message = "NETWORK_ERROR";
                WeexLogReporter.getInstance(context).reportRecord(record);

            }
        }
    }
}
