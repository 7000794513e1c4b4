package com.youzan.mobile.device.listener;

public interface GyroscopeListener {
    void onGyroscopeChanged(float x, float y, float z, long timestamp);
}
