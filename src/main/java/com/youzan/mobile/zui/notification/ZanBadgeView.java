/*
 * Shows a count badge: a text view that paints its own background under the text, in a shape
 * chosen by text length. Empty text gets a plain dot, one character a ringed circle (or a ringed
 * pill when singleOval is set), and longer text a ringed pill widened by the text width.
 * setShowCount turns a number into that text and a visibility, and setChecked swaps the text color
 * while the checked flag picks the fill color at draw time. onMeasure sizes the view from
 * bgHeight, the stroke on both sides and padding, and ignores the parent's measure specs.
 */
package com.youzan.mobile.zui.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.util.DensityUtils;
import com.youzan.mobile.zui.util.PaintFactory;

public class ZanBadgeView extends AppCompatTextView {

    /**
     * Field initializers run after the super constructor, so getContext() works here;
     * loadAttributes then overwrites every field below except checked.
     */
    private int bgHeight = 0;
    private int bgColor = Color.RED;
    private int bgColorChecked = Color.WHITE;
    private int strokeColor = Color.WHITE;
    private int textColor = Color.WHITE;
    private int textColorChecked = Color.RED;
    private int strokeWidth = DensityUtils.dp2px(getContext(), 1.0F);
    private int dotRadius = DensityUtils.dp2px(getContext(), 3.0F);
    private int limitCount = 99;
    private boolean singleOval = false;
    private boolean checked = false;

    public ZanBadgeView(Context context) {
        super(context);
        loadAttributes(context, null);
        // Runs after loadAttributes so the text color comes from the loaded textColor rather than
        // the field default.
        setChecked(false);
    }

    public ZanBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        setChecked(false);
    }

    public ZanBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        setChecked(false);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ZuiBadgeView);

        bgHeight = (int) array.getDimension(
                R.styleable.ZuiBadgeView_zbvBgHeight,
                DensityUtils.dp2px(getContext(), 20.0F));
        // Colors are read as resource ids and resolved through ContextCompat, falling back to the
        // library red or the platform white.
        bgColor = ContextCompat.getColor(getContext(), array.getResourceId(R.styleable.ZuiBadgeView_zbvBackground,
                R.color.view_action_red));
        bgColorChecked = ContextCompat.getColor(getContext(), array.getResourceId(R.styleable.ZuiBadgeView_zbvBackgroundChecked,
                android.R.color.white));
        strokeColor = ContextCompat.getColor(getContext(), array.getResourceId(R.styleable.ZuiBadgeView_zbvStrokeColor,
                android.R.color.white));
        textColor = ContextCompat.getColor(getContext(), array.getResourceId(R.styleable.ZuiBadgeView_zbvTextColor,
                android.R.color.white));
        textColorChecked = ContextCompat.getColor(getContext(), array.getResourceId(R.styleable.ZuiBadgeView_zbvTextColorChecked,
                R.color.view_action_red));
        strokeWidth = (int) array.getDimension(
                R.styleable.ZuiBadgeView_zbvStrokeWidth,
                DensityUtils.dp2px(getContext(), 1.0F));
        dotRadius = (int) array.getDimension(
                R.styleable.ZuiBadgeView_zbvDotRadius,
                DensityUtils.dp2px(getContext(), 3.0F));
        limitCount = array.getInt(R.styleable.ZuiBadgeView_zbvLimitCount, 99);
        singleOval = array.getBoolean(R.styleable.ZuiBadgeView_zbvSingleOval, false);

        array.recycle();
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * A negative count clears the text so onDraw paints a dot, and zero hides the view but keeps
     * the old text; with the default limit of 99, a count of 5 shows "5" while 99 or 150 shows
     * "99+", because the limit itself is not below the limit.
     */
    public void setShowCount(int count) {
        if (count < 0) {
            setText("");
            setVisibility(VISIBLE);
        } else if (count == 0) {
            setVisibility(GONE);
        } else if (count < limitCount) {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        } else {
            setText(String.format("%s+", limitCount));
            setVisibility(VISIBLE);
        }
    }

    public void setBgColorChecked(int bgColorChecked) {
        this.bgColorChecked = bgColorChecked;
    }

    /**
     * Only the next setChecked call copies this into the text color.
     */
    public void setTextColorChecked(int textColorChecked) {
        this.textColorChecked = textColorChecked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only the text color changes here; the checked flag also picks bgColorChecked or bgColor
        // when the background is drawn.
        setTextColor(checked ? textColorChecked : textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // Empty and one-character text get a box with no room for text width: bgHeight 40 px, a 2
        // px stroke and no padding give 44 by 44, or 49 by 44 with singleOval's extra 5 px.
        if (getText().length() <= 1) {
            if (singleOval) {
                width = bgHeight + strokeWidth * 2 + 5 + getPaddingLeft() + getPaddingRight();
            } else {
                width = bgHeight + strokeWidth * 2 + getPaddingLeft() + getPaddingRight();
            }
            height = bgHeight + strokeWidth * 2 + getPaddingTop() + getPaddingBottom();
        } else {
            // Longer text adds its measured width, so "99+" measuring 30 px gives 74 by 44, and
            // the extra bgHeight leaves room for the round ends.
            width = bgHeight + strokeWidth * 2 + (int) getPaint().measureText(getText(), 0, getText().length()) + getPaddingLeft() + getPaddingRight();
            height = bgHeight + strokeWidth * 2 + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textLength = getText().length();

        if (textLength == 0) {
            drawDot(canvas);
        } else if (1 == textLength) {
            // 圆
            if (!singleOval) {
                drawCircleBadge(canvas);
            } else {
                drawRoundedBadge(canvas);
            }
        } else {
            // 圆角矩形
            drawRoundedBadge(canvas);
        }

        super.onDraw(canvas);
    }

    private void drawDot(Canvas canvas) {
        canvas.save();
        // The dot is shifted up 10 px and uses the width for both center coordinates, so in a 44
        // px wide view it lands at (22, 12).
        canvas.translate(0, -10);
        int cx = getMeasuredWidth() / 2;
        Paint paint = PaintFactory.newPaint();
        Path path = new Path();
        paint.setColor(checked ? bgColorChecked : bgColor);
        path.addCircle(cx, cx, dotRadius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private void drawRoundedBadge(Canvas canvas) {
        canvas.save();
        canvas.translate(0, 0);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        float rX = h / 2;
        float rY = h / 2;
        Paint paint = PaintFactory.newPaint();
        Path path = new Path();
        // The whole box is first filled with the stroke color, and then an inset box in the fill
        // color covers all but a strokeWidth-wide ring; a corner radius of half the height makes
        // both ends semicircles.
        path.addRoundRect(new RectF(0, 0, w, h), rX, rY, Path.Direction.CCW);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);

        Path pathBg = new Path();
        pathBg.addRoundRect(new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth), rX, rY, Path.Direction.CCW);
        paint.setColor(checked ? bgColorChecked : bgColor);
        canvas.drawPath(pathBg, paint);
        canvas.restore();
    }

    private void drawCircleBadge(Canvas canvas) {
        canvas.save();
        canvas.translate(0, 0);
        int w = getMeasuredWidth();
        int cx = w / 2;
        Paint paint = PaintFactory.newPaint();
        Path path = new Path();
        paint.setColor(strokeColor);
        // The outer radius is half the width and the inner radius half of bgHeight, so a 44 px
        // width with bgHeight 40 leaves a 2 px ring; horizontal padding widens the ring.
        path.addCircle(cx, cx, w / 2, Path.Direction.CCW);
        canvas.drawPath(path, paint);

        Path innerPath = new Path();
        paint.setColor(checked ? bgColorChecked : bgColor);
        innerPath.addCircle(cx, cx, bgHeight / 2, Path.Direction.CCW);
        canvas.drawPath(innerPath, paint);
        canvas.restore();
    }
}
