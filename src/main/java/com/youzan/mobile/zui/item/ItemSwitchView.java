/*
 * A form row showing a title and a SwitchCompat, set up from XML attributes in the constructor. A
 * wrapping checked-change listener is always installed on the switch, so every toggle goes to the
 * caller's listener, if any, and then clears the error look. The row is enabled or disabled
 * through a flag that makes it swallow touches, not through setEnabled.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;

public class ItemSwitchView extends BaseItemView {
    private TextView titleView;
    private SwitchCompat switchView;

    private int titleColor;

    private int errorColor;
    private int errorBgColor;

    private boolean itemEnabled = true;

    public ItemSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.zui_item_switch_view, this, true);
        titleView = (TextView) findViewById(R.id.title);
        switchView = (SwitchCompat) findViewById(R.id.component_item_switch_view_switch);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemSwitchView);
        boolean checked = attributes.getBoolean(R.styleable.ZuiItemSwitchView_zivSwitchChecked, false);
        titleView.setText(attributes.getString(R.styleable.ZuiItemSwitchView_zivSwitchTitle));
        switchView.setChecked(checked);

        // set title text color
        titleColor = attributes.getColor(R.styleable.ZuiItemView_zivTitleColor, ContextCompat.getColor(context, R.color.item_text));
        titleView.setTextColor(titleColor);

        //set background color
        int colorResId = attributes.getResourceId(R.styleable.ZuiItemSwitchView_zivSwitchCheckedBackgroundColor, 0);
        // A resource id of 0, the default when the attribute is missing, leaves the background as
        // it is.
        if (colorResId > 0) {
            setBackgroundColor(getContext().getResources().getColor(colorResId));
        }

        errorColor = attributes.getColor(R.styleable.ZuiItemView_zivColorError, ContextCompat.getColor(context, R.color.item_error));
        errorBgColor = attributes.getColor(R.styleable.ZuiItemView_zivBgError, ContextCompat.getColor(context, R.color.default_error_background));

        attributes.recycle();

        // Installs the wrapper with no caller listener, so toggles clear the error from the start.
        setSwitchCheckedChangeListener(null);
    }

    /**
     * Each call replaces the previous wrapper; a listener set directly on the switch from
     * getItemSwitch() would replace the wrapper and skip clearError.
     */
    public void setSwitchCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
                clearError();
            }
        });
    }

    public SwitchCompat getItemSwitch() {
        return switchView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setSwitchChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /**
     * Unlike the edit row, this resets the title color and background on every call, with no flag
     * check.
     */
    public void clearError() {
        titleView.setTextColor(titleColor);
        applySelectableBackground(getContext());
    }

    /**
     * Only records the flag: the switch keeps its look, and setSwitchChecked can still change it.
     */
    public void setEnable(boolean enable) {
        this.itemEnabled = enable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // intentionally ignored; use setEnable instead
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!itemEnabled) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
