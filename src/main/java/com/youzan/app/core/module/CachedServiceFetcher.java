/*
 * Service fetcher that creates a service once per ModuleManager and caches it in that manager's
 * services map under the requested name. It locks the map during the lookup, so concurrent fetches
 * create at most one instance.
 */
package com.youzan.app.core.module;

import java.util.Map;

/**
 * 缓存在module instance上的服务类
 */
public abstract class CachedServiceFetcher<T> implements ServiceRegistry.ServiceFetcher<T> {

    @Override
    public T fetch(ModuleManager mi, String className) {
        Map<String, Object> cacher = mi.services;
        synchronized (cacher) {
            Object service = cacher.get(className);
            // A null entry counts as absent, so a createService that returns null runs again on
            // the next fetch; if it throws, the error is logged and null is returned.
            if (service == null) {
                try {
                    service = createService(mi);
                    cacher.put(className, service);
                } catch (ServiceNotFoundException e) {
                    ServiceRegistry.reportError(e);
                }
            }
            @SuppressWarnings("unchecked")
            T ret = (T) service;
            return ret;
        }
    }

    /**
     * @param mi ModuleInstance that is getting the service
     */
    public abstract T createService(ModuleManager mi) throws ServiceNotFoundException;
}
