/*
 * Abstract base for numeric inputs that edit their value in a lazily created NumberInputPopWindow.
 * The view acts both as the popup's TextWatcher and as its DecimalConstraints source, supplying
 * min, max and the number of fraction digits. Construction only sets up the lazy popup and posts
 * init, so the initLayout, initListeners and initData hooks run in that order on a later main-loop
 * pass. Subclasses must implement onPopDismissed, which the popup's dismiss listener calls, and
 * onRangeChanged, which setPrecisionBits calls after it pushes new constraints to the popup.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youzan.retail.ui.util.filter.DecimalConstraints;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.text.DecimalFormat;

/**
 * description: 输入基类
 */
public abstract class InputView extends LinearLayout implements TextWatcher, DecimalConstraints {
    /**
     * Bounds reported through getMaxValue and getMinValue. Null means no bound is set.
     */
    private Double mMaxValue;
    private Double mMinValue;

    protected final Double getMMaxValue() {
        return this.mMaxValue;
    }

    protected final void setMMaxValue(Double maxValue) {
        this.mMaxValue = maxValue;
    }

    protected final Double getMMinValue() {
        return this.mMinValue;
    }

    protected final void setMMinValue(Double minValue) {
        this.mMinValue = minValue;
    }

    private String mOverMaxValueHint;
    private String mBelowMinValueHint;

    protected final String getMOverMaxValueHint() {
        return this.mOverMaxValueHint;
    }

    protected final void setMOverMaxValueHint(String overMaxHint) {
        this.mOverMaxValueHint = overMaxHint;
    }

    protected final String getMBelowMinValueHint() {
        return this.mBelowMinValueHint;
    }

    protected final void setMBelowMinValueHint(String belowMinHint) {
        this.mBelowMinValueHint = belowMinHint;
    }

    /**
     * Starts as true. It is only stored and read here, through both the M-prefixed and the public
     * accessors.
     */
    private boolean mImmediatelyUpdate = true;

    protected final boolean getMImmediatelyUpdate() {
        return this.mImmediatelyUpdate;
    }

    protected final void setMImmediatelyUpdate(boolean immediatelyUpdate) {
        this.mImmediatelyUpdate = immediatelyUpdate;
    }

    @Override
    public Double getMaxValue() {
        return this.mMaxValue;
    }

    @Override
    public Double getMinValue() {
        return this.mMinValue;
    }

    @Override
    public Integer getDigitsBeforeZero() {
        // Always null, so these constraints set no count for integer digits.
        return null;
    }

    @Override
    public Integer getDigitsAfterZero() {
        // The fraction-digit limit handed to the popup comes from mPrecisionBits, which starts at
        // 3.
        return this.mPrecisionBits;
    }

    /**
     * Formats without grouping, with up to four fraction digits and no trailing zeros. For
     * example, 12.50 gives "12.5" and 3.14159 rounds to "3.1416".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("################.####");

    protected final DecimalFormat getDecimalFormat() {
        return this.mDecimalFormat;
    }

    protected final void setDecimalFormat(DecimalFormat decimalFormat) {

        Intrinsics.checkParameterIsNotNull(decimalFormat, "<set-?>");
        this.mDecimalFormat = decimalFormat;
    }

    private InputListener listener;

    public final InputListener getListener() {
        return this.listener;
    }

    public final void setListener(InputListener listener) {
        this.listener = listener;
    }

    private boolean mShowKeyboard;

    protected final boolean getMShowKeyboard() {
        return this.mShowKeyboard;
    }

    protected final void setMShowKeyboard(boolean showKeyboard) {
        this.mShowKeyboard = showKeyboard;
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // the popup window is created on first access
        this.mPopWindow$delegate = LazyKt.lazy((Function0) (new Function0<NumberInputPopWindow>() {
            @Override
            public NumberInputPopWindow invoke() {
                return InputView.this.createPopWindow();
            }
        }));
        final Context context2 = context;

        // Posting delays init until after this constructor and any subclass constructor have
        // finished, so subclass fields are set before the hooks use them.
        this.post((Runnable)(new Runnable() {
            @Override
            public final void run() {
                InputView.this.init(context2);
            }
        }));
    }

    protected void init(Context context) {
        this.initLayout(context);
        this.initListeners(context);
        this.initData(context);
    }

    protected void initLayout(Context context) {

    }

    protected void initListeners(Context context) {

    }

    protected void initData(Context context) {

    }

    /**
     * Changing this after the popup exists needs setPrecisionBits, which also pushes the new limit
     * to the popup's input.
     */
    private int mPrecisionBits = 3;

    protected final NumberInputPopWindow getMPopWindow() {
        Lazy delegate = this.mPopWindow$delegate;
        // Describes the property for the lazy delegate. Only the Lazy value is read here.
        KProperty property = $$delegatedProperties[0];
        return (NumberInputPopWindow) delegate.getValue();
    }

    private final Lazy mPopWindow$delegate;


    /**
     * The watcher is removed before setInput and added back after it, so this programmatic change
     * does not reach this view's TextWatcher callbacks. Calling this also creates the popup if it
     * does not yet exist.
     */
    protected final void setValueNoAction(String value) {
        TextView inputView = this.getMPopWindow().getNumberInput().getInputView();
        if (inputView != null) {
            inputView.removeTextChangedListener((TextWatcher)this);
        }

        this.getMPopWindow().getNumberInput().setInput(value);
        TextView restoredInputView = this.getMPopWindow().getNumberInput().getInputView();
        if (restoredInputView != null) {
            restoredInputView.addTextChangedListener((TextWatcher)this);
        }
    }

    protected final NumberInputPopWindow createPopWindow() {
        Context context = this.getContext();
        if (context == null) {
            // Fails at once with a NullPointerException when the view has no context, before any
            // popup is built.
            Intrinsics.throwNpe();
        }


        NumberInputPopWindow popWindow = new NumberInputPopWindow(context);
        // Registers this view as the constraints source, so the popup reads the current min, max
        // and precision through the overridden getters.
        popWindow.setConstraints((DecimalConstraints)this);
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

            /**
             * Called when this popup window is dismissed.
             */
            @Override
            public final void onDismiss() {
                InputView.this.onPopDismissed();
            }
        };

        popWindow.setOnDismissListener(dismissListener);
        TextView inputView = popWindow.getNumberInput().getInputView();
        if (inputView != null) {
            // The watcher is attached once, when the popup is created, and setValueNoAction relies
            // on it being present to remove and re-add it.
            inputView.addTextChangedListener((TextWatcher)this);
        }

        return popWindow;
    }

    protected void onPrecisionUpdated() {

    }

    /**
     * Reads and writes the same field as getMOverMaxValueHint, as the other public hint and update
     * accessors do for their fields.
     */
    public final String getOverMaxHint() {
        return this.mOverMaxValueHint;
    }

    public final void setOverMaxHint(String overMaxHint) {
        this.mOverMaxValueHint = overMaxHint;
    }

    public final String getBelowMinHint() {
        return this.mBelowMinValueHint;
    }

    public final void setBelowMinHint(String belowMinHint) {
        this.mBelowMinValueHint = belowMinHint;
    }

    public final boolean getImmediatelyUpdate() {
        return this.mImmediatelyUpdate;
    }

    public final void setImmediatelyUpdate(boolean immediatelyUpdate) {
        this.mImmediatelyUpdate = immediatelyUpdate;
    }

    public final int getPrecisionBits() {
        return this.mPrecisionBits;
    }

    public final void setPrecisionBits(int value) {
        // Store first, then hand the updated constraints to the popup's input, and only then
        // notify subclasses through onRangeChanged and onPrecisionUpdated. Calling this creates
        // the popup if needed.
        this.mPrecisionBits = value;
        this.getMPopWindow().getNumberInput().setInputRange((DecimalConstraints)this);
        this.onRangeChanged();
        this.onPrecisionUpdated();
    }

    protected abstract void onPopDismissed();

    protected abstract void onRangeChanged();

    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(InputView.class), "mPopWindow", "getMPopWindow()Lcom/youzan/retail/ui/widget/NumberInputPopWindow;"))};

    public static final InputView.Companion Companion = new InputView.Companion((Object)null);

    /**
     * Declares no methods, so the stored listener receives no callbacks from this class.
     */
    public interface InputListener {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }
}
