/*
 * Declares a callback receiving an Android Context together with a ConfigHolder, a nested
 * interface with no members.
 */
package com.youzan.mobile.growinganalytics;

import android.content.Context;

public interface ContextCallback {

	void onContextReady(Context context, ConfigHolder config);

	interface ConfigHolder {}

}
