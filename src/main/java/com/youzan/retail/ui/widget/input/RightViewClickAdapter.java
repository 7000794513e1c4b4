/*
 * Lets a two-argument function act as a click listener: onClick first reports the click to the
 * GrowingIO VdsAgent, then calls the function with this adapter and the clicked view.
 */
package com.youzan.retail.ui.widget.input;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import kotlin.jvm.functions.Function2;
// Adapts a two-argument function to View.OnClickListener.
public final class RightViewClickAdapter implements View.OnClickListener {
   final Function2 function;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        this.function.invoke(this, v);
    }

   RightViewClickAdapter(Function2 function) {
       this.function = function;
    }

}
