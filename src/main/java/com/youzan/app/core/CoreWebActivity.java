package com.youzan.app.core;

/**
 * 需要 Toolbar+WebView 时继承该基类
 */
public abstract class CoreWebActivity extends CoreToolbarActivity {
}
