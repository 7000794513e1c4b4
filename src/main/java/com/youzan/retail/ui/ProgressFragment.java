/*
 * Abstract base Fragment that gives subclasses a lazily created ProgressDialogHandler and reports
 * lifecycle and visibility events to VdsAgent. The handler is built through
 * ProgressHandlerInitializer on first access to progressHandler$delegate. The fragment must have a
 * context at that moment. A view cache map is cleared whenever the view is destroyed.
 */
package com.youzan.retail.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.widget.ProgressDialogHandler;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
@Instrumented
public abstract class ProgressFragment extends Fragment {

    /**
     * Reflection metadata describing the progressHandler property and its getter signature.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.a(new PropertyReference1Impl(Reflection.a(ProgressFragment.class), "progressHandler",
            "getProgressHandler()Lcom/youzan/retail/ui/widget/ProgressDialogHandler;"))};

    /**
     * LazyKt.lazy runs the initializer at most once, synchronized by default, so the first access
     * creates the handler and later accesses reuse it.
     */
    private final Lazy progressHandler$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0) new ProgressHandlerInitializer());

    // Lazily creates the progress dialog handler from the fragment's context.
    final class ProgressHandlerInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
        ProgressHandlerInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createHandler();
        }

        public final ProgressDialogHandler createHandler() {
            Context context = ProgressFragment.this.getContext();
            if (context == null) {
                // Throws NullPointerException when the fragment has no context, for example on
                // first access before attach or after detach.
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull((Object) context, "context!!");
            return new ProgressDialogHandler(context);
        }
    }

    public void clearFindViewByIdCache() {
        // Does nothing while the cache map is null.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, so cached view references are dropped once the view hierarchy has been
        // torn down.
        clearFindViewByIdCache();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override calls super first and then reports the same event to VdsAgent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        VdsAgent.setFragmentUserVisibleHint(this, isUserVisible);
    }

    private HashMap viewCache;
}
