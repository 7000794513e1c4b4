/*
 * Builds a fixed-height clickable row with a title and a SwitchCompat, inflated from a layout.
 * initView reads the title, the checked state and two enable flags from XML, stores both child
 * views, then applies the flags. setEnabled is overridden to pass the state on to both children,
 * so those fields must be set before it runs.
 */
package com.youzan.retail.ui.widget.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youzan.retail.ui.R2;

import kotlin.jvm.internal.Intrinsics;
/**
 * 带开关的自定义 item
 */
public final class ListItemSwitchCell extends ConstraintLayout {
    private TextView itemTitle;
    private SwitchCompat itemSwitch;

    public ListItemSwitchCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        // Set before initView, so the row consumes touches even if initView later disables it.
        setClickable(true);
        initView(context, attrs, 0);
    }

    public ListItemSwitchCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
        setClickable(true);
        initView(context, attrs, defStyleAttr);
    }

    private final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R2.color.yzwidget_base_w);
        View parent = View.inflate(context, R2.layout.yzwidget_list_item_switch, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R2.styleable.yzwidget_ListItemSwitch);
        CharSequence titleText =
                ta.getText(R2.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_switch_title);
        boolean check =
                ta.getBoolean(R2.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_switch_checked, false);
        // Both enable flags default to true, so a row with neither attribute is fully enabled.
        boolean isSwitchEnable =
                ta.getBoolean(R2.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_switch_enable, true);
        boolean isEnable =
                ta.getBoolean(R2.styleable.yzwidget_ListItemSwitch_yzwidget_list_item_enable, true);
        ta.recycle();

        View titleView = parent.findViewById(R2.id.item_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "parent.findViewById(R.id.item_title)");
        itemTitle = (TextView) titleView;

        View switchView = parent.findViewById(R2.id.item_switch);
        Intrinsics.checkExpressionValueIsNotNull(switchView, "parent.findViewById(R.id.item_switch)");
        itemSwitch = (SwitchCompat) switchView;

        // Must follow both lookups, because the override touches itemTitle and itemSwitch and
        // would throw on null fields. It also sets the switch to isEnable.
        setEnabled(isEnable);

        itemTitle.setText(titleText);
        itemSwitch.setChecked(check);
        // Narrows the switch after setEnabled: with enable true and switch_enable false, the row
        // and title stay enabled but the switch does not. A later setEnabled call sets the switch
        // to the new value alone, ignoring switch_enable.
        itemSwitch.setEnabled(isEnabled() && isSwitchEnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the pixel size of dp_44; width follows the parent.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R2.dimen.dp_44),
                        MeasureSpec.EXACTLY));
    }

    public final TextView getItemTitle() {
        return itemTitle;
    }

    public final SwitchCompat getItemSwitch() {
        return itemSwitch;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        itemTitle.setEnabled(enabled);
        itemSwitch.setEnabled(enabled);
    }
}
