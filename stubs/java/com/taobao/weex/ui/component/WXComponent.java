// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WXComponent<T extends View> {

    public interface OnClickListener {
        void onHostViewClick();
    }

    public static final class FiredEvent {
        public final String type;
        public final Map<String, Object> params;

        FiredEvent(String type, Map<String, Object> params) {
            this.type = type;
            this.params = params;
        }
    }

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    protected T mHost;
    private final List<FiredEvent> firedEvents = new ArrayList<>();
    private final List<OnClickListener> clickListeners = new ArrayList<>();

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.mInstance = instance;
        this.mParent = parent;
        this.mBasicComponentData = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    /** creates the host view once, with initComponentHostView */
    public T createView() {
        if (mHost == null && mInstance != null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public Context getContext() {
        return mInstance != null ? mInstance.getContext() : null;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance != null ? mInstance.getInstanceId() : null;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        firedEvents.add(new FiredEvent(type, params));
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public List<FiredEvent> getFiredEvents() {
        return firedEvents;
    }

    public void addClickListener(OnClickListener listener) {
        clickListeners.add(listener);
    }

    public void performClick() {
        for (OnClickListener l : new ArrayList<>(clickListeners)) {
            l.onHostViewClick();
        }
    }

    public void destroy() {
    }
}
