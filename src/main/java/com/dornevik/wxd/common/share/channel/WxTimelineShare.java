/*
 * Shares a ShareModel2 to the Wx timeline. Shop, invite and app shares send a web page at once.
 * Goods shares open a chooser with multi-picture, single-picture and card-link options. The
 * picture options fetch the goods' image list, download the images into a freshly cleared cache
 * directory and add them to the gallery. They then build share text from a short URL, copy it to
 * the clipboard and open a confirm dialog whose button hands the images and text to ShareManager.
 * share must run first, since every later step reads the context and shareEntity it stores.
 * shareMode is set on click and read only after the asynchronous fetch and download return.
 */
package com.dornevik.wxd.common.share.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ApiClient;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.base.ResponseHandler;
import com.dornevik.wxd.common.share.api.ShareApi;
import com.dornevik.wxd.common.share.api.response.ImagesResponse;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareTypeUtil;
import com.dornevik.wxd.common.share.entity.WxTimeLineMultiplePicShareItem;
import com.dornevik.wxd.common.share.send.DownloadHelper;
import com.dornevik.wxd.common.share.send.MediaSaver;
import com.dornevik.wxd.common.share.send.ShareManager;
import com.dornevik.wxd.common.share.send.TimelineCache;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.BitmapUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.share.ShareProgressListener;
import com.youzan.http.FileCallback;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信朋友圈分享
 */
public class WxTimelineShare extends ShareChannel {

    // 16: 多图分享, 17: 单图分享
    private int shareMode = 16;
    /**
     * The chooser from showShareDialog. prepareShareText dismisses it, so the picture paths rely
     * on it having been shown.
     */
    private AlertDialog dialog;
    private ShareModel2 shareEntity;
    /**
     * The tracked full URL. Only the card-link and direct web-page shares use it; picture text
     * uses a short URL or the plain detailUrl instead.
     */
    private String shareUrl;
    /**
     * Successful downloads in the current multi-picture batch. Its sum with failedCount tells when
     * every task has called back.
     */
    private int downloadedCount;
    /**
     * Counts failed downloads in the current multi-picture batch; reset with downloadedCount and
     * incremented under lock from download callbacks.
     */
    private int failedCount;
    private android.content.Context context;
    /**
     * The tracking value chosen in share. It is reused by retryShare.
     */
    private String shareTrack;
    /**
     * Guards the two download counters, which download callbacks update.
     */
    private Object lock = new Object();
    /**
     * maskView and progressView belong to the latest chooser view. They are shown while images
     * load and hidden on each ending path.
     */
    private View maskView;
    private ProgressDialog mProgressDialog;
    private View progressView;

    /**
     * Bitmap written to disk by the handler below.
     */
    private Bitmap bitmap;
    /**
     * For a message whose what is 1000, the handler saves the bitmap field to the path stored
     * under the "pic_path" key.
     */
    private Handler handler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1000: {
                            Bundle data = msg.getData();
                            String fileName = data.getString("pic_path");
                            BitmapUtils.saveBitmap(context, bitmap, fileName);
                        }
                        break;

                        default: {
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });


    public WxTimelineShare(int id, int order) {
        super(id, order);
    }

    @Override
    public void share(Activity activity, ShareModel2 shareEntity) {
        this.context = activity;
        this.shareEntity = shareEntity;
        if (shareEntity != null) {
            // Goods shares get the tracking value with the extra mtd field, and other types get
            // the bare one.
            shareTrack = ShareTypeUtil.isGoodsShare(shareEntity.shareType) ? "wxd_frdc&mtd=sh_frdc_wxd" : "wxd_frdc";
            shareUrl = ShareManager.getInstance().buildShareUrl(shareEntity.detailUrl, shareEntity.shareType, shareTrack);
            // Goods shares go through the chooser. Shop, invite and app shares post the web page
            // directly. Any other type does nothing.
            if (shareEntity.shareType.equals("share_goods")) {
                showShareDialog();
            } else if (shareEntity.shareType.equals("share_shop") || shareEntity.shareType.equals("share_invt") || shareEntity.shareType.equals("share_app")) {
                ShareManager.getInstance().shareWebPageToWxTimeline(activity, shareEntity.text, shareUrl, shareEntity.title, shareEntity.picUrl, new ShareProgressListener() {
                    @Override
                    public void onStart() {
                        mProgressDialog = ProgressDialog.show(activity, "", "");
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onFinish() {
                        if (!activity.isDestroyed()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Each call inflates a new chooser and replaces dialog, maskView and progressView. The picture
     * dialogs' "other way" buttons call it again, so later loading uses the newest view.
     */
    private void showShareDialog() {
        View shareViewList = LayoutInflater.from(context).inflate(R.layout.dialog_wx_share_timeline, null);
        dialog = DialogUtils.buildShareDialog(context, shareViewList).show();

        TextView cancelBtn = (TextView) shareViewList.findViewById(R.id.wx_share_timeline_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView helpTV = (TextView) shareViewList.findViewById(R.id.wx_share_timeline_title_help);
        helpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebRouter.open(context, WebConfig.fromUrl(context.getString(R.string.wx_timeline_share_help_url)).setTitle(context.getString(R.string.wx_timeline_share_help_title)).setStyle(WebConstants.HELP_STYLE));
            }
        });

        maskView = shareViewList.findViewById(R.id.wx_share_timeline_mask);
        progressView = shareViewList.findViewById(R.id.progress_wheel);

        View multiPicShareTV = shareViewList.findViewById(R.id.wx_share_timeline_multiple_pic_rela);
        multiPicShareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareMode is set before loading because handleImages and prepareShareText read
                // it after the network call returns.
                shareMode = 16;
                loadPicList();
            }
        });

        View singlePicShareTV = shareViewList.findViewById(R.id.wx_share_timeline_single_pic_rela);
        singlePicShareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMode = 17;
                loadPicList();
            }
        });

        View shareCardLinkTV = shareViewList.findViewById(R.id.wx_share_timeline_card_link_rela);
        shareCardLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card link closes the chooser and shares the tracked shareUrl as a web page,
                // like the direct path in share.
                dialog.dismiss();
                ShareManager.getInstance().shareWebPageToWxTimeline((Activity) context, shareEntity.text, shareUrl, shareEntity.title, shareEntity.picUrl, new ShareProgressListener() {
                    @Override
                    public void onStart() {
                        mProgressDialog = ProgressDialog.show(context, "", "");
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onFinish() {
                        // As in the direct share path, the dialog is dismissed only while the
                        // activity is not destroyed.
                        if (!((Activity) context).isDestroyed()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the overlay, then requests the images for kdtGoodsId. The ResponseTransformer gets the
     * context, and the map keeps only the images list. Success goes to handleImages and an error
     * to handleError.
     */
    private void loadPicList() {
        progressView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        ServiceProvider.create(ShareApi.class).getItemImages(shareEntity.kdtGoodsId)
                .compose(new ResponseTransformer<>(context))
                .map((ImagesResponse response) -> response.response.images)
                .subscribe(this::handleImages, this::handleError);
    }

    private void handleImages(List<WxTimeLineMultiplePicShareItem> list) {
        // A null or empty list hides the overlay and shows a toast. In single mode only the first
        // item's medium URL is downloaded.
        if (null != list && (list.size() > 0)) {
            if (16 == shareMode) {
                downloadPics(list);
            } else if (17 == shareMode) {
                downloadSinglePic(list.get(0).medium);
            }
        } else {
            progressView.setVisibility(View.GONE);
            maskView.setVisibility(View.GONE);
            ToastUtils.show(context, "没有更多图片啦，选择其他方式分享吧。");
        }
    }

    /**
     * Hides the overlay without a message. The chooser stays open so another option can be picked.
     */
    private void handleError(Throwable throwable) {
        progressView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
    }


    /**
     * Clearing the cache directory first matters because the multi-picture confirm button shares
     * every file it finds there. Without the clear, older images would be sent too.
     */
    private void downloadPics(final List<WxTimeLineMultiplePicShareItem> images) {
        downloadedCount = 0;
        failedCount = 0;

        AppStorageUtil.clearDirectory(context, AppStorageUtil.getImageCacheDir());

        final List<String> picUrls = new ArrayList<>();

        for (WxTimeLineMultiplePicShareItem image : images) {
            picUrls.add(image.medium);
        }

        for (int i = 0; i < picUrls.size(); i++) {
            String picUrl = picUrls.get(i);
            // The index comes from the loop position, so each task is handed its own file.
            final File cacheFile = TimelineCache.timelineImageFile(i + 1);

            // One task is started per URL, and none waits for another. Completion is detected only
            // through the shared counters.
            new DownloadHelper.DownloadTask(context)
                    .setUrl(picUrl)
                    .setFileName(cacheFile.getPath())
                    .setListener(new FileCallback() {
                        @Override
                        public void onProgress(long total, long current, boolean done) {
                        }

                        @Override
                        public void onData(File file, int position) {
                            super.onData(file, position);
                            // Success is judged by the expected cache file existing, not by the
                            // file argument. Each success is also added to the gallery while
                            // holding the lock.
                            if (cacheFile != null && cacheFile.exists()) {
                                synchronized (lock) {
                                    downloadedCount++;
                                    MediaSaver.saveImageToGallery(context, TimelineCache.cachePath(cacheFile.getName()), cacheFile.getName());
                                }
                            } else {
                                synchronized (lock) {
                                    failedCount++;
                                }
                                // The failure UI is posted to the view's thread. It hides only the
                                // spinner; the mask stays until the whole batch ends.
                                progressView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressView.setVisibility(View.GONE);
                                        ToastUtils.showError(context);
                                    }
                                });
                            }
                            // For 3 images the third successful callback sees 3 + 0 == 3 and moves
                            // on; a callback reaching the else branch counts as failed.
                            if (downloadedCount + failedCount == picUrls.size()) {
                                // If at least one image arrived, the flow continues with what
                                // exists. For example, 3 URLs with 2 successes and 1 failure give
                                // 2 + 1 == 3, and the two cached files are shared. If all fail,
                                // only the overlay is hidden.
                                if (downloadedCount > 0) {
                                    prepareShareText();
                                } else {
                                    progressView.setVisibility(View.GONE);
                                    maskView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }).execute();
        }
    }

    /**
     * Clears the cache and downloads the single image to the timeline image path. After a
     * successful download it adds the image to the gallery and reports a goods share with the
     * goods tracking value before any confirm dialog appears. It then builds the share text.
     */
    private void downloadSinglePic(String url) {
        AppStorageUtil.clearDirectory(context, AppStorageUtil.getImageCacheDir());

        final String imagePath = AppStorageUtil.getTimelineImagePath();
        ApiClient.sendRequestWithHandler(context, ApiClient.createRequest(url, imagePath),
                new ResponseHandler() {
                    @Override
                    public void onProgress(long total, long current, boolean done) {
                    }

                    @Override
                    public void onData(File file, int position) {
                        // A null or missing file hides the overlay and shows the failure toast.
                        if (file == null || !file.exists()) {
                            progressView.setVisibility(View.GONE);
                            maskView.setVisibility(View.GONE);
                            ToastUtils.showFailure(context);
                        } else {
                            File tempFile = new File(imagePath);
                            // Checks the path that was requested, not the file passed to the
                            // callback.
                            if (tempFile.exists()) {
                                saveImageToGallery(context, tempFile.getPath(), tempFile.getName());
                                ShareManager.getInstance().reportShare(context, "share_goods", "wxd_frdc&mtd=sh_frdc_wxd");
                                prepareShareText();
                            }
                        }
                    }
                });
    }

    private void saveImageToGallery(Context context, String filePath, String fileName) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
    }

    /**
     * On success the text uses the short URL. On failure it falls back to detailUrl rather than
     * the tracked shareUrl. Both paths close the overlay and the chooser, then open the confirm
     * dialog that matches shareMode.
     */
    private void prepareShareText() {
        ShareLinkUtil.fetchShortUrl(context, shareEntity.detailUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String shortUrl) {
                String shareTxt = buildShareText(shareEntity.text, shortUrl);
                progressView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                dialog.dismiss();
                if (shareMode == 16) {
                    showMultiplePicDialog(shareTxt);
                } else if (shareMode == 17) {
                    showSinglePicDialog(shareTxt);
                }
            }

            @Override
            public void onFailure() {
                progressView.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                dialog.dismiss();
                String shareTxt = buildShareText(shareEntity.text, shareEntity.detailUrl);
                if (shareMode == 16) {
                    showMultiplePicDialog(shareTxt);
                } else if (shareMode == 17) {
                    showSinglePicDialog(shareTxt);
                }
            }
        });
    }

    /**
     * Joins text and URL with one space; for example, "Hello" and a short URL give "Hello <url>".
     * The result is copied to the clipboard through the application context before it is returned,
     * so it is ready to paste.
     */
    private String buildShareText(String shareText, String shareUrl) {
        String shareTxt = String.format("%s %s", shareText, shareUrl);
        KeyboardUtils.copyToClipboard(BaseApplication.getCurrentApplication().getApplicationContext(), shareTxt, false);
        return shareTxt;
    }

    /**
     * The confirm dialog for the multi-picture path. Its buttons cancel, open the help page, share
     * the cached images, or return to the chooser.
     */
    private void showMultiplePicDialog(final String shareText) {
        View shareViewList = LayoutInflater.from(context).inflate(R.layout.dialog_wx_share_timeline_multiple_pic, null);
        AlertDialog picDialog = DialogUtils.buildPicDialog(context, shareViewList).show();

        TextView cancelBtn = (TextView) shareViewList.findViewById(R.id.wx_share_timeline_pic_inc_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });

        TextView helpTV = (TextView) shareViewList.findViewById(R.id.wx_share_timeline_title_help);
        helpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebRouter.open(context,
                        WebConfig.fromUrl(context.getString(R.string.wx_timeline_share_help_url))
                                .setTitle(context.getString(R.string.wx_timeline_share_help_title))
                                .setStyle(WebConstants.HELP_STYLE));
            }
        });

        View shareBtn = shareViewList.findViewById(R.id.wx_share_timeline_direct_to_wx);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();

                String filePath;
                ArrayList<String> pics = new ArrayList<>();

                // Every file in the image cache directory is shared, in the order File.list
                // returns them, which is not guaranteed. It holds only this batch because
                // downloadPics cleared it.
                String saveDir = AppStorageUtil.getImageCacheDir();
                String[] list = new File(saveDir).list();
                for (String picName : list) {
                    filePath = saveDir + "/" + picName;
                    pics.add(filePath);
                }

                ShareManager.getInstance().shareMultiplePicsToWxTimeline((Activity) context, pics, shareText);
            }
        });

        View shareWayBtn = shareViewList.findViewById(R.id.wx_share_timeline_multiple_pic_other_way);
        shareWayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog and builds a fresh chooser so another option can be picked.
                picDialog.dismiss();
                showShareDialog();
            }
        });
    }

    /**
     * The confirm dialog for the single-picture path. It mirrors the multi-picture dialog, but its
     * share button passes only the text to shareLocalImageToWxTimeline.
     */
    private void showSinglePicDialog(final String shareText) {
        View shareViewList = LayoutInflater.from(context).inflate(R.layout.dialog_wx_share_timeline_single_pic, null);
        AlertDialog picDialog = DialogUtils.buildPicDialog(context, shareViewList).show();

        TextView cancelBtn = (TextView) shareViewList.findViewById(R.id.wx_share_timeline_pic_inc_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
            }
        });

        TextView helpTV = (TextView) shareViewList.findViewById(R.id.wx_share_timeline_title_help);
        helpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebRouter.open(context, WebConfig.fromUrl(context.getResources().getString(R.string.wx_timeline_share_help_url))
                        .setTitle(context.getResources().getString(R.string.wx_timeline_share_help_title))
                        .setStyle(WebConstants.HELP_STYLE));
            }
        });

        View shareBtn = shareViewList.findViewById(R.id.wx_share_timeline_direct_to_wx);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
                ShareManager.getInstance().shareLocalImageToWxTimeline((Activity) context, shareText);
            }
        });

        View shareWayBtn = shareViewList.findViewById(R.id.wx_share_timeline_multiple_pic_other_way);
        shareWayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDialog.dismiss();
                showShareDialog();
            }
        });
    }

    /**
     * Reports the share again with the type and tracking value stored by the last share call.
     * Before that call it does nothing.
     */
    public void retryShare() {
        if (shareEntity != null) {
            ShareManager.getInstance().reportShare(context, shareEntity.shareType, shareTrack);
        }
    }
}
