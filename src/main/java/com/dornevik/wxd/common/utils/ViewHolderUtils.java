package com.dornevik.wxd.common.utils;

import android.view.View;

/**
 * Cached child-view lookup for list rows (see {@link ViewHolder}).
 */
public class ViewHolderUtils {

    public static <T extends View> T get(View convertView, int id) {
        return ViewHolder.get(convertView).getView(id);
    }
}
