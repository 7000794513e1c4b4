/*
 * Base support fragment that forwards each lifecycle step to an optional FragmentLifecycleListener
 * and reports resume, pause, hidden changes and visibility hints to VdsAgent. Unlike CoreActivity,
 * each listener call here runs after the framework's own step, the teardown steps included.
 * VdsAgent hears about resume and pause before the superclass call, and about hidden and
 * visibility changes after it. getStringOrNull gives subclasses a resource lookup that returns
 * null when the fragment has no context.
 */
package com.youzan.app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.app.core.lifecycle.FragmentLifecycleListener;

@Instrumented
public class CoreFragment extends Fragment {
    /**
     * Assigned by subclasses; while null, every lifecycle forward below is skipped.
     */
    protected FragmentLifecycleListener fragmentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmentListener != null) {
            fragmentListener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (fragmentListener != null) {
            // The listener's variant takes no arguments, so the created view and the saved state
            // stay with the fragment.
            fragmentListener.onViewCreated();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fragmentListener != null) {
            // As with onViewCreated, the saved-state bundle is not passed on to the listener.
            fragmentListener.onActivityCreated();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fragmentListener != null) {
            fragmentListener.onStart();
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        if (fragmentListener != null) {
            fragmentListener.onResume();
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        if (fragmentListener != null) {
            fragmentListener.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (fragmentListener != null) {
            fragmentListener.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (fragmentListener != null) {
            fragmentListener.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentListener != null) {
            fragmentListener.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (fragmentListener != null) {
            fragmentListener.onDetach();
        }
    }

    /**
     * Returns null instead of throwing when getContext() is null, as it is before attach or after
     * detach, so callers must handle a null string.
     */
    protected String getStringOrNull(int res) {
        if (getContext() != null) {
            return getContext().getResources().getString(res);
        } else {
            return null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
