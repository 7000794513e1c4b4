package com.youzan.mobile.device.listener;

public interface AccelerometerListener {
    void onAccelerometerChanged(float x, float y, float z, long timestamp);
}
