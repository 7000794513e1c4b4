/*
 * Saves an image named by a web page to the device after the user confirms in a dialog.
 * handleAction reads the url and returns true once the dialog is requested. saveImage checks its
 * inputs, and only the positive button triggers the save.
 */
package com.dornevik.wxd.web.action;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageSaveUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;

public class SaveImageHandler implements ActionHandler {
    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(WebPage webPage, String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        if ("saveImage".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            // The default here is null rather than empty, so a missing url reaches the null check
            // in saveImage and shows the error toast.
            String url = JsonUtils.getString(jsonObject, "url", null);
            saveImage(webPage.getContext(), url);
            result = true;
        }
        return result;
    }

    private void saveImage(final Context context, final String url) {
        // Without a context no dialog or toast can be shown, so the request is dropped silently.
        if (context == null) {
            return;
        }
        if (url == null) {
            ToastUtils.show(context, "url解析错误");
            return;
        }
        DialogUtils.buildMessageDialog(context, R.string.save_img_to_local)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        ImageSaveUtil.saveImage(context, url);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
