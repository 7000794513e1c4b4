/*
 * Shows one line of text built from a prefix, three spaces and an optional link read from XML. The
 * constructors first set the default size, color, left padding and link color, then
 * applyAttributes builds the spanned text. Taps on the link part go to linkListener, which is read
 * only at click time, so setLinkListener works whenever it is called.
 */
package com.youzan.retail.ui.widget.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
/**
 * 列表页中的可以超链接的自定义标题部分
 */
public final class ListItemTitle extends TextView{

    private Function1<? super View, Unit> linkListener;

    public ListItemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // These run after the TextView constructor applied the XML, so they override any layout
        // textSize, textColor, left padding or textColorLink. Top, right and bottom padding are
        // kept.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R2.dimen.sp_14));
        setTextColor(ContextCompat.getColor(getContext(), R2.color.yzwidget_base_n6));
        setPadding(getResources().getDimensionPixelSize(R2.dimen.dp_16), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setLinkTextColor(ContextCompat.getColor(getContext(), R2.color.yzwidget_base_dsb4));
        applyAttributes(context, attrs, 0);

    }

    public ListItemTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R2.dimen.sp_14));
        setTextColor(ContextCompat.getColor(getContext(), R2.color.yzwidget_base_n6));
        setPadding(getResources().getDimensionPixelSize(R2.dimen.dp_16), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setLinkTextColor(ContextCompat.getColor(getContext(), R2.color.yzwidget_base_dsb4));
        applyAttributes(context, attrs, defStyleAttr);

    }

    @SuppressLint("CustomViewStyleable")
    private final void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray ta = context.obtainStyledAttributes(attrs, R2.styleable.yzwidget_ListItemTitle);
        String prefix = ta.getString(R2.styleable.yzwidget_ListItemTitle_yzwidget_list_item_text_prefix);
        String link = ta.getString(R2.styleable.yzwidget_ListItemTitle_yzwidget_list_item_text_link);
        ta.recycle();

        // A null prefix becomes the empty string, and three spaces always follow, so the text is
        // never empty even without a link.
        SpannableStringBuilder ssb = new SpannableStringBuilder((prefix!=null ? prefix : "") + "   ");
        if (!TextUtils.isEmpty(link)) {
            ssb.append(link);
            // The span covers only the appended link. With prefix "Ab" and link "xyz" the text is
            // "Ab   xyz", length 8, so the span runs from 8 - 3 = 5 to 8.
            ssb.setSpan(new NoUnderlineSpan(){
                @Override
                @Instrumented
                public void onClick(View widget) {
                    // The click is reported to VdsAgent before the listener runs. With no listener
                    // set, nothing more happens.
                    VdsAgent.onClick(this,widget);
                    Intrinsics.checkParameterIsNotNull(widget, "widget");
                    Function1<? super View, Unit> listener = linkListener;
                    if (listener != null) {
                        listener.invoke(widget);
                    }
                }
            }, ssb.length() - link.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod passes taps on the text to the clickable spans in it. It is set even
        // when no link was given.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(ssb, BufferType.SPANNABLE);
    }

    public final void setLinkListener(Function1<? super View, Unit> linkClick) {
        Intrinsics.checkParameterIsNotNull(linkClick, "linkClick");
        // Replaces any earlier listener; a null argument throws at the check above instead.
        linkListener = linkClick;
    }
}
