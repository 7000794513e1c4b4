package com.youzan.yzimg.processor;

import android.net.Uri;

/** Rewrites an image URI before it is loaded. */
public abstract class UriProcessor {
    public abstract Uri process(Uri uri) throws Exception;
}
