/*
 * Inflates the separator layout into itself; it has only the Context constructor, so it is created
 * in code rather than from XML.
 */
package com.youzan.mobile.zui.line;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;

public class VerticalSeparateLine extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    public VerticalSeparateLine(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.inflater.inflate(R.layout.zui_tool_button_separate_line, this, true);
    }
}
