/*
 * Settings row that pairs a title with a SwitchCompat. The constructor inflates the row layout,
 * applies the switchTitle and switchChecked attributes, and then attaches the layout. The setters
 * forward to the title or the switch, and setEnabled passes its flag to each direct child of the
 * inflated root.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemSwitchView extends RelativeLayout {

    private Context context;
    
    private ViewGroup rootView;
    
    private TextView titleView;
    
    private SwitchCompat switchView;

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Kept as a field because setEnabled walks its children, and cast to ViewGroup, so the
        // layout's root element must be a ViewGroup.
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.zui_component_item_switch_view, this, false);
        titleView = (TextView) rootView.findViewById(R.id.component_item_switch_view_title);
        switchView = (SwitchCompat) rootView.findViewById(R.id.component_item_switch_view_switch);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ItemSwitchView);
        boolean isChecked = t.getBoolean(R.styleable.ItemSwitchView_switchChecked, false);
        String titleValue = t.getString(R.styleable.ItemSwitchView_switchTitle);
        titleView.setText(titleValue);
        switchView.setChecked(isChecked);
        t.recycle();
        addView(rootView);
    }
    
    public void setSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        switchView.setOnCheckedChangeListener(listener);
    }
    
    /**
     * Exposes the switch itself for callers that need more than setSwitchChecked or a change
     * listener.
     */
    public SwitchCompat getItemSwitch(){
        return switchView;
    }
    
    public void setTitle(String title){
        titleView.setText(title);
    }
    
    public void setTitle(int titleId){
        titleView.setText(titleId);
    }
    
    public void setSwitchChecked(boolean isChecked){
        switchView.setChecked(isChecked);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        int childrenCount = rootView.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            rootView.getChildAt(i).setEnabled(enabled);
        }
    }
}
