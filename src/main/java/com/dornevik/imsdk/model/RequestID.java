/*
 * Makes request ids by turning System.nanoTime() into a decimal string.
 */
package com.dornevik.imsdk.model;

public class RequestID {
    public static String createUniqueId() {
        return String.valueOf(System.nanoTime());
    }

}
