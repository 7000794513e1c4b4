/*
 * Shows a list of banks as rows that each hold one text view with the bank name. A row is inflated
 * only when the list has no view to recycle, and its ViewHolder is kept in the row's tag so later
 * calls skip the view lookup.
 */
package com.dornevik.wxd.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.entity.BankItem;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
    private List<BankItem> bankItems;

    public BankListAdapter(List<BankItem> bankItems) {
        this.bankItems = bankItems;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly
        // here.
        return bankItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so inflation and findViewById
        // only run for new rows; inflating with attach set to false leaves adding the row to the
        // ListView.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_account_settings_withdrawal_bank_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.fragment_account_settings_withdrawal_bank_list_item_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Position i indexes the list directly, and the text is set on every call because a
        // recycled row still shows the previous bank name.
        BankItem bankItem = bankItems.get(i);
        holder.text.setText(bankItem.bankName);
        return view;
    }

    private class ViewHolder {
        TextView text;
    }
}
