/*
 * Keeps the once-only initialized flag that subclasses check in bindViews, and a no-op
 * onActivityResult that panels handling picker results override.
 */
package com.dornevik.wxd.shop.certify;

import android.content.Intent;

/**
 * 认证面板的基类
 *
 */
public abstract class CertifyPanel {

    private boolean initialized;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean getInitialized(){
        return initialized;
    }
    public void setInitialized(boolean initialized){
        this.initialized = initialized;
    }


}
