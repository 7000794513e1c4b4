/*
 * Shows coupons with a tinted checkbox each and limits how many can be checked. A click on a
 * checkbox goes to its row's view holder, which calls onCouponToggled with the row position. That
 * method counts the checked items, reports the count to the listener, and then either refuses the
 * change with a dialog or stores the new state in the item. It then calls notifyDataSetChanged,
 * which redraws every checkbox from the items' isChecked values.
 */
package com.dornevik.wxd.shop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopDecorationCouponItem;

import java.util.List;

public class CouponAdapter extends ArrayAdapter<ShopDecorationCouponItem> {
    private List<ShopDecorationCouponItem> coupons;
    private LayoutInflater inflater;
    /**
     * Colors the checkbox button dark gray when unchecked and rgb(209, 54, 0) when checked; each
     * holder applies it once when its view is inflated.
     */
    private ColorStateList tintList;
    private Context context;

    private OnCouponCheckedListener listener;

    public void setListener(OnCouponCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnCouponCheckedListener {
        void onCountChanged(int count);
    }

    public CouponAdapter(Context context, int resource, List<ShopDecorationCouponItem> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;
        coupons = objects;
        // ColorStateList uses the first state set that matches, and a negated attribute means "not
        // checked", so each state pairs with the color at the same index.
        int[][] stateList = new int[][] {
                new int[] { -android.R.attr.state_checked },
                new int[] { android.R.attr.state_checked }
        };

        int[] thumbTintList = new int[] {
                Color.DKGRAY,
                Color.rgb(209, 54, 0)
        };

        tintList = new ColorStateList(stateList, thumbTintList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopDecorationCouponItem item = coupons.get(position);
        CouponViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_shop_decoration_template_coupon_list_item, parent, false);
            viewHolder = new CouponViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }

        // A recycled holder must learn its new row here, because its click handler toggles
        // whatever position it holds.
        viewHolder.setPosition(position);
        viewHolder.title.setText(item.title);
        viewHolder.price.setText(item.price);
        viewHolder.validTime.setText(item.validTime);

        viewHolder.checkBox.setOnClickListener(viewHolder);
        viewHolder.checkBox.setChecked(item.isChecked);
        return convertView;
    }

    /**
     * The count is taken from the items before this toggle is stored, so the listener gets the old
     * count. For example, with 2 coupons checked and a third being checked, it receives 2.
     */
    public void onCouponToggled(int position, boolean checkboxClicked,
            AppCompatCheckBox checkBox) {
        int count = 0;
        for (ShopDecorationCouponItem item: coupons) {
            if (item.isChecked) count++;
        }

        if (listener != null) {
            listener.onCountChanged(count);
        }

        // Only a try to check a new coupon while 5 are already checked is refused; unchecking an
        // already checked coupon goes to the else branch. For example, with 5 checked, tapping a
        // sixth shows the dialog, and the redraw clears the checkbox the tap had just ticked.
        if (count >= 5 && ! coupons.get(position).isChecked) {
            // show alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setPositiveButton(R.string.shop_lock_warning_sure, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                }
            })
            .setMessage(R.string.shop_decoration_template_choose_to_max);
            if (!(builder instanceof AlertDialog.Builder)) {
                builder.show();
            } else {
                VdsAgent.showAlertDialogBuilder((AlertDialog.Builder) builder);
            }
            // keep the checkbox unchecked.
            coupons.get(position).isChecked = false;
            notifyDataSetChanged();
        } else {
            // A checkbox click has already changed the box, so its state is copied; any other
            // caller flips the stored value.
            if (checkboxClicked) {
                coupons.get(position).isChecked = checkBox.isChecked();
            } else {
                coupons.get(position).isChecked = !coupons.get(position).isChecked;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Each row's holder is also that row's checkbox click listener, so the click handler can find
     * its position without a lookup.
     */
    class CouponViewHolder implements View.OnClickListener {
        TextView title;
        TextView price;
        TextView validTime;
        AppCompatCheckBox checkBox;

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public CouponViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.coupon_title);
            price = (TextView) view.findViewById(R.id.coupon_price);
            validTime = (TextView) view.findViewById(R.id.coupon_valid_time);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.coupon_checkbox);
            CompoundButtonCompat.setButtonTintList(checkBox, tintList);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            onCouponToggled(position, true, checkBox);
        }
    }
}
