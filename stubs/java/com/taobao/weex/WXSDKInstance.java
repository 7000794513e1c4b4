// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    public interface OnInstanceVisibleListener {
        void onAppear();

        void onDisappear();
    }

    /** a global event fired by a module (fireGlobalEventCallback), kept for tests to read */
    public static final class GlobalEvent {
        public final String name;
        public final Map<String, Object> params;

        GlobalEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final String instanceId = String.valueOf(NEXT_ID.getAndIncrement());
    private IWXRenderListener renderListener;
    private final List<OnInstanceVisibleListener> visibleListeners = new ArrayList<>();
    private final List<GlobalEvent> globalEvents = new ArrayList<>();
    private boolean nested;
    private boolean destroyed;
    private int width;
    private int height;
    private String bundleUrl;
    private final Map<String, WXModule> modules = new LinkedHashMap<>();

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void addOnInstanceVisibleListener(OnInstanceVisibleListener listener) {
        visibleListeners.add(listener);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        globalEvents.add(new GlobalEvent(eventName, params));
    }

    public List<GlobalEvent> getGlobalEvents() {
        return globalEvents;
    }

    public void setNestedInstance(boolean nested) {
        this.nested = nested;
    }

    /** shows an empty view */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                  WXRenderStrategy flag) {
        this.bundleUrl = pageName;
        renderEmpty();
    }

    /** shows an empty view */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                  WXRenderStrategy flag) {
        this.bundleUrl = url;
        renderEmpty();
    }

    private void renderEmpty() {
        if (renderListener != null && !destroyed) {
            View view = new FrameLayout(context);
            renderListener.onViewCreated(this, view);
            renderListener.onRenderSuccess(this, width, height);
        }
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    /** the page disappears */
    public void onActivityPause() {
        for (OnInstanceVisibleListener l : new ArrayList<>(visibleListeners)) {
            l.onDisappear();
        }
    }

    /** the page appears */
    public void onActivityResume() {
        for (OnInstanceVisibleListener l : new ArrayList<>(visibleListeners)) {
            l.onAppear();
        }
    }

    public void onActivityStop() {
    }

    /** the page does not take the back key */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The instance's object of a registered module (created on first use, as the engine does when
     * a page first calls the module); null when no module is registered under the name.
     */
    public WXModule getModule(String name) {
        WXModule module = modules.get(name);
        if (module == null) {
            Class<? extends WXModule> clazz = WXSDKEngine.getModule(name);
            if (clazz == null) {
                return null;
            }
            try {
                module = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create weex module " + name, e);
            }
            module.mWXSDKInstance = this;
            modules.put(name, module);
        }
        return module;
    }

    /** hands an activity result to the instance's modules */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : new ArrayList<>(modules.values())) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        destroyed = true;
        visibleListeners.clear();
        renderListener = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
