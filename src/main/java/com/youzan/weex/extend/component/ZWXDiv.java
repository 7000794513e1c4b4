/*
 * Extends the Weex div so that an element with an id reports taps to an event tracker, together
 * with optional parameters from the params property.
 */
package com.youzan.weex.extend.component;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.weex.ConfigStore;
import com.youzan.weex.EventTracker;
import com.youzan.weex.WeexSdk;
import com.youzan.weex.util.JsonUtils;

public class ZWXDiv extends WXDiv {

    private String elementId;

    private String trackParams;

    public ZWXDiv(WXSDKInstance instance, WXVContainer container, BasicComponentData basicComponentData) {
        super(instance, container, basicComponentData);
    }

    @WXComponentProp(name = "id")
    public void setId(String id) {
        this.elementId = id;
        // A non-empty id adds a click listener. The listener reads elementId and trackParams only
        // when the element is tapped, so it uses their latest values, and the order in which id
        // and params arrive does not matter.
        if (!TextUtils.isEmpty(elementId)) {
            addClickListener(new WXComponent.OnClickListener() {
                @Override
                public void onHostViewClick() {
                    if (!TextUtils.isEmpty(elementId)) {
                        // The tracker is reached through the app URI stored for this instance.
                        // Without a URI, or when the SDK has no tracker, the tap is not reported.
                        String uri = ConfigStore.getInstance().getValue(getInstanceId());
                        if (!TextUtils.isEmpty(uri)) {
                            WeexSdk weexSdk = WeexSdk.getInstance(uri);
                            EventTracker tracker = weexSdk.getTracker();
                            if (tracker != null) {
                                tracker.trackEvent(elementId, JsonUtils.parseMap(trackParams));
                            }
                        }
                    }
                }
            });
        }
    }

    @WXComponentProp(name = "params")
    public void setTrackParams(String params) {
        // Kept as a raw string and parsed into a map by JsonUtils on each tap.
        this.trackParams = params;
    }
}
