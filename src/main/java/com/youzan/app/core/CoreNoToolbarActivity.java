package com.youzan.app.core;

/**
 * 不包含Toolbar 的基类
 */
public abstract class CoreNoToolbarActivity extends CoreActivity {

}
