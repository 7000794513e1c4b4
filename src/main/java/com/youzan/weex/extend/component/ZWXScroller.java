/*
 * Provides a Weex scroller that reports the first child inside its scroll view as its real view.
 * It also supplies a creator that marks the SDK instance as nested before building the scroller.
 */
package com.youzan.weex.extend.component;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;

public class ZWXScroller extends WXScroller {
    public ZWXScroller(WXSDKInstance instance, WXVContainer container, BasicComponentData basicComponentData) {
        super(instance, container, basicComponentData);
    }

    @Override
    public ViewGroup getRealView() {
        // Returns child 0 of the view that the superclass reports. That child must exist and be a
        // ViewGroup, or the cast fails.
        ViewGroup scrollView = super.getRealView();
        View target = scrollView.getChildAt(0);
        return (ViewGroup)target;
    }

    public static class ScrollerCreator implements ComponentCreator {

        @Override
        public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
            // Every scroller built through this creator flags its SDK instance as nested before
            // the component is constructed.
            instance.setNestedInstance(true);
            return new ZWXScroller(instance,parent,basicComponentData);
        }
    }
}
