/*
 * Holds the fixed strings the config center code uses: storage key names for data, version, uuid
 * and extras, plus the center name, the platform label, an SDK version string and an auth
 * endpoint. Each value has a static getter, and the companion mirrors every getter by forwarding
 * to it. As a result, Java callers and Kotlin callers, who reach the values through the Companion
 * field, read the same strings.
 */
package com.youzan.mobile.config.constants;


public final class ConfigKeys {
    /**
     * These fields are private and nothing in this class assigns them again, so each getter
     * returns its initial literal.
     */
    private static String centerName = "ConfigCenter";
    private static String dataKey = "ebiz_config_center_data";
    private static String extrasKey = "extras";
    private static String platform = "Android";
    private static String sdkVersion = "1.3.0";
    private static String ssoUrl = "https://auth.example/sso/";
    private static String uuidKey = "uuid";
    private static String versionKey = "ebiz_config_center_version";
    public static final Companion companion = new Companion(null);
    /** The same companion under the name Kotlin callers use. */
    public static final Companion Companion = companion;

    public static final String getCenterName() {
        return centerName;
    }

    public static final String getDataKey() {
        return dataKey;
    }

    public static final String getPlatform() {
        return platform;
    }

    public static final String getUuidKey() {
        return uuidKey;
    }

    public static final String getExtrasKey() {
        return extrasKey;
    }

    public static final String getSsoUrl() {
        return ssoUrl;
    }

    public static final String getVersionKey() {
        return versionKey;
    }

    public static final String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Each method forwards to the matching static getter on the outer class, so both entry points
     * return identical values.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(Object defaultConstructorMarker) {
            this();
        }

        public final String getCenterName() {
            return ConfigKeys.getCenterName();
        }

        public final String getDataKey() {
            return ConfigKeys.getDataKey();
        }

        public final String getPlatform() {
            return ConfigKeys.getPlatform();
        }

        public final String getUuidKey() {
            return ConfigKeys.getUuidKey();
        }

        public final String getExtrasKey() {
            return ConfigKeys.getExtrasKey();
        }

        public final String getSsoUrl() {
            return ConfigKeys.getSsoUrl();
        }

        public final String getVersionKey() {
            return ConfigKeys.getVersionKey();
        }

        public final String getSdkVersion() {
            return ConfigKeys.getSdkVersion();
        }
    }
}
