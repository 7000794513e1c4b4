/*
 * Callback contract for opening a screen from a given activity with loosely typed arguments.
 */
package com.youzan.mobile.assetsphonesdk;

import android.app.Activity;

import java.util.HashMap;

public interface ActivityLauncher {

    void launch(Activity activityFrom, HashMap<String, Object> args);

}
