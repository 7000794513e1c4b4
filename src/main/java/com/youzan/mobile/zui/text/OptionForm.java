/*
 * Builds a fixed-height settings row: a content area on the left, a gray hint label, and a
 * right-arrow indicator at the right edge, with a thin rule along the top and the bottom.
 * initViews creates the children from right to left, because each later view is placed LEFT_OF the
 * id of the one before it. onMeasure replaces the height spec and leaves the width to the caller.
 */
package com.youzan.mobile.zui.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.util.ZuiUtils.DimenUtils;
import com.youzan.mobile.zui.util.ZuiUtils.DrawableUtils;
import com.youzan.mobile.zui.util.ZuiUtils.IdGenerator;
import com.youzan.mobile.zui.R;

public class OptionForm extends RelativeLayout {

    private ImageView indicatorView;
    private LinearLayout contentLayout;
    private TextView hintTextView;
    /**
     * When positive, onMeasure uses it as the exact row height; at 0 the row is 48dp tall.
     */
    private int fixedWidth = 0;
    private View topDivider, bottomDivider;

    public OptionForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBackground(context);
        initViews(context);
    }

    private void setupBackground(Context context) {
        setBackgroundDrawable(DrawableUtils.createBackground());
    }

    private void initViews(Context context) {
        // The indicator is created first and gets its id before the hint exists, since the hint's
        // LEFT_OF rule refers to that id.
        indicatorView = createIndicator(context);
        indicatorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.yzappsdk_icon_arrow_right));
        indicatorView.setId(IdGenerator.generateViewId());
        addView(indicatorView);

        hintTextView = createHintView(context,indicatorView.getId());
        hintTextView.setId(IdGenerator.generateViewId());
        addView(hintTextView);

        // The content box sits LEFT_OF the hint, so it gets the width left over after the hint and
        // the indicator.
        contentLayout = createContent(context, hintTextView.getId());
        addView(contentLayout);

        topDivider = createDivider(context, true);
        addView(topDivider);

        bottomDivider = createDivider(context, false);
        addView(bottomDivider);

    }

    private View createDivider(Context context, boolean live) {
        View divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dividerHeight);
        // live picks the edge: true puts the rule at the top and false at the bottom, and both
        // span the full width at DimenUtils.dividerHeight.
        params.addRule(live ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(params);
        return divider;
    }

    private ImageView createIndicator(Context context) {
        ImageView indicator = new ImageView(context);
        indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DimenUtils.dpToPx(16), DimenUtils.dpToPx(16));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The right margin keeps the 16dp arrow defaultPadding away from the row's edge.
        params.setMargins(0, 0, DimenUtils.defaultPadding, 0);

        indicator.setLayoutParams(params);
        return indicator;
    }

    private LinearLayout createContent(Context context, int anchorViewId) {
        int contentPadding = DimenUtils.defaultPadding;
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(contentPadding, 0, contentPadding, 0);

        LayoutParams outerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        outerParams.addRule(ALIGN_PARENT_LEFT);
        outerParams.addRule(CENTER_VERTICAL);
        outerParams.addRule(LEFT_OF, anchorViewId);
        content.setLayoutParams(outerParams);

        return content;
    }

    private TextView createHintView(Context context, int indicatorId) {
        TextView hintText = new TextView(context);
        hintText.setSingleLine();
        // Kept to one line at most 4 ems wide, so longer hints are cut with an ellipsis at the
        // end.
        hintText.setMaxEms(4);
        hintText.setEllipsize(TextUtils.TruncateAt.END);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintText.setTextColor(0xff999999);
        hintText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(LEFT_OF, indicatorId);
        params.addRule(CENTER_VERTICAL);
        hintText.setLayoutParams(params);
        return hintText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced EXACTLY, so taller content is clipped instead of growing the row;
        // with fixedWidth at 0, every row measures 48dp.
        int fixedHeightSpec = MeasureSpec.makeMeasureSpec(fixedWidth > 0 ? fixedWidth : DimenUtils.dpToPx(48), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, fixedHeightSpec);
    }

    public void setHintText(String hint) {
        hintTextView.setText(hint);
    }

    public void setIndicatorImage(int resId) {
        // Sets the image content, which is shown CENTER_INSIDE within the 16dp box.
        indicatorView.setImageResource(resId);
    }

}
