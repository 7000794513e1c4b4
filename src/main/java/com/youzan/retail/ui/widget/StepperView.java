/*
 * A horizontal numeric stepper: minus and plus buttons change a double value by one, and an
 * editable amount field lets the user type the value. Every button or text change goes through
 * applyValueChange, where the listener may veto it before value is stored and reported.
 * updateButtonState clamps value into [minValue, maxValue] and enables each button only while a
 * step in its direction remains; updateViewState then rewrites the field with the formatted value.
 * The field's input filter is one lazily created FloatInputFilter that setRange and
 * setSupportDecimal reconfigure. The constructor reads the range and decimal attributes, inflates
 * the subclass layout, then wires everything in a fixed order.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R;
import com.youzan.retail.ui.util.inputfilter.FloatInputFilter;

import java.text.DecimalFormat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public class StepperView extends LinearLayout {

    /**
     * Holds the text parser used by the amount field's text watcher.
     */
    public static final Companion companion = new Companion();

    // Created on first use, with the max value at that moment
    private final Lazy<FloatInputFilter> inputFilterLazy = LazyKt.lazy(
            new Function0<FloatInputFilter>() {
                @Override
                public final FloatInputFilter invoke() {
                    return new FloatInputFilter(Double.valueOf(StepperView.this.maxValue), (Integer)9, (Integer)2);
                }
            });
    private TextView amountView;
    private double value;
    /**
     * Upper bound used when the layout gives no max attribute.
     */
    private double maxValue = (double)9999999.0F;
    private double minValue;
    /**
     * When true the amount field accepts two digits after the point; otherwise it accepts none.
     */
    private boolean supportDecimal;


    /**
     * Formats without grouping and with at most four fraction digits, dropping trailing zeros: 3.0
     * shows as "3", 2.5 as "2.5" and 1.23456 as "1.2346".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("###########.####");

    private ValueChangeListener listener;
    private ImageView minusButton;
    private ImageView addButton;

    private final FloatInputFilter getMInputFilter() {
        return inputFilterLazy.getValue();
    }

    public final boolean getSupportDecimal() {
        return this.supportDecimal;
    }

    /**
     * Both branches install the same shared filter and differ only in input type and in allowing 2
     * or 0 fraction digits, so toggling reuses one filter instance.
     */
    public final void setSupportDecimal(boolean value) {
        this.supportDecimal = value;
        if (this.supportDecimal) {
            TextView amountView = this.getAmountView();
            if (amountView != null) {
                amountView.setFilters((InputFilter[])(new FloatInputFilter[]{this.getMInputFilter()}));
            }

            amountView = this.getAmountView();
            if (amountView != null) {
                amountView.setInputType(8194);
            }

            this.getMInputFilter().setDigitsAfterZero(2);
        } else {
            TextView amountView = this.getAmountView();
            if (amountView != null) {
                amountView.setInputType(2);
            }

            amountView = this.getAmountView();
            if (amountView != null) {
                amountView.setFilters((InputFilter[])(new FloatInputFilter[]{this.getMInputFilter()}));
            }

            this.getMInputFilter().setDigitsAfterZero(0);
        }

    }

    public final ValueChangeListener getListener() {
        return this.listener;
    }

    public final void setListener(ValueChangeListener valueChangeListListener) {
        this.listener = valueChangeListListener;
    }

    /**
     * Must run after inflation, because the getters find the buttons and the field by id; a view
     * that is not found is simply skipped.
     */
    protected final void setupListeners() {
        ImageView button = this.getAddButton();
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Instrumented
                public final void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    double currentValue = StepperView.this.value;
                    // The step is exactly 1 even when decimals are allowed. The listener sees the
                    // unclamped value: with max 10, 9.5 becomes 10.5, is reported, and is then
                    // clamped to 10 and shown as "10".
                    StepperView.this.applyValueChange(currentValue, 1 + currentValue);
                    StepperView.this.updateViewState(view);
                }
            });
        }

        button = this.getMinusButton();
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Instrumented
                public final void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    double currentValue = StepperView.this.value;
                    StepperView.this.applyValueChange(currentValue, currentValue - 1);
                    StepperView.this.updateViewState(view);
                }
            });
        }

        TextView amount = this.getAmountView();
        if (amount != null) {
            amount.setOnFocusChangeListener(new OnFocusChangeListener() {
                public final void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        StepperView.this.moveCursorToEnd(view);
                    } else {
                        // On focus loss the field is rewritten from value, so typed text is
                        // replaced by the clamped, formatted number.
                        StepperView.this.updateViewState((View)StepperView.this);
                    }

                }
            });
        }

        amount = this.getAmountView();
        if (amount != null) {
            amount.addTextChangedListener((TextWatcher)(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int st, int c, int a) {
                }

                // Fires on every edit, including the setText done by updateViewState.
                public void onTextChanged(CharSequence s, int st, int b, int c) {
                    double currentValue = StepperView.this.value;
                    TextView amountText = StepperView.this.getAmountView();
                    String text = null;
                    if (amountText != null) {
                        CharSequence chars = amountText.getText();
                        if (chars != null) {
                            text = chars.toString();
                        }
                    }

                    // Empty text parses as 0 and unparsable text keeps the current value.
                    Double parsed = StepperView.companion.parseDoubleOrNull(text);
                    double newValue = parsed != null ? parsed : StepperView.this.value;
                    StepperView.this.applyValueChange(currentValue, newValue);
                    // Only the buttons are refreshed here, not the text, so typing is not
                    // rewritten mid-edit; the clamp inside can still move value to a bound while
                    // the field shows the typed number.
                    StepperView.this.updateButtonState();
                }
            }));
        }

    }

    /**
     * The listener gets both values first and returns whether to accept them. On false, value
     * stays as it is and onValueChanged is not called; with no listener every change is accepted.
     */
    private final void applyValueChange(double oldValue, double newValue) {
        boolean on = true;
        ValueChangeListener currentListener = this.listener;
        if (currentListener != null) {
            on = currentListener.onValueChanging(oldValue, newValue);
        }

        if (on) {
            this.value = newValue;
            // Read again so that a listener replaced inside onValueChanging is the one told of the
            // result.
            currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onValueChanged(this.value);
            }
        }

    }

    /**
     * Subclasses override this to choose the layout. It is called from the base constructor before
     * subclass fields are initialised, so overrides should only return a constant.
     */
    protected int getLayoutId() {
        return R.layout.yzwidget_stepper_view_circle;
    }

    private final void moveCursorToEnd(View target) {
        EditText editText = (EditText) (target instanceof EditText ? target : null);
        if (editText != null) {
            int length = editText.length();
            // Moves the caret to the end only when the text is non-empty and shorter than what
            // VdsAgent.trackEditTextSilent returns for the same field.
            if (length > 0 && length < VdsAgent.trackEditTextSilent(editText).length()) {
                editText.setSelection(length);
            }
        }
    }

    private final void updateViewState(View target) {
        // Clamps and refreshes the buttons first, so the text below shows the bounded value.
        this.updateButtonState();
        String newText = this.decimalFormat.format(this.value);
        TextView amount = this.getAmountView();
        String oldText = null;
        if (amount != null) {
            CharSequence text = amount.getText();
            if (text != null) {
                oldText = text.toString();
            }
        }

        // Skips setText when the text already matches, which avoids a redundant pass through the
        // text watcher.
        if (!TextUtils.equals((CharSequence)newText, (CharSequence)oldText)) {
            amount = this.getAmountView();
            if (amount != null) {
                amount.setText((CharSequence)newText);
            }
        }

    }

    private final void updateButtonState() {
        // Clamping writes value directly and bypasses applyValueChange, so the listener is not
        // asked about or told of it.
        if (this.value < this.minValue) {
            this.value = this.minValue;
        } else if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }

        ImageView button = this.getMinusButton();
        if (button != null) {
            // With min 0, max 10 and value 10, minus is enabled (0 < 10) and add is disabled (10 >
            // 10 is false); a disabled stepper disables both.
            button.setEnabled(this.isEnabled() && this.minValue < this.value);
        }

        button = this.getAddButton();
        if (button != null) {
            button.setEnabled(this.isEnabled() && this.maxValue > this.value);
        }

        TextView amount = this.getAmountView();
        if (amount != null) {
            amount.setEnabled(this.isEnabled());
        }

    }

    /**
     * Falls back to findViewById when the field is null; the other two getters follow the same
     * rule.
     */
    protected final TextView getAmountView() {
        TextView amount = this.amountView;
        return amount == null ? (TextView) this.findViewById(R.id.text_amount) : amount;
    }

    protected final ImageView getMinusButton() {
        ImageView button = this.minusButton;
        return button == null ? (ImageView) this.findViewById(R.id.btn_minus) : button;
    }

    protected final ImageView getAddButton() {
        ImageView button = this.addButton;
        return button == null ? (ImageView) this.findViewById(R.id.btn_add) : button;
    }

    /**
     * Re-runs updateViewState so the buttons and the field follow the new enabled state.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.updateViewState((View)null);
    }

    /**
     * An inverted range collapses to [0, 0] and leaves the filter unchanged; otherwise the filter
     * takes the new max, its integer digit count and the current fraction digits, and the value is
     * clamped.
     */
    public final void setRange(double min, double max) {
        if (max < min) {
            this.minValue = (double)0;
            this.maxValue = (double)0;
            this.updateViewState((View)null);
            Log.d(this.getClass().getSimpleName(), "min vale bigger than max value");
        } else {
            this.minValue = min;
            this.maxValue = max;
            this.getMInputFilter().setMaxValue(this.maxValue);
            // The integer digit count comes from the truncated max: 9999999 allows 7 digits and
            // 150.5 allows 3, from "150".
            this.getMInputFilter().setDigitsBeforeZero(String.valueOf((int)this.maxValue).length());
            int digitsAfterZero = this.supportDecimal ? 2 : 0;
            this.getMInputFilter().setDigitsAfterZero(digitsAfterZero);
            this.updateViewState((View)null);
        }
    }

    public final double getValue() {
        return this.value;
    }

    /**
     * Stored without consulting the listener, then clamped and shown by updateViewState.
     */
    public final void setValue(double value) {
        this.value = value;
        this.updateViewState((View)null);
    }

    public StepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context != null ? context.obtainStyledAttributes(attrs, R.styleable.yzwidget_StepperView) : null;
        // Each attribute defaults to the field's current value, so a missing attribute keeps
        // false, 9999999 as max or 0 as min.
        this.supportDecimal = typedArray != null ? typedArray.getBoolean(R.styleable.yzwidget_StepperView_yzwidget_stepper_support_decimal, this.supportDecimal) : this.supportDecimal;
        this.maxValue = typedArray != null ? (double)typedArray.getFloat(R.styleable.yzwidget_StepperView_yzwidget_stepper_max_value, (float)this.maxValue) : this.maxValue;
        this.minValue = typedArray != null ? (double)typedArray.getFloat(R.styleable.yzwidget_StepperView_yzwidget_stepper_min_value, (float)this.minValue) : this.minValue;
        if (typedArray != null) {
            typedArray.recycle();
        }

        this.setOrientation(0);
        this.setGravity(16);
        // Inflates the children into this layout; this must come before the calls below, because
        // they find the views by id.
        inflate(context, this.getLayoutId(), (ViewGroup)this);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        // Validates the attribute range and configures the filter before setSupportDecimal
        // installs it on the field.
        this.setRange(this.minValue, this.maxValue);
        this.setSupportDecimal(this.supportDecimal);
        this.setupListeners();
        this.updateViewState((View)null);
    }

    public StepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Null or empty text reads as 0, and text that Double.valueOf rejects gives null: "" gives
         * 0.0, "12.5" gives 12.5 and "." gives null.
         */
        private final Double parseDoubleOrNull(String value) {
            String text = TextUtils.isEmpty((CharSequence)value) ? "0" : value;

            Double result;
            try {
                result = Double.valueOf(text);
            } catch (Exception e) {
                result = (Double)null;
            }

            return result;
        }
    }

    /**
     * onValueChanging returns true to accept a change; onValueChanged follows only for accepted
     * changes, with the stored value.
     */
    public interface ValueChangeListener {
        boolean onValueChanging(double oldValue, double newValue);
        void onValueChanged(double value);
    }
}
