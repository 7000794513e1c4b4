/*
 * Holds one process-wide token and attribute map, stored together by set, read back by the getters
 * and reset to null by clear. The single instance is built lazily, and its constructor ignores the
 * context it is given.
 */
package com.youzan.weex.cache;

import android.content.Context;

import java.util.Map;

/**
 * Description:
 * 1.双检索单例
 * 2.缓存传入的token及属性
 */

public class PendingUrlCache {
    private static PendingUrlCache instance;
    String token;
    Map<String, Object> attributes;


    /**
     * Double-checked creation: the first call builds the instance, and every later call returns
     * that same instance, whatever context it passes.
     */
    public static PendingUrlCache getInstance(Context context) {
        if (instance == null) {
            synchronized (PendingUrlCache.class) {
                if (instance == null) {
                    instance = new PendingUrlCache(context);
                }
            }
        }
        return instance;
    }

    private PendingUrlCache(Context context) {
    }

    public void set(String token, Map<String,Object> attributes) {
        this.token = token;
        this.attributes = attributes;
    }

    public String getToken() {
        return token;
    }

    public Map<String,Object> getAttributes() {
        return attributes;
    }

    public void clear() {
        this.token = null;
        this.attributes = null;
    }

}
