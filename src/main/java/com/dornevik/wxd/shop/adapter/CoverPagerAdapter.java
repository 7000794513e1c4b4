/*
 * Pages through a list of image URLs. instantiateItem inflates one page, starts an asynchronous
 * image load whose callbacks switch that page's progress wheel and error image, adds the page to
 * the container, and returns the view itself as the page key. isViewFromObject and destroyItem
 * depend on that key being the view.
 */
package com.dornevik.wxd.shop.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.dornevik.wxd.shop.R;

import java.util.List;

public class CoverPagerAdapter extends PagerAdapter {
    private List<String> urls;

    public CoverPagerAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view.equals(o);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_shop_decoration_cover_pager_item, container, false);
        // The callbacks capture this page's own views.
        final ImageView image = (ImageView) view.findViewById(R.id.fragment_shop_decoration_cover_pager_img);
        final ImageView errorImage = (ImageView) view.findViewById(R.id.fragment_shop_decoration_cover_pager_error_img);
        final ProgressWheel progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        LogUtil.log("position=" + position);
        ImageLoader.getInstance()
                .createRequest(container.getContext())
                .load(urls.get(position))
                .into(image, new ImageLoader.ImageCallback() {
                    @Override
                    public void onError() {
                        progressWheel.setVisibility(View.GONE);
                        errorImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        progressWheel.setVisibility(View.GONE);
                    }

                    // When loading starts, both the progress wheel and the error image are hidden;
                    // only onError shows the error image.
                    @Override
                    public void onStart() {
                        progressWheel.setVisibility(View.GONE);
                        errorImage.setVisibility(View.GONE);
                    }
                })
                .start();
        // The page has to be added to the container before it is returned, or the pager would not
        // show it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
