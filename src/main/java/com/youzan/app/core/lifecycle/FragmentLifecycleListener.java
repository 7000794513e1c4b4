package com.youzan.app.core.lifecycle;

import android.os.Bundle;

/**
 * Fragment lifecycle steps that CoreFragment forwards when a listener is set.
 */
public interface FragmentLifecycleListener {

    void onCreate(Bundle savedInstanceState);

    void onViewCreated();

    void onActivityCreated();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestroy();

    void onDetach();
}
