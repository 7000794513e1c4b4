/*
 * A dialog that slides up from the bottom, with an optional title bar (cancel, title and complete
 * texts) above a content area filled from a given view or layout resource. onCreateView inflates
 * the shell, copies the stored texts and the title-bar flag into it, and registers this object as
 * a global layout listener on the root. On the first layout pass, onGlobalLayout makes the window
 * transparent, bottom-aligned, full-width and animated, then unregisters itself so this runs only
 * once. Cancel and complete taps are forwarded to the ActionListener, if one is set, with the
 * sheet itself as the argument.
 */
package com.youzan.retail.ui.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R;

import java.util.HashMap;

/**
 * 从底部弹出的 action sheet
 */
public class CommonActionSheet extends DialogFragment
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Receives the button taps; when it is null, taps do nothing.
     */
    private ActionListener listener;

    /**
     * The content source: customView takes priority over layoutResId, and a layoutResId of 0 means
     * none.
     */
    private View customView;
    private View containerView;
    private RelativeLayout titleBar;
    private int layoutResId;
    /**
     * True by default; false hides the title bar with GONE, so it takes no space.
     */
    private boolean showTitleBar = true;
    private String completeText;
    private String titleText;
    private String cancelText;
    private HashMap viewCache;
    public static final Companion Companion = new Companion();

    /**
     * Static accessor the click listeners use to read the listener at tap time instead of
     * capturing it when they are created.
     */
    public static final ActionListener getListener(CommonActionSheet here) {
        return here.listener;
    }

    @Override
    public void onGlobalLayout() {
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setWindowAnimations(R.style.yzwidget_action_sheet_anim);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        View view = this.containerView;

        // Removing the listener here makes the window setup run only on the first layout pass of
        // containerView.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        dialog = getDialog();
        window = dialog.getWindow();
        // The attributes object was changed in place, but the window applies the new gravity and
        // width only through setAttributes.
        window.setAttributes(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the dialog adds the returned view itself.
        this.containerView = inflater.inflate(R.layout.yzwidget_common_action_sheet, container, false);
        this.containerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.titleBar = (RelativeLayout) this.containerView.findViewById(R.id.rl_title_bar);
        TextView mCanTv = (TextView) this.containerView.findViewById(R.id.tv_cancel);
        TextView mComplete = (TextView) this.containerView.findViewById(R.id.tv_complete);
        TextView mTitleTv = (TextView) this.containerView.findViewById(R.id.tv_title);
        mCanTv.setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View it) {
                VdsAgent.onClick(this, it);
                CommonActionSheet.ActionListener actionListener = CommonActionSheet.getListener(CommonActionSheet.this);
                if (actionListener == null) {
                    return;
                }

                actionListener.onCancel((DialogFragment)CommonActionSheet.this);
            }
        }));
        // The texts are read from the fields when the view is created, so later changes to these
        // fields show only on the next onCreateView.
        mCanTv.setText(this.cancelText);
        mTitleTv.setText(this.titleText);
        mComplete.setText(this.completeText);

        this.titleBar.setVisibility(this.showTitleBar ? View.VISIBLE : View.GONE);
        mComplete.setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View it) {
                VdsAgent.onClick(this, it);
                CommonActionSheet.ActionListener actionListener = CommonActionSheet.getListener(CommonActionSheet.this);
                if (actionListener == null) {
                    return;
                }

                actionListener.onComplete((DialogFragment)CommonActionSheet.this);
            }
        }));
        LinearLayout layout = (LinearLayout) this.containerView.findViewById(R.id.ll_container);
        if (this.customView != null) {
            // customView is added directly, so it must not already have a parent, or addView
            // throws.
            layout.addView(this.customView);
        } else if (this.layoutResId != 0) {
            // If neither a view nor a layout is set, the content area stays empty.
            layout.addView(inflater.inflate(this.layoutResId, container, false));
        }

        return this.containerView;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on each view teardown; clearViewCache does nothing while viewCache is null.
        this.clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Both callbacks receive this sheet as a DialogFragment, so the caller can dismiss it.
     */
    public interface ActionListener {
        void onCancel(DialogFragment dialog);
        void onComplete(DialogFragment dialog);
    }
}
