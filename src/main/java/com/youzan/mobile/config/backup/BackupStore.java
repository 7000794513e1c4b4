/*
 * Keeps one string of configuration data as a backup under a single fixed key in the app-wide
 * key-value database. The outer static getter and the companion share that key, and the
 * companion's load and save methods both read and write through it.
 */
package com.youzan.mobile.config.backup;

import com.youzan.mobile.ZanMobile;
import com.youzan.mobile.error.ApiException;

import kotlin.jvm.internal.Intrinsics;

public final class BackupStore {
    private static String backupKey = "apolloconfigcenter.backup.data";
    public static final Companion companion = new Companion(null);

    public static final String getBackupKey() {
        return backupKey;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(Object defaultConstructorMarker) {
            this();
        }

        public final String getBackupKey() {
            return BackupStore.getBackupKey();
        }

        public final String loadBackup() {
            // null is passed as the default value for the lookup.
            return ZanMobile.getDatabase().getValue(getBackupKey(), null);
        }

        public final void saveBackup(String data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            try {
                // An ApiException from the write is printed and swallowed, so saveBackup returns
                // normally even when nothing was stored.
                ZanMobile.getDatabase().putValue(getBackupKey(), data);
            } catch (ApiException ex) {
                ex.printStackTrace();
            }
        }
    }
}
