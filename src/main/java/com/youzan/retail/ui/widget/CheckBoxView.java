/*
 * A check box that draws one of three indicator styles, chosen by CheckBoxMode, as a left compound
 * drawable of fixed diameter with a gap before the text. The constructor reads the mode, text size
 * and text color from the yzwidget_CheckBox attributes, then builds the drawable. setCheckBoxMode
 * rebuilds the drawable at run time. Enabling or disabling the view switches the text between two
 * colors.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R;
import com.youzan.retail.ui.util.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

public final class CheckBoxView extends AppCompatCheckBox {
    private CheckBoxView.CheckBoxMode mode;

    public final CheckBoxView.CheckBoxMode getCheckBoxMode() {
        return this.mode;
    }

    /**
     * Wraps the mode's drawable in an InsetDrawable whose right inset is the text gap, then bounds
     * it to the diameter plus the gap in width and the diameter in height. With a 48 px diameter
     * and a 16 px gap the bounds are 64 by 48. setCompoundDrawables keeps these bounds as given.
     */
    public final void updateDrawable() {
        int drawableDiam = this.getDrawableDiam();
        int drawableRightPadding = this.getDrawableRightPadding();
        Drawable drawable = null;
        Drawable tempDrawable = drawable;
        CheckBoxMode currentMode = this.mode;
        switch (currentMode) {
            case CheckBox:
                tempDrawable = AppCompatResources.getDrawable(this.getContext(), R.drawable.yzwidget_check_box_round);
                break;
            case RadioCircle:
                tempDrawable = AppCompatResources.getDrawable(this.getContext(), R.drawable.yzwidget_bg_radio_circle);
                break;
            case RadioCheck:
                tempDrawable = AppCompatResources.getDrawable(this.getContext(), R.drawable.yzwidget_bg_radio_check);
                break;
            // Any other mode falls back to the check box drawable.
            default:
                tempDrawable = AppCompatResources.getDrawable(this.getContext(), R.drawable.yzwidget_check_box_round);
        }

        drawable = new InsetDrawable(tempDrawable, 0, 0, drawableRightPadding, 0);
        drawable.setBounds(0, 0, drawableDiam + drawableRightPadding, drawableDiam);
        this.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Replaces whatever text color was set before, including the one applied in the
        // constructor.
        if (enabled) {
            this.setTextColor(ContextCompat.getColor(this.getContext(), R.color.yzwidget_base_n8));
        } else {
            this.setTextColor(ContextCompat.getColor(this.getContext(), R.color.yzwidget_base_n5));
        }

    }

    private final int getDrawableRightPadding() {
        // There is no gap when the text is empty, so the box takes only its diameter in width. The
        // gap is read when updateDrawable runs, so later text changes do not affect it until the
        // drawable is rebuilt.
        return TextUtils.isEmpty(this.getText()) ? 0 : this.getResources().getDimensionPixelSize(R.dimen.dp_8);
    }

    private final int getDrawableDiam() {
        return this.getResources().getDimensionPixelSize(R.dimen.dp_24);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mode = CheckBoxMode.CheckBox;
        if (context == null) {
            Intrinsics.throwNpe();
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_CheckBox);
        int modeData = a.getInt(R.styleable.yzwidget_CheckBox_yzwidget_checkbox_mode, CheckBoxMode.CheckBox.getValue());
        // Maps the stored int back to a mode by its flag value. An unknown value becomes CheckBox.
        this.mode = modeData == CheckBoxMode.CheckBox.getValue() ? CheckBoxMode.CheckBox : (modeData == CheckBoxMode.RadioCircle.getValue() ? CheckBoxMode.RadioCircle : (modeData == CheckBoxMode.RadioCheck.getValue() ? CheckBoxMode.RadioCheck : CheckBoxMode.CheckBox));
        // Defaults to 16sp converted to pixels. The size is applied in pixel units, so it is not
        // converted a second time.
        float textSize = a.getDimension(R.styleable.yzwidget_CheckBox_android_textSize, DimensionUtils.INSTANCE.spToPx(context, 16.0F));
        int textColor = a.getColor(R.styleable.yzwidget_CheckBox_android_textColor, -1);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The -1 default passed above stands for a missing color attribute, and in that case the
        // n8 color state list is used.
        if (textColor == -1) {
            this.setTextColor(ContextCompat.getColorStateList(context, R.color.yzwidget_color_text_n8));
        }

        // Recycled before updateDrawable, which needs only resources and the current text, not the
        // array.
        a.recycle();
        this.updateDrawable();
        // This handler only reports the click to the analytics agent. The base check box still
        // toggles the checked state itself.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View it) {
                VdsAgent.onClick(this, it);
            }
        });
    }

    public CheckBoxView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rebuilds the drawable immediately so the new style is shown.
     */
    public final void setCheckBoxMode(CheckBoxMode mode) {
        Intrinsics.checkParameterIsNotNull(mode, "mode");
        this.mode = mode;
        this.updateDrawable();
    }

    /**
     * Each mode's flag is the integer stored in the yzwidget_checkbox_mode attribute: 0, 1 or 2.
     */
    public static enum CheckBoxMode {
        CheckBox(0),
        RadioCircle(1),
        RadioCheck(2);

        public final int getValue() {
            return this.flag;
        }

        private CheckBoxMode(int flag) {
            this.flag = flag;
        }

        private int flag;
    }

}
