/*
 * Closes any Closeable, does nothing for null, and discards an IOException thrown by close.
 */
package com.youzan.mobile.zanim.command;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {
    public static final <T extends Closeable> void closeQuietly(T c) {
        if (c != null) {
            try {
                // Only IOException is swallowed, so runtime exceptions from close still reach the
                // caller.
                c.close();
            } catch (IOException ignored) {
            }

        }
    }
}
