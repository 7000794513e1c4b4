package com.youzan.app.core.module;

import android.app.Activity;

import com.youzan.app.core.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * 模块需要完成的工作和要做的声明， 模块生命周期的Callbacks 只允许在这里定义
 */
public abstract class AppModule {

    /**
     * 需要监听生命周期的Activity
     */
    private final Set<Class<?>> registeredActivities = new HashSet<>();

    /**
     * 模块内部 Activity Stack 的深度
     */
    private int stackDepth = 0;

    /**
     * 模块是否已初始化
     */
    private boolean initialized = false;

    /**
     * a hook method for initialize module
     */
    protected abstract void initialize();

    /**
     * this method will called when the first activity of this module is
     * created.
     */
    protected abstract void onModuleEnter();

    /**
     * this method will called when the last activity of this module is
     * destroyed.
     */
    protected abstract void onModuleExit();

    /**
     * a hook method for install module
     */
    protected abstract void install();

    /**
     * a hook method for uninstall module
     */
    protected abstract void uninstall();

    /**
     * 注册需要监听生命周期的模块activity
     */
    protected void registerActivity(Class<? extends Activity> activity) {
        // Membership is checked by exact class, so subclasses of a registered activity are not
        // tracked.
        registeredActivities.add(activity);
    }

    /**
     * 注册模块服务到全局容器中
     */
    protected <T> void registerService(String serviceName, Class<T> serviceClass,
            ServiceRegistry.ServiceFetcher<T> serviceFetcher) {
        // Rejects null or empty names; a null service class is passed through as it stands.
        if (serviceName == null || (serviceName.isEmpty())) {
            throw new IllegalArgumentException("Service name must not be empty.");
        }
        if (serviceFetcher == null) {
            throw new IllegalArgumentException("ServiceFetcher must not be null.");
        }
        ServiceRegistry.register(serviceName, serviceClass, serviceFetcher);
    }

    /**
     * 获取模块的注册名字
     */
    public String getModuleName() {
        // Activities whose package starts with this name are routed to this module.
        return getClass().getPackage().getName();
    }

    void onActivityCreated(Activity activity) {
        if (registeredActivities.contains(activity.getClass())) {
            // Depth 0 means no tracked activity is alive, so the first one opens the module.
            if (stackDepth == 0) {
                // initialize runs at most once per instance, while onModuleEnter runs on every
                // re-entry.
                if (!initialized) {
                    Logger.log("Module", "Module" + this.getModuleName() + " first init");
                    initialize();
                    initialized = true;
                }
                onModuleEnter();
            }
            stackDepth += 1;
            Logger.log("Module", "Module" + this.getModuleName() + " activity create, stack:" + stackDepth);
        }
    }

    void onActivityDestroyed(Activity activity) {
        if (registeredActivities.contains(activity.getClass())) {
            // Exit fires when the last tracked activity goes away; depth is lowered afterwards, so
            // a destroy with no create drives it below zero.
            if (stackDepth == 1) {
                onModuleExit();
            }
            stackDepth -= 1;

            Logger.log("Module", "activity destroyed, stack:" + stackDepth);
        }
    }
}
