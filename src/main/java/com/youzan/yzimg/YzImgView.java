package com.youzan.yzimg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

/**
 * ImageView that loads its picture from a URI (http(s), file, content or a path) through Picasso,
 * optionally resized, with a resource shown when loading fails.
 */
public class YzImgView extends AppCompatImageView {
    private int retryResId;
    private int targetWidth;
    private int targetHeight;
    private boolean autoRotate;

    public YzImgView(Context context) {
        super(context);
    }

    public YzImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YzImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The resource shown when the image can't be loaded. */
    public YzImgView setRetryResId(int resId) {
        this.retryResId = resId;
        return this;
    }

    /** Loads the image scaled down to the given size. */
    public YzImgView resize(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
        return this;
    }

    public YzImgView setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public void setImageResourceId(int resId) {
        setImageResource(resId);
    }

    public void setImageUri(Uri uri) {
        setImageUri(uri == null ? null : uri.toString(), null);
    }

    public void setImageUri(String uri) {
        setImageUri(uri, null);
    }

    public void setImageUri(String uri, final ImageCallback callback) {
        load(uri, callback);
    }

    public void setImageUrl(String url) {
        load(url, null);
    }

    public void load(String uri) {
        load(uri, null);
    }

    public void load(String uri, final ImageCallback callback) {
        ImageHelper.picasso(getContext()).cancelRequest(this);
        if (TextUtils.isEmpty(uri)) {
            showRetry();
            if (callback != null) {
                callback.onFailure(new IllegalArgumentException("empty image uri"));
            }
            return;
        }
        Uri parsed = uri.startsWith("/") ? Uri.fromFile(new java.io.File(uri)) : Uri.parse(uri);
        RequestCreator request = ImageHelper.picasso(getContext()).load(parsed);
        if (targetWidth > 0 && targetHeight > 0) {
            request.resize(targetWidth, targetHeight).centerCrop();
        }
        if (retryResId != 0) {
            request.error(retryResId);
        }
        request.into(this, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    Drawable drawable = getDrawable();
                    callback.onSuccess(drawable instanceof android.graphics.drawable.BitmapDrawable
                            ? ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() : null);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    private void showRetry() {
        if (retryResId != 0) {
            setImageResource(retryResId);
        } else {
            setImageDrawable(null);
        }
    }
}
