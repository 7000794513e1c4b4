/*
 * Receiver for the activity lifecycle steps that CoreActivity forwards, including the saved-state
 * bundle on creation.
 */
package com.youzan.app.core.lifecycle;

import android.os.Bundle;

public interface LifecycleListener {

    void onCreate(Bundle lifeCycleBundle);

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

}
