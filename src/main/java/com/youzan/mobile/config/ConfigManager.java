/*
 * Keeps per-module JSON configuration for the app by combining values bundled in assets, a backup
 * copy of them, and values fetched from a remote service. registerConfig records a module's
 * request parameters and loads its asset file. Each time the app returns to the foreground, an
 * access token is requested for every registered module. Once a token arrives, that module's
 * config is fetched, and it is stored with its version only when the server marks it as new.
 * getElement and getString look in memory first, then in the database copy, then in the asset
 * backup. Companion.initialize must create the single instance before getInstance is called.
 */
package com.youzan.mobile.config;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youzan.mobile.ZanMobile;
import com.youzan.mobile.lifecycle.ActivityLifecycleTracker;
import com.youzan.mobile.lifecycle.AppStateListener;
import com.youzan.mobile.config.backup.BackupStore;
import com.youzan.mobile.config.constants.ConfigKeys;
import com.youzan.mobile.config.remote.AccessTokenResponse;
import com.youzan.mobile.config.remote.ConfigResponse;
import com.youzan.mobile.config.remote.ConfigService;
import com.youzan.mobile.config.state.ConfigState;
import com.youzan.mobile.remote.RetrofitFactory;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public final class ConfigManager implements AppStateListener {


    /**
     * When this hook is set and returns non-null for a module name, its result is sent as the
     * config key in place of the value registered under the uuid key.
     */
    public interface ConfigFileResolver {

        String resolveFileName(String sdkVersion);
    }

    public static final Companion companion = new Companion();
    /** The same companion under the name Kotlin callers use. */
    public static final Companion Companion = companion;
    /**
     * Shared instance, which stays null until Companion.initialize runs.
     */
    private static ConfigManager instance = null;
    /**
     * Fetched configs keyed by module name, written whole to the database under the data key;
     * readConfigElement also copies backup entries into it.
     */
    private JsonObject remoteConfigs = new JsonObject();
    /**
     * Last stored version number per module, written whole to the database under the version key;
     * a reload in readVersion can replace it with null when nothing parses.
     */
    private JsonObject versions = new JsonObject();
    /**
     * Asset-bundled configs keyed by module name; every change writes the whole object to
     * BackupStore, which readConfigElement uses as its last fallback.
     */
    private JsonObject revealConfigs = new JsonObject();
    /**
     * Held weakly so the manager does not keep the context from being collected.
     */
    private WeakReference<Context> contextRef = null;

    /**
     * Registered modules' parameters, keyed by the configKey passed to registerConfig;
     * onForeground walks it to refresh every module.
     */
    private HashMap<String, ConfigState> configEntries = null;
    /**
     * Token from the latest token response. There is one field for all modules, so each config
     * fetch sends whichever token arrived last.
     */
    private String accessToken = null;
    private ConfigFileResolver fileResolver = null;
    /**
     * Created lazily by getConfigApi.
     */
    private ConfigService configApi = null;

    /**
     * Initializes ZanMobile with the context before any ZanMobile.getDatabase call this class
     * makes.
     */
    public ConfigManager(Context context) {

        this.contextRef = new WeakReference(context);
        ZanMobile.init(context);
        configEntries = new HashMap<>();
    }

    /**
     * The parameters go into ConfigState slots that differ from their names: configKey into
     * sdkVersion, moduleVersion into os, clientId into mobile, clientSecret into configKey, and
     * localFileName into extras. refreshAccessToken and fetchRemoteConfig read them back from the
     * same slots, so both sides must change together.
     */
    public final void registerConfig(String configKey, String moduleVersion, String localFileName, String clientId,
                                     String clientSecret, HashMap<String, Object> uuid) {
        ConfigState configState = new ConfigState();

        configState.setSdkVersion(configKey);
        configState.setOs(moduleVersion);
        configState.setMobile(clientId);
        configState.setConfigKey(clientSecret);
        configState.setExtras(localFileName);

        // From the optional map, the uuid-key value is stored as text in the accessToken slot. The
        // extras-key value is stored as its Gson JSON in the version slot. fetchRemoteConfig later
        // sends both.
        if (uuid != null) {
            if (uuid.containsKey(ConfigKeys.Companion.getUuidKey())) {
                configState.setAccessToken(String.valueOf(uuid.get(ConfigKeys.Companion.getUuidKey())));
            }

            if (uuid.containsKey(ConfigKeys.Companion.getExtrasKey())) {
                configState.setVersion(new Gson().toJson(uuid.get(ConfigKeys.Companion.getExtrasKey())));
            }

        }
        // Registering the same configKey again replaces the earlier state and reloads the asset
        // file.
        this.configEntries.put(configKey, configState);
        loadAssetConfig(configKey, localFileName);
    }

    /**
     * Returns the named key of the module's config object. It returns null when key is empty or
     * the module has no config in any source. If the module's entry is not a JSON object,
     * getAsJsonObject throws.
     */
    public final JsonElement getElement(String configKey, String key) {

        if (!TextUtils.isEmpty(key) && readConfigElement(configKey) != null) {
            JsonElement element = readConfigElement(configKey);
            JsonObject jsonObject = element != null ? element.getAsJsonObject() : null;
            return jsonObject != null ? jsonObject.get(key) : null;
        }
        return null;
    }

    /**
     * Example: with module config {"host":"a.com"}, key host gives "a.com"; a missing key or a
     * JSON null gives defaultValue.
     */
    public final String getString(String configKey, String key, String defaultValue) {
        JsonElement jsonElement = getElement(configKey, key);
        String value = jsonElement != null && !jsonElement.isJsonNull() ? jsonElement.getAsString() : null;
        return value != null ? value : defaultValue;
    }

    @Override
    public void onForeground() {
        // Each move to the foreground starts one token request per registered module; a module's
        // config fetch follows only when its token response succeeds.
        if (this.configEntries != null) {

            for (Map.Entry<String, ConfigState> entry : this.configEntries.entrySet()) {  //获取mapSet
                String key = entry.getKey();
                refreshAccessToken(key);
            }
        }
    }

    @Override
    public void onBackground() {

    }

    /**
     * Stores the asset file as the module's reveal config. It does nothing if the context was
     * collected or the file is missing, unreadable or empty, and it returns this for chaining.
     */
    public final ConfigManager loadAssetConfig(String moudleName, String fileName) {
        Context context = this.contextRef.get();
        if (context != null) {
            String content = readAssetFile(context, fileName);
            if (!TextUtils.isEmpty(content)) {
                addRevealConfig(moudleName, content);
            }
        }
        return this;
    }

    /**
     * The text must parse as a JSON object and replaces any earlier entry for the module. After
     * that, the whole reveal set, not just this module, is written to the backup store.
     */
    public final ConfigManager addRevealConfig(String moudleName, String config) {
        if (revealConfigs != null) {
            revealConfigs.add(moudleName, new Gson().fromJson(config, JsonObject.class));
        }
        BackupStore.companion.saveBackup(revealConfigs.toString());
        return this;
    }


    /**
     * The parsed object is added to memory before it is persisted. A database failure therefore
     * only prints a stack trace, and the in-memory config still serves reads. Text that parses to
     * null changes nothing.
     */
    private final void saveRemoteConfig(String module, String configJson) {
        JsonObject jsonObject = new Gson().fromJson(configJson, JsonObject.class);
        if (jsonObject != null) {
            if (remoteConfigs != null) {
                remoteConfigs.add(module, jsonObject);
            }
            try {
                ZanMobile.getDatabase().putValue(ConfigKeys.Companion.getDataKey(),
                        remoteConfigs != null ? remoteConfigs.toString() : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the version in memory, then writes the whole version map to the database; if the
     * write fails, only the in-memory value remains.
     */
    private final void storeVersion(String module, int version) {
        if (versions == null) {
            versions = new JsonObject();
        }
        JsonObject jsonObject = versions;
        if (jsonObject != null) {
            jsonObject.addProperty(module, version);
        }
        try {
            ZanMobile.getDatabase().putValue(ConfigKeys.Companion.getVersionKey(),
                    versions != null ? versions.toString() : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the module is missing from memory, the whole stored version map is reloaded and replaces
     * the in-memory one. The element's JSON text is then parsed as an int: a stored 12 gives 12. A
     * module with no stored version gives 0, which fetchRemoteConfig sends as the current version.
     */
    private final int readVersion(String module) {
        if (versions == null || versions.get(module) == null) {
            versions = new Gson().fromJson(ZanMobile.getDatabase()
                            .getValue(ConfigKeys.Companion.getVersionKey(), null),
                    JsonObject.class);
        }
        String valueString = versions != null && (versions.get(module) != null) ? versions.get(module).toString() : null;
        return valueString != null ? Integer.parseInt(valueString) : 0;
    }

    /**
     * Lookup order is in-memory remote configs, then the database copy, then the asset backup. A
     * miss in memory replaces remoteConfigs with the stored object, so in-memory entries that were
     * never persisted, such as earlier backup copies, are dropped.
     */
    private final JsonElement readConfigElement(String module) {
        if (remoteConfigs != null && remoteConfigs.get(module) != null) {
            return remoteConfigs != null ? remoteConfigs.get(module) : null;
        }

        remoteConfigs = new Gson().fromJson(ZanMobile.getDatabase().getValue(ConfigKeys.Companion.getDataKey(), null), JsonObject.class);
        JsonElement result = null;
        if (remoteConfigs != null && remoteConfigs.get(module) != null) {
            result = remoteConfigs != null ? remoteConfigs.get(module) : null;
        } else {
            JsonObject backupJson = new Gson().fromJson(BackupStore.companion.loadBackup(), JsonObject.class);
            JsonElement backupElement = backupJson != null ? backupJson.get(module) : null;
            // A null parse from the database becomes an empty object so that the backup entry can
            // be cached.
            if (remoteConfigs == null) {
                remoteConfigs = new JsonObject();
            }
            // The backup entry is cached in memory only; a later saveRemoteConfig persists it
            // along with the rest of remoteConfigs.
            if (backupElement != null && remoteConfigs != null) {
                remoteConfigs.add(module, backupElement);
            }
            result = remoteConfigs != null ? remoteConfigs.get(module) : null;
        }
        return result;
    }

    /**
     * Looks up the service once and reuses it; a null lookup throws NullPointerException and is
     * tried again on the next call.
     */
    private final ConfigService getConfigApi() {
        if (configApi == null) {
            configApi = ServiceProvider.getService(ConfigService.class);
        }
        if (configApi == null) {
            throw new NullPointerException();
        }
        return configApi;
    }

    /**
     * Every line gets a trailing newline, so a non-empty file's text ends with one. Any exception
     * is printed and yields null, which loadAssetConfig treats like an empty file.
     */
    private final String readAssetFile(Context context, String fileName) {
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line).append("\n");
            }
            bf.close();
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a client for the SSO address on every call. On success the token is stored and the
     * module's config fetch starts, so the fetch runs after its token arrives. Errors that reach
     * the subscriber go to TokenErrorLogger, and no fetch follows them.
     */
    private final void requestAccessToken(final String configKey, final String clientId, String clientSecret) {
        RetrofitFactory.createRetrofit(ConfigKeys.Companion.getSsoUrl())
                .create(ConfigService.class).fetchAccessToken(clientId, clientSecret)
                .compose(new ErrorHandlingTransformer(contextRef.get()))
                .map(TokenDataMapper.INSTANCE)
                .subscribe(new Action1<AccessTokenResponse.AccessTokenData>() {
                    @Override
                    public void call(AccessTokenResponse.AccessTokenData data) {
                        handleResponse(data);
                    }

                    public final void handleResponse(AccessTokenResponse.AccessTokenData data) {
                        // A response with no data sets the shared token to null, and the fetch
                        // still runs, sending that null.
                        ConfigManager.this.accessToken = data != null ? data.getAccessToken() : null;
                        ConfigManager.this.fetchRemoteConfig(configKey);
                    }

                }, TokenErrorLogger.INSTANCE);
    }

    /**
     * A module that was never registered is ignored.
     */
    private final void refreshAccessToken(String module) {
        ConfigState configState = this.configEntries.get(module);
        if (configState != null) {
            requestAccessToken(configState.getSdkVersion(), configState.getMobile(), configState.getConfigKey());
        }
    }

    /**
     * Sends, in this order: the SDK version and platform from ConfigKeys; the resolver's name, or
     * else the registered uuid value; the extras JSON; moduleVersion; the registered configKey;
     * the last stored version number; and the current token. An unregistered module sends nothing.
     */
    private final void fetchRemoteConfig(final String moduleName) {
        ConfigState configState = this.configEntries.get(moduleName);
        if (configState != null) {
            ConfigFileResolver resolver = this.fileResolver;
            String configKey = resolver != null ? resolver.resolveFileName(moduleName) : null;
            if (configKey == null) {
                configKey = configState.getAccessToken();
            }
            Context context = contextRef.get();
            getConfigApi().fetchConfigs(ConfigKeys.Companion.getSdkVersion(), ConfigKeys.Companion.getPlatform(),
                    configKey, configState.getVersion(), configState.getOs(), configState.getSdkVersion(),
                    readVersion(moduleName), accessToken)
                    .compose(new ErrorHandlingTransformer(context))
                    .map(ConfigDataMapper.INSTANCE)
                    .subscribe(new Action1<ConfigResponse.ConfigData>() {
                        @Override
                        public void call(ConfigResponse.ConfigData data) {
                            handleResponse(data);
                        }

                        public final void handleResponse(ConfigResponse.ConfigData data) {
                            // Stores data only when the server marks a new version. The version is
                            // written before the configs, and a null version id is stored as 0.
                            if (data != null && data.isNewVersion()) {
                                ConfigManager.this.storeVersion(moduleName,
                                        data.getVersionId() != null ? data.getVersionId().intValue() : 0);
                                // String.valueOf turns the configs into text, which
                                // saveRemoteConfig parses again as a JSON object.
                                ConfigManager.this.saveRemoteConfig(moduleName, String.valueOf(data.getConfigs()));
                            }
                        }
                    }, ConfigErrorLogger.INSTANCE);
        }
    }

    /**
     * Static access point to the single ConfigManager.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Throws NullPointerException until initialize has run.
         */
        public final ConfigManager getInstance() {
            ConfigManager result = instance;
            if (result == null) {
                throw new NullPointerException();
            }

            return result;
        }

        /**
         * Only the first call creates the manager and subscribes it to foreground and background
         * changes. Later calls, even with another Application, return the same instance.
         */
        public final ConfigManager initialize(Application application) {
            if (instance == null) {
                instance = new ConfigManager(application);
                ActivityLifecycleTracker.register(application).addListener((AppStateListener) instance);
            }
            return getInstance();
        }

    }

}
