/*
 * Click handler for form label rows. It reads the FormLabelItem stored as the clicked view's plain
 * tag and hides the row's new badge when the item has newSign 1. It then passes the item, plus any
 * value kept under the consumer_about_us tag key, to a MineFormHelper. The two factory methods
 * differ only in whether a uuid is handed to that helper.
 */
package com.dornevik.wxd.mine.ui;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.entity.FormLabelItem;
import com.dornevik.wxd.mine.route.MineFormHelper;
import com.dornevik.wxd.mine.widget.FromLabelButtonView;

public class FormLabelClickListener implements View.OnClickListener {

    /**
     * Built once in the constructor and reused for every click this listener handles.
     */
    private final MineFormHelper helper;

    private FormLabelClickListener(Context context) {
        this.helper = new MineFormHelper(context);
    }

    private FormLabelClickListener(Context context,String uuid) {
        this.helper = new MineFormHelper(context, uuid);
    }

    public static FormLabelClickListener create(Context context) {
        return new FormLabelClickListener(context);
    }

    public static FormLabelClickListener create(Context context, String uuid) {
        return new FormLabelClickListener(context, uuid);
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before any of the early returns below, so
        // ignored clicks are recorded too.
        VdsAgent.onClick(this, view);
        if (view == null) {
            return;
        }
        FormLabelItem formLabelItem = null;
        if (view.getTag() == null || !(view.getTag() instanceof FormLabelItem)) {
            return;
        } else {
            formLabelItem = (FormLabelItem) view.getTag();
        }

        if (formLabelItem == null) {
            return;
        }

        // Only FromLabelButtonView rows have a badge to hide; the item's newSign value itself is
        // left unchanged here.
        if (view instanceof FromLabelButtonView && formLabelItem.newSign == 1) {
            ((FromLabelButtonView) view).setNewSignVisibility(false);
        }

        // FormLabelLayout sets this keyed tag only on the '我的邀请权限' row, to its toolValue, so for
        // other rows built there it may be null.
        Object consumer = view.getTag(R.id.consumer_about_us);
        helper.handleFormItem(formLabelItem, consumer);
    }
}
