package com.youzan.app.core.module;

/**
 * Exception thrown for a failed lookup of service name.
 */
public class ServiceNotFoundException extends Exception {
    /**
     * The message always names the service that was looked up.
     */
    public ServiceNotFoundException(String name) {
        super("No business service published for: "
                + name);
    }
}
