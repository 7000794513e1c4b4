/*
 * Footer widget that inflates a layout holding loading, error and end-of-list views and shows at
 * most one of them according to a Status value. setStatus stores the value and immediately
 * rewrites all three visibilities. The constructor starts in GONE, where all three are hidden. A
 * tap on the error view is forwarded to the registered OnRetryListener, with this footer as the
 * argument.
 */
package com.youzan.mobile.zui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;

public class LoadMoreFooterView extends FrameLayout {

  public interface OnRetryListener {

    /**
     * 重新加载
     */
    void onRetry(LoadMoreFooterView loadMoreFooterView);
  }

  public enum Status {
    GONE, LOADING, ERROR, THE_END
  }

  private View loadingView;
  private View errorView;
  private View theEndView;

  private OnRetryListener retryListener;

  private Status status;

  public LoadMoreFooterView(Context context) {
    this(context, null);
  }

  public LoadMoreFooterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // Inflated with attachToRoot true, so the three views become children of this frame and the
    // findViewById calls below can find them. The layout must define all three ids, or the lookups
    // return null and the click-listener setup throws.
    LayoutInflater.from(context).inflate(R.layout.zui_recyclerview_load_more_footer_view, this, true);

    loadingView = findViewById(R.id.loadingView);
    errorView = findViewById(R.id.errorView);
    theEndView = findViewById(R.id.theEndView);

    errorView.setOnClickListener(new OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With no listener registered yet, the tap is ignored.
        if (retryListener != null) {
          retryListener.onRetry(LoadMoreFooterView.this);
        }
      }
    });

    setStatus(Status.GONE);
  }

  public void setOnRetryListener(OnRetryListener listener) {
    retryListener = listener;
  }

  public Status getStatus() {
    return status;
  }

  /**
   * status must be non-null: updateViewVisibility switches on it, and switching on a null enum
   * throws NullPointerException.
   */
  public void setStatus(Status status) {
    this.status = status;

    updateViewVisibility();
  }

  private void updateViewVisibility() {
    switch (status) {
      case GONE:
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        theEndView.setVisibility(GONE);
        break;

      case LOADING:
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        theEndView.setVisibility(GONE);
        break;

      case ERROR:
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        theEndView.setVisibility(GONE);
        break;

      case THE_END:
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        theEndView.setVisibility(VISIBLE);
        break;
    }
  }
}
