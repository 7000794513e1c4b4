/*
 * A LinearLayout that inflates an edit text, an error label and a character-count label, and
 * registers itself as the edit text's TextWatcher. Each change is forwarded to the optional
 * OnEditListener. The count is redrawn as "n/max", with n colored by the min and max rules, and
 * once the change is complete the error checker decides whether errorText is shown. Construction
 * order matters: init inflates the children before applyAttributes configures them through
 * findCachedViewById, which caches child lookups by id.
 */
package com.youzan.retail.ui.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.retail.ui.R2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class MultiLineWithNumberEditText extends LinearLayout implements TextWatcher {

    /**
     * Id-to-view map created on first lookup by findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * -1 means no maximum: no length filter is installed and the count label is cleared.
     */
    private int max = -1;
    /**
     * Text after the slash in the count label; setMax keeps it in step with max.
     */
    private String maxText = "";
    /**
     * True only while a LengthFilter(max) is installed; setLimitNumber forces it false whenever
     * max < 0.
     */
    private boolean limitNumber = true;
    /**
     * -1 means no minimum, because no length of 0 or more is below it.
     */
    private int min = -1;
    private ErrorFormatChecker errorChecker;
    /**
     * Shown only when the checker returns true and this text is non-empty; it may become null when
     * read from attributes.
     */
    private String errorText = "";
    /**
     * Color applied while enabled; setEnabled switches between this and disableTextColor.
     */
    private int textColor;
    private int disableTextColor;
    private OnEditListener editListener;

    public MultiLineWithNumberEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MultiLineWithNumberEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // init must come first, because applyAttributes reaches the inflated children.
        init();
        applyAttributes(attributeSet);
    }

    public final int getMin() {
        return this.min;
    }

    public final void setMin(int min) {
        this.min = min;
    }

    public final int getMax() {
        return this.max;
    }

    /**
     * Any max other than -1 requests the limit, but setLimitNumber still rejects a negative value.
     * For example, setMax(200) installs a 200-character filter and the label reads "5/200", while
     * setMax(-5) leaves the limit off. The count label itself is redrawn only on the next text
     * change.
     */
    public final void setMax(int max) {
        this.max = max;
        this.maxText = String.valueOf(this.max);
        boolean hasMax = true;
        if (this.max == -1) {
            hasMax = false;
        }
        setLimitNumber(hasMax);
    }

    public final String getErrorText() {
        return this.errorText;
    }

    public final void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    /**
     * Both public checker setters come through here, so the current text is re-checked at once
     * instead of waiting for the next edit.
     */
    private final void setMErrorFormatChecker(ErrorFormatChecker errorFormatChecker) {
        this.errorChecker = errorFormatChecker;
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        updateErrorText(String.valueOf(appCompatEditText != null ? appCompatEditText.getText() : null));
    }


    public final boolean getLimitNumber() {
        return this.limitNumber;
    }

    public final void setLimitNumber(boolean limitNumber) {
        // The requested value is ANDed with max >= 0. Enabling replaces all input filters with one
        // LengthFilter(max); disabling clears every filter, including any set through
        // getEditText().
        this.limitNumber = limitNumber && this.max >= 0;
        if (this.limitNumber) {
            AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
            Intrinsics.checkExpressionValueIsNotNull(appCompatEditText, "content_edit_text");
            appCompatEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.max)});
            return;
        }
        AppCompatEditText appCompatEditText2 = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(appCompatEditText2, "content_edit_text");
        appCompatEditText2.setFilters(new InputFilter[0]);
    }

    public final OnEditListener getMOnEditListener() {
        return this.editListener;
    }

    public final void setMOnEditListener(OnEditListener onEditListener) {
        this.editListener = onEditListener;
    }

    /**
     * The inflated layout must provide content_edit_text, error_text and number_text_view; this
     * view is then registered as the edit text's watcher.
     */
    private final void init() {
        setOrientation(VERTICAL);
        applyPadding();
        setMinimumHeight((int) getContext().getResources().getDimension(R2.dimen.dp_192));
        LayoutInflater.from(getContext()).inflate(R2.layout.yzwidget_multi_line_with_number_edit_text, this);
        ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).addTextChangedListener(this);
    }

    /**
     * Fills in default padding only on edges whose padding is 0, so padding the super constructor
     * already read from XML is kept.
     */
    public final void applyPadding() {
        int sidePadding = (int) getContext().getResources().getDimension(R2.dimen.dp_16);
        int verticalPadding = (int) getContext().getResources().getDimension(R2.dimen.dp_12);
        setPadding(getPaddingLeft() == 0 ? sidePadding : getPaddingLeft(), getPaddingTop() == 0 ? verticalPadding : getPaddingTop(), getPaddingRight() == 0 ? sidePadding : getPaddingRight(), getPaddingBottom() == 0 ? verticalPadding : getPaddingBottom());
    }

    /**
     * Order matters: min and max are read before limit_number, so limit_number=false can turn off
     * the limit that setMax just enabled. limit_number=true still has no effect without a usable
     * max.
     */
    private final void applyAttributes(AttributeSet attributeSet) {
        TypedArray attributes = getContext().obtainStyledAttributes(attributeSet, R2.styleable.yzwidget_MultiLineWithNumberEditText);
        if (attributes != null) {
            this.min = attributes.getInt(R2.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_min, -1);
            setMax(attributes.getInt(R2.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_max, -1));
            setLimitNumber(attributes.getBoolean(R2.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_limit_number, true));
            // getString returns null when the attribute is absent; updateErrorText treats null
            // like empty.
            this.errorText = attributes.getString(R2.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_error_text);
            // setText runs through this view's TextWatcher, so the count label is drawn here using
            // the min and max read above.
            setText(attributes.getString(R2.styleable.yzwidget_MultiLineWithNumberEditText_android_text));
            setHint(attributes.getString(R2.styleable.yzwidget_MultiLineWithNumberEditText_android_hint));
            // Goes through setTextColor, so the color is applied while enabled and also stored for
            // setEnabled.
            setTextColor(attributes.getColor(R2.styleable.yzwidget_MultiLineWithNumberEditText_android_textColor, ContextCompat.getColor(getContext(), R2.color.yzwidget_base_n8)));
            this.disableTextColor = attributes.getColor(R2.styleable.yzwidget_MultiLineWithNumberEditText_yzwidget_disable_text_color, ContextCompat.getColor(getContext(), R2.color.yzwidget_base_n5));
            // The default input type is multi-line text; setSingleLine(false) then keeps the field
            // multi-line.
            setInputType(attributes.getInt(R2.styleable.yzwidget_MultiLineWithNumberEditText_android_inputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE));
            setSingleLine(false);
            // Falls back to a white background only when no background came from XML or a style.
            if (getBackground() == null) {
                setBackgroundColor(ContextCompat.getColor(getContext(), R2.color.yzwidget_base_w));
            }
            attributes.recycle();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The error check runs on the final text before the listener sees afterTextChanged.
        updateErrorText(String.valueOf(editable));
        OnEditListener onEditListener = this.editListener;
        if (onEditListener != null) {
            onEditListener.afterTextChanged(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        OnEditListener onEditListener = this.editListener;
        if (onEditListener != null) {
            onEditListener.beforeTextChanged(charSequence, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        OnEditListener onEditListener = this.editListener;
        if (onEditListener != null) {
            onEditListener.onTextChanged(charSequence, start, before, count);
        }
        // The count is redrawn after the listener's callback; null text counts as 0.
        setNumberText(charSequence != null ? charSequence.length() : 0);
    }

    private final void updateErrorText(String text) {
        ErrorFormatChecker errorFormatChecker = this.errorChecker;
        // The label is hidden when there is no checker, when check returns false, or when
        // errorText is null or empty. Only a true result together with non-empty errorText shows
        // it, so true means the text is in error.
        if (errorFormatChecker == null || !errorFormatChecker.check(text)) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedViewById(R2.id.error_text);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "error_text");
            appCompatTextView.setVisibility(View.GONE);
        } else if (this.errorText == null || this.errorText.length() == 0) {
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedViewById(R2.id.error_text);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView2, "error_text");
            appCompatTextView2.setVisibility(View.GONE);
        } else {
            AppCompatTextView appCompatTextView3 = (AppCompatTextView) findCachedViewById(R2.id.error_text);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView3, "error_text");
            appCompatTextView3.setText(this.errorText);
            AppCompatTextView appCompatTextView4 = (AppCompatTextView) findCachedViewById(R2.id.error_text);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView4, "error_text");
            appCompatTextView4.setVisibility(View.VISIBLE);
        }
    }

    public final void setErrorFormatChecker(ErrorFormatChecker errorFormatChecker) {
        setMErrorFormatChecker(errorFormatChecker);
    }

    /**
     * Overload for Kotlin lambdas; the function gets the wrapping adapter as its first argument
     * and the text as its second.
     */
    public final void setErrorFormatChecker(Function2<? super ErrorFormatChecker, ? super String, Boolean> checker) {
        Intrinsics.checkParameterIsNotNull(checker, "checker");
        setMErrorFormatChecker(new ErrorFormatCheckerAdapter(checker));
    }

    public final void setInputType(int type) {
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(appCompatEditText, "content_edit_text");
        appCompatEditText.setInputType(type);
    }

    public final void setSingleLine(boolean singleLine) {
        ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setSingleLine(singleLine);
    }

    public final AppCompatEditText getEditText() {
        return (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
    }

    private final void setNumberText(int count) {
        // With no max the label is cleared rather than showing "n/".
        if (this.max == -1) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedViewById(R2.id.number_text_view);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "number_text_view");
            appCompatTextView.setText((CharSequence) null);
            return;
        }
        String countText = String.valueOf(count);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) findCachedViewById(R2.id.number_text_view);
        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView2, "number_text_view");
        int currentTextColor = appCompatTextView2.getCurrentTextColor();
        // When the limit is on and count > 0, the count is always gray (n8). Otherwise it turns
        // red when below min or above max, and keeps the label's current color when in range.
        // Example with min 10, max 200, limit on: 5 is gray, 0 is red. With the limit off: 5 and
        // 250 are red, 50 keeps the current color.
        int color = (!this.limitNumber || count <= 0) ? (count < this.min || (this.max != -1 && count > this.max)) ? ContextCompat.getColor(getContext(), R2.color.yzwidget_base_mr) : currentTextColor : ContextCompat.getColor(getContext(), R2.color.yzwidget_base_n8);
        int length = countText.length();
        SpannableStringBuilder newSpannable = new SpannableStringBuilder(countText + '/' + this.maxText);
        // Only the digits before '/' are colored; for example, count 12 with max 200 gives
        // "12/200", with the span over characters 0 to 2.
        newSpannable.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) findCachedViewById(R2.id.number_text_view);
        Intrinsics.checkExpressionValueIsNotNull(appCompatTextView3, "number_text_view");
        appCompatTextView3.setText(newSpannable);
    }

    public final void setHint(String hint) {
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(appCompatEditText, "content_edit_text");
        appCompatEditText.setHint(hint);
    }

    public final void setHint(int resId) {
        ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setHint(resId);
    }

    /**
     * Also enables the inner edit text and swaps in the stored enabled or disabled color.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(appCompatEditText, "content_edit_text");
        appCompatEditText.setEnabled(enabled);
        if (enabled) {
            ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setTextColor(this.textColor);
        } else {
            ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setTextColor(this.disableTextColor);
        }
    }

    public final void setText(String text) {
        ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setText(text);
    }

    public final void setText(int resId) {
        ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setText(resId);
    }


    /**
     * Applies the color now only if the inner edit text is enabled, but always stores it for a
     * later setEnabled(true).
     */
    public final void setTextColor(int color) {
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(appCompatEditText, "content_edit_text");
        if (appCompatEditText.isEnabled()) {
            ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setTextColor(color);
        }
        this.textColor = color;
    }

    /**
     * Mirror of setTextColor: applied now only while the edit text is disabled, always stored for
     * setEnabled(false).
     */
    public final void setDisableTextColor(int color) {
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(appCompatEditText, "content_edit_text");
        if (!appCompatEditText.isEnabled()) {
            ((AppCompatEditText) findCachedViewById(R2.id.content_edit_text)).setTextColor(color);
        }
        this.disableTextColor = color;
    }

    /**
     * Returns the contents as a plain String, so any spans are dropped.
     */
    public final String getText() {
        AppCompatEditText appCompatEditText = (AppCompatEditText) findCachedViewById(R2.id.content_edit_text);
        Intrinsics.checkExpressionValueIsNotNull(appCompatEditText, "content_edit_text");
        return appCompatEditText.getText().toString();
    }

    /**
     * Unlike setMOnEditListener, this setter rejects null.
     */
    public final void setOnEditListener(OnEditListener onEditListener) {
        Intrinsics.checkParameterIsNotNull(onEditListener, "onEditListener");
        this.editListener = onEditListener;
    }

    /**
     * Memoizes findViewById by id. A null result is stored too, but since get then returns null
     * the lookup is simply repeated on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
