package com.dornevik.wxd.common.share.ui;

import android.app.Activity;
import android.view.View;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.wxd.common.Resources2;
import com.dornevik.wxd.common.share.channel.ShareChannel;
import com.dornevik.wxd.common.share.channel.ShareDialogHandler;
import com.dornevik.wxd.common.share.channel.ShareQqFriendHandler;
import com.dornevik.wxd.common.share.channel.ShareQqHandler;
import com.dornevik.wxd.common.share.channel.ShareQzoneHandler;
import com.dornevik.wxd.common.share.channel.ShareSaveHandler;
import com.dornevik.wxd.common.share.channel.ShareWechatFriendHandler;
import com.dornevik.wxd.common.share.channel.ShareWechatHandler;
import com.dornevik.wxd.common.share.channel.WeiboShare;
import com.dornevik.wxd.common.share.channel.WxTimelineShare;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.utils.ShareLinkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the channel grid, shortens the link before sharing, and records the selected channel for
 * the host activity's retry callbacks.
 */
public class ShareChannelPanel {

    private Activity activity;
    private ShareModel2 shareModel;

    private HunterView hunterView;

    private ShareChannel selectedChannel;

    public ShareChannelPanel(Activity activity, View view, ShareModel2 shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;

        initChannels(view);
    }

    private void initChannels(View view) {

        hunterView = (HunterView) view.findViewById(Resources2.Id.hunter_view);

        List<HunterItem> channels = new ArrayList<>();
        channels.add(new ShareWechatFriendHandler(Resources2.ResString.title_item_wx,
                Resources2.Drawables.logo_wechat));
        channels.add(new WxTimelineShare(Resources2.ResString.title_item_wx_timeline,
                Resources2.Drawables.logo_wechatmoments));
        channels.add(new WeiboShare(Resources2.ResString.title_item_weibo,
                Resources2.Drawables.logo_sinaweibo));
        channels.add(new ShareQqFriendHandler(Resources2.ResString.title_item_qq,
                Resources2.Drawables.logo_qq));
        channels.add(new ShareQzoneHandler(Resources2.ResString.title_item_qq_zone,
                Resources2.Drawables.logo_qzone));

        channels.add(new ShareSaveHandler(Resources2.ResString.title_item_copy_url,
                Resources2.Drawables.logo_copy));

        // Three extra channels appear only for shop and goods shares. A null share type throws
        // here.
        if(shareModel != null && (shareModel.shareType.equals("share_shop") ||
                shareModel.shareType.equals("share_goods"))) {
            channels.add(new ShareQqHandler(Resources2.ResString.phone_contacts,
                    Resources2.Drawables.logo_contact));
            channels.add(new ShareDialogHandler(Resources2.ResString.title_item_qrcode,
                    Resources2.Drawables.logo_qrcode));
            channels.add(new ShareWechatHandler(Resources2.ResString.title_item_send_to_client,
                    Resources2.Drawables.logo_customer));
        }

        hunterView.setHunterItemList(channels);

        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(final HunterItem item) {

                // Nothing happens without a model, so the fallback "" on the next line is never
                // used.
                if (item instanceof ShareChannel && shareModel != null) {
                    ShareLinkUtil.fetchShortUrl(activity, shareModel != null ? shareModel.detailUrl : "", new
                            ShareLinkUtil.ShareCallback() {
                                @Override
                                public void onSuccess(String shortenUrl) {
                                    // Overwrites the model's URL with the short one, so later
                                    // shares reuse it.
                                    shareModel.detailUrl = shortenUrl;
                                    selectedChannel = (ShareChannel) item;
                                    selectedChannel.share(activity, shareModel);
                                }

                                @Override
                                public void onFailure() {
                                    // On failure it still shares with the original long URL.
                                    selectedChannel = (ShareChannel) item;
                                    selectedChannel.share(activity, shareModel);
                                }
                            });
                }
            }
        });

        hunterView.setOnCancelClickedListener(new HunterView.OnCancelClickedListener() {
            @Override
            public void onCancel() {
                activity.finish();
            }
        });

        hunterView.setColumnNum(3);
    }

    /**
     * Null until a channel has been tapped and its URL fetch has finished.
     */
    public ShareChannel getSelectedChannel() {
        return selectedChannel;
    }
}
