package com.dornevik.wxd.web.api;

import android.content.Intent;

/**
 * Handlers form a chain: the first one returning true stops delivery to the rest, so return false
 * for requests not owned by this handler.
 */
public interface ActivityResultHandler {

    /**
     * Return: true:处理了当前请求不应该在传递给别的{@link ActivityResultHandler}了
     * false:没有处理这个请求，会将请求传递给别的{@link ActivityResultHandler}
     * {@link #onResult(int, int, Intent, WebFragmentHost)}
     * {@link WebRouter#setActivityResultHandler(int, int, ActivityResultHandler)}
     *
     * @param requestCode    请求码
     * @param resultCode     返回码
     * @param data           data
     * @param webFragmentHost webFragmentHost
     */
    boolean onResult(int requestCode, int resultCode, Intent data, WebFragmentHost webFragmentHost);
}
