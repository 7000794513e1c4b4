/*
 * A full-screen dialog that fetches an invitation QR code for the current shop and lets the user
 * send the invite. show() checks a static flag, so while any instance is marked showing, further
 * show() calls do nothing. Otherwise it raises the flag, opens the window with a zoom animation
 * and requests the QR code. On success, the reply is decoded into a bitmap, or a failure image and
 * toast are shown, and the send button is wired to pass the shop name and qrUrl to the listener.
 * dismiss(), hide() and onStop() each clear the flag, so a later show() can run again.
 */
package com.dornevik.wxd.mine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.BitmapUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.EnterpriseApi;
import com.dornevik.wxd.mine.entity.InviteQrcodeResponse;

import java.util.HashMap;

public class InviteQrcodeDialog extends AlertDialog {
  /**
   * Shared by every instance in the process, not per dialog.
   */
  private static boolean sShowing = false;
  public static boolean isInviteShowing() {
    return sShowing;
  }
  
  public static void setInviteShowing(final boolean newShowing) {
    sShowing = newShowing;
  }
  
  /**
   * May be null; the send button then only dismisses the dialog.
   */
  private InviteSendListener listener;
  
  public interface InviteSendListener {
    void onSendInvite(final String shopName, final String url);
  }
  
  public InviteSendListener getListener() {
    return listener;
  }
  
  /**
   * Returns this so calls chain, e.g. new InviteQrcodeDialog(ctx).setListener(l).show().
   */
  public InviteQrcodeDialog setListener(final InviteSendListener listener) {
    this.listener = listener;
    return this;
  }
  
  public InviteQrcodeDialog(Context context) {
    super(context, R.style.dlgFullAct);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The back key cannot cancel the dialog, so it closes through the cancel and send buttons,
    // which both go through dismiss() and so clear the flag.
    setCancelable(false);
    setContentView(R.layout.dialog_enterprise_invite);

    // set close button
    findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        // Each click handler in this class reports the click to VdsAgent before doing its own
        // work.
        VdsAgent.onClick(this, v);
        InviteQrcodeDialog.this.dismiss();
      }
    });
  }
  
  private void applyWindowAnimation() {
    getWindow().setWindowAnimations(R.style.PopupWindowZoomAnimation);
  }
  
  @Override
  public void show() {
     // When the flag is already set, nothing happens: no window, no animation, no request.
     if (!isInviteShowing()) {
      // The flag is raised before super.show(), so a show() call made while the window is opening
      // is also ignored.
      setInviteShowing(true);
      super.show();
       applyWindowAnimation();
  
      // The first super.show() runs onCreate, so the layout's views exist before the response
      // handlers look them up.
      loadInviteQrcode();
     }
  }
  
  @Override
  protected void onStop( ) {
    // All three close paths clear the flag, so whichever one ends the dialog, show() works again
    // afterwards.
    setInviteShowing(false);
    super.onStop( );
  }
  
  @Override
  public void dismiss( ) {
    setInviteShowing(false);
    super.dismiss( );
  }
  
  @Override
  public void hide( ) {
    setInviteShowing(false);
    super.hide( );
  }

  private void loadInviteQrcode() {
    HashMap<String, String> params = new HashMap<String, String>();
    // The current shop's id is the only parameter sent.
    params.put("supplier_kdt_id", ShopSession.getInstance().getKdtId());
    EnterpriseApi.getInstance().getInviteQrcode(getContext(), params,
        new ApiCallback<InviteQrcodeResponse>() {
          @Override
          public boolean handleResponse(ResultStatus resultStatus) {
            // Dismisses this dialog whenever the shared flag is set, then lets the base
            // ApiCallback decide the return value.
            if(InviteQrcodeDialog.isInviteShowing()) {
              InviteQrcodeDialog.this.dismiss();
            }
            return super.handleResponse(resultStatus);
          }

          @Override
          public void onData(InviteQrcodeResponse response, int statusCode) {
            showQrCode(response);
          }
        });
  }
  
  private void showQrCode(final InviteQrcodeResponse response) {
    // Only two fields are used: qrCode becomes the image, and qrUrl is handed to the listener on
    // send.
    showQrImage(response.qrCode, response.qrUrl);
  }
  
  private Bitmap decodeQrImage(final String qrCode) {
    Bitmap qrImage = null;
    // Only strings starting with the PNG base64 data-URI prefix are decoded. Null or any other
    // format, such as a JPEG data URI, returns null, and showQrImage then shows the failure image.
    if (null != qrCode && qrCode.startsWith("data:image/png;base64,")) {
      qrImage = BitmapUtils.decodeBase64Image(qrCode);
    }
    return qrImage;
  }
  
  /**
   * Finds the loading wheel and QR image views in the dialog content and switches from the loading
   * state to the QR state as soon as it is built.
   */
  private class QrCodeViewHolder {
    View loadingView;
    ImageView qrImageView;
    
    public QrCodeViewHolder(InviteQrcodeDialog dialog) {
      loadingView = dialog.findViewById(R.id.enterprise_invite_loading_progress_wheel);
      qrImageView = (ImageView) dialog.findViewById(R.id.enterprise_invite_qrcode);
      loadingView.setVisibility(View.INVISIBLE);
      qrImageView.setVisibility(View.VISIBLE);
    }
  }

  private void showQrImage(final String qrCode, final String qrUrl) {
    final Bitmap qrImageDecoded = decodeQrImage(qrCode);
    QrCodeViewHolder vh = new QrCodeViewHolder(InviteQrcodeDialog.this);
    vh.loadingView.setVisibility(View.INVISIBLE);
    vh.qrImageView.setVisibility(View.VISIBLE);

    // A null bitmap shows the failure drawable plus a toast, but the send button is still wired
    // below.
    if (qrImageDecoded != null) {
      vh.qrImageView.setImageBitmap(qrImageDecoded);
    } else {
      vh.qrImageView.setImageResource(R.drawable.img_qr_code_fail);
      ToastUtils.show(getContext(), "获取二维失败");
    }
    
    // set button action
    findViewById(R.id.btn_send_invite).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The listener is read at click time, so one set after show() still receives the call.
        if(getListener() != null) {
          getListener().onSendInvite(ShopSession.getInstance().getShopName(), qrUrl);
        }
        InviteQrcodeDialog.this.dismiss();
      }
    });
  }
}
