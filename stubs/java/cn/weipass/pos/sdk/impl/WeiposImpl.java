// A plain stand-in for the Weipos POS device SDK (cn.weipass.pos), which is not served.
package cn.weipass.pos.sdk.impl;

import android.content.Context;

import cn.weipass.pos.sdk.Weipos;

public final class WeiposImpl implements Weipos {
    private static final WeiposImpl INSTANCE = new WeiposImpl();

    private WeiposImpl() {
    }

    public static Weipos as() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
    }
}
