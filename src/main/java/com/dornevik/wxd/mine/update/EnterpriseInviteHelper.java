/*
 * Drives the staff invite flow and the check for whether inviting is enabled. showInviteDialog
 * opens a QR code dialog whose send listener passes a user name and share URL to sendInvite.
 * sendInvite asks ShareLinkUtil for a share script and then starts ShareActivity with a
 * ShareModel2 that carries the shop logo, the URL without its access token, and text naming the
 * invitee. checkInviteOpen asks EnterpriseApi about the current shop and hands the Boolean to a
 * listener. One lazily created instance is shared through getInstance.
 */
package com.dornevik.wxd.mine.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.EnterpriseApi;
import com.dornevik.wxd.mine.callback.InviteOpenListener;
import com.dornevik.wxd.mine.widget.InviteQrcodeDialog;

import java.util.HashMap;

public class EnterpriseInviteHelper {

    private static EnterpriseInviteHelper instance;

    /**
     * Created on first call and then reused; the helper keeps no other fields, so every call
     * behaves the same whichever instance runs it.
     */
    public static EnterpriseInviteHelper getInstance() {
        if (instance == null) {
            instance = new EnterpriseInviteHelper();
        }
        return instance;
    }

    public void showInviteDialog(final Activity activity) {
        // The listener captures the activity that opened the dialog, and that same activity later
        // builds the strings and starts ShareActivity.
        new InviteQrcodeDialog(activity).setListener(new InviteQrcodeDialog.InviteSendListener() {
            @Override
            public void onSendInvite(String userName, String shareUrl) {
                sendInvite(activity, userName, shareUrl);
            }
        }).show();
    }

    private void sendInvite(final Activity activity, final String userName,
                            final String shareUrl) {
        // Both outcomes start the share screen: success uses the fetched text as the title, and
        // failure falls back to the share_common_title string.
        ShareLinkUtil.fetchShareScript(activity, shareUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String linkUrl) {
                // The access token is stripped only from the shared detail URL; the fetch above
                // received the URL as given, and enterprise_invite_to is a format string filled
                // with the invitee name.
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(linkUrl)
                        .setPicUrl(ShopSession.getInstance().getShopLogo())
                        .setDetailUrl(UrlParams.removeAccessToken(shareUrl))
                        .setText(String.format(activity.getString(R.string.enterprise_invite_to), userName))
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(false)
                        .setShareType("share_invt");

                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                // Apart from the title, both branches build the same model and intent, so a change
                // to the extras or model fields has to be made in both.
                intent.putExtra("share_type", 1);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure() {
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(activity.getString(R.string.share_common_title))
                        .setPicUrl(ShopSession.getInstance().getShopLogo())
                        .setDetailUrl(UrlParams.removeAccessToken(shareUrl))
                        .setText(String.format(activity.getString(R.string.enterprise_invite_to), userName))
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(false)
                        .setShareType("share_invt");

                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 1);
                activity.startActivity(intent);
            }
        });
    }

    public void checkInviteOpen(Context context, final InviteOpenListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("supplier_kdt_id", ShopSession.getInstance().getKdtId());
        // The invite check is scoped to the current shop id from ShopSession; only data
        // results reach the listener.
        EnterpriseApi.getInstance().isInviteOpen(context, params, new ApiCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean, int i) {
                // The listener is only dereferenced when data arrives, so a null listener fails
                // here and not when checkInviteOpen is called.
                listener.getInviteOpen(aBoolean);
            }
        });
    }
}
