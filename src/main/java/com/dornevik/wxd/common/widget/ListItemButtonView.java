package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.youzan.mobile.iconify.widget.IconTextView;
import com.youzan.mobile.zui.textview.RobotoTextView;
import com.youzan.yzimg.YzImgView;

public class ListItemButtonView extends RelativeLayout {

    private String titleText;
    private TextView title;
    private YzImgView leftIcon;
    private TextView textHint;
    private RobotoTextView numberHint;
    private BezelImageView newSign;
    private IconTextView rightArrow;
    private TextView unreadNumber;

    private String hint;
    private String text;

    // 3 text_hint gone,number_hint visible
    // 4 text_hint gone,number_hint gone
    // others (0 means default) text_hint visible,number_hint gone
    private int type;

    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_horizontal);
        setPadding(padding, 0, padding, 0);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(getContext()).inflate(R.layout.zui_component_list_item_button_view, this, true);
        leftIcon = (YzImgView) findViewById(R.id.left_icon);
        title = (TextView) findViewById(R.id.title);
        textHint = (TextView) findViewById(R.id.text_hint);
        rightArrow = (IconTextView) findViewById(R.id.right_arrow);
        numberHint = (RobotoTextView) findViewById(R.id.number_hint);
        newSign = (BezelImageView) findViewById(R.id.new_sign);
        unreadNumber = (TextView) findViewById(R.id.unread_number);
    }

    public ListItemButtonView(Context context) {
        super(context);
        initViews();
    }

    public ListItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Attributes are read after initViews, because the child views must exist before they are
        // styled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        int leftIconRId = a.getResourceId(R.styleable.ListItemView_itemLeftIcon, 0);
        if (leftIconRId > 0) {
            leftIcon.setImageResourceId(leftIconRId);
            leftIcon.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);
        }
        titleText = a.getString(R.styleable.ListItemView_itemTitle);
        title.setText(titleText);
        int titleColor = a.getColor(R.styleable.ListItemView_itemTitleColor, context.getResources()
                .getColor(R.color.item_text));
        title.setTextColor(titleColor);
        hint = a.getString(R.styleable.ListItemView_itemHint);
        text = a.getString(R.styleable.ListItemView_itemText);
        int rightTextColor = a.getColor(R.styleable.ListItemView_itemRightTextColor, context.getResources()
                .getColor(R.color.item_text));
        textHint.setTextColor(rightTextColor);
        // itemTextAlign 1 aligns the right text to the start; any other value, including the
        // default 2, aligns it to the end.
        int testAlign = a.getInteger(R.styleable.ListItemView_itemTextAlign, 2);
        if (1 == testAlign) {
            textHint.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            textHint.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        boolean hasArrow = a.getBoolean(R.styleable.ListItemView_itemWithArrow, true);
        rightArrow.setVisibility(hasArrow ? VISIBLE : GONE);
        // type is stored before updateVisibility, which decides from it which hint view receives
        // hint and text.
        int rightType = a.getInteger(R.styleable.ListItemView_itemType, 0);
        type = rightType;
        updateVisibility();
        a.recycle();
    }

    public ListItemButtonView(Context context, String title, String subtitle, boolean isSelected, boolean sign,
            String url) {
        super(context);
        initViews();
        titleText = title;
        this.title.setText(title);
        numberHint.setVisibility(GONE);
        textHint.setVisibility(VISIBLE);
        // hint and text are still null here, so this clears the right-side text rather than
        // filling it.
        textHint.setHint(hint);
        textHint.setText(text);
        if (TextUtils.isEmpty(url)) {
            leftIcon.setVisibility(GONE);
        } else {
            leftIcon.setRetryResId(R.drawable.image_default).setImageUri(url);
            leftIcon.setVisibility(VISIBLE);
        }
        setRightArrowVisibility(isSelected);
        setNewSignVisibility(sign);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row height is always forced to item_general_height, whatever the parent or the
        // content asks for.
        int heightSpec = MeasureSpec.makeMeasureSpec(
            getResources().getDimensionPixelSize(R.dimen.item_general_height),
            MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches away from children, so the whole row acts as one
        // button.
        return true;
    }

    /**
     * After this, type 3 shows number_hint, type 4 shows neither, and any other type shows
     * text_hint with the current hint and text.
     */
    private void updateVisibility() {
        if (type == 3) {
            numberHint.setVisibility(VISIBLE);
            numberHint.setHint(hint);
            numberHint.setText(text);
            textHint.setVisibility(GONE);
            return;
        } else if (type == 4) {
            numberHint.setVisibility(GONE);
            textHint.setVisibility(GONE);
            return;
        }
        textHint.setVisibility(VISIBLE);
        textHint.setHint(hint);
        textHint.setText(text);
        numberHint.setVisibility(GONE);

    }

    public void setText(String text) {
        // Setting text always switches back to the text_hint layout, even if the row was built
        // with type 3 or 4.
        type = 0;
        this.text = text;
        updateVisibility();
    }

    public void setText(int textResId) {

        String text = getContext().getString(textResId);
        setText(text);
    }

    public String getText() {
        String result = "";
        // Types other than 0 and 3, including 4, return an empty string.
        switch (type) {
            case 0:
                result = textHint.getText().toString();
                break;
            case 3:
                result = numberHint.getText().toString();
                break;
            default:
                break;
        }
        return result;
    }

    public void setRightArrowVisibility(boolean visibility) {
        rightArrow.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setNewSignVisibility(boolean visibility) {
        newSign.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setHint(String hint) {
        this.hint = hint;
        // Both hint views get the hint, so it survives a later switch of type.
        textHint.setHint(hint);
        numberHint.setHint(hint);
    }

    public void setHint(int hint) {
        setHint(getResources().getString(hint));
    }

    public void setItemTitle(String title) {
        this.title.setText(title);
    }

    public String getItemTitle() {
        return title.getText().toString();
    }

    public void setLeftIcon(String iconUrl) {
        // An empty url leaves the icon as it was; it is never hidden here.
        if (!TextUtils.isEmpty(iconUrl)) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageUri(iconUrl);
        }
    }

    public void setUnreadSign(int unRead) {
        // Zero or a negative count hides the badge.
        if (unRead > 0) {
            unreadNumber.setVisibility(VISIBLE);
            unreadNumber.setText(String.valueOf(unRead));
        } else {
            unreadNumber.setVisibility(GONE);
        }
    }
    public void setTextColor(int color) {
        textHint.setTextColor(color);
    }
}
