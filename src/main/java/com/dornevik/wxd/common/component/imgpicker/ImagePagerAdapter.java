/*
 * Pages through a list of image paths, building one page per path and loading that path's image
 * into it asynchronously. instantiateItem inflates the page, starts the load and returns the page
 * view itself as the page key, which isViewFromObject and destroyItem both rely on. The load
 * callbacks toggle a progress bar and an error image inside each page. No pager state is saved or
 * restored, so pages always come from imagePaths alone.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.utils.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * getCount and instantiateItem index into this list directly, so a change to it must be
     * followed by notifyDataSetChanged before the pager asks for pages again.
     */
    private List<String> imagePaths;
    private LayoutInflater inflater;

    private Context context;


    public ImagePagerAdapter(List<String> imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container by hand below, after
        // its load has been queued.
        final View itemView = inflater.inflate(R.layout.fragment_add_multiple_pic_pager_item, container, false);
        assert itemView != null;

        final ImageView image = (ImageView) itemView.findViewById(R.id.image);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.loading);
        final ImageView errorImage = (ImageView) itemView.findViewById(R.id.image_error);

        // The placeholder, error and fallback drawables are the same image. RGB_565 stores two
        // bytes per pixel instead of four, which halves bitmap memory but drops alpha.
        ImageLoader.getInstance()
                .createRequest(context)
                .load(imagePaths.get(position))
                .placeholder(R.drawable.goods_empty)
                .error(R.drawable.goods_empty)
                .fallback(R.drawable.goods_empty)
                .config(Bitmap.Config.RGB_565)
                .into(image, new ImageLoader.ImageCallback() {
                    // A failed load hides the spinner and shows the error image in its place.
                    @Override
                    public void onError() {
                        progressBar.setVisibility(View.GONE);
                        errorImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    // Resets the page on each new load: the spinner shows and any earlier error
                    // image is hidden.
                    @Override
                    public void onStart() {
                        progressBar.setVisibility(View.VISIBLE);
                        errorImage.setVisibility(View.GONE);
                    }
                })
                .start();

        // The page must be in the container before it is returned, because destroyItem later
        // removes it using the same object.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity of page and key holds because instantiateItem returns the inflated view as the
        // key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null saves nothing, and restoreState above ignores its input, so pages are rebuilt
     * from imagePaths after recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
