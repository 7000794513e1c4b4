/*
 * Builds and launches shares of web pages and images to WeChat, Weibo, QQ and Qzone through
 * ShareController, and handles SMS, customer-service and clipboard shares that first shorten a
 * link. Each channel method fills a fresh ShareBuilder with a channel, a content type and the
 * content. It attaches listeners that show a toast when the client app is missing or the network
 * fails, then passes the builder to ShareController.INSTANCE.share, printing rather than
 * rethrowing exceptions from that call. The SMS, customer-service and copy paths go through
 * ShareLinkUtil.fetchShortUrl and finish the calling Activity on both success and failure.
 * appendShareParams adds the type and share query parameters, both for the tracked share link and
 * for the report request.
 */
package com.dornevik.wxd.common.share.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.network.api.WxdApi;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareTypeUtil;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.youzan.share.AppNotInstalledListener;
import com.youzan.share.NetworkErrorListener;
import com.youzan.share.ShareController;
import com.youzan.share.ShareListener;
import com.youzan.share.ShareProgressListener;
import com.youzan.share.model.ImageSource;
import com.youzan.share.model.QQShareBuilder;
import com.youzan.share.model.QzoneShareBuilder;
import com.youzan.share.model.ShareBuilder;
import com.youzan.share.model.ShareChannel;
import com.youzan.share.model.ShareContentType;
import com.youzan.share.model.WeiboShareBuilder;
import com.youzan.share.model.WeixinShareBuilder;

import java.io.File;
import java.util.ArrayList;

/**
 * 分享管理器
 * <ul>
 * <li>微信分享</li>
 * <li>微博分享</li>
 * <li>QQ分享</li>
 * <li>QQ空间分享</li>
 * <li>短信分享</li>
 * <li>复制链接</li>
 * </ul>
 */
public class ShareManager {

    /**
     * Lazily created single instance. The class keeps no other state, so callers share only this
     * object.
     */
    private static ShareManager instance;

    /**
     * Private, so instances come only from getInstance().
     */
    private ShareManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * 分享网页内容给微信好友
     */
    public void shareWebPageToWxSession(final Activity activity, final String title,
                                        final String link, final String desc,
                                        final String imageUrl,
                                        ShareProgressListener shareProgressListener) {
        // A new builder is created per call, so content and listeners from one share do not carry
        // over into the next.
        final ShareBuilder builder = new WeixinShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.WX_SESSION);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setTitle(title);
        builder.setUrl(link);
        builder.setLimit(-1);
        builder.setDesc(desc);
        builder.setImageUrl(imageUrl);
        // The toast listeners capture the activity, so it must still be usable when the share
        // library calls them back.
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        builder.setShareProgressListener(shareProgressListener);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.weixin_client_not_installed_msg);
            }
        });

        // Any exception from share() is printed and dropped. The caller learns of failures only
        // through what the listeners report.
        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享网页到微信朋友圈
     */
    public void shareWebPageToWxTimeline(final Activity activity, final String title,
                                         final String link, final String desc,
                                         final String imageUrl, ShareProgressListener shareProgressListener) {
        // Same as shareWebPageToWxSession except that the channel is WX_TIMELINE instead of
        // WX_SESSION.
        final ShareBuilder builder = new WeixinShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.WX_TIMELINE);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setTitle(title);
        builder.setDesc(desc);
        builder.setImageUrl(imageUrl);
        builder.setUrl(link);
        builder.setLimit(-1);
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        builder.setShareProgressListener(shareProgressListener);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.weixin_client_not_installed_msg);
            }
        });

        builder.setShareProgressListener(shareProgressListener);

        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享图片缓存目录中的第一张图片到微信朋友圈
     *
     * @param desc 分享的文字
     */
    public void shareLocalImageToWxTimeline(final Activity activity, String desc) {
        try {
            // Uses whichever name File.list() returns first, and that order is unspecified. If the
            // directory is missing or unreadable, list is null. If it is empty, there is no
            // element 0. Either case throws inside the try, is printed, and nothing is shared.
            String path = AppStorageUtil.getImageCacheDir();
            String[] list = new File(path).list();
            String imagePath = path + "/" + list[0];
            ShareBuilder builder = new WeixinShareBuilder();
            builder.setActivity(activity);
            builder.setChannel(ShareChannel.WX_TIMELINE);
            // SINGLE_PIC content, with the local image path passed through setUrl rather than
            // setImagePaths.
            builder.setContentType(ShareContentType.SINGLE_PIC);
            builder.setUrl(imagePath);
            builder.setLimit(-1);
            // desc goes into the builder through setImageUrl, the same way
            // shareMultiplePicsToWxTimeline passes it.
            builder.setImageUrl(desc);
            builder.setAppNotInstalledListener(new AppNotInstalledListener() {
                @Override
                public void onAppNotInstalled() {
                    ToastUtils.show(activity, activity.getString(R.string.weixin_client_not_installed_msg));
                }
            });
            builder.setNetworkErrorListener(new NetworkErrorListener() {
                @Override
                public void onNetworkError() {
                    ToastUtils.show(activity, R.string.please_check_network_state);
                }
            });
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享多张图片到微信朋友圈
     *
     * @param imgPaths 所有用于分享的图片路径
     * @param desc     分享的文字
     */
    public void shareMultiplePicsToWxTimeline(final Activity activity, ArrayList<String> imgPaths,
                                              String desc) {
        // The whole path list goes through setImagePaths with MULTIPLE_PICS. Only the share() call
        // sits inside the try; the builder setup runs unguarded.
        ShareBuilder builder = new WeixinShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.WX_TIMELINE);
        builder.setContentType(ShareContentType.MULTIPLE_PICS);
        builder.setImagePaths(imgPaths);
        builder.setImageUrl(desc);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.weixin_client_not_installed_msg);
            }
        });
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享网页到微博
     *
     * @param desc 分享内容
     */
    public void shareWebPageToWeibo(final Activity activity, final String link,
                                    final String desc, ShareProgressListener shareProgressListener) {
        // Weibo shares send desc through setText and set no title or image. The limit is the app's
        // current version code from BaseApplication.
        ShareBuilder builder = new WeiboShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.WEIBO);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setUrl(link);
        builder.setLimit(BaseApplication.getCurrentVersionCode());
        builder.setText(desc);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.weibo_client_not_installed_msg);
            }
        });
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        builder.setShareProgressListener(shareProgressListener);

        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享文字 + url 到微博
     *
     * @param desc 分享内容
     */
    public void shareWebPageToWeiboSimple(final Activity activity, final String link,
                                          final String desc) {
        // Same as shareWebPageToWeibo, but with no progress listener attached.
        ShareBuilder builder = new WeiboShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.WEIBO);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setUrl(link);
        builder.setLimit(BaseApplication.getCurrentVersionCode());
        builder.setText(desc);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.weibo_client_not_installed_msg);
            }
        });
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享网页给qq
     */
    public void shareWebPageToQQ(final Activity activity,
                                 final String title, final String link,
                                 final String desc, final String imageUrl,
                                 ShareProgressListener shareProgressListener,
                                 ShareListener shareListener) {
        // QQ web-page share that marks imageUrl as ImageSource.REMOTE and attaches a ShareListener
        // alongside the progress listener.
        ShareBuilder builder = new QQShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.QQ);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setUrl(link);
        builder.setDesc(desc);
        builder.setImageUrl(imageUrl);
        builder.setTitle(title);
        builder.setImageSource(ImageSource.REMOTE);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.qq_client_not_installed_msg);
            }
        });
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        builder.setShareProgressListener(shareProgressListener);
        builder.setShareListener(shareListener);
        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享网页到qq, 图片来源为本地
     */
    public void shareLocalWebPageToQQ(final Activity activity,
                                      final String title, final String link,
                                      final String desc, final String imageUrl,
                                      ShareListener shareListener) {
        // Differs from shareWebPageToQQ only in using ImageSource.LOCAL for imageUrl and having no
        // progress listener.
        ShareBuilder builder = new QQShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.QQ);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setUrl(link);
        builder.setDesc(desc);
        builder.setImageUrl(imageUrl);
        builder.setTitle(title);
        builder.setImageSource(ImageSource.LOCAL);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.qq_client_not_installed_msg);
            }
        });
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        builder.setShareListener(shareListener);
        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享网页到QQ空间
     */
    public void shareWebPageToQzone(final Activity activity,
                                    final String title, final String link,
                                    final String desc, final String imageUrl,
                                    ShareProgressListener shareProgressListener,
                                    ShareListener shareListener) {
        // Qzone counterpart of shareWebPageToQQ, using QzoneShareBuilder and the QZONE channel.
        // The not-installed toast reuses the QQ message.
        ShareBuilder builder = new QzoneShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.QZONE);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setUrl(link);
        builder.setDesc(desc);
        builder.setImageUrl(imageUrl);
        builder.setTitle(title);
        builder.setImageSource(ImageSource.REMOTE);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.qq_client_not_installed_msg);
            }
        });
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        builder.setShareProgressListener(shareProgressListener);
        builder.setShareListener(shareListener);

        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享网页至QQ空间, 图片来源为本地
     */
    public void shareLocalWebPageToQzone(final Activity activity,
                                         final String title, final String link,
                                         final String desc, final String imageUrl,
                                         ShareListener shareListener) {
        // Qzone counterpart of shareLocalWebPageToQQ: local image source and no progress listener.
        ShareBuilder builder = new QzoneShareBuilder();
        builder.setActivity(activity);
        builder.setChannel(ShareChannel.QZONE);
        builder.setContentType(ShareContentType.WEB_PAGE);
        builder.setUrl(link);
        builder.setDesc(desc);
        builder.setImageUrl(imageUrl);
        builder.setTitle(title);
        builder.setImageSource(ImageSource.LOCAL);
        builder.setAppNotInstalledListener(new AppNotInstalledListener() {
            @Override
            public void onAppNotInstalled() {
                ToastUtils.show(activity, R.string.qq_client_not_installed_msg);
            }
        });
        builder.setNetworkErrorListener(new NetworkErrorListener() {
            @Override
            public void onNetworkError() {
                ToastUtils.show(activity, R.string.please_check_network_state);
            }
        });
        builder.setShareListener(shareListener);
        try {
            ShareController.INSTANCE.share(builder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 分享通过发送短信的方式
     *
     * @param shareModel 分享的shareModel对象
     */
    public void shareBySms(Context context, ShareModel2 shareModel) {
        // 进行短链请求
        ShareLinkUtil.fetchShortUrl(context, shareModel.detailUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String mShortUrl) {
                // With shop name "Shop", title "T", text "X" and short link "S", this gives
                // "【Shop】T,X S".
                String shareText = String.format("【%s】%s,%s %s", ShopSession.getInstance().getShopName(), shareModel.title, shareModel.text, mShortUrl);
                // An smsto: URI with no number, opened with ACTION_VIEW, starts the messaging app
                // with no recipient; the sms_body extra pre-fills the message text.
                Uri uri = Uri.parse("smsto:");
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                shareIntent.putExtra("sms_body", shareText);
                // Right after this the context is cast to Activity and finished, so callers must
                // pass an Activity; the share screen closes once the SMS app is launched.
                context.startActivity(shareIntent);
                ((Activity) context).finish();
            }

            // On short-link failure an error toast is shown and the Activity is also finished, so
            // every outcome ends the screen.
            @Override
            public void onFailure() {
                // 短链请求失败.
                ToastUtils.showError(context);
                ((Activity) context).finish();
            }
        });

    }

    /**
     * 分享给买家
     *
     * @param shareModel 分享对应的实体类
     */
    public void shareToCustomerService(Context context, ShareModel2 shareModel) {
        // Same short-link fetch and text format as shareBySms. The text goes to the ARouter route
        // "/customer/sharegoods" as the share_content extra.
        ShareLinkUtil.fetchShortUrl(context, shareModel.detailUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String mShortUrl) {
                String shareText = String.format("【%s】%s,%s %s", ShopSession.getInstance().getShopName(), shareModel.title, shareModel.text, mShortUrl);
                ARouter.getInstance().build("/customer/sharegoods").withString("share_content", shareText).navigation(context);
                ((Activity) context).finish();
            }

            @Override
            public void onFailure() {
                // 短链请求失败.
                ToastUtils.showError(context);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 复制分享内容方式
     *
     * @param context    上下文
     * @param shareModel 分享实体类
     */
    public void copyShareText(Context context, ShareModel2 shareModel) {
        String extra;
        // Goods shares use "wxd_ext". Other types smuggle an extra mtd parameter into the same
        // string, so the appended query ends in "&share=wxd_ext&mtd=sh_ext_wxd".
        if (ShareTypeUtil.isGoodsShare(shareModel.shareType)) {
            extra = "wxd_ext";
        } else {
            extra = "wxd_ext&mtd=sh_ext_wxd";
        }
        // The report is sent before and independently of the short-link request, so it goes out
        // even if shortening later fails.
        reportShare(context, shareModel.shareType, extra);
        // For detailUrl "p?id=1" and type "goods" the result is "p?id=1&type=goods&share=wxd_ext".
        // An empty type leaves detailUrl unchanged.
        String formatUrl = buildShareUrl(shareModel.detailUrl, shareModel.shareType, extra);
        LogUtil.log("share format url = " + formatUrl);

        ShareLinkUtil.fetchShortUrl(context, formatUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String mShortUrl) {
                // The clipboard text is just the share text, a space and the short link; the shop
                // name and title are left out here.
                String shareText = String.format("%s %s", shareModel.text, mShortUrl);
                // The clipboard uses the application context. The passed context is used only for
                // the error toast and to finish the Activity.
                KeyboardUtils.copyToClipboard(BaseApplication.getCurrentApplication().getApplicationContext(), shareText , true);
                ((Activity) context).finish();
            }

            @Override
            public void onFailure() {
                // 短链请求失败.
                ToastUtils.showError(context);
                ((Activity) context).finish();
            }
        });

    }

    /**
     * 分享上报接口
     *
     * @param type 分享类型
     * @param mtd 分享来源
     */
    public void reportShare(Context context, String type, String mtd) {
        // An empty type skips the report entirely.
        if (!StringUtils.isEmpty(type)) {
            // The report URL is the share_report_url string resource with type and mtd appended by
            // appendShareParams.
            String reportUrl = appendShareParams(context.getString(R.string.share_report_url), type, mtd);
            LogUtil.log("reportShareAction = " + reportUrl);
            // The response is not used: handleResponse returns true and onData only defers to
            // ApiCallback.
            WxdApi.getInstance().requestApi(context, reportUrl, new ApiCallback<JsonObject>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    return true;
                }

                @Override
                public void onData(JsonObject o, int statusCode) {
                    super.onData(o, statusCode);
                }
            });
        }
    }

    /**
     * Returns url untouched when type is empty. Otherwise it appends the parameters, and an empty
     * url then comes back as "".
     */
    public String buildShareUrl(String url, String type, String extra) {
        if (!StringUtils.isEmpty(type)) {
            return appendShareParams(url, type, extra);
        }
        return url;
    }

    /**
     * Values are concatenated verbatim, so extra may itself carry further parameters. For example,
     * "p" with type "t" and extra "e" gives "p?type=t&share=e", while "p?a=1" gives
     * "p?a=1&type=t&share=e". An empty shareUrl returns "".
     */
    public String appendShareParams(String shareUrl, String type, String extra) {
        if (StringUtils.isEmpty(shareUrl)) {
            return "";
        }
        // A '?' anywhere in the string decides between starting the query and continuing it.
        if (!shareUrl.contains("?")) {
            return shareUrl + "?type=" + type + "&share=" + extra;
        } else {
            return shareUrl + "&type=" + type + "&share=" + extra;
        }
    }
}
