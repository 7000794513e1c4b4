/*
 * Shows the shop list, one row per ShopItem, reusing rows through a view holder. For a recycled
 * row, resetViews first returns it to a neutral state, then getView fills it: the logo, a verified
 * or not-verified layout chosen by type, a separator or bottom line, and a notice image. Type "3"
 * uses the verified layout and "-1" the not-verified one. On a recycled row any other type leaves
 * both layouts hidden.
 */
package com.dornevik.wxd.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.BezelImageView;
import com.dornevik.wxd.shop.R;

import java.util.List;

/***
 * 分销商企业列表adapter***/
public class ShopListAdapter extends BaseAdapter {

    /**
     * Replaced as a whole by setShops; rows are always read from the current list.
     */
    private List<ShopItem> shops;

    public ShopListAdapter(List<ShopItem> shops) {
        this.shops = shops;
    }

    /**
     * Swaps the list reference and redraws, so later changes to the old list no longer show.
     */
    public void setShops(List<ShopItem> shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a shop when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ShopViewHolder holder = null;
        ShopItem shopItem = shops.get(position);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_shop_list_enterprise_item, parent, false);
            holder = new ShopViewHolder();
            holder.verifiedLayout = view.findViewById(R.id.fragment_shop_list_enterprise_info_verified_rela);
            holder.notVerifiedLayout = view.findViewById(R.id.fragment_shop_list_enterprise_info_not_verified_rela);
            holder.verifiedShopName = (TextView) view.findViewById(R.id.fragment_shop_list_enterprise_info_verified_shop_name);
            holder.enterpriseName = (TextView) view.findViewById(R.id.fragment_shop_list_enterprise_name);
            holder.revenue = (TextView) view.findViewById(R.id.fragment_shop_list_enterprise_item_revenue);
            holder.lockedIcon = (TextView) view.findViewById(R.id.fragment_shop_list_enterprise_item_locked);
            holder.notVerifiedName = (TextView) view.findViewById(R.id.fragment_shop_list_enterprise_info_not_verified_enterprise_name);
            holder.unsanctionedText = (TextView) view.findViewById(R.id.fragment_shop_list_enterprise_info_verification_unsanctioned_text);
            holder.verifyingText = (TextView) view.findViewById(R.id.fragment_shop_list_enterprise_info_verifying_text);
            holder.separateLine = view.findViewById(R.id.fragment_shop_list_enterprise_item_separate_line);
            holder.bottomLine = view.findViewById(R.id.fragment_shop_list_enterprise_item_bottom_line);
            holder.logo = (BezelImageView) view.findViewById(R.id.fragment_shop_list_enterprise_logo);
            holder.noticeImage = (ImageView) view.findViewById(R.id.fragment_shop_list_enterprise_notice_img);
            view.setTag(holder);
        } else {
            holder = (ShopViewHolder)view.getTag();
            // Needed because each bind step only shows what applies; without the reset, a recycled
            // row could keep the previous shop's layout, lines, notice or logo.
            resetViews(holder);
        }

        // With an empty logo no request is made, so a recycled row keeps the placeholder color
        // that resetViews set. Otherwise the suffix is appended to the logo URL.
        if (!StringUtils.isEmpty(shopItem.logo)) {
            ImageLoader.getInstance()
                    .createRequest(parent.getContext())
                    .load(shopItem.logo + "!200x200.jpg")
                    .into(holder.logo)
                    .start();
        }

        if ("3".equals(shopItem.type)) {
            bindVerified(holder, shopItem);
        } else if ("-1".equals(shopItem.type)) {
            bindNotVerified(holder, shopItem);
        }

        // Only the last row gets the bottom line; the others get the separator. With 4 shops,
        // position 3 gets the bottom line and positions 0 to 2 get the separator.
        if (position == shops.size() - 1){
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.separateLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
            holder.separateLine.setVisibility(View.VISIBLE);
        }

        // The notice needs both conditions: a stored order status for this shop's sid and a
        // review_status of "0".
        if (AppPreferences.hasOrderStatus(parent.getContext(), shopItem.sid)
                && "0".equals(shopItem.review_status)){
            holder.noticeImage.setVisibility(View.VISIBLE);
        } else {
            holder.noticeImage.setVisibility(View.GONE);
        }

        return view;
    }

    private void bindVerified(ShopViewHolder holder, ShopItem shopItem) {
        holder.verifiedLayout.setVisibility(View.VISIBLE);
        holder.notVerifiedLayout.setVisibility(View.GONE);
        // The locked icon is shown only when is_fired is true.
        if (!shopItem.is_fired) {
            holder.lockedIcon.setVisibility(View.GONE);
        } else {
            holder.lockedIcon.setVisibility(View.VISIBLE);
        }
        holder.verifiedShopName.setText(shopItem.name);
        holder.enterpriseName.setText(shopItem.supplier_name);
        // The income string is shown as given, without formatting.
        holder.revenue.setText(shopItem.income);
    }

    private void bindNotVerified(ShopViewHolder holder, ShopItem shopItem) {
        holder.notVerifiedLayout.setVisibility(View.VISIBLE);
        holder.verifiedLayout.setVisibility(View.GONE);
        holder.notVerifiedName.setText(shopItem.supplier_name);
        // Status "2" shows the unsanctioned text and "1" the verifying text; any other status
        // hides both.
        if ("2".equals(shopItem.review_status)) {
            holder.unsanctionedText.setVisibility(View.VISIBLE);
            holder.verifyingText.setVisibility(View.GONE);
        } else if ("1".equals(shopItem.review_status)) {
            holder.unsanctionedText.setVisibility(View.GONE);
            holder.verifyingText.setVisibility(View.VISIBLE);
        } else {
            holder.unsanctionedText.setVisibility(View.GONE);
            holder.verifyingText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the logo to a placeholder color and hides both layouts, the notice and both lines;
     * getView then shows only what applies to the new shop.
     */
    private void resetViews(ShopViewHolder holder) {
        holder.logo.setImageResource(R.color.shop_list_logo_color);
        holder.verifiedLayout.setVisibility(View.GONE);
        holder.notVerifiedLayout.setVisibility(View.GONE);
        holder.noticeImage.setVisibility(View.GONE);
        holder.separateLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.GONE);
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    static class ShopViewHolder {
        View verifiedLayout;
        View notVerifiedLayout;
        TextView verifiedShopName;
        TextView enterpriseName;
        TextView revenue;
        TextView lockedIcon;
        TextView notVerifiedName;
        TextView unsanctionedText;
        TextView verifyingText;
        View separateLine;
        View bottomLine;
        BezelImageView logo;
        ImageView noticeImage;
    }
}
