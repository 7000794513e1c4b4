/*
 * Feeds a list of close reasons into an AdapterView as one text row each, and reports a tap on a
 * reason's text to the registered listener by position. The constructor keeps the list by
 * reference, so later changes to it show up after notifyDataSetChanged.
 */
package com.dornevik.wxd.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.ViewHolderUtils;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.entity.CloseReasonModel;

import java.util.ArrayList;

public class CloseReasonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CloseReasonModel> reasons;
    private OnReasonSelectedListener listener;

    public CloseReasonAdapter(Context context, ArrayList<CloseReasonModel> reasons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false for every position makes rows unclickable and unselectable at the list
     * level, so the text view's click listener set in getView is the only way a reason gets
     * picked.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.close_reason_item, parent, false);
        }

        final TextView reasonView = (TextView) ViewHolderUtils.get(convertView, R.id.reason);
        reasonView.setText(reasons.get(position).reason);

        // A new listener is set on each bind so that the captured position matches the row the
        // recycled view now shows. The listener field is read at click time, so a listener set
        // after binding still receives taps.
        reasonView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onReasonSelected(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Passing null clears the listener, after which taps are ignored.
     */
    public void setOnReasonSelectedListener(OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(int position);
    }
}
