package com.youzan.retail.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.widget.ProgressDialogHandler;

import e.d.b.i;
import e.d.b.n;
import e.d.b.p;
import e.e_2;
import e.f_2;
import e.g.h;

import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
@Instrumented
public abstract class ProgressFragment extends Fragment {

    static final h[] delegatedProperties = {(h) p.a(new n(p.a(ProgressFragment.class), "progressHandler",
            "getProgressHandler()Lcom/youzan/retail/ui/widget/ProgressDialogHandler;"))};

    private final e_2 progressHandler$delegate = f_2.a((e.d.a.a_2) new ProgressHandlerInitializer());

    // Lazily creates the progress dialog handler from the fragment's context.
    final class ProgressHandlerInitializer extends i implements e.d.a.a_2 {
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
                e.d.b.h.a();
            }
            e.d.b.h.a((Object) context, "context!!");
            return new ProgressDialogHandler(context);
        }
    }

    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
