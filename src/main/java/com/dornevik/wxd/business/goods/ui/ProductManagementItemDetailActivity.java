/*
 * Shows one product's detail page in a web fragment and lets the merchant put it on or off the
 * shelf, edit it, regroup it, delete it, share it or buy it, then reports what changed to the
 * screen that opened it. Arguments come from the launching intent, or after recreation from the
 * saved bundle, in restoreArguments, and onSaveInstanceState writes the same keys back.
 * currentShelfType tracks the live shelf state ("0" on sale, "2" off shelf) while type keeps the
 * starting value, and the shelf buttons, share and buy paths all branch on it. Server calls go
 * through GoodsApi and show a progress dialog that each callback dismisses. Child screens answer
 * through onActivityResult under request codes 32, 48 and 183, and finishWithResult picks result
 * code 64, 32 or 16, or none, from the shelf change and isDataChanged.
 */
package com.dornevik.wxd.business.goods.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.common.BaseActionBarActivity;
import com.dornevik.wxd.business.consumer.manager.ConsumerManager;
import com.dornevik.wxd.business.goods.api.GoodsApi;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goods.entity.GoodsDetailItem;
import com.dornevik.wxd.business.goods.entity.GoodsTagItem;
import com.dornevik.wxd.business.global.helper.ShareHelper;
import com.dornevik.wxd.business.market.helper.SupplierContactHelper;
import com.dornevik.wxd.business.market.ui.TrendSupplierActivity;
import com.dornevik.wxd.business.share.model.ShareChannel;
import com.dornevik.wxd.business.share.model.ShareModelBuilder;
import com.dornevik.wxd.business.share.ui.ShareActivity;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.web.WebUrlUtils;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.EventTracker;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.dornevik.wxd.medium.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 商品详情
 */
public class ProductManagementItemDetailActivity extends BaseActionBarActivity implements
        View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Overflow button in the action bar that opens the supplier popup menu; initActionBar shows it
     * only when showSupplier is true.
     */
    private TextView actionBarMenuText;
    // 代销代发才显示供应商商家
    private boolean showSupplier = true;
    /**
     * Shelf buttons; restoreArguments shows the one that fits the shelf type, and markUpShelfState
     * and markDownShelfState swap them.
     */
    private View upShelfView, downShelfView;
    private View editView, deleteView, shareView;
    private View sellToSelfView;
    private View actionBarView;
    private TextView actionBarTitle;

    // 返回是否为自己的商品，是则为true，是分销商品则为false
    private boolean isOwn = false;

    /**
     * Base detail URL; a fresh start loads it with extra query flags, and it is saved so a restore
     * keeps it.
     */
    private String linkUrl;
    private String title;
    /**
     * Item id sent as num_iid to the shelf and delete calls; a successful up-shelf or down-shelf
     * call replaces it with the id the server returns.
     */
    private String kdtGoodsId;
    private String goodsImageUrl;
    /**
     * Map returned by the edit screens; it is only stored and handed back to the caller in
     * finishWithResult.
     */
    private HashMap<String, String> editResult;
    private String goodsAlias;
    private String shareUrl;
    private String supplierHomePage;
    private String originKdtId;
    /**
     * Starts as an empty string and is overwritten by restoreArguments on both start paths.
     */
    private String currentShelfType = "";
    // 即初始的type，切换上下架时值不变
    private String type = "";
    /**
     * Item passed in by the caller; the supplier menu and the main share button read its fields.
     */
    private FenXiaoGoodsItem product;

    /**
     * Group tags of the item; sent to the category chooser and attached to every result intent in
     * finishWithResult.
     */
    private ArrayList<GoodsTagItem> tagItems;
    // 是否是从商品搜索页面进入的此界面
    private boolean isFromSearch;
    /**
     * Set when a share link request starts and cleared in both of its callbacks.
     */
    private boolean isSharing = false;
    // 标记当前此item是否按了编辑按钮
    private boolean isDataChanged = false;
    /**
     * When true, a successful up-shelf call goes straight into sharing the item.
     */
    private boolean isFromShop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_management_item_detail);

        // Must run before initActionBar, which reads showSupplier, and before the listeners below,
        // since it is where the two shelf views are found.
        restoreArguments(savedInstanceState);
        initActionBar();

        editView = findViewById(R.id.product_management_item_detail_edit_linear);
        deleteView = findViewById(R.id.product_management_item_detail_delete_linear);
        shareView = findViewById(R.id.product_management_item_detail_share_linear);
        sellToSelfView = findViewById(R.id.product_management_item_detail_sell2self);
        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        // downShelfView and upShelfView were already looked up inside restoreArguments, so they
        // are not found again here.
        downShelfView.setOnClickListener(this);
        upShelfView.setOnClickListener(this);
        sellToSelfView.setOnClickListener(this);

        updateSellToSelfVisibility();
    }

    private void updateSellToSelfVisibility() {
        // Checked after restoreArguments, so isOwn is already set from the intent or the saved
        // bundle.
        if (sellToSelfView != null) { // 自己的商品不显示自营的按钮
            // Own goods hide the buy-for-self button; distributed goods show it.
            if (isOwn) {
                sellToSelfView.setVisibility(View.GONE);
            } else {
                sellToSelfView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the fields from the saved bundle when the activity is recreated, otherwise from the
     * launching intent, and sets the shelf buttons to match the shelf type.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        // Looked up here instead of in onCreate because both branches below change their
        // visibility.
        downShelfView = findViewById(R.id.product_management_item_detail_downshelf_linear);
        upShelfView = findViewById(R.id.product_management_item_detail_upshelf_linear);
        // On restore the web page is not reloaded; the shelf buttons are re-shown from the saved
        // current shelf type, and isOwn, showSupplier and originKdtId come from the saved bundle.
        if (savedInstanceState != null) {
            linkUrl = savedInstanceState.getString("webview_link_url");
            title = savedInstanceState.getString("title");
            type = savedInstanceState.getString("type");
            currentShelfType = savedInstanceState.getString("current_shelftype");
            // Only "0" or "2" makes a button visible; any other value leaves both shelf buttons as
            // the layout has them.
            if ("0".equals(currentShelfType)) {  // 在售
                downShelfView.setVisibility(View.VISIBLE);
            } else if ("2".equals(currentShelfType)) { // 下架
                upShelfView.setVisibility(View.VISIBLE);
            }
            // A missing isOwn defaults to true, and showSupplier then defaults to its inverse,
            // which matches the intent branch where own goods never show the supplier.
            isOwn = savedInstanceState.getBoolean("EXTRA_GOODS_IS_OWN", true);
            showSupplier = savedInstanceState.getBoolean("show_supplier", !isOwn);
            originKdtId = savedInstanceState.getString("origin_kdt_id");
            kdtGoodsId = savedInstanceState.getString("kdt_goods_id");
            goodsAlias = savedInstanceState.getString("goods_alias");
            // Unchecked cast of whatever map was saved; it stays null when nothing was saved under
            // the key.
            editResult = (HashMap<String, String>) savedInstanceState
                    .getSerializable("edit_result");
            goodsImageUrl = savedInstanceState.getString("goods_image_url");
            shareUrl = savedInstanceState.getString("share_url");
            supplierHomePage = savedInstanceState.getString("supplier_home_page");
            isFromSearch = savedInstanceState.getBoolean("is_from_search", false);
            product = savedInstanceState.getParcelable("extra_shop_product");
            // Read back as a Serializable because onSaveInstanceState stores it with
            // putSerializable, while the intent branch reads it as a parcelable list.
            tagItems = (ArrayList<GoodsTagItem>) savedInstanceState
                    .getSerializable("tag_ids");
            isFromShop = savedInstanceState.getBoolean("is_from_shop", false);

        } else if (getIntent() != null) {
            Intent intent = getIntent();
            linkUrl = intent.getStringExtra(
                    "webview_link_url");
            // The suffix begins with "&", so it is added after the URL's existing query; for
            // example "…?alias=ab" becomes "…?alias=ab&hide_buy_btn=true&dal=true".
            String url = linkUrl + "&hide_buy_btn=true&dal=true";
            // The page is loaded only on this fresh-start branch; the restore branch does not call
            // showWebFragment.
            showWebFragment(url, R.id.content);

            title = intent.getStringExtra("title");
            type = intent.getStringExtra("type");
            // Starting equal to type keeps isShelfStateChanged false until a shelf call succeeds.
            currentShelfType = type;
            if ("0".equals(type)) {  // 在售
                downShelfView.setVisibility(View.VISIBLE);
            } else if ("2".equals(type)) { // 下架
                upShelfView.setVisibility(View.VISIBLE);
            }
            kdtGoodsId = intent.getStringExtra("kdt_goods_id");
            goodsAlias = intent.getStringExtra("goods_alias");
            goodsImageUrl = intent.getStringExtra("goods_image_url");
            originKdtId = intent.getStringExtra("origin_kdt_id");
            shareUrl = intent.getStringExtra("share_url");
            supplierHomePage = intent.getStringExtra("supplier_home_page");
            isFromShop = intent.getBooleanExtra("is_from_shop", false);
            isOwn = intent.getBooleanExtra("EXTRA_GOODS_IS_OWN", true);
            if (isOwn) { // 非分销的商品，不显示供应商信息
                showSupplier = false;
            } else {  // 分销的商品
                showSupplier = intent.getBooleanExtra("show_supplier", true);
            }
            isFromSearch = intent.getBooleanExtra("is_from_search", false);
            product = intent.getParcelableExtra("extra_shop_product");
            // Stays null when the caller sent no tag list.
            tagItems = intent.getParcelableArrayListExtra("tag_ids");
        }

    }

    /**
     * Inflates a custom bar into the container from the base activity, with a title, a back button
     * and the supplier overflow button.
     */
    private void initActionBar() {
        actionBarContainer = getActionBarContainer();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_remove_text_single_menu_btn,
                null);
        actionBarContainer.addView(actionBarView);

        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        actionBarTitle.setText(R.string.product_detail);

        actionBarMenuText = (TextView) actionBarView.findViewById(
                R.id.actionbar_single_menu_item_text);
        actionBarMenuText.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_more_vert_white, 0, 0, 0);
        actionBarMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSupplierMenu(v);
            }
        });
        // showSupplier was already set by restoreArguments, which is why onCreate calls that
        // method first.
        if (showSupplier) {
            actionBarMenuText.setVisibility(View.VISIBLE);
        } else {
            actionBarMenuText.setVisibility(View.GONE);
        }

        // The on-screen back button, the hardware back key and onActionBarBackPressed all go
        // through finishWithResult, so each way out sets the same result.
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void openSupplierPage() {
        YouzanWeb.create(this)
                .setUrl(supplierHomePage)
                .start(TrendSupplierActivity.class);
    }

    /**
     * Uses the supplier-side goods alias from product together with the origin shop id.
     */
    private void contactSupplier() {
        SupplierContactHelper contactHelper = new SupplierContactHelper(this);
        contactHelper.contact(product.supplierGoodsAlias, originKdtId);
    }

    private void openProductReport() {
        // Does nothing when no product was passed in.
        if (product != null) {
            YouzanWeb.create(this)
                    .setUrl(product.supplierGoodsReport)
                    .start(WebActivity.class);
        }
    }

    /**
     * The themed wrapper gives the popup the light menu style; both popups send their clicks to
     * onMenuItemClick.
     */
    private void showSupplierMenu(final View anchor) {
        Context wrapper = new ContextThemeWrapper(this, R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, anchor);
        popup.inflate(R.menu.product_supplier_menu);
        popup.setOnMenuItemClickListener(this);
        VdsAgent.showPopupMenu(popup);
    }

    private void showEditMenu(View anchor) {
        Context wrapper = new ContextThemeWrapper(this, R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, anchor);
        popup.inflate(R.menu.product_detail_edit_menu);
        popup.setOnMenuItemClickListener(this);
        VdsAgent.showPopupMenu(popup);
    }

    /**
     * Own goods open AddGoodsActivity under request 48; distributed goods open the item edit
     * screen under request 32.
     */
    private void onEditClick() {
        if (isOwn) {
            openAddGoodsActivity();
        } else {
            openEditActivity();
        }
    }

    /**
     * The result comes back under request 183, which only replaces tagItems. The cast holds for
     * the call in this class because tagItems is declared as an ArrayList.
     */
    private void openCategoryChooser(String id, List<GoodsTagItem> selectedItems) {
        Intent intent = new Intent(ProductManagementItemDetailActivity.this, ProductCategoryChooseActivity.class);
        intent.putExtra("num_id", id);
        intent.putExtra("tag_ids", (ArrayList<GoodsTagItem>) selectedItems);
        startActivityForResult(intent, 183);
    }

    /**
     * One handler serves the item ids of both popup menus, the edit menu and the supplier menu.
     */
    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        VdsAgent.onMenuItemClick(this, item);
        switch (item.getItemId()) {
            case R.id.menu_edit_product:
                onEditClick();
                break;
            case R.id.menu_grouping_product:
                openCategoryChooser(kdtGoodsId, tagItems);
                break;
            case R.id.menu_delete_product:
                showDeleteDialog();
                break;
            case R.id.menu_supplier_page:
                openSupplierPage();
                break;
            case R.id.menu_supplier_contact:
                contactSupplier();
                break;
            case R.id.menu_product_report:
                openProductReport();
                break;
            default:
        }
        VdsAgent.handleClickResult(new Boolean(false));
        // Returns false whichever item was chosen.
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.product_management_item_detail_edit_linear:
                showEditMenu(v);
                break;
            case R.id.product_management_item_detail_upshelf_linear:
                showUpShelfDialog(R.string.product_management_up_shelf_msg,
                        R.string.shop_product_more_on_sale);
                break;
            case R.id.product_management_item_detail_downshelf_linear:
                showDownShelfDialog();
                break;
            case R.id.product_management_item_detail_delete_linear:
                showDeleteDialog();
                break;
            case R.id.product_management_item_detail_share_linear:
                // An off-shelf item must be put on sale before sharing. The dialog's confirm
                // button only runs upShelf, which shares by itself only when isFromShop is true.
                if ("2".equals(currentShelfType)) {
                    showUpShelfDialog(R.string.product_management_down_up_first_share,
                            R.string.shop_product_more_on_sale_now);
                } else {
                    shareGoods(product, 0);
                }
                // The share event is tracked on every tap, including when only the up-shelf dialog
                // is shown.
                EventTracker.track("goodsdetail.share", null).setCS1("kdt_id", ShopManager.getInstance().getKdtId())
                        .setCS2("admin_id", String.valueOf(ConsumerManager.getInstance().getAdminId()));
                break;
            case R.id.product_management_item_detail_sell2self:
                // Buying for self follows the same rule: an off-shelf item gets the up-shelf
                // dialog instead of the buy page.
                if ("2".equals(currentShelfType)) {
                    showUpShelfDialog(R.string.product_management_down_up_first_buy,
                            R.string.shop_product_more_on_sale_now);
                } else {
                    openBuyPage();
                }
                EventTracker.track("goodsdetail.buy_goods_byself", null).setCS1("kdt_id", ShopManager.getInstance().getKdtId())
                        .setCS2("admin_id", String.valueOf(ConsumerManager.getInstance().getAdminId()));
                break;
            default:
        }
    }

    private void openBuyPage() {
        // The alias is formatted into the buy URL resource; with an empty alias nothing opens.
        if (!StringUtils.isEmpty(goodsAlias)) {
            YouzanWeb.create(this)
                    .setUrl(getResources().getString(R.string.format_buy_goods_url, goodsAlias))
                    .start(WebActivity.class);
        }
    }

    /**
     * Asks ShareHelper for a short link to item.shareUrl, then calls shareWithTitle. On success
     * the returned string is passed as the title argument; on failure the fixed
     * share_product_title string is used.
     */
    private void shareGoods(final FenXiaoGoodsItem item, final int shareType) {
        if (!isSharing) {
            isSharing = true;
        }
        ShareHelper.ShareCallback callback = new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String shortUrl) {
                dismissProgressDialog();
                isSharing = false;
                shareWithTitle(item, shortUrl, shareType);
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                isSharing = false;
                shareWithTitle(item, getString(R.string.share_product_title), shareType);
            }
        };
        // Shown before the request; either callback dismisses it.
        showProgressDialog();
        ShareHelper.request(this, item.shareUrl, callback);
    }

    /**
     * 分享商品，shareType 为 0 时使用本页的标题和图片，否则使用传入商品的数据
     */
    private void shareWithTitle(final FenXiaoGoodsItem item, String title, int shareType) {
        // Type 0 comes from the share button and uses this page's image and title, launching
        // ShareActivity with share_type 1. Types 1 and 2, which follow an edit or an up-shelf, use
        // the item's own image and name, the SHOP channel, the given share type and the seller
        // alias, with share_type 2. In both, the price is formatted to two decimals under
        // Locale.CHINA, so 12.5 becomes "12.50" with a dot.
        if (shareType == 0) {
            ShareModelBuilder shareModel = ShareModelBuilder.create()
                    .setTitle(title)
                    .setImageUrl(goodsImageUrl)
                    .setUrl(WebUrlUtils.formatShareUrl(item.shareUrl))
                    .setGoodsName(this.title)
                    .setGoodsId(item.kdtGoodsId)
                    .setSupplierMode(false)
                    .setPrice(String.format(Locale.CHINA, "%.2f", item.price))
                    .setEventKey("share_goods")
                    .setShowCopyLink(true)
                    .setShowQrCode(true);
            Intent intent = new Intent(ProductManagementItemDetailActivity.this, ShareActivity.class);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("share_type", 1);
            startActivity(intent);
        } else {
            ShareModelBuilder shareModel = ShareModelBuilder.create()
                    .setTitle(title)
                    .setImageUrl(item.image)
                    .setUrl(WebUrlUtils.formatShareUrl(item.shareUrl))
                    .setGoodsName(item.name)
                    .setGoodsId(item.kdtGoodsId)
                    .setSupplierMode(false)
                    .setChannel(ShareChannel.SHOP)
                    .setShareType(shareType)
                    .setGoodsAlias(item.sellerGoodsAlias)
                    .setPrice(String.format(Locale.CHINA, "%.2f", item.price))
                    .setEventKey("share_goods")
                    .setShowCopyLink(true)
                    .setShowQrCode(true);
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("share_type", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void onActionBarBackPressed() {
        finishWithResult();
    }

    /**
     * Confirming runs downShelf; cancelling only closes the dialog.
     */
    private void showDownShelfDialog() {
        DialogUtils.buildMessageDialog(this, R.string.product_management_down_shelf_msg)
                .setPositiveButton(R.string.shop_product_more_off_shelves,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                downShelf();
                            }
                        })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Sends the current item id as num_iid. On success the integer the server returns becomes the
     * new kdtGoodsId, and the screen switches to the off-shelf state.
     */
    private void downShelf() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", kdtGoodsId);

        GoodsApi.getInstance().downShelfGoods(ProductManagementItemDetailActivity.this, params,
                new ApiCallback<Integer>() {
                    @Override
                    public boolean onFailure(ApiError error) {
                        dismissProgressDialog();
                        return super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(Integer result, int code) {
                        dismissProgressDialog();
                        // For example, a result of 1024 stores "1024", which later shelf and
                        // delete calls send.
                        kdtGoodsId = String.valueOf(result);
                        markDownShelfState();
                    }
                });
    }

    /**
     * The message and confirm label change with the caller: a plain up-shelf from the shelf
     * button, or a "put on sale first" prompt from share or buy.
     */
    private void showUpShelfDialog(int messageId, Integer positive) {
        DialogUtils.buildMessageDialog(this, messageId).setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        upShelf();
                    }
                }).setNegativeButton(R.string.cancel, null).show();

    }

    /**
     * Sends num_iid and, on success, stores the returned numIid and switches to the on-sale state.
     */
    private void upShelf() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", kdtGoodsId);

        GoodsApi.getInstance().upShelfGoods(ProductManagementItemDetailActivity.this, params,
                new ApiCallback<GoodsDetailItem>() {

                    @Override
                    public boolean onFailure(ApiError error) {
                        dismissProgressDialog();
                        // Error 50104 shows the server message in an OK dialog, and 50105 offers
                        // to open the edit screen. Both return true instead of passing the error
                        // to the default handling that other codes get.
                        if (50104 == error.getCode()) {
                            showErrorDialog(error.getMessage());
                            return true;
                        } else if (50105 == error.getCode()) {
                            showEditConfirmDialog(error.getMessage());
                            return true;
                        }
                        return super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(GoodsDetailItem result, int code) {
                        dismissProgressDialog();
                        kdtGoodsId = result.numIid;
                        // When opened from the shop, builds an item from the response, with the
                        // price string parsed by Double.valueOf, and shares it with type 2 right
                        // away.
                        if (isFromShop) {
                            FenXiaoGoodsItem item = new FenXiaoGoodsItem(result.title,
                                    result.shareUrl,
                                    result.picUrl,
                                    kdtGoodsId, result.alias,
                                    Double.valueOf(result.price));

                            shareGoods(item, 2);
                        }
                        // Runs after the optional share, whether or not isFromShop is set.
                        markUpShelfState();
                    }
                });
    }

    /**
     * The confirm button opens the item edit screen through openEditActivity under request 32.
     */
    private void showEditConfirmDialog(String message) {
        DialogUtils.buildMessageDialog(this, message)
                .setPositiveButton(R.string.goods_list_update_goods,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                openEditActivity();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
    }

    private void showErrorDialog(String message) {
        DialogUtils.buildMessageDialog(this, message).setPositiveButton(R.string.ok, null).show();
    }

    private void showDeleteDialog() {
        DialogUtils.buildMessageDialog(this, R.string.product_management_delete_msg)
                .setPositiveButton(R.string.shop_product_more_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                deleteGoods();
                            }
                        })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Sends num_iid. On a true result it shows a toast, returns result code 32 with the deleted id
     * and closes. On a false result the dialog is dismissed and the screen stays open.
     */
    private void deleteGoods() {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", kdtGoodsId);
        GoodsApi.getInstance().deleteGoods(ProductManagementItemDetailActivity.this, params,
                new ApiCallback<Boolean>() {
                    @Override
                    public boolean onFailure(ApiError error) {
                        dismissProgressDialog();
                        return super.onFailure(error);
                    }

                    @Override
                    public void onSuccess(Boolean result, int code) {
                        dismissProgressDialog();
                        if (result) {
                            LogUtils.debug("--requestDeleteItem");
                            ToastUtils2.show(R.string.product_management_delete_success_msg);
                            Intent intent = new Intent();
                            intent.putExtra("kdt_goods_id", kdtGoodsId);
                            setResult(32, intent);
                            finish();
                        }
                    }

                });
    }

    /**
     * Writes every key that restoreArguments reads in its saved-bundle branch; a renamed key on
     * one side would be lost on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("webview_link_url", linkUrl);
        outState.putString("title", title);
        outState.putString("type", type);
        outState.putString("current_shelftype", currentShelfType);
        outState.putString("kdt_goods_id", kdtGoodsId);
        outState.putString("goods_alias", goodsAlias);
        outState.putSerializable("edit_result", editResult);
        outState.putString("goods_image_url", goodsImageUrl);
        outState.putString("share_url", shareUrl);
        outState.putString("supplier_home_page", supplierHomePage);
        outState.putBoolean("is_from_search", isFromSearch);
        outState.putParcelable("extra_shop_product", product);
        outState.putSerializable("tag_ids", tagItems);
        outState.putBoolean("is_from_shop", isFromShop);
        outState.putBoolean("EXTRA_GOODS_IS_OWN", isOwn);
        outState.putBoolean("show_supplier", showSupplier);
        outState.putString("origin_kdt_id", originKdtId);
    }

    /**
     * edit_from is 1 when the item is on sale and 2 otherwise; the edit screen hands it back and
     * onActivityResult branches on it.
     */
    private void openEditActivity() {
        Intent intent = new Intent(this, ProductManagementItemEditActivity.class);
        intent.putExtra("goods_alias", goodsAlias);
        if ("0".equals(currentShelfType)) {
            intent.putExtra("edit_from", 1);
        } else {
            intent.putExtra("edit_from", 2);
        }
        startActivityForResult(intent, 32);
    }

    private void openAddGoodsActivity() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", kdtGoodsId);
        // "type" is sent only for an on-sale item; a returned type "0" makes onActivityResult
        // share the saved item.
        if ("0".equals(currentShelfType)) {
            intent.putExtra("type", "0");
        }
        startActivityForResult(intent, 48);
    }

    /**
     * Only RESULT_OK answers that carry data are handled; cancelled screens leave every field as
     * it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Answer from the item edit screen.
            if (requestCode == 32) {
                editResult = (HashMap<String, String>) data.getSerializableExtra(
                        "edit_result");

                tagItems = data.getParcelableArrayListExtra("tag_list");
                int editFrom = data.getIntExtra("edit_from", 0);
                boolean upAndShare = data.getBooleanExtra("save_and_up_shelf", false);
                // Edited while on sale: the new price is copied onto product, and the returned
                // item is shared with type 1.
                if (1 == editFrom) {
                    FenXiaoGoodsItem shopProductEntity =
                            data.getParcelableExtra("shop_product_data");
                    product.price = shopProductEntity.price;
                    shareGoods(shopProductEntity, 1);
                } else if (2 == editFrom && upAndShare) {
                    FenXiaoGoodsItem shopProductEntity =
                            data.getParcelableExtra("shop_product_data");
                    product.price = shopProductEntity.price;
                    shareGoods(shopProductEntity, 2);
                } else if (2 == editFrom) {
                    ToastUtils.show(ProductManagementItemDetailActivity.this,
                            R.string.product_management_update_success_msg);
                }
                // Any up_shelf extra, whatever its value, switches the screen to the on-sale
                // state.
                if (data.hasExtra("up_shelf")) { // 是否是因为上架，然后编辑成功跳转回来的
                    markUpShelfState();
                }
                isDataChanged = true;
                // Marking the data as changed makes finishWithResult return result code 16 or 64,
                // and the reload shows the edited page.
                reloadWebView();
            } else if (requestCode == 48) {
                editResult = (HashMap<String, String>) data.getSerializableExtra("edit_result");
                tagItems = data.getParcelableArrayListExtra("tag_list");
                if (data.hasExtra("type")
                        && "0".equals(data.getStringExtra("type"))) {
                    FenXiaoGoodsItem weixiaodian = data.getParcelableExtra("shop_product_data");
                    shareGoods(weixiaodian, 1);
                } else {
                    Toast toast = Toast.makeText(this, R.string.product_management_update_success_msg, Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                isDataChanged = true;
                reloadWebView();
            } else if (requestCode == 183) {
                tagItems = data.getParcelableArrayListExtra("tag_list");
                isDataChanged = true;
            }
        }
    }

    /**
     * Sets the state used by the share and buy checks and by isShelfStateChanged, and swaps the
     * buttons.
     */
    private void markUpShelfState() {
        currentShelfType = "0";
        downShelfView.setVisibility(View.VISIBLE);
        upShelfView.setVisibility(View.GONE);
    }

    private void markDownShelfState() {
        currentShelfType = "2";
        downShelfView.setVisibility(View.GONE);
        upShelfView.setVisibility(View.VISIBLE);
        ToastUtils.show(ProductManagementItemDetailActivity.this,
                R.string.product_management_down_shelf_success_msg);
    }

    /**
     * Compares the live state with the starting one. For example, with type "2", an up-shelf makes
     * it true ("0"), and a later down-shelf makes it false again ("2").
     */
    private boolean isShelfStateChanged() {
        return !currentShelfType.equals(type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed so the activity closes through finishWithResult with a
            // result set.
            case KeyEvent.KEYCODE_BACK: {
                finishWithResult();
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Picks the result from the shelf change and isDataChanged; tagItems goes into every result
     * intent, even when no result code is set.
     */
    private void finishWithResult() {

        boolean stateChanged = isShelfStateChanged();
        Intent intent = new Intent();
        intent.putExtra("tag_ids", tagItems);
        // Opened from search with both a shelf change and an edit: code 64 carries the id, the
        // change flag, isOwn and editResult together.
        if (isFromSearch && stateChanged && isDataChanged) {
            intent.putExtra("kdt_goods_id", kdtGoodsId);
            intent.putExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", true);
            intent.putExtra("EXTRA_GOODS_IS_OWN", isOwn);
            intent.putExtra("edit_result", editResult);
            setResult(64, intent);
            finish();
        } else {
            // A shelf change without the full search case returns code 32 without editResult.
            if (stateChanged) {
                intent.putExtra("kdt_goods_id", kdtGoodsId);
                intent.putExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", true);
                intent.putExtra("EXTRA_GOODS_IS_OWN", isOwn);
                setResult(32, intent);

            } else if (isDataChanged) {
                intent.putExtra("edit_result", editResult);
                intent.putExtra("EXTRA_GOODS_IS_OWN", isOwn);
                setResult(16, intent);
            }
            finish();
        }
    }
}
