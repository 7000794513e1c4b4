/*
 * Provides an on-screen numeric keypad that edits the number shown in one display TextView. The
 * constructor inflates the keypad, shows "0" and binds a shared click listener to every key
 * TextView except the display; the delete key has its own listener. The first key press while the
 * reset flag is set replaces the shown value, later presses append, and a lone leading "0" is
 * dropped. setInputRange stores a DecimalConstraints, installs a DecimalInputFilter that reads
 * limits back through this view's own getters, and relabels the dot key. Max and min callbacks are
 * forwarded to that range, and the max case also writes the limit into the display.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R2;
import com.youzan.retail.ui.util.filter.DecimalConstraints;
import com.youzan.retail.ui.util.filter.DecimalInputFilter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class NumberInputPopView extends ConstraintLayout implements DecimalConstraints {

    private TextView inputView;
    private HashMap viewCache;
    /**
     * Shared key handler: the reset check runs first, then digit keys append and are normalised,
     * and the dot key appends at most once; any exception is printed and the display is left as it
     * stands.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public final void onClick(View it) {
            VdsAgent.onClick(this, it);
            resetInputIfNeeded((TextView) (it instanceof TextView ? it : null));
            try {
                TextView clicked = (TextView) (it instanceof TextView ? it : null);
                CharSequence text;
                String value;
                if (clicked != null && (text = clicked.getText()) != null) {
                    value = text.toString();
                } else {
                    value = null;
                }
                // Digit keys include "00". Example: with "0" shown, pressing "00" clears the lone
                // "0", appends "00", BigDecimal parses it as 0 and "0" is shown; with "12." shown,
                // pressing "5" gives "12.5".
                if (TextUtils.isDigitsOnly(value)) {
                    if (Intrinsics.areEqual("0", String.valueOf(NumberInputPopView.this.getInputView() != null ? NumberInputPopView.this.getInputView().getText() : null))) {
                        TextView cleared = NumberInputPopView.this.getInputView();
                        if (cleared != null) {
                            cleared.setText("");
                        }
                    }
                    TextView appendTarget = NumberInputPopView.this.getInputView();
                    if (appendTarget != null) {
                        appendTarget.append(value);
                    }
                    try {
                        // Rewriting through toPlainString strips leading zeros and never produces
                        // exponent notation; trailing fraction zeros are kept, so "0.0" stays
                        // "0.0".
                        BigDecimal decimals = new BigDecimal(String.valueOf(NumberInputPopView.this.getInputView() != null ? NumberInputPopView.this.getInputView().getText() : null));
                        TextView formatTarget = NumberInputPopView.this.getInputView();
                        if (formatTarget != null) {
                            formatTarget.setText(decimals.toPlainString());
                        }
                    }catch (NumberFormatException e){

                    }
                } else  if (Intrinsics.areEqual(".", value)){
                    //已包含“.”时不再追加
                    if (!StringsKt.contains(String.valueOf(NumberInputPopView.this.getInputView() != null ? NumberInputPopView.this.getInputView().getText() : null), ".", false)){
                        TextView dotTarget = NumberInputPopView.this.getInputView();
                        if (dotTarget != null) {
                            dotTarget.append(".");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Starts true so the first key press replaces the initial "0"; callers can set it again so the
     * next press overwrites a preset value.
     */
    private boolean resetFlag = true;

    /**
     * Allows up to four fraction digits with no grouping: 12.345678 formats as "12.3457" and 100.0
     * as "100".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("################.####");
    /**
     * Null until setInputRange is called; until then every DecimalConstraints getter returns null,
     * and onMaxExceeded only clears the display.
     */
    private DecimalConstraints range;

    public final boolean getResetFlag() {
        return this.resetFlag;
    }

    public final void setResetFlag(boolean resetFlag) {
        this.resetFlag = resetFlag;
    }

    public void setInputRange(DecimalConstraints range) {
        // Zero or negative fraction digits turn the dot key into a "00" key, so only whole numbers
        // can be typed; a null count keeps the dot. Example: 2 shows ".", and 0 shows "00".
        Integer afterZeroDigits = range.getDigitsAfterZero();
        if (afterZeroDigits != null && afterZeroDigits <= 0) {
            this.setDotBtnFun("00");
        } else {
            this.setDotBtnFun(".");
        }

        this.range = range;
        TextView inputView = this.inputView;
        if (inputView != null) {
            // The filter is built on this view, not on range, so its limit queries and overflow
            // callbacks pass through the overrides below. It replaces any filters set earlier
            // through setFilters.
            inputView.setFilters((InputFilter[]) new DecimalInputFilter[]{new DecimalInputFilter(this)});
        }
    }

    @Override
    public Double getMaxValue() {
        DecimalConstraints range = this.range;
        return range != null ? range.getMaxValue() : null;
    }

    @Override
    public Double getMinValue() {
        DecimalConstraints range = this.range;
        return range != null ? range.getMinValue() : null;
    }

    @Override
    public Integer getDigitsBeforeZero() {
        DecimalConstraints range = this.range;
        return range != null ? range.getDigitsBeforeZero() : null;
    }

    @Override
    public Integer getDigitsAfterZero() {
        DecimalConstraints range = this.range;
        return range != null ? range.getDigitsAfterZero() : null;
    }

    @Override
    public void onMaxExceeded(String input, Double maxValue) {
        // Clamps the display to the formatted maximum, or clears it when no maximum is known,
        // before notifying the range.
        this.setInput(maxValue != null ? this.decimalFormat.format(maxValue.doubleValue()) : "");
        DecimalConstraints range = this.range;
        if (range != null) {
            range.onMaxExceeded(input, maxValue);
        }

    }

    @Override
    public void onMinExceeded(String input, Double minValue) {
        DecimalConstraints range = this.range;
        if (range != null) {
            range.onMinExceeded(input, minValue);
        }

    }

    public final TextView getInputView() {
        return this.inputView;
    }

    public NumberInputPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setBackgroundColor(-1);
        LayoutInflater.from(context).inflate(R2.layout.yzwidget_weight_input, this, true);
        // The display must be found before bindClickListeners runs, since that walk skips it by
        // identity. The delete key is a FrameLayout, so the walk never binds it, and it gets its
        // own listener here.
        this.inputView = (TextView) this.findViewById(R2.id.text_input);
        TextView inputView = this.inputView;
        if (inputView != null) {
            inputView.setText("0");
        }

        this.bindClickListeners(this);
        ((FrameLayout) this.findViewByIdCached(R2.id.back_delete)).setOnClickListener((new OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View it) {
                VdsAgent.onClick(this, it);
                TextView inputView = NumberInputPopView.this.getInputView();
                CharSequence text;
                CharSequence remaining;
                if (inputView != null && (text = inputView.getText()) != null) {
                    // Example: "12.5" becomes "12.", while "7" becomes empty, which is blank and
                    // so is shown as "0".
                    remaining = StringsKt.dropLast(text, 1);
                } else {
                    remaining = null;
                }
                resetInputIfNeeded((TextView) (!(remaining instanceof TextView) ? null : remaining));
                if (remaining != null && StringsKt.isBlank(remaining)) {
                    TextView zeroTarget = NumberInputPopView.this.getInputView();
                    if (zeroTarget != null) {
                        zeroTarget.setText("0");
                    }
                } else {
                    TextView textTarget = NumberInputPopView.this.getInputView();
                    if (textTarget != null) {
                        textTarget.setText(remaining);
                    }
                }
            }
        }));
    }

    /**
     * Replacing the display only redirects reads and writes; a filter from setInputRange stays on
     * the old view until setInputRange runs again.
     */
    public final void setInputView( TextView inputView) {
        this.inputView = inputView;
    }

    /**
     * Acts only on the first press while the flag is set, and clears the flag. The display is
     * emptied unless that press is "00" or ".", which extend the shown value instead, so pressing
     * "." first on "0" gives "0.".
     */
    private void resetInputIfNeeded(TextView view) {
        //如果重设标记为真 那么就应该清空之前的文字
        if (this.getResetFlag()) {
            //只有第一次点击有效 所以保存状态
            this.setResetFlag(false);
            CharSequence clickedText = String.valueOf(view != null ? view.getText() : null);
            CharSequence doubleZero = "00";
            //如果第一个点击的是00 或. 则不应该重设
            boolean keepInput = TextUtils.equals(doubleZero, clickedText) || TextUtils.equals(clickedText, ".");
            if (!keepInput) {
                TextView input = this.inputView;
                if (input != null) {
                    input.setText("");
                }
            }
        }

    }

    public NumberInputPopView(Context context) {
        this(context, (AttributeSet) null);
    }

    public NumberInputPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final String getInput() {
        // Returns the text "null" when no display is attached, because String.valueOf then
        // receives a null CharSequence.
        return String.valueOf(this.inputView != null ? this.inputView.getText() : null);
    }

    public final void setInput( String input) {
        TextView view = this.inputView;
        if (view != null) {
            view.setText(input);
        }

    }

    public final void setFilters(InputFilter[] filters){
        // A null array is ignored; otherwise it replaces the display's filters, including one
        // installed by setInputRange.
        if (filters!=null) {
            TextView view = this.inputView;
            if (view != null) {
                view.setFilters(filters);
            }
        }

    }

    private void bindClickListeners( View view) {
        // Depth-first walk from the last child to the first. Only leaf TextViews other than the
        // display get the shared key listener, so ViewGroups and non-text views stay unbound.
        if (view instanceof ViewGroup) {
            int i = ((ViewGroup) view).getChildCount() - 1;
            if (i >= 0) {
                do {
                    View child = ((ViewGroup) view).getChildAt(i);
                    this.bindClickListeners(child);
                     if (i == 0) {
                        break;
                    }

                    --i;
                } while (true);

            }
        } else if (view instanceof TextView && view != this.inputView) {
            view.setOnClickListener(this.clickListener);
        }

    }

    public final void setDotBtnFun( String text) {
        // The label is the value the key listener acts on, so "00" behaves as a digit key and "."
        // as the decimal point.
        TextView view = (TextView) this.findViewByIdCached(R2.id.input_dot);
        view.setText(text);
    }

    public View findViewByIdCached(int id) {
        // Uses the same lookup cache as NoticeBar: misses go to findViewById, and null results are
        // searched again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
