/*
 * Gson holder for an app version check, whose field names match the JSON keys directly, plus one
 * derived upgrade rule.
 */
package com.dornevik.wxd.common.coreentity;

import android.support.annotation.Keep;

@Keep
public class AppVersionModel {
    public boolean is_valid;
    public boolean need_upgrade;
    public boolean must_upgrade;
    public String title;
    public String content;
    public String download;
    public String version;

    /**
     * True when the current version is invalid or the upgrade is mandatory. For example, is_valid
     * true and must_upgrade false gives false. need_upgrade is not consulted.
     */
    public boolean isForcible() {
        return !is_valid || must_upgrade;
    }
}
