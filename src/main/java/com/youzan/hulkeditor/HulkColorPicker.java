/*
 * Shows a circular color button with a check icon, as one FrameLayout. Both constructors inflate
 * the same layout, look up the button and the icon, and add the inflated view as a child. The XML
 * constructor also reads a color, an icon resource and an initial checked state from attributes.
 * setColor keeps the color as both the given string and its parsed int, and setChecked shows or
 * hides the icon.
 */
package com.youzan.hulkeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HulkColorPicker extends FrameLayout {

    private Context context;

    /**
     * 取色按钮
     */
    private CircleColorView selectedButton;

    /**
     * 选中状态图标
     */
    private ImageView selectedImage;


    private int color;
    /**
     * Set only by setColor, so it stays null for a picker configured solely through XML
     * attributes.
     */
    private String colorStr;
    /**
     * Mirrors the icon's visibility; written only by setChecked.
     */
    private boolean checked = false;


    public HulkColorPicker(Context context) {
        super(context);
        this.context = context;
        // Inflated with attachToRoot false and added explicitly by addView below.
        View view = LayoutInflater.from(this.context).inflate(HulkResource.LayoutRes.layout_hulk_color_picker, this, false);
        selectedButton = (CircleColorView) view.findViewById(HulkResource.IdRes.hulk_color_selected_btn);
        selectedImage = (ImageView) view.findViewById(HulkResource.IdRes.hulk_color_selected_img);
        addView(view);
    }

    public HulkColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(HulkResource.LayoutRes.layout_hulk_color_picker, this, false);
        selectedButton = (CircleColorView) view.findViewById(HulkResource.IdRes.hulk_color_selected_btn);
        selectedImage = (ImageView) view.findViewById(HulkResource.IdRes.hulk_color_selected_img);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, HulkResource.AttrRes.ColorPicker);
            // Falls back to Color.BLACK when the attribute is absent.
            color = a.getColor(HulkResource.AttrRes.ColorPicker_cp_color, Color.BLACK);
            int resourceId = a.getResourceId(HulkResource.AttrRes.ColorPicker_cp_selectedSrc, 0);
            // An id of 0 means the attribute was not set, so the layout's own image is kept.
            if (resourceId != 0) {
                selectedImage.setImageResource(resourceId);
            }
            setChecked(a.getBoolean(HulkResource.AttrRes.ColorPicker_cp_checked, false));
            // Recycled only after every attribute has been read, since a TypedArray cannot be used
            // afterwards.
            a.recycle();
        }
        addView(view);
    }

    public void setChecked(boolean state) {
        checked = state;
        // GONE rather than INVISIBLE, so a hidden icon takes no layout space.
        selectedImage.setVisibility(checked ? VISIBLE : GONE);
    }

    public void setColor(String color) {
        this.colorStr = color;
        // Color.parseColor throws IllegalArgumentException on an unknown format, after colorStr is
        // already assigned. Example: "#FF0000" becomes 0xFFFF0000.
        this.color = Color.parseColor(colorStr);
        selectedButton.setDefaultColor(this.color);
    }

    public String getColorStr() {
        return colorStr;
    }

    public int getColor() {
        return color;
    }


    /**
     * The listener goes on the inner button, not on this FrameLayout.
     */
    public void setCircleButtonClickListener(OnClickListener onClickListener) {
        selectedButton.setOnClickListener(onClickListener);
    }

    public void setSelectedSignalSrc(int res) {
        selectedImage.setImageResource(res);
    }
}
