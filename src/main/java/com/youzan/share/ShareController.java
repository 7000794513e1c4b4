package com.youzan.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.UiError;
import com.youzan.share.model.ImageSource;
import com.youzan.share.model.ShareBuilder;
import com.youzan.share.model.ShareChannel;
import com.youzan.share.model.ShareContentType;
import com.youzan.share.params.NetworkParams;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends what a {@link ShareBuilder} holds to its channel: WeChat session / timeline through the
 * WeChat API, Weibo through its app, QQ and Qzone through {@link QqShare} / {@link QzoneShare}.
 */
public enum ShareController {
    INSTANCE;

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int THUMB_SIZE_KB = 32;
    private static final int THUMB_SIZE = 150;
    // QQ share types: 1 = image and text with a link.
    private static final int QQ_SHARE_TYPE_DEFAULT = 1;
    private static final int QZONE_SHARE_TYPE_IMAGE_TEXT = 1;

    /**
     * Sends the share. Throws when the builder misses its activity or channel.
     */
    public void share(final ShareBuilder builder) throws Exception {
        builder.build();
        final Activity activity = builder.getActivity();

        if (builder.getNetworkErrorListener() != null && builder.getContentType() == ShareContentType.WEB_PAGE) {
            boolean noNetwork = ShareUtils.handleNetworkFailure(new NetworkParams(activity, new ActionCallback() {
                @Override
                public void onAction() {
                    builder.getNetworkErrorListener().onNetworkError();
                }
            }));
            if (noNetwork) {
                return;
            }
        }

        ShareChannel channel = builder.getChannel();
        switch (channel) {
            case WX_SESSION:
            case WX_TIMELINE:
                shareToWeixin(builder);
                break;
            case WEIBO:
                if (!ShareUtils.isPackageInstalled(activity, WEIBO_PACKAGE)) {
                    notInstalled(builder);
                    return;
                }
                shareToWeibo(builder);
                break;
            case QQ:
                if (!ShareUtils.isPackageInstalled(activity, QQ_PACKAGE)) {
                    notInstalled(builder);
                    return;
                }
                QqShare.INSTANCE.shareToQq(activity, QQ_SHARE_TYPE_DEFAULT, builder.getTitle(), builder.getDesc(),
                        builder.getUrl(), builder.getImageUrl(), listenerOf(builder));
                break;
            case QZONE:
                if (!ShareUtils.isPackageInstalled(activity, QQ_PACKAGE)) {
                    notInstalled(builder);
                    return;
                }
                ArrayList<String> images = new ArrayList<>();
                if (!ShareUtils.isEmpty(builder.getImageUrl())) {
                    images.add(builder.getImageUrl());
                }
                QzoneShare.INSTANCE.shareToQzone(activity, QZONE_SHARE_TYPE_IMAGE_TEXT, builder.getTitle(),
                        builder.getDesc(), builder.getUrl(), images, listenerOf(builder));
                break;
            default:
                break;
        }
    }

    private void notInstalled(ShareBuilder builder) {
        if (builder.getAppNotInstalledListener() != null) {
            builder.getAppNotInstalledListener().onAppNotInstalled();
        }
    }

    private ShareListener listenerOf(ShareBuilder builder) {
        if (builder.getShareListener() != null) {
            return builder.getShareListener();
        }
        return new ShareListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError qqUiError) {
            }

            @Override
            public void onComplete(Object o) {
            }
        };
    }

    private void shareToWeixin(final ShareBuilder builder) {
        final Activity activity = builder.getActivity();
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, SharePrefs.getWxAppId(activity));
        if (!api.isWXAppInstalled()) {
            notInstalled(builder);
            return;
        }
        api.registerApp(SharePrefs.getWxAppId(activity));
        final int scene = builder.getChannel() == ShareChannel.WX_TIMELINE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        switch (builder.getContentType()) {
            case SINGLE_PIC: {
                // The local image path travels in the url.
                WXImageObject imageObject = new WXImageObject();
                imageObject.imagePath = builder.getUrl();
                WXMediaMessage message = new WXMediaMessage(imageObject);
                message.description = builder.getDesc();
                send(api, message, scene, "img");
                break;
            }
            case MULTIPLE_PICS: {
                // The WeChat API takes one image per message: several go through the timeline
                // screen of the WeChat app, with the text in the image url field.
                ArrayList<Uri> uris = new ArrayList<>();
                if (builder.getImagePaths() != null) {
                    for (String path : builder.getImagePaths()) {
                        uris.add(Uri.fromFile(new File(path)));
                    }
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.putExtra("Kdescription", builder.getImageUrl());
                activity.startActivity(intent);
                break;
            }
            case WEB_PAGE:
            default: {
                final WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = builder.getUrl();
                final WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = builder.getTitle();
                message.description = builder.getDesc();
                if (TextUtils.isEmpty(builder.getImageUrl()) || builder.getImageSource() == ImageSource.LOCAL) {
                    if (!TextUtils.isEmpty(builder.getImageUrl())) {
                        Bitmap thumb = BitmapUtil.loadScaledBitmap(activity, THUMB_SIZE_KB, builder.getImageUrl(),
                                THUMB_SIZE, THUMB_SIZE, activity.getApplicationInfo().icon);
                        message.thumbData = ShareUtils.bitmapToBytes(thumb);
                    }
                    send(api, message, scene, "webpage");
                    return;
                }
                BitmapUtil.loadAndSaveImage(activity, builder.getShareProgressListener(), builder.getImageUrl(),
                        THUMB_SIZE_KB, THUMB_SIZE, THUMB_SIZE, activity.getApplicationInfo().icon,
                        new ImageSaveCallback() {
                            @Override
                            public void onImageSaved(Bitmap bitmap, String imagePath) {
                                message.thumbData = ShareUtils.bitmapToBytes(bitmap);
                                send(api, message, scene, "webpage");
                            }
                        });
                break;
            }
        }
    }

    private void send(IWXAPI api, WXMediaMessage message, int scene, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }

    private void shareToWeibo(ShareBuilder builder) {
        Activity activity = builder.getActivity();
        String text = builder.getText();
        if (!ShareUtils.isEmpty(builder.getUrl()) && (text == null || !text.contains(builder.getUrl()))) {
            text = (text == null ? "" : text + " ") + builder.getUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }
}
