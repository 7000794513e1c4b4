/*
 * ListView with a tappable footer text whose wording and clickability follow the integer codes
 * passed to setFooterState, plus an empty-state view that code 0 installs. The constructor adds
 * the footer and builds a default empty TextView. The description strings stay null until their
 * setters are called. A footer tap switches to the loading code and then calls
 * OnLoadListener.onLoad, so the caller later reports the outcome through setFooterState.
 */
package com.youzan.mobile.zui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.util.ZuiUtils;

/**
 * 点击列表尾加载更多的ListView
 */
public class LoadingListView extends ListView implements View.OnClickListener {

  private String loadingDesc;
  private String loadFailedDesc;
  private String loadMoreDesc;
  private String noMoreDesc;

  private TextView footerTextView;

  private OnLoadListener loadListener;

  private TextView emptyTextView;

  private View customEmptyView;

  public LoadingListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    // 拖拽时不显示阴影
    setOverScrollMode(View.OVER_SCROLL_NEVER);

    // Added here, before any adapter can be set, so the list wraps its adapter to show the footer.
    addFooterView(createFooterView(context));
    // The default empty view is only built here; setFooterState(0) later attaches it to the view
    // tree.
    createEmptyView(context);
  }

  private TextView createEmptyView(Context context) {
    int padding = ZuiUtils.DimenUtils.HORIZONTAL_PADDING;
    int paddingV = ZuiUtils.DimenUtils.dp(12.f);

    emptyTextView = new TextView(context);
    emptyTextView.setBackgroundColor(0xffffffff);
    emptyTextView.setSingleLine();
    emptyTextView.setTextColor(0xff999999);
    emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.f);
    emptyTextView.setGravity(Gravity.CENTER);
    emptyTextView.setPadding(padding, paddingV, padding, paddingV);

    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);

    emptyTextView.setLayoutParams(lp);
    return emptyTextView;
  }

  /**
   * 创建列表尾
   */
  private FrameLayout createFooterView(Context context) {
    int padding = ZuiUtils.DimenUtils.dp(16.f);
    int paddingV = ZuiUtils.DimenUtils.dp(8.f);

    FrameLayout frameLayout = new FrameLayout(context);
    frameLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    footerTextView = new TextView(context);
    // Clickable, but setFooterState disables it for codes 0, 1 and 2, so taps reach onClick only
    // in the failed and load-more states.
    footerTextView.setClickable(true);
    footerTextView.setBackgroundDrawable(ZuiUtils.DrawableUtils.getSelectorDrawable());
    footerTextView.setSingleLine();
    footerTextView.setTextColor(0xff999999);
    footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.f);
    footerTextView.setGravity(Gravity.CENTER);
    footerTextView.setPadding(padding, paddingV, padding, paddingV);
    footerTextView.setOnClickListener(this);

    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.setMargins(0, ZuiUtils.DimenUtils.dp(12.f), 0, ZuiUtils.DimenUtils.dp(24.f));
    lp.gravity = Gravity.CENTER;

    frameLayout.addView(footerTextView, lp);
    return frameLayout;
  }

  /**
   * 设置底部文字：0 空列表，1 加载中，2 没有更多，3 加载失败，4 加载更多
   */
  public void setFooterState(int state) {
    if (0 == state) {
      // Code 0 empties the footer and installs the custom empty view if one was inflated,
      // otherwise the default text. Values outside 0 to 4 change nothing.
      footerTextView.setEnabled(false);
      footerTextView.setText("");
      if (customEmptyView != null) {
        setEmptyView(customEmptyView);
      } else {
        setEmptyView(emptyTextView);
      }

    } else if (1 == state) {
      footerTextView.setEnabled(false);
      // This shows as empty text until setLoadingDesc is called, and the same holds for the other
      // descriptions.
      footerTextView.setText(loadingDesc);

    } else if (2 == state) {
      footerTextView.setEnabled(false);
      footerTextView.setText(noMoreDesc);

    } else if (3 == state) {
      footerTextView.setEnabled(true);
      footerTextView.setText(loadFailedDesc);

    } else if (4 == state) {
      footerTextView.setEnabled(true);
      footerTextView.setText(loadMoreDesc);
    }
  }

  public void setLoadingDesc(String loadingDesc) {
    this.loadingDesc = loadingDesc;
  }

  public void setLoadMoreDesc(String loadMoreDesc) {
    this.loadMoreDesc = loadMoreDesc;
  }

  public void setNoMoreDesc(String noMoreDesc) {
    this.noMoreDesc = noMoreDesc;
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    if (v == footerTextView) {
      // Switching to loading first disables the footer, so a second tap cannot start a duplicate
      // load before the caller reports back.
      setFooterState(1);

      if (loadListener != null) {
        loadListener.onLoad();
      }
    }
  }

  public void setOnLoadListener(OnLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  public void setEmptyDesc(String empty) {
    emptyTextView.setText(empty);
  }

  public void setLoadFailedDesc(String loadFailedDesc) {
    this.loadFailedDesc = loadFailedDesc;
  }

  public void setCustomEmptyView(int resId) {
    // Takes layout params from the list's current parent without attaching to it. The inflated
    // view is used only when setFooterState(0) runs afterwards.
    customEmptyView = LayoutInflater.from(getContext()).inflate(resId, (ViewGroup) getParent(), false);
  }

  @Override
  public void setEmptyView(View emptyView) {
    if (emptyView != null) {
      // The empty view is added to the list's parent only while it has no parent, so repeated
      // code-0 calls do not add it twice. A null view is ignored rather than clearing an existing
      // one.
      if (getParent() instanceof ViewGroup && emptyView.getParent() == null) {
        ((ViewGroup) getParent()).addView(emptyView);
      }

      super.setEmptyView(emptyView);
    }
  }

  public interface OnLoadListener {
    void onLoad();
  }

  @Override
  public boolean canScrollVertically(int direction) {
    if (getChildCount() > 0) {
      final int offset = getFirstVisiblePosition();
      // The direction argument is not consulted; the result says whether the list is scrolled away
      // from its top. For example, first visible position 0 with the first child's top at the top
      // padding gives false.
      return offset > 0 || getChildAt(0).getTop() < getPaddingTop();
    } else {
      return false;
    }
  }
}
