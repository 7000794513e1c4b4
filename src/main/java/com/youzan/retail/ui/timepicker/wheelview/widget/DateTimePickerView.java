/*
 * Builds a date and time picker. It inflates a layout holding a tab strip, a container of
 * scrolling wheels and cancel/confirm buttons, then fills the container with one wheel per time
 * unit of the selected picker type. One PickerConfig object supplies the picker type and whether
 * the tabs and buttons show, and it is handed to every wheel created, so the view and its wheels
 * share it. Choosing a tab, or calling the static setSelectType, writes the new type into that
 * config and calls refresh. refresh rebuilds the list of units and then calls rebuildWheels, which
 * replaces all wheels. When any wheel's selection changes, a shared listener asks every referenced
 * wheel to reload its items, and button clicks go to an optional BottomBtnClickListener.
 */
package com.youzan.retail.ui.timepicker.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R2;
import com.youzan.retail.ui.timepicker.config.PickerConfig;
import com.youzan.retail.ui.timepicker.config.PickerConfigHolder;
import com.youzan.retail.ui.timepicker.wheelview.base.WheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.unit.SelectType;
import com.youzan.retail.ui.timepicker.wheelview.widget.unit.TimeUnit2;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.DayWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.HourWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.MinuteWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.MonthWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.QuarterWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.SecondWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.TimeIntervalWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.WeekWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.YearMonthWheelView;
import com.youzan.retail.ui.timepicker.wheelview.widget.view.YearWheelView;
import com.youzan.retail.ui.widget.SegmentedGroup;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DateTimePickerView extends LinearLayout {
    /**
     * Starts as the shared PickerConfigHolder.DEFAULT object and is replaced only by a non-null
     * constructor config or by setConfigCenter. Because setSelectType writes into it, a picker
     * built without its own config stores its select type in that default object.
     */
    private PickerConfig configCenter = PickerConfigHolder.DEFAULT;
    /**
     * Created on first lookup; maps view ids (boxed as Integer keys) to the View found for them,
     * and values are cast on read because the map is raw.
     */
    private HashMap viewCache;
    /**
     * Each wheel field holds the wheel of that unit most recently built by rebuildWheels and stays
     * null until one is built; the change listener skips null fields.
     */
    private MonthWheelView monthWheel;
    private QuarterWheelView quarterWheel;
    /**
     * Optional; both button handlers check it for null, so clicks before it is set do nothing.
     */
    private BottomBtnClickListener bottomBtnClickListener;
    private YearWheelView yearWheel;
    private MinuteWheelView minuteWheel;
    /**
     * Ordered units for the current picker type, filled by refresh and read by rebuildWheels; list
     * order is the left-to-right order of the wheels in the container.
     */
    private List<TimeUnit2> selectedWheelTypes;
    private DayWheelView dayWheel;
    /**
     * One listener instance is attached to every wheel, so a change on any wheel triggers a reload
     * of all of them.
     */
    private WheelView.OnItemSelectedChangeListener wheelSelectionListener;
    private HourWheelView hourWheel;
    private SecondWheelView secondWheel;
    private YearMonthWheelView yearMonthWheel;
    private WeekWheelView weekWheel;
    private TimeIntervalWheelView timeIntervalWheel;

    /**
     * Order matters: the config is settled before inflation, views are looked up only after
     * inflate has added them, and setSelectType runs last because rebuildWheels needs the inflated
     * container, tabs and buttons.
     */
    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr, PickerConfig config) {
        super(context, attrs, defStyleAttr);
        this.selectedWheelTypes = (List)(new ArrayList());
        // Reloads wheels in a fixed order: year, month, day, quarter, week, hour, minute, second,
        // interval, year-month. Each call runs only for a non-null field, so a unit whose wheel
        // was never built is skipped.
        this.wheelSelectionListener = (WheelView.OnItemSelectedChangeListener)(new WheelView.OnItemSelectedChangeListener() {
            @Override
            public void onItemSelectedChange() {
                YearWheelView yearWheelView = DateTimePickerView.this.getYearWheelView();
                if(yearWheelView != null) {
                    yearWheelView.refreshData();
                }

                MonthWheelView monthWheelView = DateTimePickerView.this.getMonthWheelView();
                if(monthWheelView != null) {
                    monthWheelView.populateMonths();
                }

                DayWheelView dayWheelView = DateTimePickerView.this.getDayWheelView();
                if(dayWheelView != null) {
                    dayWheelView.populateDays();
                }

                QuarterWheelView quarterWheelView = DateTimePickerView.this.getQuarterWheelView();
                if(quarterWheelView != null) {
                    quarterWheelView.updateData();
                }

                WeekWheelView weekWheelView = DateTimePickerView.this.getWeekWheelView();
                if(weekWheelView != null) {
                    weekWheelView.updateData();
                }

                HourWheelView hourWheelView = DateTimePickerView.this.getHourWheelView();
                if(hourWheelView != null) {
                    hourWheelView.populateHours();
                }

                MinuteWheelView minuteWheelView = DateTimePickerView.this.getMinuteWheelView();
                if(minuteWheelView != null) {
                    minuteWheelView.populateMinutes();
                }

                SecondWheelView secondWheelView = DateTimePickerView.this.getSecondWheelView();
                if(secondWheelView != null) {
                    secondWheelView.updateData();
                }

                TimeIntervalWheelView timeIntervalWheelView = DateTimePickerView.this.getTimeIntervalWheelView();
                if(timeIntervalWheelView != null) {
                    timeIntervalWheelView.updateData();
                }

                YearMonthWheelView yearMonthWheelView = DateTimePickerView.this.getYearMonthWheelView();
                if(yearMonthWheelView != null) {
                    yearMonthWheelView.refreshData();
                }

            }
        });
        // A null config keeps the DEFAULT object.
        if(config != null) {
            this.configCenter = config;
        }

        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout, which is where the later findCachedViewById calls search.
        LayoutInflater.from(context).inflate(R2.layout.yzwidget_date_time_picker_view, (ViewGroup)this);
        ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).removeAllViews();
        ((TextView)this.findCachedViewById(R2.id.btn_cancel)).setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View it) {
                // Reports the click to the GrowingIO analytics SDK before the listener runs.
                VdsAgent.onClick(this, it);
                // The listener is read at click time, so one set after construction is still used.
                BottomBtnClickListener listener = DateTimePickerView.this.getBottomBtnClickListener();
                if(listener != null) {
                    listener.onCancel();
                }

            }
        }));
        ((TextView)this.findCachedViewById(R2.id.btn_ensure)).setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View it) {
                VdsAgent.onClick(this, it);
                BottomBtnClickListener listener = DateTimePickerView.this.getBottomBtnClickListener();
                if(listener != null) {
                    listener.onEnsure();
                }

            }
        }));
        ((SegmentedGroup)this.findCachedViewById(R2.id.tabs)).setTab("日", "周", "月", "季度");
        ((SegmentedGroup)this.findCachedViewById(R2.id.tabs)).setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener)(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Each checked id from 1 to 7 selects one type, and any other id changes nothing.
                // For example, id 2 selects SELECT_TYPE_YEAR_WEEK, which refresh turns into a year
                // wheel and a week wheel.
                switch(checkedId) {
                    case 1:
                        DateTimePickerView.this.setSelectType(SelectType.SELECT_TYPE_YEAR_MONTH_DAY);
                        break;
                    case 2:
                        DateTimePickerView.this.setSelectType(SelectType.SELECT_TYPE_YEAR_WEEK);
                        break;
                    case 3:
                        DateTimePickerView.this.setSelectType(SelectType.SELECT_TYPE_YEAR_MONTH);
                        break;
                    case 4:
                        DateTimePickerView.this.setSelectType(SelectType.SELECT_TYPE_YEAR_QUARTER);
                        break;
                    case 5:
                        DateTimePickerView.this.setSelectType(SelectType.SELECT_TYPE_HOUR_MINUTE_SECOND);
                        break;
                    case 6:
                        DateTimePickerView.this.setSelectType(SelectType.SELECT_TYPE_HOUR_MINUTE);
                        break;
                    case 7:
                        DateTimePickerView.this.setSelectType(SelectType.SELECT_TYPE_YEARMONTH_INTERVAL);
                }

            }
        }));
        // Writes back the type just read from the config, which triggers the first build of the
        // wheels.
        this.setSelectType(this.configCenter.getPickerType());
    }

    // Bits set in mask replace the matching argument with its default value.
    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr, PickerConfig config, int mask, e_2 marker) {
        // Bit 2 nulls attrs, bit 4 zeroes defStyleAttr and bit 8 nulls config; bit 1 and marker
        // are not read. The one-argument constructor passes 14 (2+4+8), the two-argument one 12
        // (4+8) and the three-argument one 8, so each keeps exactly the arguments it was given.
        this(context, (mask & 2) != 0 ? (AttributeSet)null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr,
                (mask & 8) != 0 ? (PickerConfig)null : config);
    }

    public DateTimePickerView(Context context) {
        this(context, null, 0, null, 14, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null, 12, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null, 8, null);
    }

    /**
     * Looks up a view once and keeps it by id. A lookup that finds nothing stores null, and a
     * stored null reads the same as a missing entry, so that id is searched again on the next
     * call.
     */
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public final PickerConfig getConfigCenter() {
        return this.configCenter;
    }

    /**
     * Only swaps the reference. Wheels already built were handed the previous object, and nothing
     * here rebuilds them until refresh runs.
     */
    public final void setConfigCenter(PickerConfig configCenter) {
        this.configCenter = configCenter;
    }

    public final YearWheelView getYearWheelView() {
        return this.yearWheel;
    }

    /**
     * Only replaces the reference the change listener reloads; it does not add the wheel to the
     * container or attach any listener to it.
     */
    public final void setYearWheelView(YearWheelView yearWheel) {
        this.yearWheel = yearWheel;
    }

    public final MonthWheelView getMonthWheelView() {
        return this.monthWheel;
    }

    public final void setMonthWheelView(MonthWheelView monthWheel) {
        this.monthWheel = monthWheel;
    }

    public final DayWheelView getDayWheelView() {
        return this.dayWheel;
    }

    public final void setDayWheelView(DayWheelView dayWheel) {
        this.dayWheel = dayWheel;
    }

    public final WeekWheelView getWeekWheelView() {
        return this.weekWheel;
    }

    public final void setWeekWheelView(WeekWheelView weekWheel) {
        this.weekWheel = weekWheel;
    }

    public final QuarterWheelView getQuarterWheelView() {
        return this.quarterWheel;
    }

    public final void setQuarterWheelView(QuarterWheelView quarterWheel) {
        this.quarterWheel = quarterWheel;
    }

    public final HourWheelView getHourWheelView() {
        return this.hourWheel;
    }

    public final void setHourWheelView(HourWheelView hourWheel) {
        this.hourWheel = hourWheel;
    }

    public final MinuteWheelView getMinuteWheelView() {
        return this.minuteWheel;
    }

    public final void setMinuteWheelView(MinuteWheelView minuteWheel) {
        this.minuteWheel = minuteWheel;
    }

    public final SecondWheelView getSecondWheelView() {
        return this.secondWheel;
    }

    public final void setSecondWheelView(SecondWheelView secondWheel) {
        this.secondWheel = secondWheel;
    }

    public final TimeIntervalWheelView getTimeIntervalWheelView() {
        return this.timeIntervalWheel;
    }

    public final void setTimeIntervalWheelView(TimeIntervalWheelView timeIntervalWheel) {
        this.timeIntervalWheel = timeIntervalWheel;
    }

    public final YearMonthWheelView getYearMonthWheelView() {
        return this.yearMonthWheel;
    }

    public final void setYearMonthWheelView(YearMonthWheelView yearMonthWheel) {
        this.yearMonthWheel = yearMonthWheel;
    }

    public final BottomBtnClickListener getBottomBtnClickListener() {
        return this.bottomBtnClickListener;
    }

    public final void setBottomBtnClickListener(BottomBtnClickListener bottomBtnClickListener) {
        this.bottomBtnClickListener = bottomBtnClickListener;
    }

    /**
     * Writes the type into the shared config before refreshing, because refresh reads the type
     * back from the config rather than taking it as an argument.
     */
    private final void setSelectType(SelectType selectType) {
        this.configCenter.setSelectType(selectType);
        this.refresh();
    }

    /**
     * Public entry point for rebuilding after the config changes. A null picker type throws
     * NullPointerException at the enum switch.
     */
    public final void refresh() {
        // Cleared first so units from the previous type never carry over.
        this.selectedWheelTypes.clear();
        SelectType selectType = this.configCenter.getPickerType();
        switch(selectType) {
            case SELECT_TYPE_HOUR_MINUTE:
                this.selectedWheelTypes.add(TimeUnit2.HOUR);
                this.selectedWheelTypes.add(TimeUnit2.MINUTE);
                this.rebuildWheels();
                break;
            case SELECT_TYPE_HOUR_MINUTE_SECOND:
                this.selectedWheelTypes.add(TimeUnit2.HOUR);
                this.selectedWheelTypes.add(TimeUnit2.MINUTE);
                this.selectedWheelTypes.add(TimeUnit2.SECOND);
                this.rebuildWheels();
                break;
            case SELECT_TYPE_YEAR_MONTH:
                this.selectedWheelTypes.add(TimeUnit2.YEAR);
                this.selectedWheelTypes.add(TimeUnit2.MONTH);
                this.rebuildWheels();
                break;
            case SELECT_TYPE_YEAR_MONTH_DAY:
                this.selectedWheelTypes.add(TimeUnit2.YEAR);
                this.selectedWheelTypes.add(TimeUnit2.MONTH);
                this.selectedWheelTypes.add(TimeUnit2.DAY);
                this.rebuildWheels();
                break;
            case SELECT_TYPE_YEAR_QUARTER:
                this.selectedWheelTypes.add(TimeUnit2.YEAR);
                this.selectedWheelTypes.add(TimeUnit2.QUARTER);
                this.rebuildWheels();
                break;
            // Yields a year-month, a day and an interval wheel, each added with weight 1, so the
            // three share the row equally.
            case SELECT_TYPE_YEARMONTH_INTERVAL:
                this.selectedWheelTypes.add(TimeUnit2.YEARMONTH);
                this.selectedWheelTypes.add(TimeUnit2.DAY);
                this.selectedWheelTypes.add(TimeUnit2.INTERVAL);
                this.rebuildWheels();
                break;
            case SELECT_TYPE_YEAR_WEEK:
                this.selectedWheelTypes.add(TimeUnit2.YEAR);
                this.selectedWheelTypes.add(TimeUnit2.WEEK);
                this.rebuildWheels();
                break;
            // Any type not listed gets the same year, month and day wheels as
            // SELECT_TYPE_YEAR_MONTH_DAY.
            default:
                this.selectedWheelTypes.add(TimeUnit2.YEAR);
                this.selectedWheelTypes.add(TimeUnit2.MONTH);
                this.selectedWheelTypes.add(TimeUnit2.DAY);
                this.rebuildWheels();
        }

    }

    private final void rebuildWheels() {
        // Uses GONE rather than INVISIBLE, so a hidden tab strip or button row takes no space.
        if(this.configCenter.getShowTypeTab()) {
            SegmentedGroup tabs = (SegmentedGroup)this.findCachedViewById(R2.id.tabs);
            tabs.setVisibility(View.VISIBLE);
        } else {
            SegmentedGroup tabs = (SegmentedGroup)this.findCachedViewById(R2.id.tabs);
            tabs.setVisibility(View.GONE);
        }

        if(this.configCenter.getShowBottomButtons()) {
            RelativeLayout btnContainer = (RelativeLayout)this.findCachedViewById(R2.id.btn_container);
            btnContainer.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout btnContainer = (RelativeLayout)this.findCachedViewById(R2.id.btn_container);
            btnContainer.setVisibility(View.GONE);
        }

        ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).removeAllViews();
        // Every call builds new wheel instances. The old ones are dropped by removeAllViews above,
        // and this method copies no selection from them.
        Iterator iterator = this.selectedWheelTypes.iterator();

        while(iterator.hasNext()) {
            TimeUnit2 wheelType = (TimeUnit2)iterator.next();
            switch(wheelType) {
                case DAY:
                    Context dayContext = this.getContext();
                    // Each wheel gets null attrs, style 0, mask 6 and the same configCenter
                    // object. Its field is overwritten so the change listener targets the new
                    // instance.
                    this.dayWheel = new DayWheelView(dayContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    // Sets a %d pattern with this unit's suffix for the wheel's integer items.
                    this.dayWheel.setIntegerNeedFormat("%d日");
                    // The wheel is then added with width 0, height -2 (WRAP_CONTENT) and weight 1,
                    // so wheels divide the container width in proportion to their weights.
                    this.dayWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.dayWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                case HOUR:
                    Context hourContext = this.getContext();
                    this.hourWheel = new HourWheelView(hourContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.hourWheel.setIntegerNeedFormat("%d时");
                    this.hourWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.hourWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                case INTERVAL:
                    Context intervalContext = this.getContext();
                    // The interval, week and year-month wheels get no integer format here.
                    this.timeIntervalWheel = new TimeIntervalWheelView(intervalContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.timeIntervalWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.timeIntervalWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                case MINUTE:
                    Context minuteContext = this.getContext();
                    this.minuteWheel = new MinuteWheelView(minuteContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.minuteWheel.setIntegerNeedFormat("%d分");
                    this.minuteWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.minuteWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                case MONTH:
                    Context monthContext = this.getContext();
                    this.monthWheel = new MonthWheelView(monthContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.monthWheel.setIntegerNeedFormat("%d月");
                    this.monthWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.monthWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                case QUARTER:
                    Context quarterContext = this.getContext();
                    this.quarterWheel = new QuarterWheelView(quarterContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.quarterWheel.setIntegerNeedFormat("%d季度");
                    this.quarterWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.quarterWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                case SECOND:
                    Context secondContext = this.getContext();
                    this.secondWheel = new SecondWheelView(secondContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.secondWheel.setIntegerNeedFormat("%d秒");
                    this.secondWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.secondWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                case WEEK:
                    Context weekContext = this.getContext();
                    // Added with weight 3 instead of 1. Each wheel's share is its weight over the
                    // sum, so in SELECT_TYPE_YEAR_WEEK the year wheel gets 1/4 of the row and the
                    // week wheel 3/4.
                    this.weekWheel = new WeekWheelView(weekContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.weekWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.weekWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 3.0F)));
                    break;
                case YEAR:
                    Context yearContext = this.getContext();
                    this.yearWheel = new YearWheelView(yearContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.yearWheel.setIntegerNeedFormat("%d年");
                    // Besides the shared change listener, the year wheel gets a selection listener
                    // that repopulates the month wheel on its own.
                    this.yearWheel.setOnItemSelectedListener((WheelView.OnItemSelectedListener)(new WheelView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(WheelView wheelView, Object data, int position) {
                            // Bridges the untyped callback to the int overload; data must be a
                            // Number or the cast throws ClassCastException.
                            onItemSelected(wheelView, ((Number) data).intValue(), position);
                        }

                        // A new year changes the months on offer.
                        public void onItemSelected(WheelView<Integer> wheelView, int data, int position) {
                            MonthWheelView monthWheelView = DateTimePickerView.this.getMonthWheelView();
                            if(monthWheelView != null) {
                                monthWheelView.populateMonths();
                            }

                        }
                    }));
                    // The year wheel also joins the shared change listener like every other wheel.
                    this.yearWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.yearWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
                    break;
                // Last case of the switch, so it needs no break; a case added after it would need
                // one here.
                case YEARMONTH:
                    Context yearMonthContext = this.getContext();
                    this.yearMonthWheel = new YearMonthWheelView(yearMonthContext, (AttributeSet)null, 0, this.configCenter, 6, (e_2)null);
                    this.yearMonthWheel.setOnItemSelectedChangeListener(this.wheelSelectionListener);
                    ((LinearLayout)this.findCachedViewById(R2.id.time_picker_container)).addView((View)this.yearMonthWheel, (ViewGroup.LayoutParams)(new LayoutParams(0, -2, 1.0F)));
            }
        }

    }

    /**
     * Static wrapper that exposes the private setSelectType. It writes into the view's config and
     * rebuilds the wheels, and a null view throws NullPointerException.
     */
    public static final void setSelectType(DateTimePickerView view, SelectType selectType) {
        view.setSelectType(selectType);
    }

    /**
     * Receives clicks from the bottom buttons: onCancel from btn_cancel and onEnsure from
     * btn_ensure, and only while a listener is set.
     */
    public interface BottomBtnClickListener {
        void onCancel();

        void onEnsure();
    }
}
