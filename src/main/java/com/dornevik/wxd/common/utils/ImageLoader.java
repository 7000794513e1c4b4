/*
 * Wraps Picasso behind a fluent request builder. getInstance hands out one loader, and
 * createRequest or with returns a new ImageRequest whose setters record options in fields. show,
 * and its aliases start, load, submit and display, turn those fields into one Picasso load into
 * the target ImageView. show first applies any default image, then picks the source: a uri, else a
 * resource id, else a fallback branch that skips the placeholder, error, resize, crop and config
 * options. Each setter returns the same request, so a later call replaces an earlier one, and
 * nothing is reset after show.
 */
package com.dornevik.wxd.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 图片加载器，Picasso的封装，实际加载图片由Picasso实现，此类只为方便使用。
 */
@Deprecated
public class ImageLoader {

    /**
     * Created on the first getInstance call; the re-check inside the synchronized block keeps two
     * threads from each creating one.
     */
    private static ImageLoader instance;

    private ImageLoader() {

    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    public ImageRequest createRequest(Context context) {
        // Each call makes a new, independent request; the loader itself keeps no per-request
        // state.
        return new ImageRequest(context);
    }

    public ImageRequest with(Context context) {
        return createRequest(context);
    }

    public interface ImageCallback {

        void onStart();

        void onSuccess();

        void onError();
    }

    /**
     * A non-static inner class, so each request holds a reference to the loader. Throughout show,
     * zero and null fields mean "not set".
     */
    public class ImageRequest {
        protected Context context;
        protected Uri uri;
        protected ImageView target;
        protected ImageCallback callback;

        /**
         * Zero means no resource; load(Uri) resets it, so a loaded uri is the source show uses.
         */
        protected int resourceId;
        protected int placeholderResId;
        protected Drawable placeholderDrawable;
        protected int errorResId;
        protected Drawable errorDrawable;

        protected int resizeWidth;
        protected int resizeHeight;
        protected boolean centerCrop;
        protected boolean fit;
        protected boolean noFade;
        /**
         * Default images are put on the view at once in show, before Picasso starts its load.
         */
        protected int defaultResId;
        protected Drawable defaultDrawable;
        protected int fallbackResId;
        protected Drawable fallbackDrawable;
        protected Bitmap.Config bitmapConfig;


        public ImageRequest(Context context) {
            this.context = context;
        }

        /**
         * 指定加载的图片的uri。
         *
         * @param uri 图片的uri
         */
        public ImageRequest load(Uri uri) {
            // Clearing resourceId keeps show from taking the resource branch for this request.
            this.resourceId = 0;
            this.uri = uri;
            return this;
        }

        public ImageRequest load(String imageUrl) {
            // Example: load("") stores a null uri, so show goes to the fallback branch.
            return load(StringUtils.isEmpty(imageUrl) ? null : Uri.parse(imageUrl));
        }

        /**
         * 指定加载后放置图片的目标控件。
         */
        public ImageRequest into(ImageView view) {
            this.target = view;
            return this;
        }

        public ImageRequest into(ImageView view, ImageCallback callback) {
            this.target = view;
            // The callback also gets onStart synchronously inside show, before any loading begins.
            this.callback = callback;
            return this;
        }

        /**
         * 指定占位图的资源id。
         *
         * @param resId 占位图drawable的资源id
         */
        public ImageRequest placeholder(int resId) {
            // Clearing the drawable matters because show prefers placeholderDrawable over
            // placeholderResId.
            this.placeholderDrawable = null;
            this.placeholderResId = resId;
            return this;
        }

        /**
         * 指定下载失败时将显示的图片的资源id。
         *
         * @param resId 错误提示图片drawable的资源id
         */
        public ImageRequest error(int resId) {
            this.errorDrawable = null;
            this.errorResId = resId;
            return this;
        }

        /**
         * Image shown when there is nothing to load (no uri and no resource).
         */
        public ImageRequest fallback(int resId) {
            // show uses the fallback only when both uri and resourceId are unset.
            this.fallbackDrawable = null;
            this.fallbackResId = resId;
            return this;
        }

        public ImageRequest defaultImageRes(int resId) {
            this.defaultDrawable = null;
            this.defaultResId = resId;

            return this;
        }

        public ImageRequest resize(int targetWidth, int targetHeight) {
            // show applies the resize only when both sizes are non-zero, so resize(100, 0) has no
            // effect.
            this.resizeWidth = targetWidth;
            this.resizeHeight = targetHeight;
            return this;
        }

        public ImageRequest fit() {
            this.fit = true;
            return this;
        }

        /**
         * 设置位图的解码格式
         */
        public ImageRequest config(Bitmap.Config config) {
            this.bitmapConfig = config;
            return this;
        }

        public void start() {
            show();
        }

        public void load() {
            show();
        }

        public void submit() {
            show();
        }

        public void display() {
            show();
        }

        public ImageRequest url(String imageUrl) {
            return load(imageUrl);
        }

        public ImageRequest target(ImageView view) {
            return into(view);
        }

        public ImageRequest intoWithCallback(ImageView view, ImageCallback callback) {
            return into(view, callback);
        }

        public ImageRequest size(int targetWidth, int targetHeight) {
            return resize(targetWidth, targetHeight);
        }

        public ImageRequest centerCrop() {
            this.centerCrop = true;
            return this;
        }

        public void show() {
            if (context != null) {
                if (target == null) {
                    // A non-null context with no target throws, while a null context makes show
                    // return silently without calling the callback.
                    throw new NullPointerException("View must not be null.");
                }

                if (this.callback != null) {
                    this.callback.onStart();
                }
                // Built only when an ImageCallback exists. It forwards Picasso's success and
                // error, dropping the exception detail.
                Callback callBack = this.callback == null ? null : new Callback() {
                    @Override
                    public void onSuccess() {
                        ImageRequest.this.callback.onSuccess();

                    }

                    @Override
                    public void onError(Exception e) {
                        ImageRequest.this.callback.onError();
                    }
                };

                // The resource id is checked first, so it wins when both a default id and a
                // default drawable are set.
                if (defaultResId != 0) {
                    target.setImageResource(this.defaultResId);
                } else if (defaultDrawable != null) {
                    target.setImageDrawable(defaultDrawable);
                }

                //创建请求
                RequestCreator request;
                if (this.uri != null) {
                    request = Picasso.get().load(uri);
                } else if (resourceId != 0) {
                    request = Picasso.get().load(resourceId);
                } else {
                    // The fallback id is loaded through Picasso with the same callback. Otherwise
                    // a fallback drawable is set directly and reported as success, or with neither
                    // set, onError is called. With no callback and no fallback, the view keeps
                    // whatever it showed.
                    if (fallbackResId != 0) {
                        int drawableId = fallbackResId;

                        Picasso.get().load(drawableId).into(target, callBack);

                    } else if (fallbackDrawable != null) {
                        target.setImageDrawable(fallbackDrawable);
                        if (this.callback != null) {
                            this.callback.onSuccess();
                        }
                    } else if (this.callback != null) {
                        this.callback.onError();
                    }
                    // Returning here leaves the placeholder, error, resize, crop and config
                    // options below unapplied.
                    return;
                }

                //设置占位图
                if (placeholderDrawable != null) {
                    request.placeholder(placeholderDrawable);
                } else if (placeholderResId != 0) {
                    request.placeholder(placeholderResId);
                }

                //设置加载失败时的图片
                if (errorDrawable != null) {
                    request.error(errorDrawable);
                } else if (errorResId != 0) {
                    request.error(errorResId);
                }

                //设置缩放处理，调整大小
                if (resizeWidth != 0 && resizeHeight != 0) {
                    request.resize(resizeWidth, resizeHeight);
                }

                //设置剪切居中
                if (centerCrop) {
                    request.centerCrop();
                }
                //设置剪切适应
                if (fit) {
                    request.fit();
                }
                //设置没有过渡动画
                if (noFade) {
                    request.noFade();
                }
                //设置位图的解码格式
                if (bitmapConfig != null) {
                    request.config(bitmapConfig);
                }

                // Picasso loads in the background and delivers the image and callback on the main
                // thread.
                request.into(this.target, callBack);
            }
        }
    }

}
