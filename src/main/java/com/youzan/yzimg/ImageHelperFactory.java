package com.youzan.yzimg;

import android.content.Context;

/** Makes the ImageHelper that loads images for the app. */
public final class ImageHelperFactory {
    private ImageHelperFactory() {
    }

    public static ImageHelper createHelper(Context context) {
        return new ImageHelper(context);
    }

    /** A builder whose createHelper sets up the default helper for the application. */
    public static Builder createDefaultHelper() {
        return new Builder();
    }

    public static final class Builder {
        public ImageHelper createHelper(Context context) {
            return new ImageHelper(context);
        }
    }
}
