/*
 * Shows a unit label followed by a numeric edit box inside a fixed-height row with a border that
 * switches between a normal and an error drawable. The constructor reads the display unit from XML
 * attributes, inflates the layout into this group and sets the box to accept decimal numbers.
 * onMeasure sizes the first two children side by side at a fixed height, and onLayout places every
 * child left to right, vertically centred. The children are found by id through findCachedView,
 * which fills a per-instance map on first lookup.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.retail.ui.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 展示输入的数字view(单位+输入框)
 */
public class InputNumberView extends ViewGroup {

    /**
     * 校验错误
     */
    private boolean showError;

    public final boolean getShowError() {
        return this.showError;
    }

    /**
     * Each call re-applies the background even when the flag is unchanged, so the border always
     * matches the value from either overridable drawable getter.
     */
    public final void setShowError(boolean value) {
        this.showError = value;
        if (this.showError) {
            setBackgroundResource(getErrorBackgroundResource());
        } else {
            setBackgroundResource(getNormalBackgroundResource());
        }
    }

    /**
     * 返回输入值
     */
    public final CharSequence getValue() {
        // Reads the edit box text through the VdsAgent helper rather than from getText directly,
        // cast to CharSequence.
        return (CharSequence) VdsAgent.trackEditTextSilent(getAmountView());
    }

    /**
     * 设置输入值
     */
    public final void setValue(CharSequence value) {
        getAmountView().setText(value);
    }

    /**
     * 展示的单位
     */
    public final CharSequence getDisplayUnit() {
        return getUnitView().getText();
    }

    /**
     * 设置展示的单位
     */
    public final void setDisplayUnit(CharSequence value) {
        getUnitView().setText(value);
    }

    /**
     * 输入提示
     */
    public final CharSequence getHint() {
        return getAmountView().getHint();
    }

    /**
     * 设置输入提示
     */
    public final void setHint(CharSequence value) {
        getAmountView().setHint(value);
    }

    public InputNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With a null context nothing is inflated, so tv_amount and tv_unit do not exist and the
        // child getters fail when called.
        if (context != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.yzwidget_InputNumberView);
            String unit;
            try {
                String rawUnit = ta.getString(R.styleable.yzwidget_InputNumberView_yzwidget_display_unit);
                // A missing display_unit attribute becomes an empty unit rather than null.
                unit = rawUnit != null ? rawUnit : "";
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading the string
                // throws.
                ta.recycle();
            }

            String displayUnit = unit;
            this.initView(displayUnit);
        }

    }

    private final void initView(String displayUnit) {
        // Inflation must come first, because the steps below look up tv_unit and tv_amount by id.
        inflate(this.getContext(), getLayoutId(), this);
        this.setShowError(false);
        this.setDisplayUnit(displayUnit);
        this.setupAmountInput();
    }

    private final void setupAmountInput() {
        // Combining the class with the decimal flag lets the keyboard offer a decimal point, so
        // values such as 12.5 can be typed.
        this.getAmountView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are placed one after another from the left padding, each advancing the x offset
        // by its measured width only, so margins do not shift positions here.
        int curLeft = this.getPaddingLeft();
        Iterable<Integer> childIndexes = (Iterable) RangesKt.until(0, this.getChildCount());
        Collection results = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(childIndexes, 10));
        Iterator<Integer> iterator = childIndexes.iterator();

        while(iterator.hasNext()) {
            int index = ((IntIterator) iterator).nextInt();
            View childView = this.getChildAt(index);
            Intrinsics.checkExpressionValueIsNotNull(childView, "child");
            // Centres each child vertically. For example, a 64 px tall group and a 40 px child
            // give top = (64 - 40) / 2 = 12.
            this.layoutChild(childView, curLeft, (b - t - childView.getMeasuredHeight()) / 2, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            curLeft += childView.getMeasuredWidth();
            results.add(Unit.INSTANCE);
        }
        List laidOut = (List) results;

    }

    private final void layoutChild(View view, int left, int top, int width, int height) {
        view.layout(left, top, left + width, top + height);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height is forced to the dp_32 dimension with EXACTLY for both children and the group,
        // whatever height the parent offers.
        int hSpec = MeasureSpec.makeMeasureSpec(this.getResources()
            .getDimensionPixelSize(R.dimen.dp_32), MeasureSpec.EXACTLY);


        int tWidth = 0;

        int contentState = 0;

        List results = (List)(new ArrayList(2));

        // Only children 0 and 1 are measured, so the layout must supply at least these two views.
        int[] childIndexes = new int[]{0, 1};

        Collection collected = (Collection)results;
        int position = 0;
        int count = childIndexes.length;

        while(true) {
            if (position >= count) {
                results = (List)collected;

                // Total width is padding plus the children's widths, resolved against the parent
                // spec. With padding 8 + 8 and widths 20 and 100, it asks for 136, and an AT_MOST
                // 120 spec gives 120 with the too-small state bit set.
                this.setMeasuredDimension(resolveSizeAndState(this.getPaddingLeft() + this.getPaddingRight() + tWidth, widthMeasureSpec, contentState), hSpec);
                return;
            }

            int childIndex = childIndexes[position];

            View itemView = this.getChildAt(childIndex);
            // Passing the running width as widthUsed means the second child is measured against
            // only the space the first one left.
            this.measureChildWithMargins(itemView, widthMeasureSpec, tWidth, hSpec, 0);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "child");
            contentState = combineMeasuredStates(contentState, itemView.getMeasuredState());

            tWidth += itemView.getMeasuredWidth();

            collected.add(Unit.INSTANCE);
            ++position;
        }


    }


    @Override
    public void setEnabled(boolean enabled) {
        // Forwards the state to both children so the unit label and the edit box look and act
        // disabled along with the group.
        super.setEnabled(enabled);
        this.getUnitView().setEnabled(enabled);
        this.getAmountView().setEnabled(enabled);
    }

    /**
     * Subclasses may return another layout, but it must still contain tv_amount as an
     * AppCompatEditText and tv_unit as a TextView.
     */
    protected int getLayoutId() {
        return R.layout.yzwidget_input_number_view;
    }

    public EditText getAmountView() {
        AppCompatEditText amountView = (AppCompatEditText) findCachedView(R.id.tv_amount);
        Intrinsics.checkExpressionValueIsNotNull(amountView, "tv_amount");
        return (EditText) amountView;
    }

    public TextView getUnitView() {
        TextView unitView = (TextView) findCachedView(R.id.tv_unit);
        Intrinsics.checkExpressionValueIsNotNull(unitView, "tv_unit");
        return unitView;
    }

    protected int getNormalBackgroundResource() {
        return R.drawable.yzwidget_bg_stroke_corner_n9;
    }

    protected int getErrorBackgroundResource() {
        return R.drawable.yzwidget_bg_stroke_corner_mr;

    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // measureChildWithMargins casts children's params to MarginLayoutParams, so only that type
        // is accepted, and the three generators below always build it.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams( LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        Context context = this.getContext();
        if (attrs == null) {
            Intrinsics.throwNpe();

        }

        return new MarginLayoutParams(context, attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p == null) {
            Intrinsics.throwNpe();
        }

        return new MarginLayoutParams(p);
    }

    private HashMap viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A null from findViewById is stored too, but a null entry is treated as a miss and looked
        // up again on the next call.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
