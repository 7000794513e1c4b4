/*
 * Form row with a title on the left and, chosen by the itemType attribute, either a read-only
 * TextView or an EditText on the right. The constructor reads attributes into fields, then
 * applyConfig picks visibility, input type and the length filter. Later setters write to both text
 * views, so either mode shows the same content. When alignment is not 1, a focus listener resets
 * the hint and, for decimal input, reformats the entry to two places when focus leaves.
 * setTitleLength only stores a width request, which onMeasure applies once the title has been
 * measured.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.yzimg.YzImgView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 在输入框左侧提示语文字的输入框。
 */
public class ListItemTextView extends RelativeLayout {

    private Context context;

    private TextView titleView;

    private EditText editText;

    private YzImgView leftIconView;

    private TextView textView;

    private String title;

    private String hint;

    private String text;

    private int type;

    private int inputType;

    private int textAlign;

    private int maxLength;

    private int measuredTitleWidth;

    private int pendingTitleLength;

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.zui_component_list_item_edittext,
                this, false);
        titleView = (TextView) view.findViewById(R.id.component_item_edittext_title);
        editText = (EditText) view.findViewById(R.id.component_item_edittext_input);
        leftIconView = (YzImgView) view.findViewById(R.id.component_item_edittext_left_icon);
        textView = (TextView) view.findViewById(R.id.component_item_textview_text);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        title = t.getString(R.styleable.ListItemView_itemTitle);
        hint = t.getString(R.styleable.ListItemView_itemHint);
        text = t.getString(R.styleable.ListItemView_itemText);

        // 条目执行的类型，决定显示editText还是textView
        type = t.getInteger(R.styleable.ListItemView_itemType, 1);

        // applyConfig maps codes 1 to 6 to text, number, decimal, phone, password and signed
        // number.
        inputType = t.getInteger(R.styleable.ListItemView_itemInputType, 1);

        // 0 means no length limit, because applyConfig adds a LengthFilter only when this is
        // positive.
        maxLength = t.getInteger(R.styleable.ListItemView_itemMaxLength, 0);

        int leftIconId = t.getResourceId(R.styleable.ListItemView_itemLeftIcon, 0);
        // A resource id of 0 means the attribute is absent, so the icon view is hidden instead.
        if (leftIconId > 0) {
            leftIconView.setImageResource(leftIconId);
        } else {
            leftIconView.setVisibility(GONE);
        }
        textAlign = t.getInteger(R.styleable.ListItemView_itemTextAlign, 2);
        // 1 gives start-aligned text; any other value keeps the layout gravity and installs the
        // focus listener that formats decimals.
        if (1 == textAlign) {
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            editText.setOnFocusChangeListener(focusListener);
        }
        titleView.setText(title);
        editText.setHint(hint);
        editText.setText(text);
        textView.setText(text);
        textView.setHint(hint);

        applyConfig();
        t.recycle();
        addView(view);
    }

    private void applyConfig() {
        switch (type) {
            case 1:
                editText.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                break;
            case 2:
                editText.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                break;
        }
        // Unknown codes leave the layout's input type in place, whereas setItemInputType falls
        // back to plain text.
        switch (inputType) {
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 6:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
        }
        if (maxLength > 0) {
            // setFilters replaces any filters declared in the layout with this single length
            // filter.
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
    }

    public String getText() {
        // Reads the EditText even when type 1 shows the TextView; the setText methods keep the two
        // in step.
        return VdsAgent.trackEditTextSilent(editText).toString();
    }

    /**
     * 设置内容，同时设置到输入框和文本框
     */
    public void setText(int textId) {
        editText.setText(textId);
        textView.setText(textId);
    }

    /**
     * 设置条目标题
     */
    public void setItemTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * 设置条目标题
     */
    public void setItemTitle(int titleStringId) {
        // The string is resolved here so that the title field matches what titleView shows.
        this.title = getContext().getString(titleStringId);
        titleView.setText(titleStringId);
    }

    /**
     * 设置内容，同时设置到输入框和文本框
     */
    public void setText(String text) {
        editText.setText(text);
        textView.setText(text);
    }

    public void setLeftIcon(String url) {
        leftIconView.setImageUri(url);
    }

    public void setLeftIcon(int iconId) {
        leftIconView.setImageResource(iconId);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        if (1 == textAlign) {
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            editText.setOnFocusChangeListener(focusListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recorded on every measure pass; setTitleWidth divides it by the title's character count.
        this.measuredTitleWidth = titleView.getMeasuredWidth();
        // Applied once and then cleared, so a setTitleLength call takes effect on the next measure
        // pass after it.
        if (pendingTitleLength != 0) {
            setTitleWidth(pendingTitleLength);
            pendingTitleLength = 0;
        }
    }

    private void setTitleWidth(int length) {
        ViewGroup.LayoutParams titleLayoutParams = titleView.getLayoutParams();
        int titleLength = titleView.getText().toString().length();
        // Returning on an empty title avoids a division by zero below.
        if (titleLength == 0) {
            return;
        }
        // Scales the measured width by length over the current character count, e.g. a 120 px
        // title of 4 characters with length 6 gives 120 / 4 * 6 = 180 px. Integer division happens
        // first, so 100 px over 3 characters gives 33 * 6 = 198.
        titleLayoutParams.width = measuredTitleWidth / titleLength * length;
        titleView.setLayoutParams(titleLayoutParams);
    }

    public void setTitleLength(int length) {
        // Zero means no pending request, so setTitleLength(0) is never applied by onMeasure.
        this.pendingTitleLength = length;
    }

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                // 获取焦点，设置文字提示
                editText.setHint(hint);
            } else {
                // 失去焦点，设置文字提示，小数类型时格式化内容
                editText.setHint(hint);
                double number = 0;
                String numberString = VdsAgent.trackEditTextSilent(editText).toString().trim();
                // Only decimal input (code 3) is reformatted; other input types keep the text as
                // typed.
                if (inputType == 3) {
                    // A lone dot cannot be parsed as a number, so it is cleared.
                    if (".".equals(numberString)) {
                        editText.setText("");
                    } else {
                        try {
                            // e.g. "3.5" becomes "3.50"; empty or unparseable text throws, and the
                            // text is then left unchanged.
                            number = Double.parseDouble(numberString);
                            editText.setText(formatDecimal(number));
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }
    };

    /** 格式化小数点 */
    private String formatDecimal(double number) {
        // Locale.US symbols force a dot separator, so the result parses again with
        // Double.parseDouble; "#0.00" keeps a leading zero and two decimals, so .5 becomes 0.50.
        DecimalFormat format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(number);
    }

    public void setItemInputType(int inputType) {
        // Cleared first, since the existing text may not suit the new input type.
        editText.setText("");
        this.inputType = inputType;
        switch (inputType) {
            case 1:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 6:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }
}
