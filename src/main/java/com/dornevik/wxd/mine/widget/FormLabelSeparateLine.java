/*
 * One divider row: inflates the separator layout and gives its line view a full-width,
 * 1-pixel-high layout with the given left and right margins. The margins are in pixels, so callers
 * convert from dp first, as FormLabelLayout does.
 */
package com.dornevik.wxd.mine.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.wxd.mine.R;

public class FormLabelSeparateLine extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;

    public FormLabelSeparateLine(Context context, int marginLeft, int marginRight) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        View contentView = this.inflater.inflate(R.layout.layout_fromlabel_separate_line, this, false);
        View staffLine = contentView.findViewById(R.id.from_label_separate_line);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

        lp.leftMargin = marginLeft;
        lp.rightMargin = marginRight;
        staffLine.setLayoutParams(lp);
        addView(contentView);
    }


}
