// A plain stand-in for the Weipos POS device SDK (cn.weipass.pos), which is not served: there is
// no POS device here, so init reaches no camera and calls no listener.
package cn.weipass.pos.sdk;

import android.content.Context;

public interface Weipos {
    void init(Context context, OnInitListener listener);

    interface OnInitListener {
    }
}
