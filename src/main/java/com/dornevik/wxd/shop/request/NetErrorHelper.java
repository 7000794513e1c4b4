/*
 * Turns an ApiException into a toast: known negative codes map to network, failure or timeout
 * strings, and any other code shows the exception's own message.
 */
package com.dornevik.wxd.shop.request;

import android.content.Context;

import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.shop.R;
import com.youzan.mobile.remote.response.ApiException;

@Deprecated
public class NetErrorHelper {
    
    public static void showError(Context context, ApiException e) {
        String error;
        // E.g. code -13 shows the check-network text and -10 the timeout text; a positive server
        // code falls to the default branch.
        switch (e.code) {
            case -15:
            case -13:
            case -12:
                error = context.getString(R.string.please_check_network_state);
                break;
            case -14:
            case -11:
                error = context.getString(R.string.request_msg_failed);
                break;
            case -10:
                error = context.getString(R.string.request_time_out);
                break;
            default:
                error = e.getMessage();
        }
        ToastUtils2.show(error);
    }
}
