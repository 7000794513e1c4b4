package com.youzan.mobile.zui;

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

import com.youzan.mobile.iconify.widget.IconTextView;
import com.youzan.mobile.zui.imageview.BezelImageView;
import com.youzan.mobile.zui.textview.RobotoTextView;
import com.youzan.yzimg.YzImgView;

/**
 * 带箭头的按钮
 */
public class ListItemButtonView extends RelativeLayout {

    private YzImgView leftIconView;
    private TextView titleView;
    private TextView textHintView;
    private RobotoTextView numberHintView;
    private IconTextView rightArrowView;
    private TextView unreadNumberView;
    private BezelImageView newSignView;

    /** 按钮标题 */
    private String title;

    /** 提示文字 */
    private String hint;

    /**
     * 文字，输入后自动隐藏Hint
     */
    private String text;
    
    //条目的type,对应ListItemView属性中的itemType
    private int type;

    /**
     * Shared by every constructor; it must run before any field view is used, since all of them
     * are looked up here.
     */
    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.item_padding_horizontal);
        setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // Together with onInterceptTouchEvent, children never take focus or touches, so the whole
        // row acts as one button.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LayoutInflater.from(getContext()).inflate(R.layout.zui_component_list_item_button_view, this, true);

        leftIconView = (YzImgView) findViewById(R.id.left_icon);
        titleView = (TextView) findViewById(R.id.title);
        textHintView = (TextView) findViewById(R.id.text_hint);
        rightArrowView = (IconTextView) findViewById(R.id.right_arrow);
        numberHintView = (RobotoTextView) findViewById(R.id.number_hint);
        newSignView = (BezelImageView) findViewById(R.id.new_sign);
        unreadNumberView = (TextView) findViewById(R.id.unread_number);
    }

    public ListItemButtonView(Context context) {
        super(context);
        initViews();
    }

    public ListItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        int leftIconId = ta.getResourceId(R.styleable.ListItemView_itemLeftIcon, 0);
        // A resource id of 0 means the attribute is absent.
        if (leftIconId > 0) {
            leftIconView.setImageResourceId(leftIconId);
            leftIconView.setVisibility(View.VISIBLE);
        } else {
            leftIconView.setVisibility(View.GONE);
        }
        title = ta.getString(R.styleable.ListItemView_itemTitle);
        titleView.setText(title);
        int titleColor = context.getResources().getColor(R.color.item_text);
        titleView.setTextColor(ta.getColor(R.styleable.ListItemView_itemTitleColor, titleColor));
        hint = ta.getString(R.styleable.ListItemView_itemHint);
        text = ta.getString(R.styleable.ListItemView_itemText);
        int textHintColor = context.getResources().getColor(R.color.item_text);
        textHintView.setTextColor(ta.getColor(R.styleable.ListItemView_itemRightTextColor, textHintColor));
        // 1 means start alignment; any other value, including the default 2, aligns to the end.
        int textAlign = ta.getInteger(R.styleable.ListItemView_itemTextAlign, 2);
        if (1 == textAlign) {
            textHintView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            textHintView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        boolean withArrow = ta.getBoolean(R.styleable.ListItemView_itemWithArrow, true);
        rightArrowView.setVisibility(withArrow ? VISIBLE : GONE);
        // 3 shows the number hint, 4 hides both right-side texts, anything else shows the plain
        // text hint.
        type = ta.getInteger(R.styleable.ListItemView_itemType, 0);
        refreshContent();
        ta.recycle();
    }

    /**
     * hint and text are never assigned in this constructor, so both are still null when applied
     * below; type stays 0.
     */
    public ListItemButtonView(Context context, String title, String hint, boolean showRightArrow, boolean hasNewSign,
                              String leftIconUrl) {
        super(context);
        initViews();

        this.title = title;
        titleView.setText(title);

        numberHintView.setVisibility(View.GONE);

        textHintView.setVisibility(View.VISIBLE);
        textHintView.setHint(this.hint);
        textHintView.setText(text);

        if (TextUtils.isEmpty(leftIconUrl)) {
            leftIconView.setVisibility(View.GONE);
        } else {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setRetryResId(R.drawable.image_default).setImageUri(leftIconUrl);
        }

        setRightArrowVisibility(showRightArrow);

        setNewSignVisibility(hasNewSign);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always forced to item_general_height, ignoring the parent's height constraint.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelSize(R.dimen.item_general_height), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken by this view, so clicks on child views never reach them.
        return true;
    }
    
    private void refreshContent(){
        if(type == 3){
            numberHintView.setVisibility(View.VISIBLE);
            numberHintView.setHint(hint);
            numberHintView.setText(text);
            textHintView.setVisibility(View.GONE);
        }else if(type == 4){
            numberHintView.setVisibility(View.GONE);
            textHintView.setVisibility(View.GONE);
        }else{
            textHintView.setVisibility(View.VISIBLE);
            textHintView.setHint(hint);
            textHintView.setText(text);
            numberHintView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文字，输入后自动隐藏Hint
     */
    public void setText(String text) {
        // Writing text always switches back to plain text mode, even if the XML type was 3 or 4.
        type = 0;
        this.text = text;
        refreshContent();
    }

    /**
     * 设置文字，输入后自动隐藏Hint
     */
    public void setText(int textId) {
        setText(getContext().getString(textId));
    }

    /**
     * 获取文字
     */
    public String getText() {
        String content = "";
        // Types other than 0 and 3 return an empty string, including type 4, where both texts are
        // hidden.
        switch (type) {
            case 0:
                content = textHintView.getText().toString();
                break;
            case 3:
                content = numberHintView.getText().toString();
                break;
        }
        return content;
    }

    /**
     * 是否显示右箭头
     */
    public void setRightArrowVisibility(boolean visible) {
        rightArrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 是否显示新的小红点
     */
    public void setNewSignVisibility(boolean hasNew) {
        newSignView.setVisibility(hasNew ? VISIBLE : GONE);
    }

    /**
     * 设置提示文字
     */
    public void setHint(String hint) {
        // Both views get the hint so it survives a switch between modes in refreshContent.
        this.hint = hint;
        textHintView.setHint(hint);
        numberHintView.setHint(hint);
    }

    /**
     * 设置提示文字
     */
    public void setHint(int hintResId) {
        setHint(getResources().getString(hintResId));
    }

    /**
     * 按钮标题
     */
    public void setItemTitle(String title) {
        // Only the view changes; the title field keeps its constructor value.
        titleView.setText(title);
    }

    /**
     * 获取按钮标题
     */
    public String getItemTitle() {
        return titleView.getText().toString();
    }

    /**
     * 设置左侧图标
     */
    public void setLeftIcon(String url) {
        // A null or empty URL leaves the icon as it was; it does not hide it.
        if (!TextUtils.isEmpty(url)) {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.setImageUri(url);
        }
    }

    /**
     * 设置未读内容数
     */
    public void setUnreadSign(int unread) {
        // Zero or negative counts hide the badge.
        if (unread > 0) {
            unreadNumberView.setVisibility(View.VISIBLE);
            unreadNumberView.setText(String.valueOf(unread));
        } else {
            unreadNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文字的颜色
     */
    public void setTextColor(int color){
        textHintView.setTextColor(color);
    }
    
}
