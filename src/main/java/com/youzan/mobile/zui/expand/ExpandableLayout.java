package com.youzan.mobile.zui.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;

/**
 * 可展开收起的layout
 */
public class ExpandableLayout extends RelativeLayout {
    private View expandView;
    private View btnView;
    private Boolean isAnimating = false;
    private Boolean isExpanded = false;
    private Integer animDuration = 200;
    private Animation currentAnimation;
    private boolean canExpand = true;
    private ExpandStateListener expandListener;
    private Animation.AnimationListener animationListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZuiExpandableLayout);
        // Falls back to the platform's medium animation time when the attribute is absent; the
        // same value also times the busy flag in toggle().
        animDuration = a.getInt(R.styleable.ZuiExpandableLayout_zelAnimDuration, getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
        a.recycle();
    }

    /**
     * This method toggles the current state of the view. Can be used for example in a OnClickListener.
     */
    public void toggle() {
        // Taps that land while an animation runs are dropped rather than queued, so a quick double
        // tap cannot start two animations on the same view.
        if (canExpand && !isAnimating) {
            if (isExpanded) {
                animateCollapse(expandView);
            } else {
                animateExpand(expandView);
            }
            isAnimating = true;
            // The busy flag is cleared by a timer of the same length as the animation, not by the
            // animation itself, so the two can drift if the animation is delayed or cancelled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimating = false;
                }
            }, animDuration);
        }
    }

    /**
     * Sets the view, you want to toggle.
     *
     * @param expandView the whole view, you wish to expand
     */
    public void setExpandView(View expandView) {
        this.expandView = expandView;
    }

    /**
     * Sets the Button, the user can click to toggle the expanded state.
     *
     * @param btnView the button, the user can click to toggle the expanded state
     */
    public void setBtnView(View btnView) {
        this.btnView = btnView;
        this.btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggle();
            }
        });
    }

    private void animateExpand(final View view) {
        if (expandView != null) {
            // Measures at the parent's width with unbounded height, then grows from 0 to that measured
            // height; the last frame switches to WRAP_CONTENT so the content can still resize
            // after expanding.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int measuredHeight = view.getMeasuredHeight();

            // Made visible before the first frame, otherwise a GONE view would not draw the
            // growing height.
            view.setVisibility(View.VISIBLE);

            currentAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame arrives with interpolatedTime exactly 1, and only there is
                    // the state flipped and the listener told.
                    if (interpolatedTime == 1) {
                        isExpanded = true;
                        if (expandListener != null) {
                            expandListener.onExpandChanged(true);
                        }
                    }
                    // For example, with a measured height of 200 and halfway time 0.5 this sets a
                    // height of 100.
                    int height = (interpolatedTime == 1) ? LayoutParams.WRAP_CONTENT : (int) (measuredHeight * interpolatedTime);
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Tells the animation system the view's bounds change, so the parent re-lays
                    // out on each frame.
                    return true;
                }
            };

            currentAnimation.setAnimationListener(animationListener);
            currentAnimation.setDuration(animDuration);
            view.startAnimation(currentAnimation);

        }
    }

    private void animateCollapse(final View view) {
        if (expandView != null) {
            // Uses the last measured height as the starting point; on a view that was never laid
            // out this is 0 and the collapse has nothing to shrink.
            final int measuredHeight = view.getMeasuredHeight();
            currentAnimation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the last frame the view is hidden instead of given height 0, so the frame
                    // height is not touched; expanding again re-measures anyway.
                    if (1 == interpolatedTime) {
                        isExpanded = false;
                        view.setVisibility(View.GONE);
                        if (expandListener != null) {
                            expandListener.onExpandChanged(false);
                        }
                    } else {
                        // Shrinks linearly, for example 200 - 200 * 0.25 = 150 a quarter of the
                        // way through.
                        int height = measuredHeight - (int) (measuredHeight * interpolatedTime);
                        view.getLayoutParams().height = height;
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            currentAnimation.setAnimationListener(animationListener);
            currentAnimation.setDuration(animDuration);
            view.startAnimation(currentAnimation);
        }
    }

    /**
     * Sets whether the view can expand.
     * If this param is false then the expand-action will not be performed.
     *
     * @param canExpand Whether the view can expand
     */
    public void setIsCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    /**
     * Set the status: expand or collapse.
     */
    public void setStatus(boolean isExpanded) {
        // When expanding is disabled this call is ignored entirely, including a request to
        // collapse.
        if (canExpand) {
            this.isExpanded = isExpanded;
            if (expandView != null) {
                if (isExpanded) {
                    // Changes only the height of the existing layout params, keeping any
                    // RelativeLayout rules or margins the view had.
                    setExpandHeight(LayoutParams.WRAP_CONTENT);
                    expandView.setVisibility(View.VISIBLE);
                } else {
                    setExpandHeight(0);
                    expandView.setVisibility(View.GONE);
                }
                expandView.requestLayout();
            }
        }
    }

    private void setExpandHeight(int height) {
        ViewGroup.LayoutParams params = expandView.getLayoutParams();
        if (params == null) {
            expandView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            expandView.setLayoutParams(params);
        }
    }

    public void setExpandOnClickListener(ExpandStateListener expandOnClickListener) {
        this.expandListener = expandOnClickListener;
    }

    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener animationListener) {
        // The listener is kept and attached to every animation created by later toggles.
        this.animationListener = animationListener;
        if (currentAnimation != null) {
            currentAnimation.setAnimationListener(animationListener);
        }
    }

    public interface ExpandStateListener {
        void onExpandChanged(boolean isExpand);
    }
}
