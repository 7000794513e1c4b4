package com.dornevik.wxd.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overview's two order entries: orders waiting for delivery (type 0) and orders waiting for
 * feedback (type 1). An entry with a count of 0 is hidden.
 */
public class OrderDataView extends LinearLayout {

    public interface OnOrderEntryClickListener {
        void onOrderEntryClick(int type);
    }

    private TextView waitDeliveryView;
    private TextView waitFeedbackView;
    private OnOrderEntryClickListener listener;

    public OrderDataView(Context context) {
        super(context);
        init(context);
    }

    public OrderDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        waitDeliveryView = newEntry(context, 0);
        waitFeedbackView = newEntry(context, 1);
        addView(waitDeliveryView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(waitFeedbackView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private TextView newEntry(Context context, final int type) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(0xFF333333);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderEntryClick(type);
                }
            }
        });
        return view;
    }

    /**
     * Counts above 99 show as "99+".
     */
    public void setData(int waitDelivery, int waitFeedback) {
        waitDeliveryView.setText("待发货 " + formatCount(waitDelivery));
        waitFeedbackView.setText("维权中 " + formatCount(waitFeedback));
        waitDeliveryView.setVisibility(waitDelivery == 0 ? GONE : VISIBLE);
        waitFeedbackView.setVisibility(waitFeedback == 0 ? GONE : VISIBLE);
    }

    private static String formatCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public void setOnOrderEntryClickListener(OnOrderEntryClickListener listener) {
        this.listener = listener;
    }
}
