/*
 * Two share actions on a single enum instance: copying text to the system clipboard with an
 * optional toast, and opening the SMS app with prefilled text. Both take their Activity from the
 * params object, which supplies the system service or starts the intent.
 */
package com.youzan.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youzan.share.params.ClipboardParams;
import com.youzan.share.params.SmsParams;

public enum ShareActions {
    INSTANCE;

    /**
     * copy text content to clipboard
     *
     * @param clipboardParams clipboard parameter
     */
    public void copyToClipboard(ClipboardParams clipboardParams) {
        ClipboardManager clipboard =
                (ClipboardManager) clipboardParams.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("textMessage", clipboardParams.getText()));
        if (clipboardParams.isShowToast()) {
            // Because ShareUtils.isEmpty trims, a blank or whitespace-only message also falls back
            // to the bundled resource string.
            if (ShareUtils.isEmpty(clipboardParams.getToastMsg())) {
                ShareUtils.showToast(clipboardParams.getActivity(), ResIds.StringIds.copy_to_clipboard_success_msg);
            } else {
                ShareUtils.showToast(clipboardParams.getActivity(), clipboardParams.getToastMsg());
            }
        }
    }

    /**
     * send sms
     *
     * @param params sms params
     */
    public void sendSms(SmsParams params) {
        // No recipient follows smsto:, so only the body is prefilled, through the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", params.getContent());
        params.getActivity().startActivity(intent);
    }
}
