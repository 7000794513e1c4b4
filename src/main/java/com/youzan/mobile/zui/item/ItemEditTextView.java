/*
 * A form row that pairs an optional icon and title with an EditText, set up from XML attributes in
 * the constructor and through public setters that mostly forward to the EditText. The input type
 * decides which of two internal listeners handles the EditText's focus changes. One of them also
 * reformats decimal input. Both clear the error on focus gain and then forward the event to any
 * listener the caller registered. Taps on the field, focus gain and intercepted touches all call
 * clearError, which restores the title color and background only while errorShown is set.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.util.DigitUtils;
import com.youzan.mobile.zui.edittext.MixedLengthFilter;
import com.youzan.yzimg.YzImgView;

public class ItemEditTextView extends BaseItemViewWithLeftIconTitle {
    private EditText editText;

    private int textColor;
    private int hintColor;

    private int errorColor;
    private int errorBgColor;

    private boolean hasClickListener = false;

    private boolean errorShown = false;

    private View.OnFocusChangeListener externalFocusListener;
    /**
     * Attached when the input type allows decimals. On every focus change, gained or lost, a lone
     * "." is cleared and text that parses as a double is rewritten through
     * DigitUtils.formatNumber; empty or non-numeric text makes parseDouble throw
     * NumberFormatException, so it is left as typed.
     */
    private final View.OnFocusChangeListener numberFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String text = VdsAgent.trackEditTextSilent(editText).toString();
            if (TextUtils.equals(text, ".")) {
                editText.setText("");
            } else {
                try {
                    double number = Double.parseDouble(text);
                    editText.setText(DigitUtils.formatNumber(number));
                } catch (NumberFormatException e) {
                }
            }

            if (hasFocus)
                clearError();

            if (externalFocusListener != null)
                externalFocusListener.onFocusChange(v, hasFocus);
        }
    };
    /**
     * Attached for every other input type; it only clears the error on focus gain and forwards the
     * event.
     */
    private final View.OnFocusChangeListener defaultFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                clearError();

            if (externalFocusListener != null)
                externalFocusListener.onFocusChange(v, hasFocus);
        }
    };

    public ItemEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Inflation must come first because the views are looked up in the inflated layout. The
     * attribute steps run in a fixed order: applyTitleMinEms hides the title based on the text
     * readTitle set, and applyInputType attaches a focus listener. With null attrs none of these
     * run, so no focus listener is on the EditText until setInputType is called.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.zui_item_edittext_view, this, true);

        leftIcon = (YzImgView) findViewById(R.id.left_icon);
        title = (TextView) findViewById(R.id.title);
        editText = (EditText) findViewById(R.id.edittext_input);
        // read attrs
        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemView);
            readAttributes(context, attributes);
            readLeftIcon(context, attributes);
            readTitle(context, attributes);
            applyTitleMinEms(context, attributes);
            applyTextAlign(context, attributes);
            applyTextAttrs(context, attributes);
            applyInputType(context, attributes);
            applyImeOptions(attributes);
            applyTextTypeAttr(context, attributes);
            applyMaxLength(context, attributes);
            applyErrorColors(context, attributes);
            attributes.recycle();
        }
        // apply error clear listener
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clearError();
            }
        });
    }

    private void applyTextAlign(Context context, TypedArray attributes) {
        // Value 2 aligns the text to the end; 1, the default, and any other value align it to the
        // start.
        int type = attributes.getInteger(R.styleable.ZuiItemView_zivTextAlign, 1);
        switch (type) {
            case 1:
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                editText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
            default:
                editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    private void applyTitleMinEms(Context context, TypedArray attributes) {
        // The default minimum width is 4 ems; the title is set to GONE when it has no text, so a
        // row without a title leaves that space to the EditText.
        int ems = attributes.getInt(R.styleable.ZuiItemView_zivTitleMinEms, 4);
        title.setMinEms(ems);
        title.setVisibility(TextUtils.isEmpty(title.getText()) ? GONE : VISIBLE);
    }

    private void applyTextAttrs(Context context, TypedArray attributes) {
        String text = attributes.getString(R.styleable.ZuiItemView_zivText);
        String hint = attributes.getString(R.styleable.ZuiItemView_zivHint);

        // Both colors are kept in fields because setEnable switches between them later.
        textColor = attributes.getColor(R.styleable.ZuiItemView_zivTextColor, ContextCompat.getColor(context, R.color.item_tip));
        hintColor = attributes.getColor(R.styleable.ZuiItemView_zivHintColor, ContextCompat.getColor(context, R.color.item_text_hint));

        if (!TextUtils.isEmpty(text))
            editText.setText(text);
        editText.setTextColor(textColor);

        if (!TextUtils.isEmpty(hint))
            editText.setHint(hint);
        editText.setHintTextColor(hintColor);
    }

    public void setText(int resid) {
        editText.setText(resid);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Reads the text through VdsAgent, the same way the number focus listener does.
     */
    public String getText() {
        return VdsAgent.trackEditTextSilent(editText).toString();
    }

    private void applyImeOptions(TypedArray attributes) {
        int ime = attributes.getInt(R.styleable.ZuiItemView_android_imeOptions, EditorInfo.IME_ACTION_NONE);
        editText.setImeOptions(ime);
    }

    public void setImeOptions(int ime) {
        editText.setImeOptions(ime);
    }

    public int getImeOptions(){
        return editText.getImeOptions();
    }

    private void applyInputType(Context context, TypedArray attributes) {
        // TYPE_NULL (0), the default when the attribute is absent, keeps the EditText's own input
        // type and only attaches the default listener.
        int type = attributes.getInt(R.styleable.ZuiItemView_android_inputType, EditorInfo.TYPE_NULL);
        if (type != EditorInfo.TYPE_NULL) {
            setInputType(type);
        } else {
            editText.setOnFocusChangeListener(defaultFocusListener);
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
        // do some additional work for numbers
        if ((type & EditorInfo.TYPE_NUMBER_FLAG_DECIMAL) != 0
                && ((type & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_NUMBER
                || (type & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_NULL)) {
            editText.setOnFocusChangeListener(numberFocusListener);
        } else {
            editText.setOnFocusChangeListener(defaultFocusListener);
        }
    }

    public int getInputType(){
        return editText.getInputType();
    }

    private void applyTextTypeAttr(Context context, TypedArray attributes) {
        // The default of 3 keeps the field enabled; only 1 disables it.
        int type = attributes.getInteger(R.styleable.ZuiItemView_zivTextType, 3);
        setTextType(type);
    }

    /**
     * Unlike setEnable, this changes only the enabled state and leaves the text color as it is.
     */
    public void setTextType(int type) {
        switch (type) {
            case 1:
                editText.setEnabled(false);
                break;
            default:
                editText.setEnabled(true);
                break;
        }
    }

    private void applyMaxLength(Context context, TypedArray attributes) {
        // A maxLength of 0 (the default) or less leaves the filters untouched.
        int maxLength = attributes.getInteger(R.styleable.ZuiItemView_zivMaxLength, 0);
        boolean useMixFilter = attributes.getBoolean(R.styleable.ZuiItemView_zivUseMixFilter, false);
        if (maxLength > 0) {
            setMaxLength(maxLength, useMixFilter);
        }
    }

    public void setMaxLength(int maxLength, boolean useMixFilter) {
        // Replaces every existing filter with this single length filter, so filters set earlier on
        // the EditText are dropped.
        editText.setFilters(new InputFilter[]{
                useMixFilter ?
                        new MixedLengthFilter(getContext(), maxLength) :
                        new InputFilter.LengthFilter(maxLength)
        });
    }

    private void applyErrorColors(Context context, TypedArray attributes) {
        errorColor = attributes.getColor(R.styleable.ZuiItemView_zivColorError, ContextCompat.getColor(context, R.color.item_error));
        errorBgColor = attributes.getColor(R.styleable.ZuiItemView_zivBgError, ContextCompat.getColor(context, R.color.default_error_background));
    }

    /**
     * Does nothing unless errorShown is true, and resets the flag so repeated calls do no work.
     */
    public void clearError() {
        if (errorShown) {
            errorShown = false;
            title.setTextColor(titleColor);
            applySelectableBackground(getContext());
        }
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        externalFocusListener = listener;
    }

    /**
     * A disabled field shows its text in the hint color; enabling it restores the text color read
     * from the attributes.
     */
    public void setEnable(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        if (enabled) {
            editText.setTextColor(textColor);
        } else {
            editText.setTextColor(hintColor);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handled;
        if (hasClickListener) {
            clearError();
            handled = true;
        } else {
            handled = super.onInterceptTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The flag follows the later of this call and setOnLongClickListener, so clearing one
        // listener turns interception off even if the other is still set.
        hasClickListener = onClickListener != null;
        super.setOnClickListener(onClickListener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        hasClickListener = onLongClickListener != null;
        super.setOnLongClickListener(onLongClickListener);
    }
}
