/*
 * Wraps one inflated Button in a RelativeLayout, forwarding its clicks, together with a
 * caller-supplied data object, to an OperateClickListener. The button is styled blue or gray
 * depending on its text.
 */
package com.dornevik.wxd.order.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.order.R;

public class OrdersButton extends RelativeLayout {
    private OperateClickListener operateClickListener;
    /**
     * Opaque value handed back unchanged to the listener on each click.
     */
    private Object operateData;
    private Button button;
    private Context context;

    public OrdersButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrdersButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        // Inflated without attaching, so the returned view is the layout's own root; it is added
        // to this view explicitly below.
        View root = LayoutInflater.from(context).inflate(
                R.layout.order_button, this, false);

        button = (Button) root.findViewById(R.id.order_button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no listener set, clicks do nothing.
                if (operateClickListener != null) {
                    operateClickListener.onOperate(v, operateData);
                }
            }
        });

        addView(root);
    }

    public void setButtonText(String buttonText) {
        button.setText(buttonText);
        // Styling needs an exact match with the localized change-price or send-goods string; any
        // other text gets the gray style. A null text throws here, after setText.
        if (buttonText.equals(context.getString(R.string.change_price))
                || buttonText.equals(context.getString(R.string.send_goods))) {

            button.setTextColor(Color.parseColor("#5588FF"));
            button.setBackgroundResource(R.drawable.order_blue_button_style);
        } else {
            button.setTextColor(Color.parseColor("#999999"));
            button.setBackgroundResource(R.drawable.order_normal_button_style);
        }
    }

    public void setOperateData(Object operateData) {
        this.operateData = operateData;
    }

    public void setButtonClickListener(OperateClickListener listener) {
        operateClickListener = listener;
    }

    /**
     * Receives the clicked Button and whatever setOperateData last stored, or null if it was never
     * called.
     */
    public interface OperateClickListener {
        public void onOperate(View button, Object operateData);
    }

}
