/*
 * Lays out IconTextButtons in a row with a VerticalSeparateLine between each neighboring pair, and
 * gives each button an equal share of the width. setToolButtons replaces all children; a null or
 * empty list hides the group.
 */
package com.youzan.mobile.zui.iconbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.line.VerticalSeparateLine;

import java.util.List;

public class IconTextButtonsGroup extends LinearLayout {

    private List<IconTextButton> buttons;
    private Context context;

    public IconTextButtonsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        // Assumes buttons and separators alternate. For example, 3 buttons and 2 separators make 5
        // children, so weightCount is 5/2+1 = 3, and a width of 300 gives each button 100 minus
        // its margins.
        int weightCount = count/2 + 1;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int childWidth = widthSize/weightCount;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child instanceof IconTextButton) {
                int widthAfterPadding = childWidth - lp.leftMargin - lp.rightMargin;
                child.measure(MeasureSpec.makeMeasureSpec(widthAfterPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                int widthAfterPadding = childWidth - lp.leftMargin - lp.rightMargin;
                // Separators get UNSPECIFIED, so they keep their own width instead of a button's
                // share.
                child.measure(MeasureSpec.makeMeasureSpec(widthAfterPadding, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            }



        }
    }

    public void setToolButtons(List<IconTextButton> buttons) {
        this.buttons = buttons;
        updateButtons();
    }

    private void updateButtons() {
        removeAllViews();
        if (buttons == null || buttons.size() == 0) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        for (int i = 0; i < buttons.size(); i++) {
            // A separator goes before every button except the first, so n buttons give 2n-1
            // children.
            if (i != 0) {
                addView(new VerticalSeparateLine(context));
            }
            addView(buttons.get(i));
        }

        invalidate();
    }
}
