package com.youzan.mobile.zanpermissions;

/** The two answers of a rationale / settings dialog. */
public interface RationaleCallbacks {
    void onRationalePositive();

    void onRationaleNegative();
}
