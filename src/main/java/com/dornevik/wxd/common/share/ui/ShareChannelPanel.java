/*
 * Fills a HunterView grid with share channels for a ShareModel2 and runs the one the user taps.
 * Six channels always appear, and shop or goods shares get three more. A tap first asks
 * ShareLinkUtil for a short link. The tapped item then becomes selectedChannel and shares the
 * model, with the short link in detailUrl on success or the original link on failure.
 * BaseShareActivity reads selectedChannel through getSelectedChannel to retry after a WeChat or
 * Weibo result.
 */
package com.dornevik.wxd.common.share.ui;

import android.app.Activity;
import android.view.View;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.wxd.R;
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

public class ShareChannelPanel {

    private Activity activity;
    private ShareModel2 shareModel;

    private HunterView hunterView;

    /**
     * Null until a share starts; it is set only inside the short-link callbacks, so a tap whose
     * callback has not run leaves it unchanged.
     */
    private ShareChannel selectedChannel;

    public ShareChannelPanel(Activity activity, View view, ShareModel2 shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;

        initChannels(view);
    }

    private void initChannels(View view) {

        hunterView = (HunterView) view.findViewById(R.id.hunter_view);

        List<HunterItem> channels = new ArrayList<>();
        channels.add(new ShareWechatFriendHandler(R.string.title_item_wx,
                R.drawable.logo_wechat));
        channels.add(new WxTimelineShare(R.string.title_item_wx_timeline,
                R.drawable.logo_wechatmoments));
        channels.add(new WeiboShare(R.string.title_item_weibo,
                R.drawable.logo_sinaweibo));
        channels.add(new ShareQqFriendHandler(R.string.title_item_qq,
                R.drawable.logo_qq));
        channels.add(new ShareQzoneHandler(R.string.title_item_qq_zone,
                R.drawable.logo_qzone));

        channels.add(new ShareSaveHandler(R.string.title_item_copy_url,
                R.drawable.logo_copy));

        // List order is grid order. With 3 columns set below, shop and goods shares show 9 items
        // and other types 6.
        if(shareModel != null && (shareModel.shareType.equals("share_shop") ||
                shareModel.shareType.equals("share_goods"))) {
            channels.add(new ShareQqHandler(R.string.phone_contacts,
                    R.drawable.logo_contact));
            channels.add(new ShareDialogHandler(R.string.title_item_qrcode,
                    R.drawable.logo_qrcode));
            channels.add(new ShareWechatHandler(R.string.title_item_send_to_client,
                    R.drawable.logo_customer));
        }

        hunterView.setHunterItemList(channels);

        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(final HunterItem item) {

                // Taps on items that are not a ShareChannel, or with no model, are ignored.
                if (item instanceof ShareChannel && shareModel != null) {
                    ShareLinkUtil.fetchShortUrl(activity, shareModel != null ? shareModel.detailUrl : "", new
                            ShareLinkUtil.ShareCallback() {
                                @Override
                                public void onSuccess(String shortenUrl) {
                                    // The model itself is changed, so later taps on this panel
                                    // start from the short link.
                                    shareModel.detailUrl = shortenUrl;
                                    selectedChannel = (ShareChannel) item;
                                    selectedChannel.share(activity, shareModel);
                                }

                                @Override
                                public void onFailure() {
                                    // If shortening fails, the original detailUrl is shared
                                    // unchanged.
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
                // Cancel closes the whole activity, not only the panel.
                activity.finish();
            }
        });

        hunterView.setColumnNum(3);
    }

    public ShareChannel getSelectedChannel() {
        return selectedChannel;
    }
}
