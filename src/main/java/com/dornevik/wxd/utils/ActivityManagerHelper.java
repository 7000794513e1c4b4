package com.dornevik.wxd.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens that asked to be kept.
 */
public class ActivityManagerHelper {
    private static final ActivityManagerHelper instance = new ActivityManagerHelper();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityManagerHelper getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
