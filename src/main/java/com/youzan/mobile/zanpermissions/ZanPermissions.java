package com.youzan.mobile.zanpermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for activities and support fragments: check, request (with a rationale when
 * the system says one should be shown), hand the results to PermissionCallbacks and run the
 * AfterPermissionGranted / PermissionRequest methods, and send permanently denied ones to Settings.
 */
public final class ZanPermissions {
    private ZanPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return PermissionChecker.hasPermissions(context, perms);
    }

    public static void requestPermissions(Object host, int requestCode, String... perms) {
        request(host, requestCode, perms);
    }

    /** Shows the rationale first when the system asks for one, then requests. */
    public static void requestPermissions(final Object host, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale |= shouldShowRationale(host, perm);
        }
        Activity activity = activityOf(host);
        if (!showRationale || activity == null || rationale == null) {
            request(host, requestCode, perms);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(host, requestCode, perms);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof PermissionCallbacks) {
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, new ArrayList<>(Arrays.asList(perms)));
                        }
                    }
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    /**
     * When one of the denied permissions can no longer be asked for ("never ask again"), shows a
     * dialog that leads to the app's settings; returns whether it was shown.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(Object host, String rationale, int positiveButton,
                                                              int negativeButton, List<String> deniedPerms,
                                                              RationaleCallbacks callbacks) {
        if (deniedPerms == null) {
            return false;
        }
        for (String perm : deniedPerms) {
            if (!shouldShowRationale(host, perm)) {
                Activity activity = activityOf(host);
                if (activity == null) {
                    return false;
                }
                showSettingsDialog(activity, rationale, positiveButton, negativeButton, deniedPerms, callbacks);
                return true;
            }
        }
        return false;
    }

    /** A dialog whose positive button opens the app's settings page. */
    public static void showSettingsDialog(final Activity activity, String rationale, int positiveButton,
                                          int negativeButton, List<String> deniedPerms,
                                          final RationaleCallbacks callbacks) {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        if (callbacks != null) {
                            callbacks.onRationalePositive();
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callbacks != null) {
                            callbacks.onRationaleNegative();
                        }
                    }
                })
                .show();
    }

    // ---- internals ----

    static Activity activityOf(Object host) {
        if (host instanceof Activity) {
            return (Activity) host;
        }
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return null;
    }

    private static boolean shouldShowRationale(Object host, String perm) {
        if (host instanceof Fragment) {
            return ((Fragment) host).shouldShowRequestPermissionRationale(perm);
        }
        Activity activity = activityOf(host);
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    static void request(Object host, int requestCode, String... perms) {
        Activity activity = activityOf(host);
        if (activity != null && hasPermissions(activity, perms)) {
            // Everything is held already: report it as granted at once.
            int[] results = new int[perms.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, perms, results, host);
            return;
        }
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(perms, requestCode);
        } else if (host instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) host, perms, requestCode);
        } else if (host instanceof android.app.Fragment && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ((android.app.Fragment) host).requestPermissions(perms, requestCode);
        } else {
            throw new IllegalArgumentException("Cannot request permissions for " + host);
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        for (Class<?> clazz = receiver.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                int code = -1;
                AfterPermissionGranted after = method.getAnnotation(AfterPermissionGranted.class);
                if (after != null) {
                    code = after.value() != -1 ? after.value() : after.requestCode();
                }
                PermissionRequest request = method.getAnnotation(PermissionRequest.class);
                if (request != null) {
                    code = request.requestCode() != -1 ? request.requestCode() : request.value();
                }
                if (code != requestCode || method.getParameterTypes().length != 0) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot run " + method, e);
                }
            }
        }
    }
}
