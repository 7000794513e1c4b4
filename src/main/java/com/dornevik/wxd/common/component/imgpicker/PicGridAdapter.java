/*
 * Binds a list of picture URLs to grid cells, each with a selection toggle. selectedPics is the
 * caller's own list and is changed in place, so the caller sees every toggle without copying. The
 * toggle refuses new picks once the list reaches AddMultiplePicGridFragment.maxSelectedPicNum, and
 * every toggle calls refreshOverview on the fragment. Both lists must be set before the grid asks
 * for its count.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ToastUtils;

import java.util.List;

public class PicGridAdapter extends BaseAdapter {

    /**
     * Must be set before binding, because getCount and getItem read it without a null check.
     */
    private List<String> picUrls;
    /**
     * Shared with the caller; add and remove below change the caller's list directly.
     */
    private List<String> selectedPics;
    private AddMultiplePicGridFragment fragment;

    public PicGridAdapter(AddMultiplePicGridFragment fragment) {
        this.fragment = fragment;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    // 传入一个引用，以便改变已选图片内容
    public void setSelectedPics(List<String> selectedPics) {
        this.selectedPics = selectedPics;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_add_multiple_pic_grid_item, parent, false);
            holder = new ViewHolder();

            holder.picView = (ImageView) convertView.findViewById(R.id.pic);
            holder.selectedView = (ImageView) convertView.findViewById(R.id.pic_selected);
            holder.selectButton = (ImageView) convertView.findViewById(R.id.select_pic_button);
            holder.selectSign = (ImageView) convertView.findViewById(R.id.select_pic_sign);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();  //复用holder
        }

        // Requested on every bind, reused cells included, at 120 by 120.
        ImageLoader.getInstance().createRequest(parent.getContext())
                .load(picUrls.get(position))
                .into(holder.picView)
                .resize(120, 120)
                .start();


        // Sign and overlay are reset on every bind, so a reused cell never keeps the previous
        // picture's state.
        holder.selectSign.setBackgroundResource(isSelected(picUrls.get(position)) ? R.drawable.create_check_h : R.drawable.create_check_n);
        holder.selectedView.setVisibility(isSelected(picUrls.get(position)) ? View.VISIBLE : View.GONE); //被选中时显示覆盖层，未选中时隐藏

        // 点击按钮时更换为可选择图片，若已选择则变为不可选择图片
        final ViewHolder finalHolder = holder;
        // A new listener replaces the old one on each bind, so a reused cell acts on its current
        // position.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {

            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Selected pictures are removed. New picks are refused with a toast once the list
                // is at the limit: with a limit of 9 and 9 chosen, a tenth click changes nothing.
                if (isSelected(picUrls.get(position))) {
                    finalHolder.selectSign.setBackgroundResource(R.drawable.create_check_n);
                    finalHolder.selectedView.setVisibility(View.GONE);
                    selectedPics.remove(picUrls.get(position));

                } else if (AddMultiplePicGridFragment.maxSelectedPicNum <= selectedPics.size()) {
                    // 超过最大选中图片的个数
                    String toast = fragment.getString(R.string.you_can_only_select_a_maximum_of) + AddMultiplePicGridFragment.maxSelectedPicNum + fragment.getString(R.string.you_can_only_select_pics);
                    ToastUtils.showText(parent.getContext(), toast);
                } else {
                    finalHolder.selectSign.setBackgroundResource(R.drawable.create_check_h);
                    finalHolder.selectedView.setVisibility(View.VISIBLE);
                    selectedPics.add(picUrls.get(position));
                }
                // Runs after all three branches, including the refused one.
                fragment.refreshOverview(); //更新总览
            }
        });

        return convertView;
    }

    /**
     * Linear scan comparing each stored URL with equals, the same result as
     * selectedPics.contains(url).
     */
    private boolean isSelected(String url) {
        boolean selected = false;
        for (int i = 0; i < selectedPics.size(); i++) {
            if (selectedPics.get(i).equals(url)) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    class ViewHolder {
        ImageView picView;
        ImageView selectedView;
        ImageView selectButton;
        ImageView selectSign;
        ProgressBar progressBar;
    }


}
