/*
 * Fragment base with two overlays. The first is a centred progress layout that showProgress adds
 * to the activity's decor view and hideProgress removes. The second is one reusable NetErrorView
 * that showNetError adds to the activity's content and hideNetError removes. Both overlays need an
 * attached activity. onDestroy removes the progress overlay but leaves an attached error view in
 * place.
 */
package com.dornevik.wxd.common.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornevik.wxd.R;
import com.youzan.app.core.CoreFragment;

/**
 * Fragment基类
 * 这里可以对Fragment进行一些公共逻辑的处理，比如同意处理网络错误等
 */
@SuppressWarnings("unused")
public abstract class BaseFragment extends CoreFragment {
    private ViewGroup rootView;
    private View progressView;
    private NetErrorView netErrorView;
    /**
     * Uses the runtime class's simple name, so each subclass logs under its own name.
     */
    protected final String tag = getClass().getSimpleName();

    protected String getLogTag() {
        return tag;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        rootView = null;
        progressView = null;
    }

    protected void showProgress() {
        Activity activity = getActivity();
        // The null check on progressView means repeated calls add only one overlay, and nothing is
        // added when the fragment has no activity.
        if (progressView == null && activity != null) {
            progressView = LayoutInflater.from(activity).inflate(R.layout.progress_layout, null);
            rootView = (ViewGroup) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // No index is given, so the overlay is added as the decor view's last child.
            rootView.addView(progressView, lp);
        }
    }

    protected void hideProgress() {
        if (rootView != null && progressView != null) {
            rootView.removeView(progressView);
        }
        progressView = null;
        rootView= null;
    }

    protected void showNetError(NetErrorView.OnNetErrorListener listener) {
        // The error view is created once and reused. It is attached only when it has no parent.
        if (netErrorView == null) {
            netErrorView = new NetErrorView(getActivity());
        }
        // The listener is replaced on every call, even when the view is already attached.
        netErrorView.setOnNetErrorAction(listener);
        if (netErrorView.getParent() == null) {
            addNetErrorView(netErrorView);
        }
    }

    protected void hideNetError() {
        // Does nothing if showNetError was never called, because netErrorView is then null.
        removeNetErrorView(netErrorView);
    }

    private void addNetErrorView(View view) {
        Activity activity = getActivity();
        if (view != null && activity != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // addContentView places the view in the activity's content area on top of what is
            // already there, centred by the gravity set above.
            activity.addContentView(view, lp);
        }
    }

    private void removeNetErrorView(View view) {
        // A detached view has a null parent and is left as is.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Empty hook that subclasses override to reload their data.
     */
    public void onReload() {
    }
}
