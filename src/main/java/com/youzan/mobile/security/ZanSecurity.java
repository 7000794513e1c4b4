/*
 * Loads a native library and hands it a group's data bytes, read from a raw resource or a stream;
 * secure strings are then looked up natively by group and key. installApp and
 * installAppFromInputstream install into GROUP_APP and return a Reloader for installing further
 * groups. Each install keeps the application context weakly. Resource installs record the resource
 * id in ComponentRegistry, so getSecString can reinstall a group and retry once when a lookup
 * comes back empty. If the library fails to load, the error is only logged, and calls to the
 * native methods then throw UnsatisfiedLinkError.
 */
package com.youzan.mobile.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ZanSecurity {

    public static final String GROUP_APP = "group_app";
    private static final String TAG = "zan-security";
    // Replaced by every install and null until the first one; weak so this class does not hold the
    // application context.
    private static WeakReference<Context> contextRef;

    static {
        try {
            System.loadLibrary(TAG);
        } catch (UnsatisfiedLinkError error) {
            Log.e(TAG, "cannot load library zansecurity");
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(error);
        }
    }

    private static InputStream getInputStream(Context context, int resId) {
        return context.getResources().openRawResource(resId);
    }

    public static Reloader installApp(Context context, int resId) {
        installComponents(context, GROUP_APP, resId);
        return new Reloader();
    }

    public static Reloader installAppFromInputstream(Context context, InputStream inputStream) {
        installFromInputStream(context, GROUP_APP, inputStream);
        return new Reloader();
    }

    private static void installComponents(Context context, String group, int resId) {
        ComponentRegistry.register(context, group, resId);
        // Registration comes before reading, so the resource id is recorded even if reading the
        // stream fails.
        InputStream inputStream = getInputStream(context.getApplicationContext(), resId);
        installFromInputStream(context, group, inputStream);
    }

    private static void installFromInputStream(Context context, String group, InputStream inputStream) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        DataInputStream dis = null;
        try {
            // The buffer size comes from one available() call, so only that many bytes are read
            // and passed to installNative.
            int available = inputStream.available();
            byte[] arr = new byte[available];
            dis = new DataInputStream(inputStream);
            for (int i = 0; i < arr.length && i < available; i++) {
                // If the stream ends early, readByte throws EOFException, an IOException, so
                // installNative is skipped and the failure is only logged.
                arr[i] = dis.readByte();
            }
            installNative(group, arr);
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        } finally {
            if (dis != null) {
                try {
                    // Closing the DataInputStream also closes the wrapped stream, including one
                    // passed to installAppFromInputstream.
                    dis.close();
                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private static native void installNative(String group, byte[] buf);

    private static native String getSecStringNative(String group, String key);

    public static String getSecString(String key) {
        return getSecString(GROUP_APP, key);
    }

    public static String getSecString(String group, String key) {
        String secStringNative = getSecStringNative(group, key);
        // A null or empty native result triggers one reinstall of the group and a second lookup.
        if (TextUtils.isEmpty(secStringNative)) {
            // contextRef is null until an install has run; the provider context is used in that
            // case.
            Context context = contextRef != null ? contextRef.get() : null;
            if (context == null) {
                context = AppContextProvider.getContext();
            }
            if (context != null) {
                // A -1 from the registry ends the lookup with null; otherwise the same find
                // supplies the resource id to reinstall.
                if (ComponentRegistry.find(context, group) == -1) {
                    return null;
                }
                installComponents(context, group, ComponentRegistry.find(context, group));
            } else {
                // Without any context nothing is reinstalled, but the native lookup below still
                // runs again.
                Log.wtf("ZanSecurity", "context == null");
            }
            secStringNative = getSecStringNative(group, key);
        }
        return secStringNative;
    }

    public static class Reloader {
        private Reloader() {
        }

        public void reload(String group, int resId) {
            // contextRef was set by the install that created this Reloader; once the application
            // context is collected, reload does nothing.
            if (contextRef.get() != null) {
                installComponents(contextRef.get(), group, resId);
            }
        }
    }
}
