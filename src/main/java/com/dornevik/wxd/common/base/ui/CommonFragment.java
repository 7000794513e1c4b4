/*
 * Fragment base that wraps a subclass's view in a frame with three states: the content made by
 * createContentView, a NetErrorView for load failures and a ProgressWheel while loading.
 * showProgress and hideProgress toggle the wheel and set the error view's retrying flag to match,
 * so a retry tap is ignored while loading. showNetError and hideNetError toggle the error view.
 * The lifecycle and visibility overrides call through and then report to VdsAgent.
 */
package com.dornevik.wxd.common.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.widget.ProgressWheel;

/**
 * Fragment 基类
 * 提供加载中/加载错误/正常显示的状态切换
 */
@Instrumented
public abstract class CommonFragment extends Fragment {
    private FrameLayout container;
    private NetErrorView netErrorView;
    private ProgressWheel progressWheel;

    @Deprecated
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_frame, container, false);

        // 容器
        this.container = (FrameLayout) view.findViewById(R.id.layout_fragment_frame_container);

        // 加载错误的视图
        netErrorView = (NetErrorView) view.findViewById(R.id.layout_fragment_frame_net_error);
        // The error view sits inside the fragment's own frame, so the top margin kept for an
        // action bar is dropped to 0.
        netErrorView.setReadyForActionBar(false);

        // 加载中的视图
        progressWheel = (ProgressWheel) view.findViewById(R.id.layout_fragment_frame_progress_wheel);

        // 创建自定义的局部视图
        this.container.addView(createContentView(this.container, inflater, savedInstanceState));

        return view;
    }

    public NetErrorView getNetErrorView() {
        return netErrorView;
    }

    protected void showNetError(NetErrorView.OnNetErrorListener listener) {
        // Stays hidden while retry is turned off through setRetryEnabled(false).
        if (netErrorView != null && netErrorView.isRetryEnabled()) {
            // showView clears the retrying flag, so a retry tap works again as soon as the error
            // view appears.
            netErrorView.showView();
            netErrorView.setOnNetErrorAction(listener);
        }
    }

    protected void hideNetError() {
        if (netErrorView != null) {
            netErrorView.hideView();
        }
    }

    protected void showProgress() {
        // The visibility check means the retrying flag is only touched when the wheel actually
        // changes state.
        if (progressWheel != null && progressWheel.getVisibility() != View.VISIBLE) {
            progressWheel.setVisibility(View.VISIBLE);
            netErrorView.setRetrying(true);
        }
    }

    protected void hideProgress() {
        if (progressWheel != null && progressWheel.getVisibility() != View.GONE) {
            progressWheel.setVisibility(View.GONE);
            netErrorView.setRetrying(false);
        }
    }

    public abstract View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
