package com.youzan.yzimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/** Loads images through the shared Picasso instance. */
public class ImageHelper {
    private static Picasso picasso;
    // Picasso keeps only weak references to targets: hold them until the load ends.
    private static final Set<Target> pending = new HashSet<>();

    private final Context context;

    ImageHelper(Context context) {
        this.context = context.getApplicationContext();
        picasso(this.context);
    }

    static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            Picasso instance;
            try {
                instance = Picasso.get();
            } catch (IllegalStateException notInitialized) {
                instance = new Picasso.Builder(context.getApplicationContext()).build();
                Picasso.setSingletonInstance(instance);
            }
            picasso = instance;
        }
        return picasso;
    }

    /** Downloads the image at url and hands the bitmap to the callback on the main thread. */
    public void downloadImage(final String url, final ImageCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        pending.remove(this);
                        if (callback != null) {
                            callback.onSuccess(bitmap);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        pending.remove(this);
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                if (url == null || url.length() == 0) {
                    target.onBitmapFailed(new IllegalArgumentException("empty image url"), null);
                    return;
                }
                pending.add(target);
                picasso(context).load(url).into(target);
            }
        });
    }
}
