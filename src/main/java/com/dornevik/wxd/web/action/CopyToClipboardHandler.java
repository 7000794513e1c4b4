/*
 * Copies text sent by a web page to the clipboard when a bridge message has action copy.
 * handleAction reads the content field and hands it to copyText, which fetches the order service
 * asynchronously. On an order detail page the copy waits for the user to confirm in a dialog.
 * Elsewhere, or when the service can't be found, the text is copied at once. handleAction returns
 * true as soon as the request is dispatched, before any copy happens.
 */
package com.dornevik.wxd.web.action;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.order.api.OrderApi;
import com.dornevik.wxd.R;
import com.dornevik.wxd.web.api.ActionHandler;
import com.dornevik.wxd.web.api.WebPage;
import com.youzan.app.core.json.JsonUtils;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;
import com.youzan.app.core.module.ServiceNotFoundException;

public class CopyToClipboardHandler implements ActionHandler {
    @Override
    public String getActionName() {
        return "doAction";
    }

    @Override
    public boolean handleAction(final WebPage webPage,final String json) {
        boolean result = false;
        JsonObject jsonObject = JsonUtils.parse(json);
        /**
         *   action:copy
         *   content:需要复制到粘贴板的文本
         */
        if ("copy".equals(JsonUtils.getString(jsonObject, "action", ""))) {
            // A missing content field defaults to an empty string, which is still passed on to
            // copyText.
            String content = JsonUtils.getString(jsonObject, "content", "");
            copyText(webPage.getContext(), content);
            result = true;
        }
        return result;
    }


    private void copyText(final Context context, final String text) {
        // The service is looked up by its interface name and delivered to the callback later, so
        // neither branch below runs before handleAction returns.
        ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.order.api.OrderService",new ServiceCallback<OrderApi>() {
            @Override
            protected void onServiceFetched(OrderApi orderApi) {
                if(orderApi.isOrderDetailContext(context)){
                    //if current is order detail page, show hint dialog whether confirm copy.
                    DialogUtils.buildMessageDialog(context, R.string.copy_to_clipboard_consumer_info)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.copy_url, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reports the click to the instrumentation agent before the
                                    // copy runs.
                                    VdsAgent.onClick(this, dialog, which);
                                    KeyboardUtils.copyToClipboard(BaseApplication.getCurrentApplication().getApplicationContext(), text, true);
                                }
                            }).show();
                }else {
                    KeyboardUtils.copyToClipboard(BaseApplication.getCurrentApplication().getApplicationContext(), text, true);
                }
            }

            @Override
            protected void onServiceNotFound(ServiceNotFoundException e) {
                super.onServiceNotFound(e);
                // Without the order service there is no way to tell the page type, so the text is
                // copied without a dialog.
                KeyboardUtils.copyToClipboard(BaseApplication.getCurrentApplication().getApplicationContext(), text, true);
            }
        });

    }
}
