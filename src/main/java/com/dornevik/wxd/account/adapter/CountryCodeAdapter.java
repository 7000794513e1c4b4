package com.dornevik.wxd.account.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.account.text.TextJoiner;
import com.youzan.mobile.account.model.CountryCategoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker rows: each category's index letter as a header, followed by its countries. The
 * row whose code equals the search keyword (the currently selected code) is marked.
 */
public class CountryCodeAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> rows = new ArrayList<>();
    private String searchKeyword;

    public CountryCodeAdapter(Context context) {
        this.context = context;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        notifyDataSetChanged();
    }

    public void setCountryList(List<CountryCategoryModel> categories) {
        rows.clear();
        if (categories != null) {
            for (CountryCategoryModel category : categories) {
                if (category == null) {
                    continue;
                }
                rows.add(category.index);
                if (category.countries != null) {
                    rows.addAll(category.countries);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the country of the clicked row, or null when a header row was clicked.
     */
    public CountryCategoryModel.Country onItemClick(View view, int position) {
        Object row = getItem(position);
        return row instanceof CountryCategoryModel.Country ? (CountryCategoryModel.Country) row : null;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof CountryCategoryModel.Country ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        Object row = rows.get(position);
        if (row instanceof CountryCategoryModel.Country) {
            CountryCategoryModel.Country country = (CountryCategoryModel.Country) row;
            textView.setText(TextJoiner.join(country.name, country.code));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            boolean selected = !TextUtils.isEmpty(searchKeyword) && searchKeyword.equals(country.code);
            textView.setTextColor(selected ? Color.parseColor("#FFE5252C") : Color.parseColor("#FF323233"));
            textView.setBackgroundColor(Color.WHITE);
        } else {
            textView.setText(row == null ? "" : row.toString());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(Color.parseColor("#FF969799"));
            textView.setBackgroundColor(Color.parseColor("#FFF2F3F5"));
        }
        return textView;
    }
}
