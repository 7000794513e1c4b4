/*
 * Builds a labelled input row: a title text view beside a ZanEditText, plus an error message view,
 * all inflated from one layout and reached through an id-keyed view cache. Construction inflates
 * first and then applies XML attributes, which set texts, colours, enabled state, input type and
 * sizes on those children. Every edit passes through one TextWatcher, which refreshes the error
 * message from the current ErrorFormatChecker and forwards the events to the optional
 * OnEditListener. Text colour is held as a two-state list built from a main colour and the
 * disabled colour, and setError swaps the normal colour for the error colour in that list.
 */
package com.youzan.retail.ui.widget.input;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.retail.ui.R2;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import java.util.HashMap;

public class TitleEditText extends LinearLayout {
    /**
     * Created on the first lookup; maps view ids to children found by findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Final and set to PHONE, so updateTextSize always takes its text size and title width from
     * PHONE.
     */
    private final LayoutStyle style = LayoutStyle.PHONE;
    /**
     * Shown by updateErrorVisibility; an empty string keeps the error view hidden even when the
     * checker reports an error.
     */
    private String errorText = "";
    /**
     * Second colour of every list that setTextColor builds; a change affects only lists built
     * after it.
     */
    private int disabledTextColor;
    /**
     * Colour that setError(false) puts back; setMTextColor stores it and applies it at once.
     */
    private int normalTextColor;
    private int errorTextColor;
    /**
     * Null until set; while it is null, updateErrorVisibility always hides the error view.
     */
    private ErrorFormatChecker errorFormatChecker;
    /**
     * Selects only which colour setError applies; it does not show or hide the error message view.
     */
    private boolean error;
    /**
     * Optional; the internal TextWatcher forwards all three callbacks to it when it is non-null.
     */
    private OnEditListener onEditListener;

    private final void setMTextColor(int color) {
        this.normalTextColor = color;
        this.setTextColor(color);
    }

    public final int getDisabledTextColor() {
        return this.disabledTextColor;
    }

    public final void setDisabledTextColor(int color) {
        this.disabledTextColor = color;
    }

    public final LayoutStyle getStyle() {
        return this.style;
    }

    public final String getErrorText() {
        return this.errorText;
    }

    /**
     * Takes effect at the next updateErrorVisibility call (the next edit, checker change or
     * validate call); a message already on screen keeps its old text until then.
     */
    public final void setErrorText(String p) {
        this.errorText = p;
    }

    /**
     * Re-checks the current text at once, so installing a checker can show or hide the message
     * without waiting for an edit; passing null hides it.
     */
    private final void setMErrorFormatChecker(ErrorFormatChecker p) {
        this.errorFormatChecker = p;
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        this.updateErrorVisibility(zanEditText.getEditText().getText().toString());
    }

    public final boolean getError() {
        return this.error;
    }

    /**
     * Example: with black as the normal colour and red as the error colour, setError(true) builds
     * the list {red, disabled} and setError(false) builds {black, disabled}.
     */
    public final void setError(boolean error) {
        this.error = error;
        this.setTextColor(this.error ? this.errorTextColor : this.normalTextColor);
    }

    public final OnEditListener getMOnEditListener() {
        return this.onEditListener;
    }

    public final void setMOnEditListener(OnEditListener listener) {
        this.onEditListener = listener;
    }

    /**
     * Needs the children inflated by initView. disabledTextColor is read before setMTextColor, so
     * the first colour list already holds it. errorTextColor is read after that, so it does not
     * reach the edit text until setError(true).
     */
    private final void initAttributes(AttributeSet attr) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attr, R2.styleable.yzwidget_TitleEditText);
        if (typedArray != null) {
            this.setTitle(typedArray.getString(R2.styleable.yzwidget_TitleEditText_yzwidget_title));
            this.setHint(typedArray.getString(R2.styleable.yzwidget_TitleEditText_android_hint));
            // Setting the text fires the internal watcher; since no checker is installed yet, this
            // hides the error view.
            this.setText(typedArray.getString(R2.styleable.yzwidget_TitleEditText_android_text));
            String errorText = typedArray.getString(R2.styleable.yzwidget_TitleEditText_yzwidget_error_text);
            CharSequence errorValue;
            // A missing error-text attribute becomes the empty string, which keeps the error
            // message hidden.
            if (errorText == null) {
                errorValue = "";
            } else {
                errorValue = errorText;
            }

            this.errorText = (String) errorValue;
            this.disabledTextColor = typedArray.getColor(R2.styleable.yzwidget_TitleEditText_yzwidget_disable_text_color,
                    ContextCompat.getColor(this.getContext(), R2.color.yzwidget_base_n5));
            // Goes through the overridden setEnabled, so the inner edit text gets the same state;
            // the default is true.
            this.setEnabled(typedArray.getBoolean(R2.styleable.yzwidget_TitleEditText_yzwidget_enable, true));
            this.setMTextColor(typedArray.getColor(R2.styleable.yzwidget_TitleEditText_android_textColor,
                    ContextCompat.getColor(this.getContext(), R2.color.yzwidget_base_n8)));
            this.errorTextColor = typedArray.getColor(R2.styleable.yzwidget_TitleEditText_yzwidget_error_color,
                    ContextCompat.getColor(this.getContext(), R2.color.yzwidget_base_mr));
            AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedViewById(R2.id.error_text);
            // The error view's colour is fixed here; a later change to errorTextColor does not
            // reach it.
            appCompatTextView.setTextColor(this.errorTextColor);
            // If no input type is given, it falls back to multi-line text.
            this.setInputType(typedArray.getInt(R2.styleable.yzwidget_TitleEditText_android_inputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE));
            this.updateTextSize();
            // A background is filled in only when none came from XML or a style.
            Drawable background = this.getBackground();
            if (background == null) {
                this.setBackgroundColor(ContextCompat.getColor(this.getContext(), R2.color.yzwidget_base_w));
            }

            // Recycled only after every attribute has been read from the array.
            typedArray.recycle();
        }
    }

    /**
     * Applies the same pixel text size to title and input, and sets the title width from the
     * style's dimension. The unit is TypedValue.COMPLEX_UNIT_PX, because getDimension already
     * returns pixels. If there are no resources, the size and width stay 0.
     */
    private final void updateTextSize() {
        float textSize = 0.0F;
        Resources resources = this.getResources();
        if (resources != null) {
            textSize = resources.getDimension(this.style.getTextSizeStyle().getTextSize());
        }

        resources = this.getResources();
        // getDimensionPixelSize rounds to whole pixels, as a layout width needs; the width is 0
        // when there are no resources.
        int titleWidth = resources != null ? resources.getDimensionPixelSize(this.style.getTitleWidth()) : 0;
        TextView titleView = (TextView) findCachedViewById(R2.id.title_text);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ZanEditText contentEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        contentEditText.getEditText().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView = (TextView) findCachedViewById(R2.id.title_text);
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // The width is applied only when the title already has layout params; setting them back
        // makes the view lay itself out again.
        if (layoutParams != null) {
            layoutParams.width = titleWidth;
            titleWidth = R2.id.title_text;
            TextView sizedTitleView = (TextView) findCachedViewById(titleWidth);
            sizedTitleView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Inflates the layout into this LinearLayout and installs the only TextWatcher this class
     * adds. It must run before any child lookup.
     */
    private final void initView() {
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(this.getContext()).inflate(R2.layout.yzwidget_title_edit_text, this);
        final ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        zanEditText.getEditText().addTextChangedListener((TextWatcher) (new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                OnEditListener listener = TitleEditText.this.getMOnEditListener();
                if (listener != null) {
                    listener.beforeTextChanged(sequence, start, count, after);
                }

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                OnEditListener listener = TitleEditText.this.getMOnEditListener();
                if (listener != null) {
                    listener.onTextChanged(sequence, start, before, count);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The error view is refreshed before the listener runs, so the listener already
                // sees the updated error state.
                TitleEditText.this.updateErrorVisibility(String.valueOf(editable));
                OnEditListener listener = TitleEditText.this.getMOnEditListener();
                if (listener != null) {
                    listener.afterTextChanged(editable);
                }

            }
        }));
    }

    /**
     * initView must come first, because initAttributes writes into the inflated children.
     */
    public TitleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
        this.initView();
        this.initAttributes(attrs);
    }

    public TitleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
     }

    public final void setTextColor(int color) {
        // ColorStateList uses the colour of the first state set that matches; a negative entry
        // matches when that state is absent, so the two sets cover both cases, with
        // disabledTextColor for the second.
        int[][] states = new int[][]{new int[]{16842910}, new int[]{-16842910}};
        int[] colors = new int[]{color, this.disabledTextColor};
        ColorStateList textColorList = new ColorStateList(states, colors);
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        zanEditText.getEditText().setTextColor(textColorList);
    }

    /**
     * Changes only the inner edit text; ZanEditText's stored currentInputType, which
     * resetRightView restores, stays the same.
     */
    public final void setInputType(int inputType) {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        AppCompatEditText appCompatEditText = zanEditText.getEditText();
        appCompatEditText.setInputType(inputType);
    }

    /**
     * Changes made directly on the returned edit text bypass the colours and error state stored
     * here.
     */
    public final AppCompatEditText getEditText() {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        return zanEditText.getEditText();
    }

    // Shows the error text only when the checker reports an error and there is a message to show.
    private final void updateErrorVisibility(String content) {
        ErrorFormatChecker checker = this.errorFormatChecker;
        // Example: a checker that returns true for empty text, with errorText "Required", shows
        // "Required" for ""; for "5", or when errorText is empty, the view becomes GONE.
        if (checker != null && checker.check(content)) {
            CharSequence message = this.errorText;
            if (message != null && message.length() != 0) {
                AppCompatTextView errorView = (AppCompatTextView) findCachedViewById(R2.id.error_text);
                errorView.setText(this.errorText);
                errorView = (AppCompatTextView) findCachedViewById(R2.id.error_text);
                errorView.setVisibility(View.VISIBLE);
                return;
            }
        }

        AppCompatTextView errorView = (AppCompatTextView) findCachedViewById(R2.id.error_text);
        errorView.setVisibility(View.GONE);
    }

    public final void setErrorFormatChecker(ErrorFormatChecker errorFormatChecker) {
        this.setMErrorFormatChecker(errorFormatChecker);
    }

    /**
     * Wraps the function in FormatCheckerAdapter; the function gets that adapter and the text and
     * returns true for an error.
     */
    public final void setErrorFormatChecker(Function2<? super ErrorFormatChecker, ? super String, Boolean> checker) {
        this.setMErrorFormatChecker((ErrorFormatChecker) (new FormatCheckerAdapter(checker)));
    }

    /**
     * The title is used both as text and as hint, so the hint appears if the text is later
     * cleared.
     */
    public final void setTitle(String title) {
        TextView titleView = (TextView) findCachedViewById(R2.id.title_text);
        titleView.setText(title);
        titleView = (TextView) findCachedViewById(R2.id.title_text);
        titleView.setHint(title);
    }

    /**
     * Same as the String overload, but takes a string resource id.
     */
    public final void setTitle(int stringId) {
        TextView titleView = (TextView) findCachedViewById(R2.id.title_text);
        titleView.setText(stringId);
        titleView = (TextView) findCachedViewById(R2.id.title_text);
        titleView.setHint(stringId);
    }

    public final void setHint(String hint) {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        zanEditText.getEditText().setHint(hint);
    }

    public final void setHint(int stringId) {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        zanEditText.getEditText().setHint(stringId);
    }

    public final void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }

    /**
     * Fires the internal watcher, so the error view and any OnEditListener update at once.
     */
    public final void setText(String text) {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        zanEditText.getEditText().setText(text);
    }

    public final void setText(int stringId) {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        zanEditText.getEditText().setText(stringId);
    }

    public final String getText() {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        return zanEditText.getEditText().getText().toString();
    }

    public final TextView getTitle() {
        TextView titleView = (TextView) findCachedViewById(R2.id.title_text);
        return titleView;
    }

    /**
     * Delegates to ZanEditText, which puts the listener on the right-view container, not on the
     * right view itself.
     */
    public final void setRightViewClickListener(View.OnClickListener onClickListener) {
        ((ZanEditText) findCachedViewById(R2.id.content_edit_text)).setRightViewClickListener(onClickListener);
    }

    public final void setRightViewClickListener(Function2<? super View.OnClickListener, ? super View, Unit> listener) {
        ((ZanEditText) findCachedViewById(R2.id.content_edit_text)).setRightViewClickListener(listener);
    }

    /**
     * Replaces any current right view using ZanEditText's shared centred wrap-content params; a
     * null view leaves the current one in place.
     */
    public final void setRightView(View view) {
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        zanEditText.setRightView(view);
    }

    /**
     * Keeps the inner edit text's enabled state in step with this layout.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        ZanEditText zanEditText = (ZanEditText) findCachedViewById(R2.id.content_edit_text);
        AppCompatEditText appCompatEditText = zanEditText.getEditText();
        appCompatEditText.setEnabled(enable);
    }

    /**
     * Each id is looked up once with findViewById and the result reused. A null result is stored,
     * but since get then returns null, it is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Runs the error check on any given text, which need not be the current contents.
     */
    public static final void validate(TitleEditText titleEditText, String content) {
        titleEditText.updateErrorVisibility(content);
    }

    /**
     * Pairs a ZanEditText text size style with a title width dimension resource id; updateTextSize
     * reads both.
     */
    public static enum LayoutStyle {
        PHONE(ZanEditText.TextSizeStyle.PHONE,  R2.dimen.dp_132),
        PAD(ZanEditText.TextSizeStyle.PAD,  R2.dimen.dp_192);

        private final ZanEditText.TextSizeStyle textSizeStyle;
        private final int titleWidth;

        public final ZanEditText.TextSizeStyle getTextSizeStyle() {
            return this.textSizeStyle;
        }

        public final int getTitleWidth() {
            return this.titleWidth;
        }

        private LayoutStyle(ZanEditText.TextSizeStyle textSizeStyle, int titleWidth) {
            this.textSizeStyle = textSizeStyle;
            this.titleWidth = titleWidth;
        }
    }
}
