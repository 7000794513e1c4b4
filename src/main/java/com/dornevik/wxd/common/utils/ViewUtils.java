package com.dornevik.wxd.common.utils;

import android.view.View;

/**
 * View lookup for list rows (cached, see {@link ViewHolder}).
 */
public class ViewUtils {

    public static <T extends View> T findView(View convertView, int id) {
        return ViewHolder.get(convertView).getView(id);
    }
}
