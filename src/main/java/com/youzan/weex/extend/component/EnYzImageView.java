/*
 * Extends the image view so Weex can ask an image for its natural size. Callers store the width
 * and height with setNaturalSize, and the Measurable getters return them.
 */
package com.youzan.weex.extend.component;

import android.content.Context;

import com.taobao.weex.ui.component.WXImage;
import com.youzan.yzimg.YzImgView;

public class EnYzImageView extends YzImgView implements WXImage.Measurable {

    int naturalWidth;
    int naturalHeight;

    public EnYzImageView(Context context) {
        super(context);
    }

    /**
     * Both values stay 0 until this is called.
     */
    public void setNaturalSize(int width, int height) {
        naturalWidth = width;
        naturalHeight = height;
    }

    @Override
    public int getNaturalWidth() {
        return naturalWidth;
    }

    @Override
    public int getNaturalHeight() {
        return naturalHeight;
    }
}
