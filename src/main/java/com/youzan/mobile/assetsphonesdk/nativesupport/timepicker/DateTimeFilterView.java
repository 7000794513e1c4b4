/*
 * Compound vertical row with a title, a tips text that holds the chosen time as "yyyy-MM-dd
 * HH:mm", and a collapsible container with a date picker and a 24-hour time picker. Tapping the
 * header toggles the container, and each expansion calls updateTime. updateTime loads the pickers
 * from the tips text, or from the current time if it is empty, and installs change listeners.
 * Every picker change rebuilds a timestamp with getCurrentTime, writes it back to tips and reports
 * it to the OnTimeChangeListener, so tips is both the display and the stored value.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.assetsphonesdk.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimeFilterView extends LinearLayout {
    private TextView title;
    private  TextView tips;
    private TimePicker timePicker;
    private DatePicker datePicker;
    private OnTimeChangeListener onTimeChangeListener;

    public DateTimeFilterView(Context context) {
        this(context, null);
    }

    public DateTimeFilterView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1 is LinearLayout.VERTICAL; the next line inflates the children into this layout itself.
        setOrientation(1);
        inflate(context, R.layout.assets_data_time_filter_view, this);
        title = ((TextView) findViewById(R.id.title));
        tips = ((TextView) findViewById(R.id.tips));
        // Title and hint come from the AssetsDateTimeFilterView XML attributes, and the TypedArray
        // is recycled once both are read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AssetsDateTimeFilterView);
        title.setText(array.getText(R.styleable.AssetsDateTimeFilterView_title));
        tips.setHint(array.getText(R.styleable.AssetsDateTimeFilterView_tips));
        array.recycle();
        // 2 shows dividers between children only, using the shared horizontal divider drawable.
        setShowDividers(2);
        setDividerDrawable(getResources().getDrawable(R.drawable.common_list_divider_horizontal));
        final View container = findViewById(R.id.dateTimeContainer);
        findViewById(R.id.filter_time_section_container).setOnClickListener(new View.OnClickListener() {
            // Starts false, so the first tap sets it true and shows the container, whatever the
            // container's initial visibility.
            private boolean expanded = false;
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                expanded = !expanded;
                if (expanded) {
                    // 0 is View.VISIBLE and 8 below is View.GONE, so a collapsed container takes
                    // no space.
                    container.setVisibility(0);
                    // Reloads the pickers from the current tips text on every expansion.
                    DateTimeFilterView.this.updateTime(DateTimeFilterView.this.tips.getText().toString());
                } else {
                    container.setVisibility(8);
                }

            }
        });
        datePicker = ((DatePicker) findViewById(R.id.filter_time_date));
        timePicker = ((TimePicker) findViewById(R.id.filter_time_time));
        timePicker.setIs24HourView(true);
        timePicker.setDescendantFocusability(393216);
        datePicker.setDescendantFocusability(393216);
    }

    /**
     * Non-empty text is parsed with the same pattern the listeners write, and unparseable text
     * yields 0, so the pickers show the epoch start in the device time zone. Empty text is
     * replaced by the current time, which is written into tips and reported at once, so the
     * listener gets a value even if no picker is touched.
     */
    private void updateTime(String s) {
        long l;
        if (!TextUtils.isEmpty(s)) {
            l = TimeUtils.parseTime(s, "yyyy-MM-dd HH:mm");
        } else {
            l = System.currentTimeMillis();
            tips.setText(TimeUtils.formatTime(l, "yyyy-MM-dd HH:mm"));
            if (onTimeChangeListener != null)
                onTimeChangeListener.onTimeChanged2(l);
        }
        // Calendar fields 1, 2, 5, 11 and 12 are YEAR, MONTH (0-based), DAY_OF_MONTH, HOUR_OF_DAY
        // and MINUTE, read in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        // init both sets the date and replaces the date listener, so repeated expansions do not
        // stack listeners.
        datePicker.init(calendar.get(1), calendar.get(2), calendar.get(5), new android.widget.DatePicker.OnDateChangedListener() {

            public void onDateChanged(DatePicker datepicker, int i, int j, int k) {
                Long long1 = getCurrentTime();
                if (long1 != null) {
                    tips.setText(TimeUtils.formatTime(long1.longValue(), "yyyy-MM-dd HH:mm"));
                    if (onTimeChangeListener != null)
                        onTimeChangeListener.onTimeChanged2(long1.longValue());
                }
            }
        });
        // Hour and minute are set before the new time listener is installed, so on the first
        // expansion these calls cannot reach it.
        timePicker.setCurrentHour(calendar.get(11));
        timePicker.setCurrentMinute(calendar.get(12));
        timePicker.setOnTimeChangedListener(new android.widget.TimePicker.OnTimeChangedListener() {
            public void onTimeChanged(TimePicker timepicker, int i, int j) {
                Long long1 = getCurrentTime();
                if (long1 != null) {
                    tips.setText(TimeUtils.formatTime(long1.longValue(), "yyyy-MM-dd HH:mm"));
                    if (onTimeChangeListener != null)
                        onTimeChangeListener.onTimeChanged2(long1.longValue());
                }
            }
        });
    }

    /**
     * Combines the picker date, hour and minute into local-time millis with seconds at zero.
     * DatePicker months are 0-based like GregorianCalendar's, so no offset is applied; hour 9 and
     * minute 5 come back through formatTime as "09:05". Returns null only if either picker is
     * missing.
     */
    private Long getCurrentTime() {
        if (datePicker != null && timePicker != null)
            return Long.valueOf((new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour().intValue(), timePicker.getCurrentMinute().intValue())).getTimeInMillis());
        else
            return null;
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnTimeChangeListener(OnTimeChangeListener ontimechangelistener) {
        onTimeChangeListener = ontimechangelistener;
    }

    /**
     * Receives the selected time in epoch milliseconds whenever tips is updated from the pickers
     * or from the current time.
     */
    public interface OnTimeChangeListener {

        void onTimeChanged2(long l);
    }
}
