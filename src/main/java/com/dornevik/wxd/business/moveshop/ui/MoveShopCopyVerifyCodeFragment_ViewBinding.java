/*
 * Connects MoveShopCopyVerifyCodeFragment's captcha text, action button and step views to the
 * views in source, and routes action-button clicks to its onClick. unbind undoes this and may run
 * only once.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;

public class MoveShopCopyVerifyCodeFragment_ViewBinding implements Unbinder {
    private MoveShopCopyVerifyCodeFragment target;

    private View actionButtonView;

    public MoveShopCopyVerifyCodeFragment_ViewBinding(final MoveShopCopyVerifyCodeFragment target, View source) {
        this.target = target;

        View view;
        target.textViewCaptcha = Utils.findRequiredViewAsType(source, R.id.tv_captcha, "field 'textViewCaptcha'", TextView.class);
        // The view is found first and cast after, so one lookup serves both the field and the
        // click listener.
        view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onClick'");
        target.btnAction = Utils.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
        actionButtonView = view;
        // The debouncing listener ignores clicks until its posted re-enable task runs, so a double
        // tap copies or fetches only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The list keeps id order: text first, then dot.
        target.stepViews = Utils.listOf(
                Utils.findRequiredView(source, R.id.tv_copy_captcha, "field 'stepViews'"),
                Utils.findRequiredView(source, R.id.dot_copy_captcha, "field 'stepViews'"));
    }

    @Override
    public void unbind() {
        MoveShopCopyVerifyCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewCaptcha = null;
        target.btnAction = null;
        target.stepViews = null;

        // Removing the listener stops the button from referring to the fragment.
        actionButtonView.setOnClickListener(null);
        actionButtonView = null;
    }
}
