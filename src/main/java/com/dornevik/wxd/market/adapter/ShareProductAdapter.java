/*
 * Shows shareable products in a list, one recycled row per ShareModel, each with an image, name,
 * price, sales count, coloured commission text and a share button. Tapping the share button passes
 * the row's position to the registered OnShareClickListener. The caller can then use
 * setItemProgress to swap that row's button for a progress wheel while the share is pending, and
 * to swap it back afterwards. The item's onProgress flag on the model, not the view, decides which
 * of the two a rebind shows.
 */
package com.dornevik.wxd.market.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.coreentity.ShareModel;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.market.R;

import java.util.List;

public class ShareProductAdapter extends BaseAdapter {

    private List<ShareModel> mData;
    private OnShareClickListener mShareListener;

    /**
     * Static, so one slot is shared by every ShareProductAdapter instance; -1 means no position is
     * pending.
     */
    private static int pendingPosition = -1; // 异步查询loading中的item位置

    public interface OnShareClickListener {
        void onShareClick(int position);
    }

    public ShareProductAdapter(List<ShareModel> data) {
        mData = data;
    }

    public void setShareListener(OnShareClickListener listener){
        mShareListener = listener;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShareProductViewHolder viewHolder;
        Context mContext = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_goods_share_product_list_item, parent, false);
            viewHolder = new ShareProductViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.fragment_goods_share_product_list_item_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.fragment_goods_share_product_list_item_name);
            viewHolder.priceView = (TextView) convertView
                    .findViewById(R.id.fragment_goods_share_product_list_item_price);
            viewHolder.saleNumView = (TextView) convertView
                    .findViewById(R.id.fragment_goods_share_product_list_item_sale_num);
            viewHolder.commissionView = (TextView) convertView
                    .findViewById(R.id.fragment_goods_share_product_list_item_commission);
            viewHolder.shareButton = (ImageView) convertView
                    .findViewById(R.id.fragment_goods_share_product_list_item_share);
            viewHolder.progressWheel = (ProgressWheel) convertView
                    .findViewById(R.id.fragment_goods_share_product_list_item_progress);
            viewHolder.halfLine = convertView.findViewById(R.id.half_hor_line);
            viewHolder.normalLine = convertView.findViewById(R.id.normal_hor_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareProductViewHolder) convertView.getTag();
            // A reused row is blanked first, so the previous product's image and texts don't show
            // while the new image loads.
            resetViewHolder(viewHolder);
        }
        // A new listener is set on every bind because recycled rows change position; each listener
        // captures this call's final position.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mShareListener.onShareClick(position);
            }
        });
        ShareModel item = mData.get(position);
        // Loads the item's image URL plus a fixed suffix into the row's image view.
        ImageLoader.getInstance()
        .createRequest(parent.getContext())
        .url(item.getImageUrl()+"!200x200.jpg")
        .into(viewHolder.image)
        .load();

        viewHolder.nameView.setText(item.getName());
        viewHolder.priceView.setText(String.format(parent.getContext()
                .getString(R.string.goods_share_product_list_price), item.getPrice()));
        viewHolder.saleNumView.setText(String.format(parent.getContext()
                .getString(R.string.goods_share_product_list_sale_num), item.getSaleNum()));

        String preStr = String
                .format(parent.getContext()
                        .getString(R.string.goods_share_product_list_commission), item.getCommissionPrice());
        SpannableString spannableString = new SpannableString(preStr);
        // The span colours characters from index 3 up to, but not including, the first '/'. The
        // formatted text must therefore contain a '/' at or after index 3, or setSpan throws,
        // because indexOf returns -1 when there is none.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.theme_primary_color)), 3, preStr.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.commissionView.setText(spannableString);

        // The model's onProgress flag shows exactly one of the share button and the progress
        // wheel.
        if (item.getOnProgress()) {
            viewHolder.shareButton.setVisibility(View.GONE);
            viewHolder.progressWheel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shareButton.setVisibility(View.VISIBLE);
            viewHolder.progressWheel.setVisibility(View.GONE);
        }

        // Only the last row shows normalLine and hides halfLine; for example, with 5 items
        // position 4 gets normalLine while positions 0 to 3 get halfLine.
        if (position == mData.size() - 1) {
            viewHolder.halfLine.setVisibility(View.GONE);
            viewHolder.normalLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.halfLine.setVisibility(View.VISIBLE);
            viewHolder.normalLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 异步查询loading
     */
    public void setItemProgress(int position, boolean isShow) {
        // 同一时间只能有一个异步分享发生
        if (pendingPosition != -1 && pendingPosition != position) {
            // Another position is pending, so the request is ignored and no flag changes.
            return;
        }
        // Sets the flag that getView reads, and notifyDataSetChanged below triggers the rebind
        // that swaps button and wheel; an out-of-range position throws here.
        mData.get(position).setOnProgress(isShow);
        if (!isShow) {
            // Hiding the wheel frees the pending slot, so any position may be updated next.
            pendingPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the image and texts; the visibility of button, wheel and lines is set again by
     * getView on every bind.
     */
    private void resetViewHolder(ShareProductViewHolder viewHolder) {
        viewHolder.image.setImageResource(R.drawable.goods_empty);
        viewHolder.nameView.setText("");
        viewHolder.priceView.setText("");
        viewHolder.saleNumView.setText("");
        viewHolder.commissionView.setText("");
    }

    /**
     * Caches the row's child views so they are looked up only when a row is inflated.
     */
    static class ShareProductViewHolder {
        ImageView image;
        TextView nameView;
        TextView priceView;
        TextView saleNumView;
        TextView commissionView;
        ImageView shareButton;
        ProgressWheel progressWheel;
        View halfLine;
        View normalLine;
    }
}
