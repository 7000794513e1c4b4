/*
 * Module class whose initialize, install, uninstall and enter/exit hooks all do nothing, and whose
 * isSupported check always returns false.
 */
package com.dornevik.wxd.mine;

import com.youzan.app.core.module.AppModule;

public class MineFragment extends AppModule {
    @Override
    protected void initialize() {

    }

    public static boolean isSupported() {
        return false;
    }

    @Override
    protected void install() {

    }

    @Override
    protected void uninstall() {

    }

    @Override
    protected void onModuleEnter() {

    }

    @Override
    protected void onModuleExit() {

    }
}
