/*
 * Shows a centered DialogFragment with an optional title bar, cancel and confirm buttons, and a
 * content area filled from a custom view or a layout resource. onCreate sets a no-title
 * transparent style. onCreateView inflates the frame, binds the stored texts and click handlers
 * and fills the content area. A one-shot global layout callback then sets the window's gravity,
 * size and animation. dialogType is read by both onCreateView, for the content background, and
 * onGlobalLayout, for the window width.
 */
package com.youzan.retail.ui.widget.mockDialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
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

import com.youzan.retail.ui.R;


import java.util.HashMap;

/**
 * 弹窗
 */

public class MockDialog extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private RelativeLayout titleBar;

    /**
     * Receives button taps; when null, both buttons do nothing. Neither click handler dismisses
     * the dialog itself.
     */
    private ActionListener listener;

    private boolean titleBarVisible = true;
    /**
     * Types 1 and 3 give a 640dp-wide window and any other value 400dp. Types 3 and 4 use the
     * yzwidget_base_n3 content background and all others yzwidget_base_w.
     */
    private int dialogType = 1;
    /**
     * Window height in dp for every type, converted to pixels in onGlobalLayout.
     */
    private float dialogHeight = 552f;

    /**
     * Used only when customView is null; 0 means no content is inflated.
     */
    private int layoutResId;
    private View customView;
    private View containerView;

    private String cancelText;
    private String titleText;
    private String confirmText;

    public static final Companion Companion = new Companion(null);

    private HashMap cache;

    public static final class Companion {
        public Companion(Object marker) {
            this();
        }

        private Companion() {

        }
    }

    /*
    * ************** 内置监听 ****************
    * */
    public interface ActionListener {

        /**
         * Called with this fragment from the cancel button; the dialog stays open unless the
         * implementation dismisses it.
         */
        void onCancel(DialogFragment dialog);

        /**
         * Called from the confirm button, likewise without dismissing anything.
         */
        void onConfirm(DialogFragment dialog);
    }

    /*
    * ************** LifeCycle ****************
    * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.yzwidget_TransparentDialogStyle);
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so the window setup runs once per inflated view; if it stayed registered,
        // it would rerun on every layout pass.
        containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is shown embedded rather than as a dialog, and then
        // the window is left untouched.
        if (dialog != null) {
            WindowManager.LayoutParams lp = null;
            Window window = dialog.getWindow();
            if (window != null) {
                lp = window.getAttributes();
            }
            if (lp != null) {
                lp.gravity = Gravity.CENTER;
            }
            Window window1 = dialog.getWindow();
            if (window1 != null) {
                window1.setAttributes(lp);
            }

            switch (dialogType) {
                case 1:
                case 3:
                    Window window2 = dialog.getWindow();
                    if (window2 != null) {
                        // Example: on a display of density 2.0, 640dp wide and the default 552dp
                        // high become a 1280 by 1104 px window.
                        window2.setLayout(toPxInt(640f), toPxInt(dialogHeight));
                    }
                    break;
                default:
                    Window window3 = dialog.getWindow();
                    if (window3 != null) {
                        window3.setLayout(toPxInt(400f), toPxInt(dialogHeight));
                    }
                    break;
            }

            Window window4 = dialog.getWindow();
            if (window4 != null) {
                window4.setWindowAnimations(R.style.yzwidget_mock_dialog_sheet_anim);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment adds the returned view to the dialog
        // itself.
        containerView = inflater.inflate(R.layout.yzwidget_mock_dialog, container, false);
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        titleBar = (RelativeLayout) containerView.findViewById(com.youzan.retail.ui.R.id.rl_title_bar);

        TextView cancelBtn = (TextView) containerView.findViewById(com.youzan.retail.ui.R.id.tv_cancel);

        TextView complete = (TextView) containerView.findViewById(com.youzan.retail.ui.R.id.tv_complete);

        TextView titleBarView = (TextView) containerView.findViewById(com.youzan.retail.ui.R.id.tv_title);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel(MockDialog.this);
                }
            }
        });

        cancelBtn.setText(cancelText);

        titleBarView.setText(titleText);

        complete.setText(confirmText);

        // GONE rather than INVISIBLE, so the hidden bar takes no space from the content.
        titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(MockDialog.this);
                }
            }
        });

                /* ll Container init */
        LinearLayout ll = (LinearLayout) containerView.findViewById(com.youzan.retail.ui.R.id.ll_container);
        // A customView takes precedence over layoutResId; with neither set, the container stays
        // empty.
        if (customView != null) {
            ll.addView(customView);
        } else {
            if (layoutResId != 0) {
                ll.addView(inflater.inflate(layoutResId, container, false));
            }
        }

        switch (dialogType) {
            case 3:
            case 4:
                ll.setBackgroundColor(getResources().getColor(com.youzan.retail.ui.R.color.yzwidget_base_n3));
                break;
            default:
                ll.setBackgroundColor(getResources().getColor(com.youzan.retail.ui.R.color.yzwidget_base_w));
                break;
        }

        return containerView;
    }

    /**
     * Uses the system display metrics rather than this fragment's own resources.
     */
    private float toPx(float dp) {
        Resources r = Resources.getSystem();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
        return px;
    }

    private int toPxInt(float dp) {
        // The cast truncates toward zero, so 1280.7 px becomes 1280.
        return (int) toPx(dp);
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is torn down, even when the fragment instance itself survives.
        clearCache();
    }
}
