/*
 * Shows two order counters, awaiting delivery and awaiting feedback, as tappable entries inflated
 * from a layout into this RelativeLayout. Every constructor runs initView, which inflates the
 * layout and lets ButterKnife fill the bound fields, so those fields are usable only once
 * construction ends. setCounts hides an entry whose count is zero, and hides the separator unless
 * both entries show. Taps are forwarded as an index to the listener set through
 * setOnOrderEntryClickListener.
 */
package com.dornevik.wxd.business.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;

/**
 * 订单数据模块
 */
public class OrderDataView extends RelativeLayout implements View.OnClickListener {
    @BindView(R.id.vertical_separator)
    View verticalSeparator;
    @BindView(R.id.wait_delivery)
    View waitDeliveryView;
    @BindView(R.id.wait_feedback)
    View waitFeedbackView;
    @BindView(R.id.wait_delivery_count)
    TextView waitDeliveryCountView;
    @BindView(R.id.wait_feedback_count)
    TextView waitFeedbackCountView;

    /**
     * Receives entry taps; while it is null, taps reach onClick but are not forwarded.
     */
    private OnEntryClickListener entryListener;

    public OrderDataView(Context context) {
        super(context);
        initView();
    }

    public OrderDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflation must come before ButterKnife.bind, because binding looks up the child views that
     * inflate has just added to this layout.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.shop_order_data_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Only a count of exactly zero hides its entry, and the separator shows only when both counts
     * are non-zero. For example, (3, 0) shows the delivery entry alone with no separator, while a
     * negative count stays visible and is shown as is.
     */
    public void setCounts(int waitDelivery, int waitFeedback) {
        waitDeliveryView.setVisibility(waitDelivery == 0 ? GONE : VISIBLE);
        waitFeedbackView.setVisibility(waitFeedback == 0 ? GONE : VISIBLE);
        verticalSeparator.setVisibility(waitDelivery == 0 || waitFeedback == 0 ? GONE : VISIBLE);
        waitDeliveryCountView.setText(formatCount(waitDelivery));
        waitFeedbackCountView.setText(formatCount(waitFeedback));
    }

    /**
     * Caps the label, so 150 becomes " 99+ " with its padding spaces, while 99 stays "99".
     */
    private String formatCount(int count){
        return count > 99 ? " 99+ " : String.valueOf(count);
    }

    /**
     * Maps the tapped entry to an index: delivery gives 0 and feedback gives 1, and any other id
     * sends nothing to the listener.
     */
    @OnClick({R.id.wait_delivery, R.id.wait_feedback})
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(entryListener != null){
            switch (v.getId()){
                case R.id.wait_delivery:
                    entryListener.onEntryClick(0);
                    break;
                case R.id.wait_feedback:
                    entryListener.onEntryClick(1);
                    break;
            }
        }
    }

    public void setOnOrderEntryClickListener(OnEntryClickListener listener) {
        this.entryListener = listener;
    }

    /**
     * The int received is that index, 0 or 1.
     */
    public interface OnEntryClickListener {
        void onEntryClick(int type);
    }
}
