/*
 * Builds a caption line: a centered single-line text with a thin horizontal rule filling the space
 * on each side. The constructor creates the three children first and then applies android:text
 * from the layout XML; the setters later restyle the text or both rules.
 */
package com.youzan.mobile.zui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.util.ZuiUtils.DimenUtils;
import com.youzan.mobile.zui.util.ZuiUtils.IdGenerator;

/**
 * <p>
 * TextView的变种，自给自足型，自己处理分割线
 */

public class DividingTextView extends RelativeLayout {

    /**
     * Only one attribute is requested, so the text sits at index 0 of the styled array.
     */
    private static final int[] textAttrs = new int[]{
            android.R.attr.text,
    };

    private TextView textView;
    private View leftDivider;
    private View rightDivider;

    public DividingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        TypedArray typedTextArray = context.obtainStyledAttributes(attrs, textAttrs);
        try {
            String textString = typedTextArray.getString(0);
            textView.setText(textString);
        } catch (Exception e) {
            // On failure the text stays empty; the finally block still recycles the array before
            // the constructor returns.
            return;
        } finally {
            typedTextArray.recycle();
        }
    }

    private void initViews(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);

        int textPadding = DimenUtils.dpToPx(8);

        textView = new TextView(context);
        // A generated id is needed because both rules position themselves against the text by id.
        textView.setId(IdGenerator.generateViewId());
        textView.setTextSize(11);
        textView.setSingleLine();
        textView.setTextColor(0xffa0a0a0);
        textView.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 8dp side margins open a gap between the text and each rule.
        params.setMargins(textPadding, 0, textPadding, 0);
        params.addRule(CENTER_IN_PARENT);
        textView.setLayoutParams(params);
        addView(textView);

        leftDivider = new View(context);
        leftDivider.setBackgroundColor(0xffd0d0d0);
        // MATCH_PARENT width is narrowed by pairing ALIGN_PARENT_LEFT with LEFT_OF, so the 1px
        // line runs from the left edge up to the text's margin.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 0);
        params.addRule(LEFT_OF, textView.getId());
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        leftDivider.setLayoutParams(params);

        addView(leftDivider);

        rightDivider = new View(context);
        rightDivider.setBackgroundColor(0xffd0d0d0);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, 0, 0, 0);
        // Mirrors the left rule, running from the text's right margin to the right edge.
        params.addRule(RIGHT_OF, textView.getId());
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        rightDivider.setLayoutParams(params);

        addView(rightDivider);
    }

    public void setTextDesc(String desc) {
        textView.setText(desc);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextSize(int size) {
        // setTextSize without a unit reads the value as sp, the same unit as the default of 11 set
        // in initViews.
        textView.setTextSize(size);
    }

    public void setDividingColor(int color) {
        leftDivider.setBackgroundColor(color);
        rightDivider.setBackgroundColor(color);
    }
}
