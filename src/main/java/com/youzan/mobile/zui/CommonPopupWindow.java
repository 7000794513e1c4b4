package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A focusable popup showing the given layout: filling the window (the default, for centred
 * dialogs over a dimmed background) or wrapped to its content (for drop-downs).
 */
public class CommonPopupWindow extends PopupWindow {

    public CommonPopupWindow(Context context, int layoutId) {
        this(context, layoutId, true);
    }

    public CommonPopupWindow(Context context, int layoutId, boolean fillWindow) {
        super(LayoutInflater.from(context).inflate(layoutId, null),
                fillWindow ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                fillWindow ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(fillWindow ? Color.parseColor("#80000000") : Color.TRANSPARENT));
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public View getView(int id) {
        return findViewById(id);
    }
}
