/*
 * Looks up the three TextViews of ShopDataEntryView under a source view and assigns them to its
 * fields. It fails through Utils.findRequiredViewAsType when an id is missing or is not a
 * TextView. unbind nulls those fields, and it throws IllegalStateException if called a second
 * time.
 */
package com.dornevik.wxd.business.shop.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;

public class ShopDataEntryView_ViewBinding implements Unbinder {
  private ShopDataEntryView target;

  public ShopDataEntryView_ViewBinding(ShopDataEntryView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.dataView = Utils.findRequiredViewAsType(source, R.id.data, "field 'dataView'", TextView.class);
    target.extensionView = Utils.findRequiredViewAsType(source, R.id.extension, "field 'extensionView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopDataEntryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks the binding as released for any later call.
    this.target = null;

    target.titleView = null;
    target.dataView = null;
    target.extensionView = null;
  }
}
