/*
 * Lets the user pick a date range on a DatePickerView and returns it to the launching screen as
 * six int extras. onContentChanged wires up the toolbar and registers the activity as the picker's
 * DatePickCallback. onDateRangeSelect then stores the latest start and end parts in six nullable
 * fields. When the confirm menu item is tapped, onOptionsItemSelected rebuilds both dates and
 * rejects a missing range, or one of 30 days or more, with a toast. Otherwise it sets RESULT_OK
 * with the extras and finishes, and every menu click is reported through VdsAgent.
 */
package com.youzan.mobile.assetsphonesdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.assetsphonesdk.R2;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class CalendarActivity extends AppCompatActivity implements DatePickCallback {
    private Toolbar toolbar;
    private DatePickerView datePicker;
    // 30 days in milliseconds
    private final long maxRangeMillis = 30 * 24 * 60 * 60 * 1000L;
    /**
     * These stay null until the picker reports a range, and onDateRangeSelect writes all six
     * together, so a non-null year means the month and day were set in the same call.
     */
    private Integer startYear;
    private Integer startMonth;
    /**
     * The month fields hold the picker's 1-based month, which is only turned into Calendar's
     * 0-based index at confirm time.
     */
    private Integer startDayOfMonth;
    private Integer endYear;
    private Integer endMonth;
    private Integer endDayOfMonth;

    /**
     * These are the extra keys under which the chosen range is returned in the result intent.
     */
    private static String KEY_START_YEAR = "start_year";
    private static String KEY_START_MONTH = "start_month";
    private static String KEY_START_DAY_OF_MONTH = "start_day_of_month";
    private static String KEY_END_YEAR = "end_year";
    private static String KEY_END_MONTH = "end_month";
    private static String KEY_END_DAY_OF_MONTH = "end_day_of_month";

    public static final Companion Companion;

    /**
     * These static accessors return the key constants, so code outside the class can read the
     * result extras under the same names.
     */
    public static final String access$getKEY_END_DAY_OF_MONTH$cp() {
        return KEY_END_DAY_OF_MONTH;
    }

    public static final String access$getKEY_END_MONTH$cp() {
        return KEY_END_MONTH;
    }

    public static final String access$getKEY_END_YEAR$cp() {
        return KEY_END_YEAR;
    }

    public static final String access$getKEY_START_DAY_OF_MONTH$cp() {
        return KEY_START_DAY_OF_MONTH;
    }

    public static final String access$getKEY_START_MONTH$cp() {
        return KEY_START_MONTH;
    }

    public static final String access$getKEY_START_YEAR$cp() {
        return KEY_START_YEAR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R2.layout.activity_calendar);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // The toolbar and picker are looked up from the layout just set, so both ids must exist in
        // activity_calendar.
        View view = (View) this.findViewById(R2.id.toolbar);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.toolbar)");
        this.toolbar = (Toolbar) view;
        view = (View) this.findViewById(R2.id.picker);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.picker)");
        this.datePicker = (DatePickerView) view;
        DatePickerView picker = this.datePicker;
        if (picker == null) {
            Intrinsics.throwUninitializedPropertyAccessException("datePicker");
        }

        // Registering this activity routes the picker's selections into onDateSelect and
        // onDateRangeSelect below.
        picker.setDatePickCallback(this);
        Toolbar bar = this.toolbar;
        if (bar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        }

        // The toolbar becomes the action bar with an empty title and an up arrow, whose clicks
        // arrive as android.R.id.home.
        this.setSupportActionBar(bar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onDateSelect(Integer year, Integer month, Integer day) {
    }

    @Override
    public void onDateRangeSelect(Integer startYear, Integer startMonth, Integer startDay, Integer endYear, Integer endMonth, Integer endDay) {
        // Each call overwrites the earlier range, so confirm always uses the most recent
        // selection.
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDayOfMonth = startDay;
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDayOfMonth = endDay;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the menu supplies the confirm item handled in onOptionsItemSelected; returning
        // true lets the menu be shown.
        this.getMenuInflater().inflate(R2.menu.menu_calendar, menu);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The click is reported to VdsAgent first, and each return path below also passes its
        // boolean to handleClickResult.
        VdsAgent.onOptionsItemSelected(this, item);
        if (item == null) {
            VdsAgent.handleClickResult(new Boolean(false));
            return false;
        } else {
            int itemId = item.getItemId();
            // Up navigation finishes without setResult, so the caller gets the default cancelled
            // result, and control then falls through to the super call.
            if (itemId == android.R.id.home) {
                this.finish();
            } else if (itemId == R2.id.confirm) {
                // Only the two years are tested; the other four fields are read behind throwNpe
                // guards, relying on onDateRangeSelect having set all six at once.
                if (this.startYear != null && this.endYear != null) {
                    Calendar startDate = Calendar.getInstance();
                    Integer value = this.startYear;
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    int year = value.intValue();
                    value = this.startMonth;
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    int month = value.intValue();
                    value = this.startDayOfMonth;
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    // The month is shifted to Calendar's 0-based index, so March arrives as 3 and
                    // is set as 2. Both calendars keep the current time of day, so their
                    // difference is close to a whole number of days.
                    startDate.set(year, month - 1, value.intValue());
                    Calendar endDate = Calendar.getInstance();
                    value = this.endYear;
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    year = value.intValue();
                    value = this.endMonth;
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    month = value.intValue();
                    value = this.endDayOfMonth;
                    if (value == null) {
                        Intrinsics.throwNpe();
                    }

                    endDate.set(year, month - 1, value.intValue());
                    Intrinsics.checkExpressionValueIsNotNull(endDate, "endDate");
                    long endMillis = endDate.getTimeInMillis();
                    Intrinsics.checkExpressionValueIsNotNull(startDate, "startDate");
                    // A span of 30 days or more is rejected. For example, 1 to 31 January differs
                    // by 30 days and shows the toast, while 1 to 30 January (29 days) passes. The
                    // activity stays open so the user can pick again.
                    if (endMillis - startDate.getTimeInMillis() >= this.maxRangeMillis) {
                        Toast toast = Toast.makeText(this, R2.string.zanfinance_date_must_less_than_30_days, Toast.LENGTH_LONG);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }

                        VdsAgent.handleClickResult(new Boolean(true));
                        return true;
                    } else {
                        // Each part is added as an int extra under its KEY_ name, using the same
                        // 1-based month the picker reported.
                        Intent intent = new Intent();
                        String key = KEY_START_YEAR;
                        Integer extra = this.startYear;
                        if (extra == null) {
                            Intrinsics.throwNpe();
                        }

                        intent.putExtra(key, extra.intValue());
                        key = KEY_START_MONTH;
                        extra = this.startMonth;
                        if (extra == null) {
                            Intrinsics.throwNpe();
                        }

                        intent.putExtra(key, extra.intValue());
                        key = KEY_START_DAY_OF_MONTH;
                        extra = this.startDayOfMonth;
                        if (extra == null) {
                            Intrinsics.throwNpe();
                        }

                        intent.putExtra(key, extra.intValue());
                        key = KEY_END_YEAR;
                        extra = this.endYear;
                        if (extra == null) {
                            Intrinsics.throwNpe();
                        }

                        intent.putExtra(key, extra.intValue());
                        key = KEY_END_MONTH;
                        extra = this.endMonth;
                        if (extra == null) {
                            Intrinsics.throwNpe();
                        }

                        intent.putExtra(key, extra.intValue());
                        key = KEY_END_DAY_OF_MONTH;
                        extra = this.endDayOfMonth;
                        if (extra == null) {
                            Intrinsics.throwNpe();
                        }

                        intent.putExtra(key, extra.intValue());
                        // The caller reads the six extras under the KEY_ constants, so those keys
                        // and this result code must stay in step with the launching screen.
                        this.setResult(RESULT_OK, intent);
                        this.finish();
                        VdsAgent.handleClickResult(new Boolean(true));
                        return true;
                    }
                } else {
                    // This branch is reached when no range has been reported yet, including when
                    // only single days were tapped, and the activity stays open.
                    Toast toast = Toast.makeText(this, R2.string.zanfinance_date_must_have_two_days, Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }

                    VdsAgent.handleClickResult(new Boolean(true));
                    return true;
                }
            }

            // Items other than confirm go to the default handling, and home also reaches this
            // point after finish().
            boolean handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
            return handled;
        }
    }

    static {
        // The key constants are assigned and the Companion instance is created when the class is
        // loaded.
        KEY_START_YEAR = "start_year";
        KEY_START_MONTH = "start_month";
        KEY_START_DAY_OF_MONTH = "start_day_of_month";
        KEY_END_YEAR = "end_year";
        KEY_END_MONTH = "end_month";
        KEY_END_DAY_OF_MONTH = "end_day_of_month";
        Companion = new Companion();
        KEY_START_YEAR = "start_year";
        KEY_START_MONTH = "start_month";
        KEY_START_DAY_OF_MONTH = "start_day_of_month";
        KEY_END_YEAR = "end_year";
        KEY_END_MONTH = "end_month";
        KEY_END_DAY_OF_MONTH = "end_day_of_month";
    }

    /**
     * The class holds no state or methods, and the static block creates the single Companion field
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
