/*
 * Sends a web link with a title, a description and a thumbnail taken from a drawable resource to a
 * WeChat chat session through the WeChat SDK, or shows a toast when the WeChat app cannot be
 * opened. compressThumbnail encodes the thumbnail as PNG bytes, and each request carries a
 * transaction id built from a type prefix and the current time.
 */
package com.dornevik.wxd.common.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Wechat share
 */
public class WeChatShare {

    /**
     * 分享图文连接
     *
     * @param ctx   context
     * @param url   分享url
     * @param title 分享title
     * @param msg   分享消息
     */
    public static void shareWebpage(Context ctx, String url, String title, String msg, int defaultIconId) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", true);
        // The share goes ahead only when openWXApp returns true; a false result falls through to
        // the not-installed toast.
        if (iwxapi.openWXApp()) {
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msgObj = new WXMediaMessage(webpage);
            msgObj.title = title;
            msgObj.description = msg;
            // defaultIconId must name a bitmap drawable: decodeResource returns null for anything
            // it cannot decode, and compressThumbnail would then throw. The decoded bitmap is
            // recycled once it is compressed.
            Bitmap thumb = BitmapFactory.decodeResource(ctx.getResources(), defaultIconId);
            msgObj.thumbData = compressThumbnail(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msgObj;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            iwxapi.sendReq(req);
        } else {
            ToastUtils.show(ctx, R.string.weixin_client_not_installed_msg);
        }
    }

    /**
     * Produces the prefix followed by the millisecond clock, for example "webpage" plus that
     * number. Two calls within the same millisecond get the same id.
     */
    private static String createTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }


    /**
     * The quality argument 100 has no effect for PNG, which is lossless, so the result is not
     * reduced in size. When recycleSrc is true, the caller must not use the bitmap after this
     * call.
     */
    public static byte[] compressThumbnail(Bitmap image, boolean recycleSrc) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (recycleSrc) {
            image.recycle();
        }
        byte[] data = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
