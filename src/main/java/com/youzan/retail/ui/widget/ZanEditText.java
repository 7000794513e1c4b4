/*
 * ZanEditText variant that adds, on top of the input package's ZanEditText, only its constructors
 * and a lazily created cache of child views by id. findCachedViewById looks each id up with
 * findViewById once and answers later calls from the map.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class ZanEditText extends com.youzan.retail.ui.widget.input.ZanEditText {
    private HashMap viewCache;

    public ZanEditText(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanEditText(@NotNull Context context, @NotNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null lookup result is stored too, but because get returns null for it, that id is
        // looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
