// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.ui;

import com.taobao.weex.ui.component.WXComponent;

public class SimpleComponentHolder {
    private final Class<? extends WXComponent> clazz;
    private final ComponentCreator creator;

    public SimpleComponentHolder(Class<? extends WXComponent> clazz, ComponentCreator creator) {
        this.clazz = clazz;
        this.creator = creator;
    }

    public Class<? extends WXComponent> getComponentClass() {
        return clazz;
    }

    public ComponentCreator getCreator() {
        return creator;
    }
}
