/*
 * Settings-style row with a title, a value text, an optional left icon, an arrow and a new badge.
 * It is built either in code from form data or from XML, where FormLabelView attributes set the
 * title, hint, text, icon, arrow and an input type. Both constructors inflate the same layout and
 * look up the same child views before setting them up. setText writes both value views so either
 * mode shows the text, and setNewSignVisibility lets click handling hide the badge later.
 */
package com.dornevik.wxd.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.wxd.common.utils.ImageSaveUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.BezelImageView;
import com.dornevik.wxd.common.widget.TypefacedTextView;
import com.dornevik.wxd.mine.R;

public class FromLabelButtonView extends RelativeLayout {
    private Context context;

    private TextView titleView;
    private TextView textView;
    private TypefacedTextView numberView;
    private ImageView arrowIcon;
    private ImageView leftIcon;


    private BezelImageView newSignView;

    /**
     * Code-built row: the value text is a hint when there is an arrow and plain text otherwise.
     */
    public FromLabelButtonView(Context context, String title, String text, boolean withArrow, boolean isSupportNewSign, String toolIcon) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View contentView = inflater.inflate(R.layout.layout_fromlabel_button_view, this, false);
        this.titleView = (TextView) contentView.findViewById(R.id.fromlabel_item_button_view_title);
        this.textView = (TextView) contentView.findViewById(R.id.fromlabel_item_button_view_text);
        this.arrowIcon = (ImageView) contentView.findViewById(R.id.fromlabel_item_button_view_arrow_icon);

        this.newSignView = (BezelImageView) contentView.findViewById(R.id.new_sign);
        this.leftIcon = (ImageView) contentView.findViewById(R.id.fromlabel_item_button_left_icon);

        this.numberView = (TypefacedTextView) contentView.findViewById(R.id.fromlabel_item_button_view_number_text);


        this.titleView.setText(title);
        if (!StringUtils.isEmpty(toolIcon)) {
            // Loads the icon from toolIcon, with the goods_empty drawable passed as the default
            // image.
            ImageSaveUtil.showImage(context, leftIcon, toolIcon, null, R.drawable.goods_empty);
            this.leftIcon.setVisibility(VISIBLE);
        } else {
            this.leftIcon.setVisibility(GONE);
        }
        // With an arrow, the row is enabled for clicks. Without one it is disabled, so a tap does
        // not run its click listener, and the arrow is INVISIBLE so it still keeps its space.
        if (withArrow) {
            this.textView.setHint(text);
            this.setEnabled(true);
            this.arrowIcon.setVisibility(VISIBLE);
        } else {
            this.textView.setText(text);
            this.setEnabled(false);
            this.arrowIcon.setVisibility(INVISIBLE);
        }

        if (isSupportNewSign) {
            this.newSignView.setVisibility(View.VISIBLE);
        } else {
            this.newSignView.setVisibility(View.GONE);
        }

        addView(contentView);
    }

    /**
     * itemTitle, withArrow, hint and text are set only by the XML constructor; newSignVisible is
     * set only by setNewSignVisibility.
     */
    private String itemTitle;
    private boolean withArrow;
    private boolean newSignVisible;
    private String hint;
    private String text;

    /**
     * Constructor used when the row is declared in XML.
     */
    public FromLabelButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View contentView = inflater.inflate(R.layout.layout_fromlabel_button_view, this, false);
        this.titleView = (TextView) contentView.findViewById(R.id.fromlabel_item_button_view_title);
        this.textView = (TextView) contentView.findViewById(R.id.fromlabel_item_button_view_text);
        this.arrowIcon = (ImageView) contentView.findViewById(R.id.fromlabel_item_button_view_arrow_icon);
        this.leftIcon = (ImageView) contentView.findViewById(R.id.fromlabel_item_button_left_icon);
        this.newSignView = (BezelImageView) contentView.findViewById(R.id.new_sign);
        this.numberView = (TypefacedTextView) contentView.findViewById(R.id.fromlabel_item_button_view_number_text);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormLabelView);
        this.itemTitle = typedArray.getString(R.styleable.FormLabelView_FormLabel_itemTitle);

        // The arrow is shown when the attribute is missing.
        this.withArrow = typedArray.getBoolean(R.styleable.FormLabelView_FormLabel_itemWithArrow, true);
        this.hint = typedArray.getString(R.styleable.FormLabelView_FormLabel_itemHint);
        this.text = typedArray.getString(R.styleable.FormLabelView_FormLabel_itemText);


        this.titleView.setText(this.itemTitle);

        // A resource id of 0 means the attribute is absent, which hides the icon.
        int leftIconResourceId = typedArray.getResourceId(R.styleable.FormLabelView_FormLabel_itemLeftIcon, 0);
        if (leftIconResourceId > 0) {
            leftIcon.setImageResource(leftIconResourceId);
            this.leftIcon.setVisibility(VISIBLE);
        } else {
            this.leftIcon.setVisibility(GONE);
        }

        // Type 3 shows the number view instead of the text view; any other value, including the
        // default 0, uses the plain text view.
        int inputType = typedArray.getInteger(R.styleable.FormLabelView_FormLabel_itemType, 0);
        if (inputType == 3) {
            this.numberView.setVisibility(VISIBLE);
            this.textView.setVisibility(View.GONE);
            this.numberView.setHint(this.hint);
            this.numberView.setText(this.text);
        } else {
            this.numberView.setVisibility(View.GONE);
            this.textView.setVisibility(VISIBLE);
            this.textView.setHint(this.hint);
            this.textView.setText(this.text);
        }


        // A missing arrow is GONE here rather than INVISIBLE as in the code-built constructor, so
        // it takes no space.
        if (withArrow) {
            this.arrowIcon.setVisibility(VISIBLE);
        } else {
            this.arrowIcon.setVisibility(GONE);
        }

        // Recycled only after every attribute has been read, since a TypedArray must not be used
        // after recycle.
        typedArray.recycle();

        addView(contentView);
    }


    /**
     * Writes both value views, so the text shows whichever one is visible.
     */
    public void setText(String text) {
        this.textView.setText(text);
        this.numberView.setText(text);
    }

    /**
     * Reads only the plain text view, which in number mode holds just what setText wrote.
     */
    public String getText() {
        return this.textView.getText().toString();
    }

    /**
     * Resource-id variant of setText, which also writes both views.
     */
    public void setText(int resId) {
        this.textView.setText(resId);
        this.numberView.setText(resId);
    }

    // 传进来的标志
    public void setNewSignVisibility(boolean newSignVisible) {
        // The flag is stored in a field as well as applied to the badge view.
        this.newSignVisible = newSignVisible;
        if (this.newSignVisible) {
            this.newSignView.setVisibility(View.VISIBLE);
        } else {
            this.newSignView.setVisibility(View.GONE);
        }
    }

}
