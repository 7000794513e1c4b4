/*
 * Wraps an IllustratedWeb child in a FrameLayout so that HTML given to setData is shown through
 * it; clicks are only handed to the GrowingIO agent.
 */
package com.youzan.mobile.zui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class IllustratedView extends FrameLayout implements View.OnClickListener {

    private IllustratedWeb mWeb;


    public IllustratedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing null attrs means XML attributes set on this view are not passed on to the inner
        // child.
        mWeb = new IllustratedWeb(context, null);
        addView(mWeb);
    }

    public void setData(String html){
        mWeb.loadHtml(html);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

}
