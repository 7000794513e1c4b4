/*
 * Renders each HunterItem as one grid cell whose title text shows the item's title and whose top
 * compound drawable shows the item's icon; HunterView owns one instance and refills it.
 */
package com.dornevik.hunterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 九宫格适配器
 */
public class HunterAdapter extends ArrayAdapter<HunterItem> {

  public HunterAdapter(Context context) {
    // Passing 0 as the layout id leaves ArrayAdapter's default view creation unused, so getView
    // must build every cell itself.
    super(context, 0);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A recycled cell still shows the previous item's text and icon, so both are always
    // overwritten below.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      convertView = inflater.inflate(ResourceIds.Layout2.hunter_item_share, null);
    }
    HunterItem item = getItem(position);

    TextView title = (TextView) convertView.findViewById(ResourceIds.Id.title);
    title.setText(item.getTitle());

    Drawable topDrawable = getContext().getResources().getDrawable(item.getIconResId());
    Drawable[] drawables = title.getCompoundDrawables();
    // Keeps the layout's left, right and bottom drawables and replaces only the top one, so the
    // icon sits above the text at its own intrinsic size.
    title.setCompoundDrawablesWithIntrinsicBounds(drawables[0], topDrawable, drawables[2], drawables[3]);
    return convertView;
  }
}
