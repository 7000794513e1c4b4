/*
 * Base activity that forwards its lifecycle steps to an optional LifecycleListener supplied by a
 * subclass, and logs each memory-trim level. The listener hears about creation and start after the
 * framework has run that step. It hears about resume, pause, stop and destroy before the framework
 * call, so during teardown it still sees the activity in its earlier state.
 */
package com.youzan.app.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.youzan.app.core.lifecycle.LifecycleListener;
import com.youzan.app.core.util.Logger;

public class CoreActivity extends AppCompatActivity {
    private static final String TAG = "CoreActivity";
    /**
     * Null unless a subclass assigns it, and every forward is skipped while it is null; a listener
     * assigned after onCreate never hears about creation.
     */
    protected LifecycleListener lifecycleListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log(TAG, "on_trim_memory_level=" + level);
    }
}
