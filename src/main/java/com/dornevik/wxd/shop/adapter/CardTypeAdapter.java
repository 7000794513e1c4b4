/*
 * Lists card type names as rows with a check mark on the current choice. Tapping a row shows its
 * check mark, returns the choice to the hosting IdentifierCardTypeActivity as a 1-based number
 * under "choosed_card_type" with result code RESULT_CARD_TYPE, and finishes that activity. The
 * context passed in must be that activity, or the casts in the click handler fail.
 */
package com.dornevik.wxd.shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.utils.ViewUtils;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ui.IdentifierCardTypeActivity;

public class CardTypeAdapter extends BaseAdapter {
	private String[] items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first row shows as checked until setCheckedPosition is called.
	 */
	private int checkedPosition;

	public CardTypeAdapter(Context context, String[] items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCheckedPosition(int position) {
		checkedPosition = position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_identifier_card_type, parent, false);
		}
		View cardTypeView = ViewUtils.findView(convertView, R.id.card_type_choose);
		TextView titleView = (TextView) ViewUtils.findView(convertView, R.id.card_title);
		final ImageView checkedImage = (ImageView) ViewUtils.findView(convertView, R.id.checked_img);
		titleView.setText(items[position]);
		cardTypeView.setOnClickListener( new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				checkedImage.setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				// The result is 1-based: tapping the third row (position 2) returns 3.
				intent.putExtra("choosed_card_type", position + 1);
				((IdentifierCardTypeActivity)context).setResult(IdentifierCardTypeActivity.RESULT_CARD_TYPE, intent);
				((IdentifierCardTypeActivity)context).finish();
			}
		});
		// Visibility is set on every bind because recycled rows would otherwise keep the check
		// mark of the row they showed before.
		if (checkedPosition == position) {
			checkedImage.setVisibility(View.VISIBLE);
		}else {
			checkedImage.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
