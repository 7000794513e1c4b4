/*
 * Binds OrderDataView's fields to views found under a source view, and wires both entry views to
 * the view's onClick through ButterKnife's DebouncingOnClickListener. The constructor fails
 * through Utils.findRequired* if any of the five ids is absent or, for the two counters, is not a
 * TextView. unbind detaches the click listeners and clears the references, and a second call
 * throws IllegalStateException.
 */
package com.dornevik.wxd.business.shop.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;

public class OrderDataView_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private OrderDataView target;

  /**
   * Kept apart from the target's field so unbind can still reach the view to detach its click
   * listener.
   */
  private View deliveryView;
  private View feedbackView;

  public OrderDataView_ViewBinding(final OrderDataView target, View source) {
    this.target = target;

    // One chained assignment stores the found view both in the target field and in this binding.
    deliveryView = target.waitDeliveryView = Utils.findRequiredView(source, R.id.wait_delivery, "field 'waitDeliveryView' and method 'onClick'");
    deliveryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    feedbackView = target.waitFeedbackView = Utils.findRequiredView(source, R.id.wait_feedback, "field 'waitFeedbackView' and method 'onClick'");
    feedbackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.waitDeliveryCountView = Utils.findRequiredViewAsType(source, R.id.wait_delivery_count, "field 'waitDeliveryCountView'", TextView.class);
    target.waitFeedbackCountView = Utils.findRequiredViewAsType(source, R.id.wait_feedback_count, "field 'waitFeedbackCountView'", TextView.class);
    target.verticalSeparator = Utils.findRequiredView(source, R.id.vertical_separator, "field 'verticalSeparator'");
  }

  @Override
  public void unbind() {
    OrderDataView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the cleanup, so the binding already counts as released while the
    // remaining references are dropped.
    this.target = null;

    // Removing the listeners stops taps from reaching the target once it is unbound.
    deliveryView.setOnClickListener(null);
    deliveryView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    target.waitDeliveryCountView = null;
    target.waitFeedbackCountView = null;
    target.verticalSeparator = null;
  }
}
