package com.youzan.app.core.module;

import com.youzan.app.core.util.Logger;

/**
 * Call back for async service fetch process
 *
 */
public abstract class ServiceCallback<T> {

    /**
     * Callback for service fetching success
     * @param service fetched service
     */
    protected abstract void onServiceFetched(T service);

    /**
     * Callback for service not found error
     * @param e service not found exception
     */
    protected void onServiceNotFound(ServiceNotFoundException e) {
        // Default handling only logs the failure; override it to react.
        Logger.warn("ServiceFetchCallback" , "service not found," + e.getMessage());
    }

}
