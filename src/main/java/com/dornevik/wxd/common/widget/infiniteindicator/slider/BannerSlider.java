package com.dornevik.wxd.common.widget.infiniteindicator.slider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.wxd.common.utils.ImageLoader;

/**
 * A banner page showing one image.
 */
public class BannerSlider extends SliderItem {

    private ImageView imageView;

    public BannerSlider(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (imageView == null) {
            imageView = new ImageView(context);
            switch (scaleType) {
                case CenterCrop:
                case FitCenterCrop:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case CenterInside:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                default:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
            }
            bindClick(imageView);
            if (imageUrl != null && imageUrl.length() > 0) {
                ImageLoader.getInstance().createRequest(context).load(imageUrl).into(imageView).show();
            }
        }
        return imageView;
    }
}
