/*
 * Builds the screen shown after a product is saved or listed: a grid of share channels, a status
 * title chosen from where the product came from and its state, and an optional supplier card with
 * a follow toggle. The constructor binds every view at once. Unless the session hides supplier
 * info, it then fetches the item to work out the supplier alias, and that result in turn fetches
 * the supplier team that fills the card. Follow and unfollow use the same alias and switch the
 * button between its two labels, which double as the toggle state. All request subscriptions share
 * one CompositeDisposable that the owner clears through dispose.
 */
package com.dornevik.wxd.common.share.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.session.ShareSession;
import com.dornevik.wxd.common.share.api.ShareApi;
import com.dornevik.wxd.common.share.api.response.FenxiaoItemResponse;
import com.dornevik.wxd.common.share.api.response.FollowResponse;
import com.dornevik.wxd.common.share.api.response.TeamResponse;
import com.dornevik.wxd.common.share.channel.ShareQqFriendHandler;
import com.dornevik.wxd.common.share.channel.ShareQqHandler;
import com.dornevik.wxd.common.share.channel.ShareQzoneHandler;
import com.dornevik.wxd.common.share.channel.ShareSaveHandler;
import com.dornevik.wxd.common.share.channel.ShareChannel;
import com.dornevik.wxd.common.share.channel.ShareDialogHandler;
import com.dornevik.wxd.common.share.channel.ShareWechatFriendHandler;
import com.dornevik.wxd.common.share.channel.ShareWechatHandler;
import com.dornevik.wxd.common.share.channel.WeiboShare;
import com.dornevik.wxd.common.share.channel.WxTimelineShare;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.ProgressWheel;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.error.transform.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Not a View itself: it wraps views found in a container the activity supplies, and keeps the
 * activity for resources, routing and finishing.
 */
public class ProductSharePanel {

    /**
     * Serves as the context for image loading, resources and routing, and is the activity finished
     * when the user leaves through any button or the supplier card.
     */
    private Activity activity;

    // 分享商品
    private ShareModel2 product;
    /**
     * Assigned at the start of initViews, before the supplier lookup at the end of that method
     * needs it; every load and follow request goes through it.
     */
    private ShareApi shareService;


    // 点击了那个channel
    private ShareChannel selectedItem;

    /**
     * Its GONE state is read by loadSupplierIfNeeded as "supplier not shown yet"; only
     * showSupplier makes it visible.
     */
    private View supplierContainer;
    private ProgressWheel supplierProgress;
    private ImageView supplierLogo;
    private TextView supplierName;
    private TextView supplierFansText;
    private TextView followButton;
    /**
     * Looked up in initViews rather than initSupplierViews, but it is made visible together with
     * the supplier card in showSupplier.
     */
    private View shareLine;
    // 供货商的alias
    private String alias;

    private TextView marketTitle;
    private TextView shopTitle;

    /**
     * Holds every network subscription so one dispose call cancels pending loads and follow
     * requests together; anything added after disposal is disposed at once by RxJava.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The alias may be empty here and is overwritten once the item lookup succeeds; because
     * initViews runs in the constructor, requests can already be in flight when it returns.
     */
    public ProductSharePanel(Activity  activity, View container, ShareModel2 product, String alias) {
        this.activity = activity;
        this.product = product;
        this.alias = alias;
        initViews(container);

    }


    private void initViews(View container) {
        shareService = ServiceProvider.get(ShareApi.class);
        setupShareItems(container);
        // Supplier views must be bound before loadShopSupplier runs at the end of this method,
        // since its callbacks write to them.
        initSupplierViews(container);
        marketTitle = (TextView) container.findViewById(R.id.activity_product_share_in_market_title);
        shopTitle = (TextView) container.findViewById(R.id.activity_product_share_in_shop_title);
        shareLine = container.findViewById(R.id.activity_product_share_line3);

        Button marketEditButton = (Button) container.findViewById(R.id.activity_product_share_in_market_edit);
        // Opens the goods edit route for this product's shop goods alias with request code 177,
        // then finishes the activity so this panel is not returned to.
        marketEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ARouter.getInstance()
                        .build("/goods/edit")
                        .withString("goods_alias", product.shopGoodsAlias)
                        .navigation(activity, 177);
                activity.finish();
            }
        });

        Button okButton = (Button) container.findViewById(R.id.activity_product_share_ok_btn);
        // The OK button only closes the activity; no result is set here.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                activity.finish();
            }
        });
        // A MARKET product shows the market title and the edit button, and a SHOP product shows
        // the shop title without it. Each branch sets text for two goods states only. For example,
        // a SHOP product with goodsState 2 shows the up-shelf tip, while one with state 3 keeps
        // the layout's text. A null product or any other resource leaves all three views as laid
        // out.
        if (product != null) {
            if (ShareResource.MARKET == product.shareResource) {
                shopTitle.setVisibility(View.GONE);
                marketTitle.setVisibility(View.VISIBLE);
                marketEditButton.setVisibility(View.VISIBLE);
                if (18 == product.goodsState) {
                    marketTitle.setText(R.string.product_share_in_shop_already_tip);
                } else if (17 == product.goodsState) {
                    marketTitle.setText(R.string.product_share_up_shelf_successfully_tip);
                }
            } else if (ShareResource.SHOP == product.shareResource) {
                shopTitle.setVisibility(View.VISIBLE);
                marketTitle.setVisibility(View.GONE);
                marketEditButton.setVisibility(View.GONE);
                if (1 == product.goodsState) {
                    shopTitle.setText(R.string.product_share_saved_successfully_tip);
                } else if (2 == product.goodsState) {
                    shopTitle.setText(R.string.product_share_up_shelf_successfully_tip);
                }
            }
        }
        // When the session hides supplier info, no request is made and the supplier card keeps its
        // layout visibility.
        if (!ShareSession.getInstance().isSupplierInfoHidden()) {
            loadShopSupplier();
        }
    }

    /**
     * 初始化分享目标
     */
    private void setupShareItems(View container) {
        // Six channels are always added, and three more only for the "share_shop" and
        // "share_goods" share types. That gives 6 or 9 items in the five-column grid: 9 fill one
        // row of five and a second of four.
        HunterView hunterView = (HunterView) container.findViewById(R.id.hunter_view);
        List<HunterItem> itemList = new ArrayList<>();

        itemList.add(new ShareWechatFriendHandler(R.string.title_item_wx, R.mipmap.logo_wechat));
        itemList.add(new WxTimelineShare(R.string.title_item_wx_timeline, R.mipmap.logo_wechatmoments));
        itemList.add(new WeiboShare(R.string.title_item_weibo, R.mipmap.logo_sinaweibo));
        itemList.add(new ShareQqFriendHandler(R.string.title_item_qq, R.mipmap.logo_qq));
        itemList.add(new ShareQzoneHandler(R.string.title_item_qq_zone, R.mipmap.logo_qzone));
        itemList.add(new ShareSaveHandler(R.string.title_item_copy_url, R.mipmap.logo_copy));

        // With a null product the extra three channels are skipped, so only the six base channels
        // appear.
        if (null != product && (product.shareType.equals("share_shop") ||
                product.shareType.equals("share_goods"))) {
            itemList.add(new ShareQqHandler(R.string.phone_contacts, R.mipmap.logo_contact));
            itemList.add(new ShareDialogHandler(R.string.title_item_qrcode, R.mipmap.logo_qrcode));
            itemList.add(new ShareWechatHandler(R.string.title_item_send_to_client, R.mipmap.logo_customer));
        }

        hunterView.setHunterItemList(itemList);
        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem hunterItem) {
                // Clicks on items that are not ShareChannel are ignored. A channel click both
                // records it for getSelectedItem and starts sharing the product at once.
                if (hunterItem instanceof ShareChannel) {
                    selectedItem = (ShareChannel) hunterItem;
                    selectedItem.share(activity, product);
                }
            }
        });

        hunterView.setColumnNum(5);
    }

    private void initSupplierViews(View container) {

        supplierContainer = container.findViewById(R.id.activity_product_share_supplier_info_container);
        supplierProgress = (ProgressWheel) container.findViewById(R.id.product_share_supplier_panel_progress);
        supplierLogo = (ImageView) container.findViewById(R.id.activity_product_share_supplier_logo);
        supplierName = (TextView) container.findViewById(R.id.activity_product_share_supplier_name);
        supplierFansText = (TextView) container.findViewById(R.id.activity_product_share_supplier_fans_and_distributor);
        followButton = (TextView) container.findViewById(R.id.activity_product_share_supplier_follow_btn);

    }

    /**
     * A null team leaves the card hidden. The follow button's label, background and text colour
     * come from isFans. The click listener reads the label back instead of keeping a flag, so the
     * label strings here and in followSupplier and unfollowSupplier must match exactly.
     */
    private void showSupplier(final TeamResponse.TeamInfo teamInfo) {
        if (teamInfo == null) return;
        supplierContainer.setVisibility(View.VISIBLE);
        shareLine.setVisibility(View.VISIBLE);
        // The 40dp logo size is converted to pixels so the image request matches the view on any
        // screen density.
        int size = DensityUtils.dpToPx(activity, 40f);
        ImageLoader.getInstance().createRequest(activity)
                .url(teamInfo.logo)
                .size(size, size)
                .placeholder(R.drawable.goods_empty)
                .target(supplierLogo)
                .start();
        supplierName.setText(teamInfo.teamName);
        // Follower count and distribution team count are formatted into one string resource.
        supplierFansText.setText(activity.getResources().getString(R.string.good_share_supplier_detail_info, teamInfo.followerNum, teamInfo.fxTeamNum));
        // 更新按钮状态
        if (teamInfo.isFans) {
            followButton.setText("已关注");
            followButton.setBackgroundResource(R.drawable.supplier_share_button);
            followButton.setTextColor(activity.getResources().getColor(R.color.font_black));
        } else {
            followButton.setText("关注");
            followButton.setBackgroundColor(activity.getResources().getColor(R.color.share_followed_color));
            followButton.setTextColor(activity.getResources().getColor(R.color.white));
        }
        // 关注按钮点击
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Any other label does nothing. While a request runs the button is disabled, so a
                // second tap cannot start a duplicate request.
                String text = followButton.getText().toString();
                if ("已关注".equals(text)) {
                    unfollowSupplier();
                } else if ("关注".equals(text)) {
                    followSupplier();
                }
            }
        });

        // Tapping the card opens the team homepage through the web router and closes the activity.
        supplierContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WebRouter.openUrl(activity, teamInfo.homepage);
                activity.finish();
            }
        });
    }

    /**
     * Loads only while the card is still GONE and an alias is known. A card that is already shown
     * is not fetched again, and an empty alias ends the chain here.
     */
    private void loadSupplierIfNeeded() {
        if (supplierContainer.getVisibility() == View.GONE &&
                !TextUtils.isEmpty(alias)) {
            loadSupplierByAlias();
        }
    }

    /**
     * First step of the supplier chain: look up the item by its shop goods alias to find which
     * shop supplies it. The progress wheel shown here is hidden by the error handler or by
     * loadSupplierByAlias's callbacks. A failure leaves the card hidden.
     */
    private void loadShopSupplier() {
        if (null == product) {
            return;
        }
        supplierProgress.setVisibility(View.VISIBLE);
        Disposable disposable = shareService.getFenxiaoItem(product.shopGoodsAlias)
                .compose(new ResponseTransformer<FenxiaoItemResponse>(activity))
                .map(new Function<FenxiaoItemResponse, FenxiaoItemResponse.ItemInfo>() {
                    @Override
                    public FenxiaoItemResponse.ItemInfo apply(@NonNull FenxiaoItemResponse fenxiaoItemResponse) throws Exception {
                        return fenxiaoItemResponse.response.items;
                    }
                })
                .subscribe(new Consumer<FenxiaoItemResponse.ItemInfo>() {
                    @Override
                    public void accept(@NonNull FenxiaoItemResponse.ItemInfo itemInfo) throws Exception {
                        // Prefers the origin shop id and falls back to the item's own shop id when
                        // the origin is empty. For example, an empty originKdtId and a kdtId of
                        // "x" make alias "x".
                        if (TextUtils.isEmpty(itemInfo.originKdtId)) {
                            alias = itemInfo.kdtId;
                        } else {
                            alias = itemInfo.originKdtId;
                        }
                        // Replaces any alias passed to the constructor before the team lookup uses
                        // it.
                        loadSupplierIfNeeded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        supplierProgress.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);

    }

    /**
     * Second step: fetch the supplier team for the current alias. The progress wheel is hidden on
     * either outcome, and showSupplier handles a null team.
     */
    private void loadSupplierByAlias() {
        supplierProgress.setVisibility(View.VISIBLE);
        Disposable disposable = shareService.getSupplierTeam(alias)
                .compose(new ResponseTransformer<TeamResponse>(activity))
                .map(new Function<TeamResponse, TeamResponse.TeamInfo>() {
                    @Override
                    public TeamResponse.TeamInfo apply(@NonNull TeamResponse teamResponse) throws Exception {
                        return teamResponse.response;
                    }
                })
                .subscribe(new Consumer<TeamResponse.TeamInfo>() {
                    @Override
                    public void accept(@NonNull TeamResponse.TeamInfo teamInfo) throws Exception {
                        supplierProgress.setVisibility(View.GONE);
                        showSupplier(teamInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        supplierProgress.setVisibility(View.GONE);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Disables the button for the whole request and enables it again on success or error. A result
     * whose isSuccess is false leaves the label unchanged, so the toggle state still matches the
     * last confirmed answer.
     */
    private void followSupplier() {
        followButton.setEnabled(false);
        Disposable disposable = shareService.followSupplier(alias)
                .compose(new ResponseTransformer<FollowResponse>(activity))
                .map(new Function<FollowResponse, FollowResponse.FollowResult>() {
                    @Override
                    public FollowResponse.FollowResult apply(@NonNull FollowResponse followResponse) throws Exception {
                        return followResponse.response;
                    }
                })
                .subscribe(new Consumer<FollowResponse.FollowResult>() {
                    @Override
                    public void accept(@NonNull FollowResponse.FollowResult followResult) throws Exception {
                        // These three lines must stay in step with the isFans branch of
                        // showSupplier, because the next tap is decided by this label.
                        if (followResult.isSuccess) {
                            followButton.setText("已关注");
                            followButton.setBackgroundResource(R.drawable.supplier_share_button);
                            followButton.setTextColor(activity.getResources().getColor(R.color.font_black));
                        }
                        followButton.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        followButton.setEnabled(true);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Mirror of followSupplier: on a successful result the button goes back to the unfollowed
     * label and colours, and it is enabled again on any outcome.
     */
    private void unfollowSupplier() {
        followButton.setEnabled(false);
        Disposable disposable = shareService.unfollowSupplier(alias)
                .compose(new ResponseTransformer<FollowResponse>(activity))
                .map(new Function<FollowResponse, FollowResponse.FollowResult>() {
                    @Override
                    public FollowResponse.FollowResult apply(@NonNull FollowResponse followResponse) throws Exception {
                        return followResponse.response;
                    }
                })
                .subscribe(new Consumer<FollowResponse.FollowResult>() {
                    @Override
                    public void accept(@NonNull FollowResponse.FollowResult followResult) throws Exception {
                        // Must match the not-followed branch of showSupplier for the same reason
                        // the follow path does.
                        if (followResult.isSuccess) {
                            followButton.setText("关注");
                            followButton.setBackgroundColor(activity.getResources().getColor(R.color.share_followed_color));
                            followButton.setTextColor(activity.getResources().getColor(R.color.white));
                        }
                        followButton.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        followButton.setEnabled(true);
                    }
                });
        disposables.add(disposable);
    }


    /**
     * Meant for the owner's teardown. The isDisposed check makes repeated calls harmless, and once
     * disposed, later requests are cancelled as soon as they are added.
     */
    public void dispose() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Returns the last channel tapped in the grid, or null if none has been tapped.
     */
    public ShareChannel getSelectedItem() {
        return selectedItem;
    }
}
