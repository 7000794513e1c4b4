package com.youzan.mobile.security;

import android.content.Context;

/** The application's context, for calls that come before any context was handed in. */
final class AppContextProvider {
    private AppContextProvider() {
    }

    static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
