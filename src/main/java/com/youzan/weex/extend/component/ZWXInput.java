/*
 * Registers the standard Weex input with lazy loading turned off in its annotation, and passes
 * every constructor argument straight to WXInput.
 */
package com.youzan.weex.extend.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = false)
public class ZWXInput extends WXInput {

    public ZWXInput(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }
}
