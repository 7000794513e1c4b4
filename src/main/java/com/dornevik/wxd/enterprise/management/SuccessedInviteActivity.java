/*
 * Shows the list of successful invites in a fragment and decides, from a server status call,
 * whether the toolbar offers an invite action. Tapping that action builds a full-screen popup,
 * shows it with a loading frame, and requests a QR code; the reply either fills the popup with a
 * decoded base64 PNG and a send button, or closes it with a toast. The send button passes the QR
 * link to a share helper. The popup lives in a static field and its views in a holder, both
 * replaced on every invite tap.
 */
package com.dornevik.wxd.enterprise.management;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.enterprise.adapter.InviteQrCodeTask;
import com.dornevik.wxd.enterprise.adapter.InviteStatusTask;
import com.dornevik.wxd.utils.ActivityManagerHelper;
import com.dornevik.wxd.utils.BitmapUtils;
import com.dornevik.wxd.utils.ToastUtils;

import java.util.HashMap;

/**
 * 已成功的邀请
 */
public class SuccessedInviteActivity extends BaseActivity2 {
    /**
     * Static, so it is shared by every instance of this activity; each invite tap overwrites it,
     * and the cancel and shadow listeners dismiss whatever popup it holds at click time.
     */
    static PopupWindow popupWindow;

    /**
     * Null until the first invite tap; showQrPopup returns early while it is null.
     */
    private InviteDialogHolder dialogViews;
    private SuccessedInviteFragment inviteFragment;

    /**
     * Starts hidden; its visibility, enabled state and a Boolean tag are set from the is_open flag
     * in the status response.
     */
    TextView menuItemText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setupActionBar();
        // The status request runs asynchronously, so the fragment below is added before the invite
        // action can appear.
        loadInviteStatus();

        inviteFragment = new SuccessedInviteFragment();
        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction fragTran = fragManager.beginTransaction();
        fragTran.replace(R.id.activity_toolbar_fragment_container, inviteFragment,
                "SuccessedInviteFragment").commit();
    }

    private void setupActionBar() {
        toolbar = getToolbar();
        // A custom bar layout is inflated without a parent and added to the toolbar, and it
        // supplies the title, back button and invite item.
        View view = getLayoutInflater().inflate(R.layout.fragment_enterprise_management_invite_actionbar, null);
        toolbar.addView(view);
        TextView textView = (TextView) view.findViewById(R.id.actionbar_text);
        textView.setText(R.string.enterprise_invite_success_title);

        menuItemText = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        menuItemText.setVisibility(View.GONE);
        menuItemText.setText(R.string.enterprise_invite);

        View backBtn = view.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new NavigationOnClickListener());
    }

    private void loadInviteStatus() {
        InviteStatusTask responseHandler = new InviteStatusTask(this);
        responseHandler.setCallback(new InviteStatusListener());

        HashMap<String, String> params = new HashMap<>();
        // Both requests in this class identify the shop by the stored supplier id under the key
        // supplier_kdt_id.
        params.put("supplier_kdt_id", SessionManager.getShopSupplierId());
        responseHandler.execute(params);
    }

    private void updateInviteButton(JsonObject jsonElementTop) {
        if (null == jsonElementTop) {
            return;
        }

        JsonObject joInviteStatus = jsonElementTop.get("response").getAsJsonObject();
        if (null == joInviteStatus) {
            return;
        }

        // When is_open is true the item is shown, enabled and wired to loadQrCode; when false it
        // is hidden and no listener is set here.
        boolean isValid = joInviteStatus.get("is_open").getAsBoolean();
        if (isValid) {
            menuItemText.setEnabled(true);
            menuItemText.setVisibility(View.VISIBLE);
            menuItemText.setTag(true);
            menuItemText.setOnClickListener(new InviteOnClickListener());
        } else {
            menuItemText.setVisibility(View.GONE);
            menuItemText.setTag(false);
        }
    }

    final void loadQrCode() {
        // The popup is built and shown before the request is sent so its loading frame is visible
        // while the QR code loads; the response later fills this same popup instead of opening a
        // new one.
        createInvitePopup();
        showInvitePopup(this);    // So that loading window is shown
        InviteQrCodeTask responseHandler = new InviteQrCodeTask(this);
        responseHandler.setCallback(new QrCodeListener());
        HashMap<String, String> params = new HashMap<>();
        params.put("supplier_kdt_id", SessionManager.getShopSupplierId());
        responseHandler.execute(params);
    }

    private void showQrCode(JsonObject jsonElementTop) {
        if (null == jsonElementTop) {
            return;
        }

        JsonObject joQrCode = jsonElementTop.get("response").getAsJsonObject();
        if (null == joQrCode) {
            return;
        }
        // All three fields are read as strings and passed on; the code string alone decides the
        // outcome in showQrPopup.
        String qrName = joQrCode.get("qr_name").getAsString();
        String qrCodeStr = joQrCode.get("qr_code").getAsString();
        String qrUrl = joQrCode.get("qr_url").getAsString();
        showQrPopup(this, qrCodeStr, qrName, qrUrl);
    }

    private void createInvitePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_enterprise_invite, null);
        dialogViews = new InviteDialogHolder(contentView);
        // MATCH_PARENT in both directions makes the popup cover the window, and the final true
        // makes it focusable so it receives key events.
        popupWindow = new PopupWindow(dialogViews.rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable, here one with no bitmap, lets PopupWindow dismiss on
        // outside touches and back presses on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        View cancelBtn = dialogViews.rootView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void showQrPopup(final Activity activity, String qrCode, String qrName, final String qrUrl) {
        if (null == qrCode || null == activity) {
            return;
        }

        if (null == dialogViews) {
            return;
        }

        // The loading frame is hidden first, whatever the outcome below.
        dialogViews.loadingFrame.setVisibility(View.INVISIBLE);

        // Only strings with the PNG data-URI prefix are decoded; anything else dismisses the popup
        // and shows a failure toast.
        if (qrCode.startsWith("data:image/png;base64,")) {
            Bitmap bitmap = BitmapUtils.decodeBase64(qrCode);
            if (null == bitmap) {
                // A failed decode still shows the popup, with a failure image and without the
                // shadow and send listeners.
                dialogViews.qrCodeView.setImageResource(R.drawable.img_qr_code_fail);
            } else {
                dialogViews.qrCodeView.setImageBitmap(bitmap);

                View popupShadowView = dialogViews.rootView.findViewById(R.id.popup_shadow_bg);
                popupShadowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });

                View btnSendInvite = dialogViews.rootView.findViewById(R.id.btn_send_invite);
                btnSendInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is passed as null, so requestQrCode falls back to the default
                        // share title.
                        requestQrCode(activity, null, qrUrl);
                    }
                });
            }

            // The popup was already shown by loadQrCode; PopupWindow ignores showAtLocation while
            // showing, so the filled views update in place.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        } else {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            ToastUtils.showToast(this,"获取二维失败");
        }
    }

    final void requestQrCode(final Activity activity, final String qrName, final String qrUrl) {
        // The share helper asks these callbacks for the link, title, image and text; the link is
        // the QR URL and the image is the shop logo.
        ActivityManagerHelper.share(this, qrUrl, new IActivityShareCallback() {
            @Override
            public String getShareLink(IActivityShareCallbackExtra iActivityShareCallbackExtra) {
                return qrUrl;
            }

            @Override
            public String getShareTitle(IActivityShareCallbackExtra iActivityShareCallbackExtra) {
                // TextUtils.isEmpty covers both null and empty names, so either gives the default
                // title.
                if (TextUtils.isEmpty(qrName)) {
                    return activity.getString(R.string.activity_share_custom_title);
                } else {
                    return qrName;
                }
            }

            @Override
            public String getShareImage(IActivityShareCallbackExtra iActivityShareCallbackExtra) {
                return SessionManager.getShopLogoUrl();
            }

            @Override
            public String getShareContent(IActivityShareCallbackExtra iActivityShareCallbackExtra) {
                return activity.getString(R.string.activity_share_custom_content);
            }
        });
    }

    private void showInvitePopup(Activity activity) {
        // Does nothing if no popup has been created yet.
        if (popupWindow == null || activity == null) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    private static class InviteDialogHolder{
        ImageView qrCodeView;
        View container;
        View loadingFrame;
        View rootView;

        public InviteDialogHolder(View rootView){
            // A null root leaves every view field null; otherwise the loading frame and container
            // start visible so the popup opens in its loading state.
            if( null != rootView ){
                this.rootView = rootView;
                this.loadingFrame = rootView.findViewById(R.id.enterprise_invite_loading_frame);
                this.container = rootView.findViewById(R.id.enterprise_invite_container_linear);
                this.qrCodeView = (ImageView) rootView.findViewById(R.id.enterprise_invite_qrcode);

                this.loadingFrame.setVisibility(View.VISIBLE);
                this.container.setVisibility(View.VISIBLE);
            }
        }
    }

    private class NavigationOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class InviteOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            loadQrCode();
        }
    }

    private class QrCodeListener implements JsonResponseHandler.IServerCallback{

        @Override
        public void onJsonResponse(int action, String method, JsonObject jsonElementTop) {
            showQrCode(jsonElementTop);
        }

        @Override
        public void onJsonError(JsonResponseHandler.ResponseError error) {
            // On a failed QR request dismissLoadingFrameView is called before the server message
            // is toasted.
            dismissLoadingFrameView();
            ToastUtils.showToast(SuccessedInviteActivity.this, error.getMessage());
        }
    }

    private class InviteStatusListener implements JsonResponseHandler.IServerCallback{

        @Override
        public void onJsonResponse(int action, String method, JsonObject jsonElementTop) {
            updateInviteButton(jsonElementTop);
        }

        @Override
        public void onJsonError(JsonResponseHandler.ResponseError error) {
            // A failed status request only toasts, and the invite item stays hidden.
            ToastUtils.showToast(SuccessedInviteActivity.this,error.getMessage());
        }
    }
}
