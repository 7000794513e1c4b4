/*
 * Registers the data statistics and income detail activities with the module system when the
 * module is installed; the other lifecycle hooks are left empty.
 */
package com.dornevik.wxd.statistics;

import com.dornevik.wxd.statistics.ui.DataStatisticsActivity;
import com.dornevik.wxd.statistics.ui.IncomeDetailActivity;
import com.youzan.app.core.log.Logger;
import com.youzan.app.core.module.AppModule;

/**
 * 数据统计模块
 */
public class StatisticsModule extends AppModule {

    @Override
    protected void install() {
        Logger.log("StatisticsModule", "StatisticsModule installed");

        this.registerActivity(DataStatisticsActivity.class);
        this.registerActivity(IncomeDetailActivity.class);
    }

    @Override
    protected void initialize() {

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
