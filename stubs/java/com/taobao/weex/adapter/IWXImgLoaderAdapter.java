// Plain stand-in for the Weex SDK (com.taobao.weex), which is not served: only the members the app
// calls, so its modules and components register and its host screen opens. It renders nothing.
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
