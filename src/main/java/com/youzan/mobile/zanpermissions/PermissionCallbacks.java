package com.youzan.mobile.zanpermissions;

import java.util.List;

/** Told which of the requested permissions were granted and which denied. */
public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
