/*
 * Builds a notice strip by inflating a layout into this LinearLayout and setting up its parts from
 * XML attributes in one pass at construction: a left icon, the main text, an optional right text
 * and an optional right icon. Every child lookup goes through findViewByIdCached, which keeps
 * found views in a map for the life of the widget. Clicks on the left icon, the right text and the
 * right icon all go to one shared OnNoticeBarClickListener. Each handler reads that listener when
 * the click happens, so it may be set after construction. Of the content, only the main text has a
 * public setter, setSpannableString.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R2;

import java.util.HashMap;


public final class NoticeBar extends LinearLayout {
    /**
     * Holds no members; its public constructor ignores its argument and delegates to the private
     * one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Null means clicks on the icons and the right text are ignored.
     */
    private OnNoticeBarClickListener  mOnNoticeBarClickListener;
    /**
     * Maps boxed view ids to views found under this widget; created lazily on the first lookup.
     */
    private HashMap viewCache;

    public final OnNoticeBarClickListener getMOnNoticeBarClickListener() {
        return this.mOnNoticeBarClickListener;
    }

    public final void setMOnNoticeBarClickListener(OnNoticeBarClickListener listener) {
        this.mOnNoticeBarClickListener = listener;
    }

    public NoticeBar(Context context, AttributeSet attrs) {
        // Passes 0 as the style attribute, so no default style is applied.
        this(context, attrs, 0);
    }

    public NoticeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before every lookup below, because the child views only exist once
        // the layout is attached to this widget.
        inflate(context, R2.layout.yzwidget_notice_bar, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R2.styleable.yzwidget_NoticeBar);

        // Type 0 means a custom left icon from icon_left, whose default of -1 leaves the icon as
        // laid out; types 1 to 4 pick a built-in drawable and ignore icon_left.
        int noticeType = array.getInt(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_type, 0);
        if (noticeType == 0) {
            setLeftIcon(array.getResourceId(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_left, -1));
        } else {
            setLeftIconByNoticeType(noticeType);
        }

        String noticeText = array.getString(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_text);
        ColorStateList textColor = array.getColorStateList(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_text_color);
        // Missing text size gives -1, which keeps the layout's text size.
        int textSize = array.getDimensionPixelSize(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_text_size, -1);
        int textLines = array.getInt(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_text_lines, 1);
        // The default of 0 matches neither case in setNoticeTextOverflow, so the layout's own
        // ellipsize setting is kept.
        int textOverflow = array.getInt(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_text_overflow, 0);
        String rightText = array.getString(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text);
        ColorStateList rightTextColor = array.getColorStateList(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_right_text_color);
        this.setNoticeText(noticeText);
        this.setNoticeTextColor(textColor);
        if (textSize != -1) {
            this.setNoticeTextSize(textSize);
        }

        // Max lines is applied before overflow because overflow mode 2 resets it to 1; swapping
        // the two calls would let the lines attribute undo the marquee.
        this.setNoticeTextMaxLines(textLines);
        this.setNoticeTextOverflow(textOverflow);
        this.setRightText(rightText, rightTextColor);
        this.setRightIcon(array.getResourceId(R2.styleable.yzwidget_NoticeBar_yzwidget_notice_icon_right, -1));
        // Recycled only after the last attribute read; the TypedArray must not be touched after
        // this.
        array.recycle();
    }

    private void setRightText(String text, ColorStateList color) {
        // Non-null text makes the right label visible, fills it and wires it to onRightClick. The
        // color is applied separately, so a color given without text still styles the label, which
        // then stays as laid out.
        if (text != null) {
            TextView view = (TextView) findViewByIdCached(R2.id.tv_notice_right_text);
            view.setVisibility(View.VISIBLE);
            view = (TextView) findViewByIdCached(R2.id.tv_notice_right_text);
            view.setText(text);
            ((TextView) this.findViewByIdCached(R2.id.tv_notice_right_text)).setOnClickListener((new OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(View it) {
                    VdsAgent.onClick(this, it);
                    OnNoticeBarClickListener listener = NoticeBar.this.getMOnNoticeBarClickListener();
                    if (listener != null) {
                        // Passes the label itself, so a listener can tell it apart from the right
                        // icon, which reports through the same onRightClick.
                        listener.onRightClick(NoticeBar.this.findViewByIdCached(R2.id.tv_notice_right_text));
                    }

                }
            }));
        }

        if (color != null) {
            ((TextView) this.findViewByIdCached(R2.id.tv_notice_right_text)).setTextColor(color);
        }
    }

    /**
     * Accepts any CharSequence, so spans such as colors survive, unlike the String path used for
     * the XML text.
     */
    public final void setSpannableString(CharSequence string) {
        NoticeBarTextView view = (NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text);
        view.setText(string);
    }

    private void setNoticeTextOverflow(int overflow) {
        // 1 ellipsizes the end of the last visible line; 2 turns the text into an endlessly
        // repeating one-line marquee; any other value changes nothing.
        switch (overflow) {
            case 1:
                NoticeBarTextView endView = (NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text);
                endView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 2:
                // Forcing one line also makes NoticeBarTextView report itself focused, which a
                // TextView marquee needs in order to scroll.
                this.setNoticeTextMaxLines(1);
                ((NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text)).setSingleLine();
                NoticeBarTextView marqueeView = (NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text);
                // -1 makes the marquee repeat indefinitely.
                marqueeView.setMarqueeRepeatLimit(-1);
                marqueeView = (NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text);
                marqueeView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

    }

    private void setRightIcon(int resId) {
        // Works like the left icon but reports onRightClick; -1, the attribute default, leaves the
        // icon as the layout defines it.
        if (resId != -1) {
            ImageView icon = (ImageView) findViewByIdCached(R2.id.iv_notice_right_icon);
            icon.setVisibility(View.VISIBLE);
            ((ImageView) this.findViewByIdCached(R2.id.iv_notice_right_icon)).setBackgroundResource(resId);
            ((ImageView) this.findViewByIdCached(R2.id.iv_notice_right_icon)).setOnClickListener((new OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(View it) {
                    VdsAgent.onClick(this, it);
                    OnNoticeBarClickListener listener = NoticeBar.this.getMOnNoticeBarClickListener();
                    if (listener != null) {
                        listener.onRightClick(NoticeBar.this.findViewByIdCached(R2.id.iv_notice_right_icon));
                    }

                }
            }));
        }

    }

    /**
     * The size is in pixels, matching getDimensionPixelSize.
     */
    private  void setNoticeTextSize(int size) {
        ((NoticeBarTextView) findViewByIdCached(R2.id.tv_notice_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
    }

    private void setNoticeTextColor(ColorStateList color) {
        if (color != null) {

            ((NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text)).setTextColor(color);
        }

    }

    private void setNoticeText(String text) {
        NoticeBarTextView view = (NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text);
        view.setText(text);
    }

    private void setLeftIconByNoticeType(int noticeType) {
        // Example: type 3 selects the warning drawable, while a value outside 1 to 4 keeps -1, so
        // setLeftIcon does nothing.
        int resId = -1;
        switch (noticeType) {
            case 1:
                resId = R2.drawable.yzwidget_ic_noticebar_tips;
                break;
            case 2:
                resId = R2.drawable.yzwidget_ic_noticebar_info;
                break;
            case 3:
                resId = R2.drawable.yzwidget_ic_noticebar_warning;
                break;
            case 4:
                resId = R2.drawable.yzwidget_ic_noticebar_error;
                break;
           default:
        }

        this.setLeftIcon(resId);
    }

    private void setLeftIcon(int resId) {
        // -1 marks no icon; any other id becomes the background, the view is made visible and
        // clicks report onLeftClick with the icon view.
        if (resId != -1) {
            ImageView icon = (ImageView) findViewByIdCached(R2.id.iv_notice_left_icon);
            icon.setVisibility(View.VISIBLE);
            ((ImageView) findViewByIdCached(R2.id.iv_notice_left_icon)).setBackgroundResource(resId);
            ((ImageView) findViewByIdCached(R2.id.iv_notice_left_icon)).setOnClickListener((new OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(View it) {
                    VdsAgent.onClick(this, it);
                    OnNoticeBarClickListener listener = NoticeBar.this.getMOnNoticeBarClickListener();
                    if (listener != null) {
                        listener.onLeftClick(NoticeBar.this.findViewByIdCached(R2.id.iv_notice_left_icon));
                    }

                }
            }));
        }

    }

    private  void setNoticeTextMaxLines(int maxLines) {
        NoticeBarTextView view = (NoticeBarTextView) this.findViewByIdCached(R2.id.tv_notice_text);
        view.setMaxLines(maxLines);
    }

    public View findViewByIdCached(int id) {
        // Checks the map first and calls findViewById only on a miss. A view that is not found is
        // stored as null, which reads back as a miss, so absent ids are searched again on every
        // call. Cached views are kept even if they are later removed from the hierarchy.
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

    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }
    }

    /**
     * Right-side clicks from the text and the icon share onRightClick and are told apart by the
     * view argument.
     */
    public interface OnNoticeBarClickListener {
        void onRightClick(View view);

        void onLeftClick(View view);
    }
}
