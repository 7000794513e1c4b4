/*
 * Base class for the logic behind a dialog's content. Subclasses implement bindView.
 * YzDialogHelper scans the shared static instances list and picks each controller whose toString
 * equals its parentId. It then sets the activity and helper, binds the view, reapplies styles and
 * takes the controller's dismiss listener. The styles and config fall back to DialogDefaults
 * through initStyles, which the constructor runs. initStyles only fills fields that are still
 * null.
 */
package com.youzan.retail.ui.dialog.utils;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.youzan.retail.ui.dialog.listener.OnDismissedListener;


import java.util.ArrayList;
import java.util.List;

public abstract class DialogController {
    private static FragmentActivity staticActivity;
    private FragmentActivity activity;
    /**
     * Shared by every controller. The helper matches entries here by comparing toString with its
     * parentId.
     */
    private static List<DialogController> instances = new ArrayList<>();
    private DialogTextInfo buttonStyle;
    private DialogTextInfo cancelStyle;
    private DialogConfig config;
    private YzDialogHelper helper;
    private OnDismissedListener dismissListener;
    private DialogTextInfo titleStyle;
    private DialogTextInfo messageStyle;
    public static final DialogController.Companion Companion = new DialogController.Companion((Object)null);

    /**
     * At construction every style field is null, so each one takes the current default.
     */
    public DialogController() {
        initStyles();
    }

    public static final void setStaticActivity(FragmentActivity activity) {
        staticActivity = activity;
    }

    /**
     * Receives the inflated layout from the helper. If the helper has no layout, it throws
     * NullPointerException on a match instead of calling this.
     */
    public abstract void bindView(View view);

    public static List<DialogController> getInstances() {
        return  DialogController.instances;
    }

    public final void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void setHelper(YzDialogHelper helper) {
        this.helper = helper;
    }

    public final OnDismissedListener getDismissListener() {
        return this.dismissListener;
    }

    /**
     * Fills only null fields, so a repeat call after bindView keeps values already set and picks
     * up defaults that were null earlier.
     */
    public final void initStyles() {
        if (this.titleStyle == null) {
            this.titleStyle = DialogDefaults.INSTANCE.getTitleStyle();
        }

        if (this.messageStyle == null) {
            this.messageStyle = DialogDefaults.INSTANCE.getMessageStyle();
        }

        if (this.buttonStyle == null) {
            this.buttonStyle = DialogDefaults.INSTANCE.getButtonStyle();
        }

        if (this.config == null) {
            this.config = DialogDefaults.INSTANCE.getConfig();
        }

        // When there is no default cancel style, the cancel style shares the button style. For
        // example, if only a button default exists, both fields reference the same object.
        if (this.cancelStyle == null) {
            if (DialogDefaults.INSTANCE.getCancelStyle() == null) {
                this.cancelStyle = this.buttonStyle;
            } else {
                this.cancelStyle = DialogDefaults.INSTANCE.getCancelStyle();
            }
        }

    }

    /**
     * Static-style entry point that forwards to the shared activity setter and to the instance
     * list.
     */
    public static final class Companion {
        public final void setActivity( FragmentActivity activity) {
            DialogController.setStaticActivity(activity);
        }

        public final List<DialogController> getInstances() {
            return DialogController.getInstances();
        }

        private Companion() {
        }

        /**
         * The argument is ignored. It only gives the static field a way to reach the private
         * constructor.
         */
        public Companion(Object marker) {
            this();
        }
    }
}
