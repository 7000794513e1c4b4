package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Short forms of the ZanPermissions calls, under the names some callers use. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return ZanPermissions.hasPermissions(context, perms);
    }

    public static boolean hasPermission(Context context, String perm) {
        return ZanPermissions.hasPermissions(context, perm);
    }

    /** perms may be given one by one or as arrays. */
    public static void requestPermissions(Object host, int requestCode, Object... perms) {
        List<String> list = new ArrayList<>();
        for (Object perm : perms) {
            if (perm instanceof String[]) {
                for (String p : (String[]) perm) {
                    list.add(p);
                }
            } else if (perm != null) {
                list.add(perm.toString());
            }
        }
        ZanPermissions.requestPermissions(host, requestCode, list.toArray(new String[0]));
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void onPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /** Shows the go-to-settings dialog when a denied permission can't be asked for again. */
    public static boolean showPermissionDeniedDialog(Object host, String rationale, int positiveButton, int negativeButton,
                                                     List<String> deniedPerms, RationaleCallbacks listener) {
        return ZanPermissions.checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton,
                deniedPerms, listener);
    }

    public static boolean showDeniedDialog(Object host, String rationale, int positiveButton, int negativeButton,
                                           List<String> deniedPerms, RationaleCallbacks listener) {
        return ZanPermissions.checkDeniedPermissionsNeverAskAgain(host, rationale, positiveButton, negativeButton,
                deniedPerms, listener);
    }
}
