package com.youzan.retail.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import e.d.b.h;
import e.q;

public final class DrawableLoader {
    public static final DrawableLoader INSTANCE = new DrawableLoader();

    private DrawableLoader() {
    }

    public final void loadDrawable(Context context, String url, e.d.a.b_2<? super Drawable, q> drawableCallBack) {
        h.b(context, "context");
        h.b(drawableCallBack, "drawableCallBack");
        com.bumptech.glide.c_2.b(context).a(url).a((com.bumptech.glide.e.a.h) new DrawableTarget(drawableCallBack));
    }

    public static final class DrawableTarget extends com.bumptech.glide.e.a.f_2<Drawable> {
        final e.d.a.b_2 drawableCallBack;

        DrawableTarget(e.d.a.b_2 drawableCallBack) {
            super();
            this.drawableCallBack = drawableCallBack;
        }

        @Override
        public void a(Drawable resource, com.bumptech.glide.e.b.b_2<? super Drawable> glideAnimation) {
            h.b(resource, "resource");
            this.drawableCallBack.invoke(resource);
        }
    }
}
