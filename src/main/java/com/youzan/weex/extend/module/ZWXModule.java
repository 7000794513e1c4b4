package com.youzan.weex.extend.module;

import com.taobao.weex.common.WXModule;

/**
 * Base of the app's Weex modules (registered as "base").
 */
public class ZWXModule extends WXModule {
}
