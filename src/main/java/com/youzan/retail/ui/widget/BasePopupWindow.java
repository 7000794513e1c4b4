/*
 * Base popup window that keeps its Context and, when built, makes itself focusable, touchable and
 * dismissible by a touch outside, with a popup background drawable from the UI resources.
 * Subclasses such as NumberInputPopup build on these settings and add their own content view and
 * size.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.PopupWindow;

import com.youzan.retail.ui.R;

import kotlin.jvm.internal.Intrinsics;

public class BasePopupWindow extends PopupWindow {

    /**
     * Shared companion instance; the companion class holds nothing beyond its constructors.
     */
    public static final BasePopupCompanion Companion = new BasePopupCompanion((Object) null);
    private final Context context;

    public final Context getContext() {
        return context;
    }

    public static final class BasePopupCompanion {
        private BasePopupCompanion() {
        }

        public BasePopupCompanion(Object $constructor_marker) {
            this();
        }
    }

    /**
     * Focusable popup that is dismissed by touching outside, with the default popup background.
     */
    public BasePopupWindow(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        // Called through super, so any subclass override of setBackgroundDrawable is bypassed
        // here.
        super.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.yzwidget_bg_smart_popwindow));
    }
}
