/*
 * Binds shareable products to tiles of a waterfall grid, each holding a scaled image, name, price,
 * coloured commission text and an action image that starts sharing. A click on the action image
 * reports the tile's position to OnWaterfallShareClickListener. setItemProgress toggles the item's
 * onProgress flag, so the next bind shows a progress wheel in place of the action image. Recycled
 * tiles are cleared by resetViewHolder before new data is bound.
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
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.common.widget.waterfall.ScaleImageView;
import com.dornevik.wxd.market.R;

import java.util.List;

public class ShareWaterfallAdapter extends BaseAdapter {

    private List<ShareModel> mData;
    private OnWaterfallShareClickListener mShareListener;

    /**
     * Static: one pending slot shared by all ShareWaterfallAdapter instances, kept apart from
     * ShareProductAdapter's; it is -1 when free.
     */
    private static int pendingPosition = -1; // 异步查询loading中的item位置

    public interface OnWaterfallShareClickListener {
        void onWaterfallShare(int position);
    }

    public ShareWaterfallAdapter(List<ShareModel> data) {
        mData = data;
    }

    public void setShareListener(OnWaterfallShareClickListener listener){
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
        ShareWaterfallViewHolder viewHolder;
        Context mContext = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_goods_share_waterfall_list_item, parent, false);
            viewHolder = new ShareWaterfallViewHolder();
            viewHolder.image = (ScaleImageView) convertView.findViewById(R.id.fragment_goods_share_waterfall_list_item_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.fragment_goods_share_waterfall_list_item_name);
            viewHolder.priceView = (TextView) convertView
                    .findViewById(R.id.fragment_goods_share_waterfall_list_item_price);
            viewHolder.commissionView = (TextView) convertView
                    .findViewById(R.id.fragment_goods_share_waterfall_list_item_commission);
            viewHolder.actionImage = (ImageView) convertView
                    .findViewById(R.id.fragment_goods_share_waterfall_list_item_right_bottom_img);
            viewHolder.progressWheel = (ProgressWheel) convertView
                    .findViewById(R.id.fragment_goods_share_waterfall_list_item_right_bottom_progress);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShareWaterfallViewHolder) convertView.getTag();
            // A reused tile loses the old product's image and texts before the new data is bound.
            resetViewHolder(viewHolder);
        }

        // Replaced on every bind so the click reports this call's position, not the one the
        // recycled tile showed first.
        viewHolder.actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mShareListener.onWaterfallShare(position);
            }
        });

        ShareModel item = mData.get(position);

        // The model's onProgress flag decides whether the action image or the progress wheel is
        // visible.
        if (item.getOnProgress()) {
            viewHolder.actionImage.setVisibility(View.GONE);
            viewHolder.progressWheel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.actionImage.setVisibility(View.VISIBLE);
            viewHolder.progressWheel.setVisibility(View.GONE);
        }

        // The item's image width and height go through KeyboardUtils.scaleSize and are set on the
        // ScaleImageView before the image load starts.
        int imageWidth = KeyboardUtils.scaleSize(item.getImageWidth());
        int imageHeight = KeyboardUtils.scaleSize(item.getImageHeight());
        viewHolder.image.setImageWidth(imageWidth);
        viewHolder.image.setImageHeight(imageHeight);

        // The request URL is the item's image URL plus a fixed suffix.
        ImageLoader.getInstance()
                .createRequest(parent.getContext())
                .url(item.getImageUrl()+"!145x145+2x.jpg")
                .into(viewHolder.image)
                .load();

        viewHolder.nameView.setText(item.getName());
        viewHolder.priceView.setText(String.format(parent.getContext()
                .getString(R.string.goods_share_product_list_price), item.getPrice()));

        String preStr = String
                .format(parent.getContext()
                        .getString(R.string.goods_share_product_list_commission), item.getCommissionPrice());
        SpannableString spannableString = new SpannableString(preStr);
        // Colours characters from index 3 up to the first '/'; if the formatted text has no '/',
        // or has one before index 3, setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                R.color.theme_primary_color)), 3, preStr.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.commissionView.setText(spannableString);

        return convertView;
    }

    /**
     * Blanks the image and texts; getView sets the visibility of the action image and wheel again
     * on every bind.
     */
    private void resetViewHolder(ShareWaterfallViewHolder viewHolder) {
        viewHolder.image.setImageResource(R.drawable.goods_empty);
        viewHolder.nameView.setText("");
        viewHolder.priceView.setText("");
        viewHolder.commissionView.setText("");
    }

    /**
     * 异步查询loading
     */
    public void setItemProgress(int position, boolean isShow) {
        // 同一时间只能有一个异步分享发生
        if (pendingPosition != -1 && pendingPosition != position) {
            // Ignored while a different position is pending.
            return;
        }
        // Updates the model flag that getView reads; notifyDataSetChanged then redraws the visible
        // tiles.
        mData.get(position).setOnProgress(isShow);
        if (!isShow) {
            // Clearing the wheel also frees the pending slot.
            pendingPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; it caches the
     * tile's views in the tag.
     */
    class ShareWaterfallViewHolder {
        ScaleImageView image;
        TextView nameView;
        TextView priceView;
        TextView commissionView;
        ImageView actionImage;
        ProgressWheel progressWheel;
    }
}
