/*
 * Error panel showing an image and a message, whose container calls OnNetErrorListener.onNetError
 * when tapped. Both constructors inflate the panel, apply the image, text and top margin, and then
 * bind the tap handler. The XML constructor first reads the errorImg, errorText and
 * readyForActionBar attributes. The retrying flag lets one tap through, then blocks further taps
 * until setRetrying(false), showView or setVisibility(VISIBLE) clears it. readyForActionBar
 * chooses between the layout's own top margin, saved on the first refresh, and a margin of 0.
 */
package com.dornevik.wxd.common.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;

public class NetErrorView extends RelativeLayout {
    private RelativeLayout container;
    private ImageView warningImage;
    private TextView contentText;
    private String content;
    private boolean retryEnabled = true;
    private OnNetErrorListener listener;
    private boolean readyForActionBar = true; // 在 ActionBar 展示时需要 true
    /**
     * Integer.MIN_VALUE means no image is pending. refreshView applies a pending image once and
     * then sets this back to MIN_VALUE.
     */
    private int errorImgRes = Integer.MIN_VALUE; // 自定义的出错图片
    /**
     * Stays MIN_VALUE until refreshView first saves the container's layout margin, which
     * setReadyForActionBar(true) later restores.
     */
    private int defaultTopMargin = Integer.MIN_VALUE; // 默认的 marginTop
    private boolean retrying; // 是否正在重试中,此时防止重复触发重试

    public NetErrorView(Context context) {
        super(context);
        initView(context);
        refreshView();
        bindRetryClick();
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView. initView uses the default retry text only when
        // no errorText attribute was given.
        readAttributes(context, attrs);
        initView(context);
        refreshView();
        bindRetryClick();
    }

    private void initView(Context context) {
        View view = null;
        if (context != null) {
            // Inflated with attachToRoot false and then added through addView, so the panel is a
            // single child of this layout.
            view = LayoutInflater.from(context).inflate(R.layout.layout_net_error_base, this, false);
            warningImage = (ImageView) view.findViewById(R.id.layout_net_error_base_none_img);
            contentText = (TextView) view.findViewById(R.id.layout_net_error_base_warning_content_text);
            container = (RelativeLayout) view.findViewById(R.id.layout_net_error_base_container_rela);
            if (content == null) {
                content = getResources().getString(R.string.net_error_click_to_retry);
            }
        }

        if (view != null) {
            addView(view);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetErrorView);
            // When errorImg is absent the default drawable is used, so a view built from XML
            // always has a pending image for refreshView to apply.
            errorImgRes = ta.getResourceId(R.styleable.NetErrorView_errorImg, R.drawable.img_no_data_default);
            content = ta.getString(R.styleable.NetErrorView_errorText);
            readyForActionBar = ta.getBoolean(R.styleable.NetErrorView_readyForActionBar, true);
            ta.recycle();
        }
    }

    /**
     * 重置数据
     */
    private void refreshView() {
        // 错误图片
        if (warningImage != null && errorImgRes != Integer.MIN_VALUE) {
            warningImage.setImageResource(errorImgRes);
            errorImgRes = Integer.MIN_VALUE;
        }
        // 错误提示文字
        if (contentText != null) {
            contentText.setText(content);
        }

        // 是否支持 ActionBar
        if (defaultTopMargin == Integer.MIN_VALUE) {
            // Saved only once, before any margin change, so later refreshes and
            // setContentMargin(0) never overwrite the saved value.
            defaultTopMargin = ((RelativeLayout.LayoutParams) container.getLayoutParams()).topMargin;
        }
        // Only the false case is applied here, and a true value keeps whatever margin the
        // container already has.
        if (!isReadyForActionBar()) {
            setContentMargin(0);
        }
    }

    /**
     * 启用点击重试
     */
    private void bindRetryClick() {
        retrying = false;
        // retryEnabled is still true at this point in both constructors, so the click handler is
        // always bound. setRetryEnabled afterwards only matters to callers that check
        // isRetryEnabled.
        if (retryEnabled) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A tap with no listener is ignored and does not set retrying, so the first
                    // tap after a listener is set still goes through.
                    if (listener != null && !retrying) {
                        retrying = true;
                        listener.onNetError();
                    }
                }
            });
        }

        container.setEnabled(true);
        container.setClickable(true);
    }

    /**
     * The left, right and bottom margins are set to 0, whatever they were before.
     */
    private void setContentMargin(int topMargin) {
        if (container != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.setMargins(0, topMargin, 0, 0);
            container.setLayoutParams(params);
        }
    }

    public TextView getContentTv() {
        return contentText;
    }

    public ImageView getWaringImg() {
        return warningImage;
    }

    public void setWaringImg(Drawable drawable) {
        if (warningImage != null) {
            warningImage.setImageDrawable(drawable);
            // refreshView reapplies the text and margin. errorImgRes was reset after construction,
            // so the image set just above is not replaced.
            refreshView();
        }
    }

    public void setWaringImg(int res) {
        if (warningImage != null) {
            warningImage.setImageResource(res);
            refreshView();
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(int res) {
        setContent(getResources().getString(res));
    }

    public void setContent(String content) {
        this.content = content;
        if (contentText != null) {
            contentText.setText(content);
            refreshView();
        }
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public void setOnNetErrorAction(OnNetErrorListener listener) {
        this.listener = listener;
    }

    public boolean isReadyForActionBar() {
        return readyForActionBar;
    }

    /**
     * Switching back to true restores the margin saved by the first refreshView.
     */
    public void setReadyForActionBar(boolean readyForActionBar) {
        this.readyForActionBar = readyForActionBar;
        if (readyForActionBar) {
            setContentMargin(defaultTopMargin);
        } else {
            setContentMargin(0);
        }
    }

    public void setRetrying(boolean retrying) {
        this.retrying = retrying;
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the panel through the standard setter also clears retrying, so a visible panel
        // accepts a new tap.
        if (visibility == View.VISIBLE) {
            retrying = false;
        }
        super.setVisibility(visibility);
    }

    public void showView() {
        // retrying is cleared even when the view is already visible. The call below goes to super
        // because the override's reset has already been done here.
        retrying = false;
        if (getVisibility() != View.VISIBLE) {
            super.setVisibility(View.VISIBLE);
        }
    }

    public void hideView() {
        // Hiding leaves retrying unchanged.
        if (getVisibility() != View.GONE) {
            super.setVisibility(View.GONE);
        }
    }

    public interface OnNetErrorListener {
        void onNetError();
    }
}
