/*
 * Global static registry that maps service names to fetchers, which build or return the service
 * for a given ModuleManager. register also maps the service class to its name. getService returns
 * null when no fetcher is registered under the name.
 */
package com.youzan.app.core.module;

import com.youzan.app.core.util.Logger;

import java.util.HashMap;

/**
 * ServiceRegistry是Android不同模块间进行服务发现和调用的注册类，相当于一个全局的容器句柄
 */
public final class ServiceRegistry {

    /** 为取得public service构建的全局Map */
    private static final HashMap<Class<?>, String> classNames = new HashMap<>();
    /**
     * Keyed by service name; a later register call with the same name replaces the earlier
     * fetcher.
     */
    private static final HashMap<String, ServiceFetcher<?>> fetchers = new HashMap<>();

    /**
     * public业务service获取器
     */
    public interface ServiceFetcher<T> {
        T fetch(ModuleManager mi, String className);

    }

    /**
     * 获取service，用于业务拿着一个服务的name来进行调用
     *
     * @param mi 模块管理器
     * @param name 服务的name
     * @return 被起用的服务，未注册时为 null
     */
    public static Object getService(ModuleManager mi, String name) {
        ServiceFetcher<?> fetcher = fetchers.get(name);
        // The name is passed to the fetcher as its key, so CachedServiceFetcher caches under the
        // service name.
        return fetcher == null ? null : fetcher.fetch(mi, name);
    }

    /**
     * 报告ServiceNotFound异常
     *
     * @param e SerivceNotFound异常
     */
    public static void reportError(ServiceNotFoundException e) {
        Logger.log("BusinessServiceRegistry", e.getMessage(), e);
    }

    /**
     * 注册service到全局
     */
    static <T> void register(String serviceName, Class<T> serviceClass,
            ServiceFetcher<T> serviceFetcher) {
        classNames.put(serviceClass, serviceName);
        fetchers.put(serviceName, serviceFetcher);
    }
}
