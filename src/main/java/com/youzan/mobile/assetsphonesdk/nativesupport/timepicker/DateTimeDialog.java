/*
 * Fragment screen for picking a time filter. onCreate reads an optional "title" argument and
 * builds a TimeFilterOptions set, which a new TimeFilterPresenter takes as its listener.
 * onViewCreated looks up the title bar, a tag section and the start and end DateTimeFilterView
 * pickers, and onResume shows the title. The lifecycle order matters: the view fields are only set
 * in onViewCreated, so bindTimeSection and onResume depend on it having run first. Clicks and
 * lifecycle events are also reported to the GrowingIO VdsAgent.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.filter.TimeFilterListener;
import com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.filter.TimeFilterPresenter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import e.d.b.h;

@Instrumented
public final class DateTimeDialog extends Fragment implements View.OnClickListener {
    /**
     * Defaults to empty so onResume still has text to set when no title argument was given.
     */
    private String title = "";
    private TextView titleText;
    private TextView backText;
    private TextView finishText;
    private FilterSectionView timeSection;
    private DateTimeFilterView startTime;
    private DateTimeFilterView endTime;
    private TimeFilterPresenter filterPresenter;
    private TimeFilterOptions timeFilter;

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the view id is checked.
        VdsAgent.onClick(this, v);
        if (v != null && R.id.title_finish_text == v.getId()) {
        } else if (v != null && R.id.title_back_txt == v.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without a bundle; a missing or null
        // "title" entry leaves the default in place.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String argTitle = arguments.getString("title");
            if (argTitle != null) {
                this.title = argTitle;
            }
        }

        // The options are built from the fragment's context, which is available because the
        // fragment is attached before onCreate runs.
        this.timeFilter = new TimeFilterOptions(this.getContext());
        this.filterPresenter = new TimeFilterPresenter();
        TimeFilterPresenter presenter = this.filterPresenter;
        if (presenter == null) {
            h.a();
        }

        // The cast only widens to the base type TimeFilterListener, which TimeFilterOptions
        // extends through BaseTimeFilter.
        presenter.setListener((TimeFilterListener) this.timeFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        h.b(inflater, "inflater");
        // Inflates with no parent; the container argument is not used, and the fragment framework
        // adds the returned view itself.
        return View.inflate(getContext(), R.layout.date_time_filter_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        h.b(view, "view");
        // Each cast assumes the layout id maps to that view type; a mismatch throws
        // ClassCastException here.
        this.titleText = (TextView) view.findViewById(R.id.title_text);
        this.backText = (TextView) view.findViewById(R.id.title_back_txt);
        this.finishText = (TextView) view.findViewById(R.id.title_finish_text);
        this.timeSection = (FilterSectionView) view.findViewById(R.id.time_section);
        this.startTime = (DateTimeFilterView) view.findViewById(R.id.start_time);
        this.endTime = (DateTimeFilterView) view.findViewById(R.id.end_time);
        super.onViewCreated(view, savedInstanceState);
        // Runs after the lookups above because it reads timeSection.
        this.bindTimeSection();
    }

    /**
     * Attaches the tag-click listener to the time section, so it needs onViewCreated to have set
     * timeSection first.
     */
    public final void bindTimeSection() {
        FilterSectionView section = this.timeSection;
        if (section == null) {
            h.a();
        }

        ItemClickSupport.OnItemClickListener itemClickListener = new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(TitanRecyclerView parent, View view, int position, long id) {
            }
        };
        section.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // titleText is only assigned in onViewCreated, which the fragment lifecycle runs before
        // onResume.
        TextView titleView = this.titleText;
        if (titleView == null) {
            h.a();
        }

        titleView.setText((CharSequence) this.title);
    }

    /**
     * This and the following lifecycle overrides call the framework method and also forward the
     * event to the analytics agent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
