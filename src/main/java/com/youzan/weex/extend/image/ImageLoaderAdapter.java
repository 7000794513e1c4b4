/*
 * Loads Weex images only into EnYzImageView. Other views and empty URLs get no load and no
 * callback at all. The outcome goes to the strategy's image listener: false on failure, and true
 * once the loaded width and height have been set on the view. An animatable drawable is started
 * after a successful load.
 */
package com.youzan.weex.extend.image;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.youzan.weex.extend.component.EnYzImageView;
import com.youzan.yzimg.ImageCallbackAdapter;

public class ImageLoaderAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        if ((view instanceof EnYzImageView) && !TextUtils.isEmpty(url)) {
            final EnYzImageView imageView = (EnYzImageView) view;
            imageView.setImageUri(url, new ImageCallbackAdapter() {
                @Override
                public void onFailure(Throwable throwable) {
                    WXImageStrategy.ImageListener listener = strategy.getImageListener();
                    if (listener != null) {
                        listener.onImageFinish(url, imageView, false, null);
                    }
                }

                @Override
                public void onImageReady() {
                    WXImageStrategy.ImageListener listener = strategy.getImageListener();
                    if (listener != null) {
                        // Width and height come from the inherited ImageCallbackAdapter getters.
                        // Setting the natural size, the finish call and starting the animation all
                        // run only when a listener exists.
                        int width = getWidth();
                        int height = getHeight();
                        imageView.setNaturalSize(width, height);
                        listener.onImageFinish(url, imageView, true, null);
                        if (imageView.getDrawable() instanceof Animatable) {
                            ((Animatable) imageView.getDrawable()).start();
                        }
                    }
                }
            });
        }
    }
}
