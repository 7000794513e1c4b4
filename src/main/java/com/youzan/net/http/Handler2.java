/*
 * Hook taking an ApiError and a Response2; the Transfer execute and enqueue methods take one.
 */
package com.youzan.net.http;

import com.youzan.http.ApiError;
import com.youzan.http.Response2;

public abstract class Handler2 {

    public abstract void handle(ApiError tag, Response2 resp);

}
