/*
 * Backs a multi-select customer list in which selection is keyed by telephone number.
 * selectedPhones maps each selected phone to its selection order, kept contiguous from 0:
 * selectPhone appends, and deselectPhone closes the gap. convert reads the map to set each
 * checkbox. refreshItem and refreshCheckBox update the checkbox of a visible row in place without
 * a full rebind.
 */
package com.dornevik.wxd.customer.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ListView;

import com.dornevik.wxd.common.adapter.LayoutItemAdapter;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ViewHolder;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.BezelImageView;
import com.dornevik.wxd.customer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户多选列表Adapter.
 */
public class CustomerSelectAdapter extends LayoutItemAdapter<CustomerItem> {

    /**
     * key为电话号码，value为选中状态在整个Adapter中的顺序
     */
    private final HashMap<String, Integer> selectedPhones = new HashMap<>();

    /**
     * 选择电话号码
     *
     * @param phone 电话号码
     */
    public void selectPhone(String phone) {
        // Selecting a phone twice has no effect. A new phone gets the current size as its order,
        // e.g. with two selected the third gets 2.
        if (!selectedPhones.containsKey(phone)) {
            selectedPhones.put(phone, selectedPhones.size());
        }
    }

    /**
     * 45dp converted to pixels, used as the avatar's square size.
     */
    private int getAvatarSize(Context context) {
        return DensityUtils.dp2px(context, 45);
    }

    /**
     * 取消选择电话号码
     *
     * @param phone 电话号码
     */
    public void deselectPhone(String phone) {
        // Removes the phone and shifts every later order down by one. For example, A=0, B=1, C=2
        // with B deselected gives A=0, C=1. An unselected phone is a no-op.
        if (selectedPhones.containsKey(phone)) {
            int currentIndex = selectedPhones.get(phone);
            selectedPhones.remove(phone);
            // setValue changes entries in place during iteration, which the map allows because no
            // keys are added or removed.
            for (Map.Entry<String, Integer> entry : selectedPhones.entrySet()) {
                int value = entry.getValue();
                if (value > currentIndex) {
                    --value;
                    entry.setValue(value);
                }
            }
        }
    }

    /**
     * 返回某个数据项选中状态
     * 未选中状态为1，选中状态为0.
     *
     * @param phone 电话号码
     * @return 未选中状态为1，选中状态为0
     */
    public int getCheckedState(String phone) {
        // The values are inverted relative to a boolean: 0 means selected and 1 means not
        // selected.
        if (selectedPhones.containsKey(phone)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 某个数据项是否被选中
     *
     * @param phone 电话号码
     * @return 是否选中，true选中，false未选中
     */
    public boolean isSelected(String phone) {
        return selectedPhones.containsKey(phone);
    }

    /**
     * 返回某个电话号码选中项在所有选中数据中的顺序
     *
     * @param phone 电话号码
     * @return 所有选中数据中的顺序
     */
    public int getSelectedIndex(String phone) {
        // Valid only for a phone that isSelected reports true, since an absent key yields null,
        // which cannot unbox to int.
        return selectedPhones.get(phone);
    }

    /**
     * 返回选中的客户数量
     *
     * @return 客户数量
     */
    public int getSelectedCount() {
        return selectedPhones.size();
    }

    /**
     * 返回选中的电话号码
     *
     * @return 选中的电话号码
     */
    public String getSelectedPhones() {
        // Joins the phones with ";" and no trailing separator, e.g. "a;b;c", and returns "" when
        // nothing is selected. The order follows HashMap key iteration, not selection order.
        int index = 0;
        String ret = "";
        for (String tmp : selectedPhones.keySet()) {
            ret += index == 0 ? tmp : String.format(";%s", tmp);
            ++index;
        }
        return ret;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_customer_select;
    }

    @Override
    public void convert(Context context, ViewHolder holder, int position, CustomerItem item) {
        // 客户名称
        if (!StringUtils.isEmpty(item.remark)) {
            // The remark takes priority over the customer's own name.
            holder.getTextView(R.id.textview_customer_name).setText(item.remark);
        } else {
            //昵称即为名字
            holder.getTextView(R.id.textview_customer_name).setText(item.name);
        }

        // 分割线
        if (position == getCount() - 1) {
            //最后一条数据下面的分割线隐藏
            holder.getView(R.id.bottom_line).setVisibility(View.INVISIBLE);
        } else {
            // The last row hides its divider and every other row shows it.
            holder.getView(R.id.bottom_line).setVisibility(View.VISIBLE);
        }

        // 客户选中状态
        AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.getView(R.id.ckb_select_status);
        // 设置客户选中状态
        if (selectedPhones.containsKey(item.telephone)) {
            // The checkbox reflects only selectedPhones, so a recycled row always gets the current
            // state for its telephone.
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // 显示电话号码
        holder.getTextView(R.id.textview_customer_trade_count).setText(item.telephone);

        // 头像
        BezelImageView avatarView = (BezelImageView) holder.getView(R.id.img_customer_avatar);
        if (StringUtils.isEmpty(item.avatar)) {
            // An empty avatar URL shows un_data_register_bg; otherwise ImageLoader loads a 45dp
            // square with goods_empty as the placeholder.
            avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.un_data_register_bg));
        } else {
            int defaultSize = getAvatarSize(context);
            ImageLoader.getInstance().createRequest(context).url(item.avatar)
                    .placeholder(R.drawable.goods_empty).resize(defaultSize, defaultSize).target(avatarView).submit();
        }
    }

    /**
     * 在ListView中找到给定的position所对应的View
     *
     * @param listView 目标ListView
     * @param position 数据在Adapter中的position
     * @return 给定的position所对应的View
     */
    public View getChildViewAt(ListView listView, int position) {
        // 如果position在ListView显示的位置范围之内，返回相应的view
        if (position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition()) {
            // Converts the adapter position to a child index relative to the first visible row,
            // e.g. first visible 10 and position 12 give child 2. Rows off screen return null.
            return listView.getChildAt(position - listView.getFirstVisiblePosition());
        }
        return null;
    }

    /**
     * 刷新某个客户的选中状态
     *
     * @param listView listview的容器
     * @param position 数据项在Adapter中的序列
     */
    public void refreshCheckBox(ListView listView, int position) {
        // 获取客户数据
        CustomerItem item = getItem(position);
        // Does nothing when getItem has no customer for the position.
        if (item == null) {
            return;
        }
        // 根据position获取该view
        View view = getChildViewAt(listView, position);
        // An off-screen row is skipped; convert sets its checkbox when it is next bound.
        if (view == null) {
            return;
        }
        //依据View对象获取ViewHolder对象
        ViewHolder holder = ViewHolder.get(view);

        // Reads the holder attached to the existing row view and sets only its checkbox, leaving
        // the rest of the row untouched.
        AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.getView(R.id.ckb_select_status);
        //设置客户选中状态
        if (selectedPhones.containsKey(item.telephone)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * 刷新某一项
     *
     * @param listView customer list view
     * @param item     need to refresh item
     */
    public void refreshItem(ListView listView, CustomerItem item) {
        // An item not in the list yields -1, which refreshCheckBox receives as the position.
        int position = indexOfItem(item);
        refreshCheckBox(listView, position);
    }

    private int indexOfItem(CustomerItem item) {
        // A linear scan that returns the index of the first entry equal to the item, or -1.
        if (items == null || item == null) {
            return -1;
        }
        int index = 0;
        for (CustomerItem tmp : items) {
            if (item.equals(tmp)) {
                return index;
            }
            ++index;
        }
        return -1;
    }
}
