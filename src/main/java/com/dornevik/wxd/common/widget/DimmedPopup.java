/*
 * Wraps a PopupWindow around a layout inflated from a resource id and shows it as a drop-down
 * under an anchor view, optionally dimming the host activity's window while it is up. The
 * constructor builds and configures the window once. showAt applies the dim and shows the popup.
 * The dismiss listener installed in setup restores full window alpha and then notifies
 * dismissListener. findView looks up children inside the inflated content.
 */
package com.dornevik.wxd.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;

public class DimmedPopup {

    private PopupWindow popupWindow;
    private View contentView;
    private DimmedPopup.ShowListener showListener;
    private PopupWindow.OnDismissListener dismissListener;
    private boolean dimmed;


    public DimmedPopup(final Activity activity, int contentViewRes, boolean dimmed) {
        setup(activity, contentViewRes, dimmed);
    }
    private void setup(final Activity activity, int contentViewRes, boolean dimmed) {

        // Inflated with the activity as context; showAt later casts the content view's context
        // back to Activity to dim its window.
        contentView = View.inflate(activity, contentViewRes, null);

        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(activity);
        }

        this.popupWindow.setContentView(contentView);

        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setFocusable(true);

        // Alpha 0 hides the window frame so only the inflated layout shows; setBackground can
        // replace it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.popupWindow.setBackgroundDrawable(dw);

        // Dimming is applied when the popup is shown.
        this.dimmed = dimmed;

        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Resets the alpha that showAt lowered, whichever way the window is dismissed,
                // before notifying dismissListener.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        if (showListener != null) {
            showListener.onShow();
        }
    }


    public void showAt(View holderView, int offsetX, int offsetY) {
        if (dimmed) {
            Activity activity = (Activity) contentView.getContext();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // 0.4 renders the activity window at 40% opacity behind the popup until onDismiss
            // resets it to 1.
            lp.alpha = 0.4f;
            activity.getWindow().setAttributes(lp);
        }
        // popupWindow is set in setup and never cleared, so this test is false and the VdsAgent
        // branch runs.
        if (!(this.popupWindow instanceof PopupWindow)) {
            this.popupWindow.showAsDropDown(holderView, offsetX, offsetY);
        } else {
            VdsAgent.showAsDropDown((PopupWindow) this.popupWindow, holderView, offsetX, offsetY);
        }
    }

    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        showAt(anchor, offsetX, offsetY);
    }

    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }


    public void setBackground(Drawable drawable) {
        popupWindow.setBackgroundDrawable(drawable);
    }


    public <E extends View> E findView(int viewId) {
        return findViewIn(contentView, viewId);
    }

    /**
     * The cast is unchecked: a wrong E shows up as a ClassCastException where the caller assigns
     * the result.
     */
    @SuppressWarnings("unchecked")
    public <E extends View> E findViewIn(View parent, int viewId) {
        return (E) parent.findViewById(viewId);
    }

    public interface ShowListener {
        void onShow();
    }

}
