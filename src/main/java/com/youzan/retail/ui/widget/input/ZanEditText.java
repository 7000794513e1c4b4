/*
 * Wraps an AppCompatEditText and a right-side FrameLayout container from one inflated layout,
 * reaching both through an id-keyed view cache. Construction creates the lazy default layout
 * params, inflates the layout, sizes the text from the PHONE style and records the edit text's
 * input type, then applies the XML text and hint. Right views go through addRightView, which first
 * calls resetRightView to restore that recorded input type and empty the container. Click
 * listeners are set on the container rather than on the view placed inside it.
 */
package com.youzan.retail.ui.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.youzan.retail.ui.R2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.Unit;
import java.util.HashMap;

public class ZanEditText extends LinearLayout {
    private HashMap viewCache;
    /**
     * Final and set to PHONE, so initView always takes the PHONE text size resource.
     */
    private final TextSizeStyle style = TextSizeStyle.PHONE;
    /**
     * Overwritten in initView with the inflated edit text's own type; resetRightView restores it.
     */
    private int currentInputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    /**
     * Holds one LayoutParams per instance, created on the first setRightView call and reused on
     * every later call.
     */
    private final Lazy defaultRightViewParams;

    public final TextSizeStyle getStyle() {
       return this.style;
    }

    public final int getCurrentInputType() {
       return this.currentInputType;
    }

    public final void setCurrentInputType(int inputType) {
       this.currentInputType = inputType;
    }

    /**
     * Runs after initView, because it writes into the inflated edit text.
     */
    private final void initAttributes(AttributeSet attr) {
        TypedArray typedArray =this.getContext().obtainStyledAttributes(attr, R2.styleable.yzwidget_ZanEditText);
        if(typedArray != null) {
            CharSequence text = typedArray.getString(R2.styleable.yzwidget_ZanEditText_android_text);
            this.getEditText().setText(text);
            text = typedArray.getString(R2.styleable.yzwidget_ZanEditText_android_hint);
            this.getEditText().setHint(text);
            typedArray.recycle();
        }
    }

    private final void initView() {
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(this.getContext()).inflate(R2.layout.yzwidget_zan_edit_text, this);
        AppCompatEditText editText = (AppCompatEditText) findCachedViewById(R2.id.edit);
        // Pixels, because getDimension has already converted the sp resource.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(this.style.getTextSize()));
        editText = (AppCompatEditText) findCachedViewById(R2.id.edit);
        // Recorded after inflation, so resetRightView restores whatever type the layout declared.
        this.currentInputType = editText.getInputType();
    }

    public ZanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The factory is not called here; LazyKt.lazy defers it to the first getValue.
        this.defaultRightViewParams = LazyKt.lazy((kotlin.jvm.functions.Function0)DefaultRightViewParamsFactory.INSTANCE);
        this.initView();
        this.initAttributes(attrs);
    }

    public ZanEditText(Context context) {
        this(context, (AttributeSet)null);
    }

    public ZanEditText(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
     }

    public final AppCompatEditText getEditText() {
        AppCompatEditText editText = (AppCompatEditText) findCachedViewById(R2.id.edit);
        return editText;
    }

    public final void setRightViewClickListener(View.OnClickListener onClickListener) {
        FrameLayout container = (FrameLayout) findCachedViewById(R2.id.right_view_container);
        container.setOnClickListener(onClickListener);
    }

    /**
     * Wraps the function in RightViewClickAdapter; on a click, the function gets that adapter and
     * the clicked container.
     */
    public final void setRightViewClickListener(Function2<? super View.OnClickListener, ? super View, Unit> listener) {
        FrameLayout container = (FrameLayout) findCachedViewById(R2.id.right_view_container);
        container.setOnClickListener(new RightViewClickAdapter(listener));
    }

    public final void setRightView(View view) {
        this.addRightView(view, this.getDefaultRightViewParams());
    }

    /**
     * A null view is ignored and the current right view stays; otherwise the container ends up
     * holding only this view.
     */
    public final void addRightView(View view, FrameLayout.LayoutParams layoutParams) {
        if(view != null) {
            this.resetRightView();
            FrameLayout container = (FrameLayout) findCachedViewById(R2.id.right_view_container);
            container.addView(view, (ViewGroup.LayoutParams)layoutParams);
        }
    }

    /**
     * Restoring first means any input type set on the edit text since construction is replaced by
     * the one recorded in initView.
     */
    public final void resetRightView() {
        AppCompatEditText editText = (AppCompatEditText) findCachedViewById(R2.id.edit);
        editText.setInputType(this.currentInputType);
        FrameLayout container = (FrameLayout) findCachedViewById(R2.id.right_view_container);
        container.removeAllViews();
    }

    /**
     * Returns the same instance on every call for one ZanEditText.
     */
    private final FrameLayout.LayoutParams getDefaultRightViewParams() {
        Lazy lazyParams = this.defaultRightViewParams;
        // The value is fetched but not used; only lazyParams.getValue() decides the result.
        KProperty property = $$delegatedProperties[0];
        return (FrameLayout.LayoutParams)lazyParams.getValue();
    }

    /**
     * Same id cache as in TitleEditText: a null result is stored but looked up again on the next
     * call.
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

    // Property metadata for the lazily created default right view params.
    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ZanEditText.class), "defaultRightViewParams", "getDefaultRightViewParams()Landroid/widget/FrameLayout$LayoutParams;"))};

    /**
     * Maps each style to an sp dimension resource, read with getDimension so the size arrives in
     * pixels.
     */
    public static enum TextSizeStyle {
        PHONE( R2.dimen.sp_16),
        PAD( R2.dimen.sp_17);

        private final int textSize;

        public final int getTextSize() {
           return this.textSize;
        }

        private TextSizeStyle( int textSize) {
            this.textSize = textSize;
        }
    }
}
