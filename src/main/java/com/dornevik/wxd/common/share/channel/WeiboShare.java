/*
 * Shares a ShareModel2 to Weibo through ShareManager. share builds a tracked URL, formats it with
 * the text through the share_weibo_text resource, and sends it with the picture URL. It stores the
 * context, the entity and the tracking parameter so that a later retryShare can report the same
 * share again. share must run first, or retryShare does nothing.
 */
package com.dornevik.wxd.common.share.channel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareTypeUtil;
import com.dornevik.wxd.common.share.send.ShareManager;
import com.youzan.share.ShareProgressListener;

/**
 * 新浪微博分享渠道
 */

public class WeiboShare extends ShareChannel {

    private ShareModel2 shareEntity;
    private String trackParam;
    private Context context;
    private ProgressDialog progressDialog;

    public WeiboShare(int id, int order) {
        super(id, order);
    }

    @Override
    public void share(Activity activity, final ShareModel2 shareEntity) {
        this.context = activity;
        this.shareEntity = shareEntity;
        if (shareEntity != null) {
            // Goods shares get the longer tracking value with an mtd field, and every other type
            // gets the bare one. The same value goes into the URL and into the later report.
            trackParam = ShareTypeUtil.isGoodsShare(shareEntity.shareType) ? "wxd_wb&mtd=sh_wb_wxd" : "wxd_wb";
            String shareUrl = ShareManager.getInstance().buildShareUrl(shareEntity.detailUrl, shareEntity.shareType, trackParam);

            // The share_app path passes no progress listener, so it shows no progress dialog. All
            // other types show one between onStart and onFinish.
            if (shareEntity.shareType.equals("share_app")) {
                ShareManager.getInstance().shareWebPageToWeiboSimple(activity, shareEntity.picUrl, String.format(activity.getString(R.string.share_weibo_text), shareEntity.text, shareUrl));
            } else {
                ShareManager.getInstance().shareWebPageToWeibo(activity, shareEntity.picUrl, String.format(activity.getString(R.string.share_weibo_text), shareEntity.text, shareUrl), new ShareProgressListener() {
                    @Override
                    public void onStart() {
                        progressDialog = ProgressDialog.show(activity, "", "");
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onFinish() {
                        // The dialog is dismissed only while the activity is alive. isDestroyed
                        // needs API 17, hence the TargetApi annotation.
                        if (!activity.isDestroyed()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports the share using the type and tracking value kept from the last share call.
     */
    public void retryShare() {
        if (shareEntity != null) {
            ShareManager.getInstance().reportShare(context, shareEntity.shareType, trackParam);
        }
    }
}
