/*
 * Shows a share menu for a goods item or shop and, for non-supplier accounts, a panel with the
 * goods' supplier that can be followed or unfollowed. onCreate reads the ShareModel and an
 * optional supplier id from the intent, builds the views and registers with EventBus; onDestroy
 * unregisters. Share results arrive in two ways: Weibo responses go through onNewIntent, or
 * onCreate when restoring, into onResponse, and WeChat results come as a WeixinShareEvent. Both
 * check selectedItem before closing the screen. Supplier data loads as a chain: loadGoodsSupplier
 * resolves the supplier id, then loadSupplierIfNeeded, loadSupplierInfo and showSupplierInfo fill
 * the panel.
 */
package com.dornevik.wxd.business.share.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.hunterview.HunterView;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.goodsmanagement.api.GoodsApi;
import com.dornevik.wxd.business.goodsmanagement.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goodsmanagement.ui.ProductManagementItemEditActivity;
import com.dornevik.wxd.business.market.api.MarketApi;
import com.dornevik.wxd.business.market.entity.SupplierInfo;
import com.dornevik.wxd.business.share.event.WeixinShareEvent;
import com.dornevik.wxd.business.share.item.CopyUrlItem;
import com.dornevik.wxd.business.share.item.PhoneContactsItem;
import com.dornevik.wxd.business.share.item.QqShareItem;
import com.dornevik.wxd.business.share.item.QrCodeItem;
import com.dornevik.wxd.business.share.item.QzoneShareItem;
import com.dornevik.wxd.business.share.item.SendToClientItem;
import com.dornevik.wxd.business.share.item.ShareActionItem;
import com.dornevik.wxd.business.share.item.WeiboShareItem;
import com.dornevik.wxd.business.share.item.WeixinShareItem;
import com.dornevik.wxd.business.share.item.WeixinTimelineShareItem;
import com.dornevik.wxd.business.share.model.ShareModel;
import com.dornevik.wxd.business.share.model.ShareScene;
import com.dornevik.wxd.business.shop.manager.ShopAccountManager;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.DisplayUtils;
import com.dornevik.wxd.medium.utils.ImageLoader;
import com.dornevik.wxd.medium.widget.ProgressWheel;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.youzan.network.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品分享界面，包含分享菜单及供货商信息
 */
public class SpecialShareActivity extends Activity implements IWeiboHandler.Response {
    private TextView shopTitle;
    private TextView marketTitle;
    private View line3;

    private ShareModel shareModel;
    /**
     * The last menu item the user clicked. onResponse and onWeixinShareEvent read it to decide
     * which item gets its onShareSuccess callback, so it must be set before share() starts.
     */
    private ShareActionItem selectedItem;

    private View supplierInfoContainer;
    private ProgressWheel supplierProgress;
    private ImageView supplierLogo;
    private TextView supplierName;
    private TextView supplierFansText;
    private TextView followButton;
    /**
     * Starts as the intent extra and is overwritten by the goods lookup. It is then the id sent
     * for supplier info, follow and unfollow requests.
     */
    private String supplierKdtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_share);
        this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        // Read before initViews because both the share menu and the title logic there read
        // shareModel.
        shareModel = (ShareModel) getIntent().getSerializableExtra("share_model");
        supplierKdtId = getIntent().getStringExtra("supplier_kdt_id");
        initViews();

        // When the activity is recreated from saved state, the launching intent goes to the Weibo
        // SDK so that any share result it carries reaches onResponse.
        if (savedInstanceState != null) {
            IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // Registration lets onWeixinShareEvent receive WeChat share results. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        //初始化分享菜单
        initHunterView();

        findSupplierViews();

        shopTitle = (TextView) findViewById(R.id.activity_product_share_in_shop_title);
        marketTitle = (TextView) findViewById(R.id.activity_product_share_in_market_title);
        line3 = findViewById(R.id.activity_product_share_line3);

        Button editButton = (Button) findViewById(R.id.activity_product_share_in_market_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods editor for the same alias, then finishes at once, so the user
                // does not come back to this share screen.
                Intent intent = new Intent(SpecialShareActivity.this, ProductManagementItemEditActivity.class);
                String goodsAlias = shareModel.goodsAlias;
                intent.putExtra("goods_alias", goodsAlias);
                startActivityForResult(intent, 177);
                finish();
            }
        });

        Button okButton = (Button) findViewById(R.id.activity_product_share_ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The scene decides which title and whether the edit button show, and the action value
        // picks the title text. For example, MARKET with action 17 hides the shop title, shows the
        // market title with the up-shelf tip and shows the edit button. Any action value other
        // than the two checked in a branch leaves the title text as the layout sets it.
        if (ShareScene.MARKET == shareModel.scene) {
            shopTitle.setVisibility(View.GONE);
            marketTitle.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            if (18 == shareModel.action) {
                marketTitle.setText(R.string.product_share_in_shop_already_tip);
            } else if (17 == shareModel.action) {
                marketTitle.setText(R.string.product_share_up_shelf_successfully_tip);
            }
        } else if (ShareScene.SHOP == shareModel.scene) {
            shopTitle.setVisibility(View.VISIBLE);
            marketTitle.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (1 == shareModel.action) {
                shopTitle.setText(R.string.product_share_saved_successfully_tip);
            } else if (2 == shareModel.action) {
                shopTitle.setText(R.string.product_share_up_shelf_successfully_tip);
            }
        }

        // Supplier accounts never start the lookup chain, so the supplier panel is never filled
        // for them.
        if (!ShopAccountManager.getInstance().isSupplier()) {
            loadGoodsSupplier();
        }
    }

    /**
     * 初始化分享菜单
     */
    private void initHunterView() {
        HunterView hunterView = (HunterView) findViewById(R.id.hunter_view);
        List<HunterItem> hunterItemList = new ArrayList<>();
        hunterItemList.add(new WeixinShareItem(R.string.title_item_wx, R.mipmap.logo_wechat));
        hunterItemList.add(new WeixinTimelineShareItem(R.string.title_item_wx_timeline, R.mipmap.logo_wechatmoments));
        hunterItemList.add(new WeiboShareItem(R.string.title_item_weibo, R.mipmap.logo_sinaweibo));
        hunterItemList.add(new QqShareItem(R.string.title_item_qq, R.mipmap.logo_qq));
        hunterItemList.add(new QzoneShareItem(R.string.title_item_qq_zone, R.mipmap.logo_qzone));
        //复制链接
        hunterItemList.add(new CopyUrlItem(R.string.title_item_copy_url, R.mipmap.logo_copy));
        // Only "share_shop" and "share_goods" add contacts, QR code and send-to-client. That makes
        // nine items instead of six.
        if (shareModel != null && ((shareModel.shareType).equals("share_shop") || (shareModel.shareType).equals("share_goods"))) {
            //手机通讯录
            hunterItemList.add(new PhoneContactsItem(R.string.phone_contacts, R.mipmap.logo_contact));
            //二维码
            hunterItemList.add(new QrCodeItem(R.string.title_item_qrcode, R.mipmap.logo_qrcode));
            //发送给客户
            hunterItemList.add(new SendToClientItem(R.string.title_item_send_to_client, R.mipmap.logo_customer));
        }
        //设置item数据
        hunterView.setHunterItemList(hunterItemList);
        //item总点击事件
        hunterView.setOnItemClickedListener(new HunterView.OnItemClickedListener() {
            @Override
            public void onItemClicked(HunterItem item) {
                // Only ShareActionItem entries act on click. The item is stored before share()
                // runs so that later result callbacks can find it.
                if (item instanceof ShareActionItem) {
                    selectedItem = (ShareActionItem) item;
                    selectedItem.share(SpecialShareActivity.this, shareModel);
                }
            }
        });
        //设置列数
        hunterView.setColumnNum(5);
    }

    private void findSupplierViews() {
        supplierInfoContainer = findViewById(R.id.activity_product_share_supplier_info_container);
        supplierProgress = (ProgressWheel) findViewById(R.id.product_share_supplier_panel_progress);
        supplierLogo = (ImageView) findViewById(R.id.activity_product_share_supplier_logo);
        supplierName = (TextView) findViewById(R.id.activity_product_share_supplier_name);
        supplierFansText = (TextView) findViewById(R.id.activity_product_share_supplier_fans_and_distributor);
        followButton = (TextView) findViewById(R.id.activity_product_share_supplier_follow_btn);
    }

    /**
     * A null result leaves the panel and line3 untouched, so a failed or empty supplier response
     * shows nothing.
     */
    private void showSupplierInfo(final SupplierInfo supplierInfo) {
        if (supplierInfo != null) {
            supplierInfoContainer.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            // The 40dp size is converted to pixels so the logo is loaded as a square that matches
            // the view on any screen density.
            final int size = DisplayUtils.dp2px(this, 40.0F);
            ImageLoader.getInstance()
                    .with(SpecialShareActivity.this)
                    .load(supplierInfo.logo)
                    .resize(size, size)
                    .placeholder(R.drawable.goods_empty)
                    .into(supplierLogo)
                    .start();
            supplierName.setText(supplierInfo.teamName);
            // The format string takes the follower count and the distributor team count, in that
            // order.
            supplierFansText.setText(getResources().getString(R.string.good_share_supplier_detail_info,
                    supplierInfo.followerNum,
                    supplierInfo.fxTeamNum));
            // The button text doubles as the follow state: the click handler below and both follow
            // requests read or set exactly "已关注" and "关注". Changing one of these strings in only
            // one place breaks the toggle.
            if (supplierInfo.isFans) {
                followButton.setText("已关注");
                followButton.setBackgroundResource(R.drawable.supplier_share_button);
                followButton.setTextColor(getResources().getColor(R.color.font_black));
            } else {
                followButton.setText("关注");
                followButton.setBackgroundColor(getResources().getColor(R.color.share_followed_color));
                followButton.setTextColor(getResources().getColor(R.color.white));
            }

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action comes from the current text, not from supplierInfo.isFans, so it
                    // follows changes made by earlier follow or unfollow responses.
                    String text = followButton.getText().toString();
                    if ("已关注".equals(text)) {
                        unfollowSupplier();
                    } else if ("关注".equals(text)) {
                        followSupplier();
                    }
                }
            });
            supplierInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the panel opens the supplier homepage in WebActivity and
                    // closes this screen.
                    YouzanWeb.with(SpecialShareActivity.this)
                            .url(supplierInfo.homepage)
                            .open(WebActivity.class);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，
        // 在此处接收微博客户端返回的数据
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * 处理微博分享的结果
     *
     * @param baseResp 微博返回的数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes other than 0, 1 and 2 leave the screen open. A success closes it only when
        // the selected item is the Weibo item.
        switch (baseResp.errCode) {
            case 0: // 成功
                if (selectedItem instanceof WeiboShareItem) {
                    ((WeiboShareItem) selectedItem).onShareSuccess();
                    finish();
                }
                break;
            case 1: // 取消
                finish();
                break;
            case 2: // 失败
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadSupplierIfNeeded() {
        // Loads only when the panel is still hidden and an id is known. A panel that is already
        // shown is not loaded a second time, and an empty id skips the request.
        if (supplierInfoContainer.getVisibility() == View.GONE && !TextUtils.isEmpty(supplierKdtId)) {
            loadSupplierInfo();
        }
    }

    private void loadGoodsSupplier() {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("alias", shareModel.goodsAlias);
        // Only the two id fields are requested, because only they are needed to choose the
        // supplier id.
        queryMap.put("fields", "origin_kdt_id,kdt_id");
        GoodsApi.getInstance().getGoodsItem(this, queryMap, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean onError(ApiError apiError) {
                supplierProgress.setVisibility(View.GONE);
                // The spinner is hidden and true is returned directly instead of calling super, as
                // the other callbacks here do.
                return true;
            }

            @Override
            public void onSuccess(FenXiaoGoodsItem result, int statusCode) {
                super.onSuccess(result, statusCode);
                // The original shop id is preferred and the goods' own kdtId is used only when it
                // is empty. For example, originKdtId "B" with kdtId "A" gives "B", while an empty
                // originKdtId with kdtId "A" gives "A".
                if (TextUtils.isEmpty(result.originKdtId)) {
                    supplierKdtId = result.kdtId;
                } else {
                    supplierKdtId = result.originKdtId;
                }
                // The spinner stays visible here. It is hidden only when loadSupplierInfo
                // completes.
                loadSupplierIfNeeded();
            }

            @Override
            public void onStart(ApiRequest request) {
                supplierProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the spinner on start and hides it on both success and error. A success hands the
     * result to showSupplierInfo, which tolerates null.
     */
    private void loadSupplierInfo() {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("supplier_kdt_id", supplierKdtId);
        MarketApi.getInstance().getSupplierInfo(this, params, new ApiCallback<SupplierInfo>() {
            @Override
            public boolean onError(ApiError apiError) {
                supplierProgress.setVisibility(View.GONE);
                return super.onError(apiError);
            }

            @Override
            public void onSuccess(SupplierInfo result, int statusCode) {
                supplierProgress.setVisibility(View.GONE);
                showSupplierInfo(result);
            }

            @Override
            public void onStart(ApiRequest request) {
                supplierProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    private void followSupplier() {
        // The button is disabled while the request runs so repeated taps cannot send duplicate
        // requests. Both callbacks enable it again.
        followButton.setEnabled(false);
        final HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("supplier_id", supplierKdtId);
        MarketApi.getInstance().followSupplier(this, queryMap, new ApiCallback<Boolean>() {
            @Override
            public boolean onError(ApiError apiError) {
                followButton.setEnabled(true);
                return super.onError(apiError);
            }

            @Override
            public void onSuccess(Boolean result, int statusCode) {
                // Only a true result switches the button to the followed look. A false result
                // keeps the current text and state.
                if (result) {
                    followButton.setText("已关注");
                    followButton.setBackgroundResource(R.drawable.supplier_share_button);
                    followButton.setTextColor(getResources().getColor(R.color.font_black));
                }
                followButton.setEnabled(true);
            }
        });
    }

    private void unfollowSupplier() {
        // Mirrors followSupplier: the button is disabled until either callback runs.
        followButton.setEnabled(false);
        final HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("supplier_id", supplierKdtId);
        MarketApi.getInstance().unfollowSupplier(this, queryMap, new ApiCallback<Boolean>() {
            @Override
            public boolean onError(ApiError apiError) {
                followButton.setEnabled(true);
                return super.onError(apiError);
            }

            @Override
            public void onSuccess(Boolean result, int statusCode) {
                // Only a true result restores the unfollowed look, which resets what the next
                // click will do.
                if (result) {
                    followButton.setText("关注");
                    followButton.setBackgroundColor(getResources().getColor(R.color.share_followed_color));
                    followButton.setTextColor(getResources().getColor(R.color.white));
                }
                followButton.setEnabled(true);
            }
        });
    }

    /**
     * Delivered on the main thread, so the item callback and finish() run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinShareEvent(WeixinShareEvent event) {
        if (selectedItem instanceof WeixinShareItem) {
            ((WeixinShareItem) selectedItem).onShareSuccess();
        } else if (selectedItem instanceof WeixinTimelineShareItem) {
            ((WeixinTimelineShareItem) selectedItem).onShareSuccess();
        }
        // Any WeixinShareEvent closes the screen, even when the selected item is neither WeChat
        // item or is still null.
        finish();
    }
}
