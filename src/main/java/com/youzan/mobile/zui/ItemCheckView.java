/*
 * Option row that shows a title, a check icon and, when disabled, a hint line. The constructor
 * inflates the layout, reads the styled attributes, and applies the enabled and checked state.
 * setIsEnabled switches the hint's visibility and the title colour. setIsChecked changes the icon
 * only while the row is enabled, so a row must be enabled before a check change takes effect.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 不可用时显示提示语的选项栏 */
public class ItemCheckView extends RelativeLayout {

    private Context context;
    
    private TextView titleView;
    
    private TextView unabledHintView;
    
    private ImageView checkedIconView;
    
    private boolean enabled;
    
    private boolean checked;
    
    private int unableTextColor;
    
    private ColorStateList normalTitleColors;
    
    /**
     * Fallback colour for the disabled title and hint when the unableTextColor attribute is
     * absent.
     */
    private static final int defaultUnableColor = Color.parseColor("#FF999999");

    public ItemCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflated with attachToRoot false, so the view is attached explicitly at the end of init,
        // after every attribute has been applied.
        View view = LayoutInflater.from(this.context).inflate(R.layout.zui_component_item_check_view, this, false);
        titleView = (TextView) view.findViewById(R.id.component_item_check_view_title);
        // Captured before any colour change, so that setIsEnabled(true) can restore the layout's
        // original colour state list.
        normalTitleColors = titleView.getTextColors();
        unabledHintView = (TextView) view.findViewById(R.id.component_item_check_view_unabled_hint);
        checkedIconView = (ImageView) view.findViewById(R.id.component_item_check_view_checked_icon);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemCheckView);
        enabled = t.getBoolean(R.styleable.ItemCheckView_isEnabled, true);
        setIsEnabled(enabled);
        unableTextColor = t.getColor(R.styleable.ItemCheckView_unableTextColor, defaultUnableColor);
        String titleValue = t.getString(R.styleable.ItemCheckView_checkTitle);
        titleView.setText(titleValue);
        if (!enabled) {
            // setIsEnabled above ran while unableTextColor was still 0, so the disabled title
            // colour is applied again now that the attribute has been read.
            titleView.setTextColor(unableTextColor); // 设置不可用文字颜色
        }
        checked = t.getBoolean(R.styleable.ItemCheckView_isChecked, false);
        // When the row is disabled, the icon keeps its layout visibility while checked still
        // stores the attribute value, so getIsChecked can report true for a disabled row.
        if (enabled) {
            //仅在可用时才设置选中图标
            if (checked) {
                checkedIconView.setVisibility(VISIBLE);
            } else {
                checkedIconView.setVisibility(GONE);
            }
        }
        String unabledHintText = t.getString(R.styleable.ItemCheckView_unableHint);
        unabledHintView.setText(unabledHintText);
        unabledHintView.setTextColor(unableTextColor); // 设置不可用提示文字颜色
        t.recycle();
        addView(view);
    }
    
    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * Re-enabling hides the hint and restores the title's normal colour.
     */
    public void setIsEnabled(boolean isEnabled){
        setEnabled(isEnabled);
        this.enabled = isEnabled;
        if (isEnabled) {
            //可用
            unabledHintView.setVisibility(GONE);
            titleView.setTextColor(normalTitleColors);
        } else {
            //不可用
            unabledHintView.setVisibility(VISIBLE);
            titleView.setTextColor(unableTextColor);// 设置不可用文字颜色
        }
    }
    
    /**
     * Calls on a disabled row are ignored, leaving both the checked flag and the icon unchanged.
     */
    public void setIsChecked(boolean isChecked){
        if (!enabled) {
            //不可用时不改变选中状态
            return;
        }
        this.checked = isChecked;
        if (isChecked) {
            checkedIconView.setVisibility(VISIBLE);
        } else {
            checkedIconView.setVisibility(GONE);
        }
    }
    
    public boolean getIsChecked(){
        return checked;
    }
}
