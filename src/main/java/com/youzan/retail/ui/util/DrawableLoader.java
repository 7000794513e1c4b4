/*
 * Loads an image from a URL with Glide and passes the resulting Drawable to a caller-supplied
 * callback. loadDrawable checks its arguments, then starts a Glide request whose target,
 * DrawableTarget, forwards the ready resource to the callback.
 */
package com.youzan.retail.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class DrawableLoader {
    public static final DrawableLoader INSTANCE = new DrawableLoader();

    private DrawableLoader() {
    }

    public static void loadDrawable(Context context, String url, kotlin.jvm.functions.Function1<? super Drawable, Unit> drawableCallBack) {
        // Only context and callback are checked; url goes to Glide unchecked.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(drawableCallBack, "drawableCallBack");
        // DrawableTarget overrides only onResourceReady, so the callback runs on success and
        // nothing here reacts to a failed load.
        Glide.with(context).load(url).into(new DrawableTarget(drawableCallBack));
    }

    public static final class DrawableTarget extends SimpleTarget<Drawable> {
        final kotlin.jvm.functions.Function1 drawableCallBack;

        DrawableTarget(kotlin.jvm.functions.Function1 drawableCallBack) {
            super();
            this.drawableCallBack = drawableCallBack;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            Intrinsics.checkParameterIsNotNull(resource, "resource");
            // Called with the drawable each time Glide delivers one; the callback's return value
            // is ignored.
            this.drawableCallBack.invoke(resource);
        }
    }
}
