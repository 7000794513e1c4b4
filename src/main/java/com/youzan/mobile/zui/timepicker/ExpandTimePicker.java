/*
 * Shows a tappable item row holding a date-time string, with a date wheel and a 24-hour time wheel
 * below it in a container that slides open or shut on each tap. When either wheel changes, it
 * writes the combined value into the row as year-month-day hour:minute, reading the other wheel's
 * current value. The expanded flag, the shared animation field and duration tie expand, collapse
 * and toggle together, and the flag only flips when an animation reaches its last frame.
 * getCalendar rebuilds a Calendar from the wheels, not from the calendar passed to setCalendar.
 */
package com.youzan.mobile.zui.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.zui.R;
import com.youzan.mobile.zui.item.ItemButtonView;

import java.util.Calendar;

public class ExpandTimePicker extends LinearLayout {

    private ItemButtonView itemButton;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private View timePickerContainer;
    private Calendar calendar;
    private Animation animation;
    private boolean expanded;
    /**
     * The year is unpadded and the other four fields are padded to two digits, so month 4, day 7,
     * hour 9, minute 5 render as -04-07 09:05 after the year.
     */
    private final String dateTimeFormat = "%d-%02d-%02d %02d:%02d";
    private OnButtonClickListener buttonClickListener;
    /**
     * Animation length in milliseconds for both expand and collapse. It is read each time an
     * animation is built, so a change takes effect on the next tap.
     */
    private int duration = 200;

    public interface OnButtonClickListener {
        void onClick();
    }

    public ExpandTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.zui_time_picker_expand_layout, this, true);
        itemButton = (ItemButtonView) view.findViewById(R.id.time_picker_item);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        timePickerContainer = view.findViewById(R.id.time_picker_container);

        // The wheels start at the current time, but the row text is not set here; it keeps the
        // layout's text until a wheel moves or setCalendar is called.
        calendar = Calendar.getInstance();
        timePicker.setIs24HourView(true);

        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added before formatting; the time is
                // read from the other wheel at the moment of the change.
                itemButton.setText(String.format(
                        dateTimeFormat, year, monthOfYear + 1, dayOfMonth, timePicker.getCurrentHour(), timePicker.getCurrentMinute()
                ));
            }
        });

        // setHour and setMinute are available from API 23 (M); older devices use the current-hour
        // and current-minute setters instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                itemButton.setText(String.format(
                        dateTimeFormat, datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), hourOfDay, minute
                ));
            }
        });
        itemButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggle();
                // The toggle is started before the optional listener runs, so the listener sees
                // the animation already under way while expanded still holds its old value.
                if (buttonClickListener != null) {
                    buttonClickListener.onClick();
                }
            }
        });

        // Title and hint from the ZuiItemView attributes are applied only when non-empty, so the
        // row keeps its own defaults otherwise.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZuiItemView);
            String title = typedArray.getString(R.styleable.ZuiItemView_zivTitle);
            if (!TextUtils.isEmpty(title)) {
                itemButton.setTitle(title);
            }
            String hint = typedArray.getString(R.styleable.ZuiItemView_zivHint);
            if (!TextUtils.isEmpty(hint)) {
                itemButton.setHint(hint);
            }
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        buttonClickListener = onButtonClickListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Only the stored field and the row text change; the wheels are not moved, so getCalendar
     * still reflects the wheel positions.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        itemButton.setText(String.format(
                dateTimeFormat,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)));
    }

    public void setTitle(int id) {
        itemButton.setTitle(getContext().getString(id));
    }

    public void setTitle(String title) {
        itemButton.setTitle(title);
    }

    public String getText() {
        return itemButton.getText();
    }

    /**
     * Returns null while the row text is empty. Otherwise the fields are set on a fresh
     * current-time Calendar, so seconds and milliseconds keep the current clock values.
     */
    public Calendar getCalendar() {
        Calendar calendar = null;
        if (!TextUtils.isEmpty(itemButton.getText())) {
            calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, datePicker.getYear());
            calendar.set(Calendar.MONTH, datePicker.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return calendar;
    }

    private void expand(final View content) {
        if (content == null) {
            return;
        }

        // Measures the container at its parent's exact width with unbounded height to learn the
        // full height it will grow to. This relies on the parent already having a laid-out width.
        content.measure(View.MeasureSpec.makeMeasureSpec(((View) content.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int measuredHeight = content.getMeasuredHeight();

        // The container starts at one pixel before it is shown, so it grows from almost nothing
        // instead of appearing at full size for a frame.
        content.getLayoutParams().height = 1;
        content.setVisibility(View.VISIBLE);
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    expanded = true;
                }
                // On the last frame the height goes back to WRAP_CONTENT, so later content changes
                // still resize the container. Before that it is a fraction of the measured height;
                // for example, 400 px at 0.25 gives 100.
                content.getLayoutParams().height = interpolatedTime == 1
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (measuredHeight * interpolatedTime);
                content.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        content.startAnimation(animation);
    }

    private void collapse(final View content) {
        if (content == null) {
            return;
        }
        // The starting height comes from the last layout pass, so the container must have been
        // laid out while visible for the collapse to start from its real height.
        final int measuredHeight = content.getMeasuredHeight();
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set GONE, and its layout height stays at the last
                // fraction; the next expand overwrites that height before showing it.
                if (1 == interpolatedTime) {
                    ExpandTimePicker.this.expanded = false;
                    content.setVisibility(View.GONE);
                } else {
                    content.getLayoutParams().height =
                            (int) (measuredHeight * (1 - interpolatedTime));
                    content.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        content.startAnimation(animation);
    }

    private void toggle() {
        // Chooses by the expanded flag, which only changes on an animation's final frame, so a tap
        // while an animation is still running picks the same direction as the tap that started it.
        if (expanded) {
            collapse(timePickerContainer);
        } else {
            expand(timePickerContainer);
        }
    }
}
