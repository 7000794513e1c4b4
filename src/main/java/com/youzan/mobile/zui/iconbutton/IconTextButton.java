/*
 * Inflates a layout with an icon and a text, fills them from the XML attributes for icon resource,
 * text and text color (the color defaults to item_text), and adds it as the only child. A click on
 * that child is passed to a ButtonClickListener together with whatever object was stored with
 * setOperateData. The public setters change the text, color or image after construction.
 */
package com.youzan.mobile.zui.iconbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;
import com.youzan.yzimg.YzImgView;

public class IconTextButton extends RelativeLayout {
    private Context context;

    private int iconRes;

    private String text;
    private int textColor;

    private YzImgView iconImageView;

    private TextView textView;

    private ButtonClickListener buttonClickListener;

    private Object operateData;

    /**
     * This constructor skips initAttributes, so text stays null and iconRes stays 0, and initViews
     * sets neither of them.
     */
    public IconTextButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public IconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
        initViews();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZuiIconTextButton);
        iconRes = a.getResourceId(R.styleable.ZuiIconTextButton_zuiButtonIcon, 0);
        text = a.getString(R.styleable.ZuiIconTextButton_zuiButtonText);
        textColor = a.getColor(R.styleable.ZuiIconTextButton_zuiButtonTextColor, context.getResources().getColor(R.color.item_text));
        a.recycle();
    }

    private void initViews() {
        // Inflated without attaching, so that this view builds the layout params from the XML; it
        // is attached by addView at the end of this method.
        View btn = LayoutInflater.from(context).inflate(R.layout.zui_icon_text_button_layout, this, false);
        iconImageView = (YzImgView) btn.findViewById(R.id.icon_text_button_img);
        textView = (TextView) btn.findViewById(R.id.icon_text_button_tv);

        // The text color is applied only with a non-empty text, so when no text is given the
        // layout's own color stays.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setTextColor(textColor);
        }

        // getResourceId returned 0 when no icon attribute was given, so no image is set then.
        if (iconRes > 0) {
            iconImageView.setImageResourceId(iconRes);
        }

        // The listener sits on the inflated child, so v is that child and not this view.
        // operateData is read at click time, so a later setOperateData call takes effect without
        // setting the listener again.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(v, operateData);
                }
            }
        });

        addView(btn);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setButtonTextViewText(String text) {
        textView.setText(text);
    }

    public void setButtonTextViewColor(int color) {
        textView.setTextColor(color);
    }

    public void setButtonImageViewUrl(String url) {
        iconImageView.setImageUrl(url);
    }

    public void setButtonImageViewRes(int res) {
        if (iconImageView != null) {
            iconImageView.setImageResourceId(res);
        }
    }

    public void setOperateData(Object opearteData) {
        this.operateData = opearteData;
    }

    public interface ButtonClickListener{
        void onButtonClick(View v, Object operateData);
    }
}
