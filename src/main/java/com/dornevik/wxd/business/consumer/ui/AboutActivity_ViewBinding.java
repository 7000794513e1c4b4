/*
 * Binds and releases AboutActivity's btnCheckVersion. The constructor stores the activity and
 * looks the button up as a required Button in the given view; unbind clears both. A second unbind
 * throws IllegalStateException, because target is already null by then.
 */
package com.dornevik.wxd.business.consumer.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornevik.wxd.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity aboutActivity, View view) {
        this.target = aboutActivity;
        aboutActivity.btnCheckVersion = Utils.findRequiredViewAsType(view, R.id.about_us_check_version_button, "field 'btnCheckVersion'", Button.class);
    }

    public void unbind() {
        AboutActivity aboutActivity = this.target;
        if (aboutActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            aboutActivity.btnCheckVersion = null;
        }
    }
}
