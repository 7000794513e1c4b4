package com.youzan.mobile.zanpermissions;

/** The two answers of the permission-denied dialog of PermissionHelper. */
public interface RationaleListener extends RationaleCallbacks {
}
