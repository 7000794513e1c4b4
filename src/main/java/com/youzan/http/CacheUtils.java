/*
 * Static helpers for the HTTP layer: splitting a file path at its last separator, building a
 * default User-Agent from the device's build fields, checking cache age, finding a generic type
 * argument, hex MD5 hashing, and streaming an Okio source into a file. saveToFile uses
 * getParentPath and getFileName to create the target directory first, and closeQuietly to release
 * the sink whether or not the write succeeded.
 */
package com.youzan.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Types;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utils for cache
 */
public final class CacheUtils {

    public static String getFileName(String filePath) {
        // On Android, "/a/b.txt" gives "b.txt". A path without a separator comes back unchanged,
        // and a path ending in the separator gives an empty string.
        int index = filePath.lastIndexOf(File.separator);
        if (index >= 0) {
            filePath = filePath.substring(index + 1, filePath.length());
        }
        return filePath;
    }

    public static String getParentPath(String filePath) {
        // "/a/b.txt" gives "/a". "/b.txt" finds index 0 and gives an empty string. A path with no
        // separator is returned whole.
        int index = filePath.lastIndexOf(File.separator);
        if (index >= 0) {
            filePath = filePath.substring(0, index);
        }
        return filePath;
    }

    public static String getUserAgent() {
        // The result has the form Dalvik/<vm> (Linux; U; Android <release>; <model> Build/<id>).
        // The model appears only on release builds, and the build part only when the ID is
        // non-empty.
        StringBuilder agent = new StringBuilder(64);
        agent.append("Dalvik/");
        agent.append(System.getProperty("java.vm.version")); // such as 1.1.0
        agent.append(" (Linux; U; Android ");

        String version = android.os.Build.VERSION.RELEASE; // "1.0" or "3.4b5"
        agent.append(version.length() > 0 ? version : "1.0");

        // add the model for the release build
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            String model = android.os.Build.MODEL;
            if (model.length() > 0) {
                agent.append("; ");
                // Header values must stay printable ASCII, so the model name is escaped before it
                // is appended.
                agent.append(escapeNonAscii(model));
            }
        }
        String id = android.os.Build.ID;
        if (id.length() > 0) {
            agent.append(" Build/");
            agent.append(id);
        }
        agent.append(")");
        return agent.toString();
    }

    /**
     * Returns true if {@code timestamp} + {@code maxAge} is not in the past.
     *
     * @param timestamp
     * @param maxAge    second
     */
    public static boolean isWithinAge(long timestamp, long maxAge) {
        // Timestamps are epoch milliseconds and maxAge is seconds. With maxAge 60 and a timestamp
        // 30000 ms old, 30000 <= 60000 gives true. With maxAge 0, only a timestamp at or after now
        // passes.
        return System.currentTimeMillis() - timestamp <= 1000L * maxAge;
    }

    public static Type getSuperTypeArgument(Class<?> clazz) {
        // Works only on a subclass that fixes the type argument, such as an anonymous new
        // Foo<List<String>>(){}. For a raw subclass the superclass is a plain Class, and null is
        // returned.
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            Logger.debug("Missing type parameter.");
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument is used. canonicalize turns it into Gson's own Type form,
        // ready for Gson.fromJson.
        Type type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        return type;
    }

    /* for UA string*/
    public static String escapeNonAscii(String source) {
        int length = source.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = source.charAt(i);
            // Characters up to 0x1F and from 0x7F upward are percent-encoded as UTF-8 by
            // Uri.encode; printable ASCII is copied as is. For example, "Café" becomes
            // "Caf%C3%A9".
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(Uri.encode(String.valueOf(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The result is 32 lowercase hex characters, two for each of the 16 digest bytes.
            byte[] bytes = digest.digest(content.getBytes("UTF-8"));
            return ByteString.of(bytes).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // This should never occur
            throw new AssertionError(e);
        }
    }

    public static File saveToFile(String filePath, Source source) {
        if (!TextUtils.isEmpty(filePath)) {
            File dir = new File(getParentPath(filePath));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = null;
            BufferedSink sink = null;
            try {
                // file is assigned before the sink is opened. So once the path is non-empty, a
                // File is returned even if opening or writing threw.
                file = new File(dir, getFileName(filePath));
                sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(source);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                // Runs on success and on failure. The sink is closed here, but the source is left
                // for the caller to close.
                closeQuietly(sink);
            }
            return file;
        } else {
            if (HttpClient.debugEnabled) {
                Logger.debug("File path is empty, return null.");
            }
            return null;
        }
    }

    /**
     * Closes {@code closeable}, ignoring any checked exceptions. Does nothing
     * if {@code closeable} is null.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
                Logger.error("close closeable failed");
            }
        }
    }
}
