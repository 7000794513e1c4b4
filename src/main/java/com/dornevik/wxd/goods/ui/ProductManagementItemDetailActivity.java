/*
 * Shows a goods detail web page and lets the user edit, regroup, delete, list or delist, share or
 * buy the item, then reports changes back to the caller as an activity result. onCreate reads
 * state from the restore bundle or the launch intent, builds the toolbar, then wires the bottom
 * action views to onClick, while both popup menus route to onMenuItemClick. Shelf state lives in
 * currentShelfType ("0" on shelf, "2" off shelf) and is compared with the entry value in type when
 * finishing. Edit and category screens return through onActivityResult, which updates editResult,
 * tagIds and goodsChanged, and finishWithResult turns those into a result code, or none when
 * nothing changed.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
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
import com.dornevik.wxd.chat.api.SupplierChatLauncher;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.GrowingIOUtil;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.goods.api.GoodsApi;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.api.entity.GoodsDetailItem;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ProductManagementItemDetailActivity extends BaseWebActivity
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Key for the live shelf state in the restore bundle; distinct from EXTRA_TYPE, which holds
     * the state the screen opened with.
     */
    public static final String EXTRA__CURRENT_SHELF_TYPE = "current_shelftype";

    public static final String EXTRA_KDT_GOODS_ID = "kdt_goods_id";
    public static final String EXTRA_GOODS_IMAGE_URL = "goods_image_url";
    public static final String EXTRA_GOODS_THUMB_IMAGE_URL = "goods_thumb_image_url";
    /**
     * Whether the goods belong to this shop; read from the intent it defaults to true, and true
     * hides both the supplier menu and the buy-by-self view.
     */
    public static final String EXTRA_GOODS_IS_OWN = "EXTRA_GOODS_IS_OWN";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOP_PRODUCT = "extra_shop_product";
    public static final String EXTRA_SHOW_SUPPLIER = "show_supplier";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_ORIGIN_KDT_ID = "origin_kdt_id";

    public static final String EXTRA_SUPPLIER_HOMEPAGE = "supplier_home_page";
    public static final String EXTRA_SHARE_URL = "share_url";
    public static final String EXTRA_GOODS_ALIAS = "goods_alias";
    public static final String EXTRA_IS_FROM_SEARCH = "is_from_search";

    public static final String EXTRA_IS_FROM_SHOP = "is_from_shop";

    /**
     * Result extra set to true whenever finishWithResult sees currentShelfType differ from type.
     */
    public static final String EXTRA_IS_ITEM_SHELF_STATE_CHANGED = "EXTRA_IS_ITEM_SHELF_STATE_CHANGED";
    /**
     * Own goods go to AddGoodsActivity with REQUEST_CODE_EDIT_OWN, other goods to
     * ProductManagementItemEditActivity with REQUEST_CODE_EDIT.
     */
    public static final int REQUEST_CODE_EDIT_OWN = 0x30;
    public static final int REQUEST_CODE_EDIT = 0x20;
    /**
     * Result codes sent back by finishWithResult and deleteItem: EDIT_AND_DETAIL when a
     * search-launched screen saw both a shelf change and an edit, DETAIL for a shelf change or a
     * deletion, EDIT for an edit alone.
     */
    public static final int RESULT_CODE_EDIT_AND_DETAIL = 0x40;
    public static final int RESULT_CODE_EDIT = 0x10;
    public static final int RESULT_CODE_DETAIL = 0x20;
    public static final String EXTRA_TYPE = "type";

    private String goodsUrl;
    private String title;
    /**
     * Shelf state the screen opened with; only the constructor and readArguments set it, so it
     * stays the baseline for shelfStateChanged.
     */
    private String type;
    /**
     * Live shelf state, moved between "0" and "2" by markOnShelf and markOffShelf.
     */
    private String currentShelfType;

    /**
     * Outcome map returned by the edit screens and handed back to the caller as "edit_result".
     */
    private HashMap<String, String> editResult;
    /**
     * Goods id sent as "num_iid" in the list, delist and delete calls; replaced by the id each
     * list or delist response returns.
     */
    private String kdtGoodsId;
    private String goodsAlias;
    private String goodsImageUrl;
    private String shareUrl;
    private String supplierHomePage;

    private View editLinear;
    private View deleteLinear;
    private View shareLinear;
    private View downShelfLinear;
    private View upShelfLinear;
    private View sell2selfView;

    private boolean showSupplier;

    private boolean isOwn = false;
    private String originKdtId;
    private boolean fromSearch;
    private FenXiaoGoodsItem shopProduct;

    /**
     * Set when a share text fetch starts and cleared in either callback.
     */
    private boolean sharing;

    private TextView singleMenuText;

    /**
     * Set by each successful return from an edit or category screen; decides whether
     * finishWithResult reports an edit.
     */
    private boolean goodsChanged = false;
    /**
     * Category tags, passed to the chooser and put into the finish intent.
     */
    private ArrayList<GoodsTagItem> tagIds;
    /**
     * When true, a successful up-shelf call also opens the share screen for the listed goods.
     */
    private boolean fromShop = false;

    private View actionBarView;
    private TextView actionBarTitle;

    /**
     * Defaults used until readArguments runs; the restore path falls back to the isOwn and
     * showSupplier values set here when the bundle lacks those keys.
     */
    public ProductManagementItemDetailActivity() {
        showSupplier = true;
        isOwn = false;
        currentShelfType = "";
        type = "";
        sharing = false;
        goodsChanged = false;
        fromShop = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_management_item_detail);
        // readArguments must run before the listeners below, since it is where downShelfLinear and
        // upShelfLinear are looked up; setting their listeners first would hit null fields.
        readArguments(savedInstanceState);

        // Built after the arguments so that showSupplier already decides whether the more button
        // is shown.
        setupActionBar();

        editLinear = findViewById(R.id.product_management_item_detail_edit_linear);
        deleteLinear = findViewById(R.id.product_management_item_detail_delete_linear);
        shareLinear = findViewById(R.id.product_management_item_detail_share_linear);
        sell2selfView = findViewById(R.id.product_management_item_detail_sell2self);

        editLinear.setOnClickListener(this);
        deleteLinear.setOnClickListener(this);
        shareLinear.setOnClickListener(this);
        downShelfLinear.setOnClickListener(this);
        upShelfLinear.setOnClickListener(this);
        sell2selfView.setOnClickListener(this);

        updateSell2SelfVisibility();
    }

    /**
     * Hides the buy-by-self view for own goods and shows it otherwise; does nothing if the layout
     * has no such view.
     */
    private void updateSell2SelfVisibility() {
        if (sell2selfView != null) {
            if (isOwn) {
                sell2selfView.setVisibility(View.GONE);
            } else {
                sell2selfView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the fields from the restore bundle when one exists, otherwise from the launch intent,
     * and shows the down-shelf view for "0" or the up-shelf view for "2"; any other value leaves
     * both views as the layout set them.
     */
    private void readArguments(Bundle savedInstanceState) {
        downShelfLinear = findViewById(R.id.product_management_item_detail_downshelf_linear);
        upShelfLinear = findViewById(R.id.product_management_item_detail_upshelf_linear);

        // On a restore, the state comes from the bundle, and the web fragment is not started again
        // here. isOwn, showSupplier and originKdtId are read back from the bundle as well.
        if (savedInstanceState != null) {
            goodsUrl = savedInstanceState.getString("goods_url");
            title = savedInstanceState.getString(EXTRA_TITLE);
            type = savedInstanceState.getString(EXTRA_TYPE);
            currentShelfType = savedInstanceState.getString(EXTRA__CURRENT_SHELF_TYPE);
            if ("0".equals(currentShelfType)) {
                downShelfLinear.setVisibility(View.VISIBLE);
            } else if ("2".equals(currentShelfType)) {
                upShelfLinear.setVisibility(View.VISIBLE);
            }
            kdtGoodsId = savedInstanceState.getString(EXTRA_KDT_GOODS_ID);
            goodsAlias = savedInstanceState.getString(EXTRA_GOODS_ALIAS);
            editResult = (HashMap<String, String>) savedInstanceState.getSerializable("edit_result");
            goodsImageUrl = savedInstanceState.getString(EXTRA_GOODS_IMAGE_URL);
            shareUrl = savedInstanceState.getString(EXTRA_SHARE_URL);
            supplierHomePage = savedInstanceState.getString(EXTRA_SUPPLIER_HOMEPAGE);
            fromSearch = savedInstanceState.getBoolean(EXTRA_IS_FROM_SEARCH, false);
            shopProduct = savedInstanceState.getParcelable(EXTRA_SHOP_PRODUCT);
            // saved with putSerializable in onSaveInstanceState
            tagIds = (ArrayList<GoodsTagItem>) savedInstanceState.getSerializable("tag_ids");
            fromShop = savedInstanceState.getBoolean(EXTRA_IS_FROM_SHOP, false);
            isOwn = savedInstanceState.getBoolean(EXTRA_GOODS_IS_OWN, isOwn);
            showSupplier = savedInstanceState.getBoolean(EXTRA_SHOW_SUPPLIER, showSupplier);
            originKdtId = savedInstanceState.getString(EXTRA_ORIGIN_KDT_ID);
        } else if (getIntent() != null) {
            Intent intent = getIntent();
            goodsUrl = intent.getStringExtra("webview_link_url");
            // The flags are joined with "&", so a link ending in "?alias=x" is loaded as
            // "?alias=x&hide_buy_btn=true&dal=true".
            String hideBuyBtn = "&hide_buy_btn=true";
            startWebFragment(WebConfig.forUrl(goodsUrl + hideBuyBtn + "&dal=true"), R.id.content);

            title = intent.getStringExtra(EXTRA_TITLE);
            type = intent.getStringExtra(EXTRA_TYPE);
            // The live state starts equal to the entry state, so shelfStateChanged is false until
            // a list or delist call succeeds.
            currentShelfType = type;

            if ("0".equals(type)) { //on shelf.
                downShelfLinear.setVisibility(View.VISIBLE);
            } else if ("2".equals(type)) {
                upShelfLinear.setVisibility(View.VISIBLE);
            }

            kdtGoodsId = intent.getStringExtra(EXTRA_KDT_GOODS_ID);
            goodsAlias = intent.getStringExtra(EXTRA_GOODS_ALIAS);
            goodsImageUrl = intent.getStringExtra(EXTRA_GOODS_IMAGE_URL);
            originKdtId = intent.getStringExtra(EXTRA_ORIGIN_KDT_ID);
            shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
            supplierHomePage = intent.getStringExtra(EXTRA_SUPPLIER_HOMEPAGE);

            fromShop = intent.getBooleanExtra(EXTRA_IS_FROM_SHOP, false);

            // Own goods never show the supplier menu; for other goods the intent decides,
            // defaulting to shown.
            isOwn = intent.getBooleanExtra(EXTRA_GOODS_IS_OWN, true);

            if (this.isOwn) {
                showSupplier = false;
            } else {
                showSupplier = intent.getBooleanExtra(EXTRA_SHOW_SUPPLIER, true);
            }

            fromSearch = intent.getBooleanExtra(ProductManagementItemDetailActivity.EXTRA_IS_FROM_SEARCH, false);
            shopProduct = intent.getParcelableExtra(EXTRA_SHOP_PRODUCT);
            tagIds = intent.getParcelableArrayListExtra("tag_ids");
        }
    }

    /**
     * Inflates a custom title view into the toolbar, with a more button that opens the supplier
     * menu and a back button that goes through finishWithResult, the same exit the hardware back
     * key uses.
     */
    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_remove_text_single_menu_btn, null);
        mToolbar.addView(actionBarView);
        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        actionBarTitle.setText(R.string.product_detail);
        singleMenuText = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        singleMenuText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_more_vert_white, 0, 0, 0);
        singleMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSupplierMenu(v);
            }
        });

        if (showSupplier) {
            singleMenuText.setVisibility(View.VISIBLE);
        } else {
            singleMenuText.setVisibility(View.GONE);
        }

        View backView = actionBarView.findViewById(R.id.actionbar_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finishWithResult();
            }
        });
    }

    /**
     * Opens the supplier page through ARouter at "/market/supplier", passing supplierHomePage
     * wrapped as a WebConfig in the bundle.
     */
    private void openSupplierHomePage() {
        Bundle data = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(supplierHomePage));
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/market/supplier")
                .with(data)
                .navigation(this);
    }

    /**
     * Does nothing when no shop product was passed in.
     */
    private void openSupplierReport() {
        if (shopProduct != null) {
            WebRouter.openWebConfig(this, WebConfig.forUrl(shopProduct.supplierGoodsReport));
        }
    }

    /**
     * Both popup menus use this activity as their listener, so items from either menu arrive in
     * onMenuItemClick.
     */
    private void showSupplierMenu(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
                R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.inflate(R.menu.product_supplier_menu);
        popupMenu.setOnMenuItemClickListener(this);
        if (!(popupMenu instanceof PopupMenu)) {
            popupMenu.show();
        } else {
            VdsAgent.showPopupMenu((PopupMenu) popupMenu);
        }
    }

    private void showEditMenu(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
                R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.inflate(R.menu.product_detail_edit_menu);
        popupMenu.setOnMenuItemClickListener(this);
        if (!(popupMenu instanceof PopupMenu)) {
            popupMenu.show();
        } else {
            VdsAgent.showPopupMenu((PopupMenu) popupMenu);
        }
    }

    /**
     * Own goods are edited by id in AddGoodsActivity; other goods by alias in the edit screen.
     */
    private void onEditClick() {
        if (isOwn) {
            openAddGoodsActivity();
        } else {
            openEditActivity();
        }
    }

    /**
     * Request code 183 is matched literally in onActivityResult, where only the returned tag list
     * is kept.
     */
    private void openCategoryChooser(String kdtGoodsId, List<GoodsTagItem> tagIds) {
        Intent intent = new Intent(this, ProductCategoryChooseActivity.class);
        intent.putExtra("num_id", kdtGoodsId);
        intent.putExtra("tag_ids", (ArrayList<GoodsTagItem>) tagIds);
        startActivityForResult(intent, 183);
    }

    /**
     * Dispatches items from both the supplier menu and the edit menu; returns false in every case.
     */
    @Override
    @Instrumented
    public boolean onMenuItemClick(MenuItem item) {
        VdsAgent.onMenuItemClick(this, item);
        int i = item.getItemId();
        if (i == R.id.menu_supplier_page) {
            openSupplierHomePage();
        } else if (i == R.id.menu_supplier_contact) {
            // The chat service is fetched asynchronously by name, so the chat opens only once
            // onServiceFetched runs; it reads the supplier alias from shopProduct, which must be
            // set.
            ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.chat.api.ChatService", new ServiceCallback<SupplierChatLauncher>() {
                @Override
                protected void onServiceFetched(SupplierChatLauncher service) {
                    service.openSupplierChat(ProductManagementItemDetailActivity.this, shopProduct.supplierGoodsAlias, originKdtId);
                }
            });

        } else if (i == R.id.menu_product_report) {
            openSupplierReport();

        } else if (i == R.id.menu_edit_product) {
            onEditClick();

        } else if (i == R.id.menu_grouping_product) {
            openCategoryChooser(kdtGoodsId, tagIds);

        } else if (i == R.id.menu_delete_product) {
            confirmDelete();

        }
        VdsAgent.handleClickResult(new Boolean(false));
        return false;
    }

    /**
     * Handles the bottom action views registered in onCreate; the edit view opens a popup menu
     * rather than editing directly.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        if (viewId == R.id.product_management_item_detail_edit_linear) {
            showEditMenu(v);

        } else if (viewId == R.id.product_management_item_detail_upshelf_linear) {
            confirmUpShelf(R.string.product_management_up_shelf_msg, R.string.shop_product_more_on_sale);

        } else if (viewId == R.id.product_management_item_detail_downshelf_linear) {
            confirmDownShelf();

        } else if (viewId == R.id.product_management_item_detail_delete_linear) {
            confirmDelete();

        } else if (viewId == R.id.product_management_item_detail_share_linear) {
            // Off-shelf goods are offered listing first; the confirm dialog calls upShelf, which
            // opens the share screen only when fromShop is set. The tracking event below fires on
            // each tap, whichever branch ran.
            if ("2".equals(currentShelfType)) {
                confirmUpShelf(R.string.product_management_down_up_first_share, R.string.shop_product_more_on_sale_now);
            } else {
                shareGoods(shopProduct, 0);
            }
            GrowingIOUtil.trackEvent("goodsdetail.share", null)
                    .setCS1("kdt_id", ShopSession.getInstance().getKdtId())
                    .setCS2("admin_id", String.valueOf(UserInfoStore.getInstance().getAdminId()));

        } else if (viewId == R.id.product_management_item_detail_sell2self) {
            // Same rule for buying: off-shelf goods are offered listing instead, and
            // buyGoodsByself is not called on this tap.
            if ("2".equals(currentShelfType)) {
                confirmUpShelf(R.string.product_management_down_up_first_buy, R.string.shop_product_more_on_sale_now);
            } else {
                buyGoodsByself();
            }
            GrowingIOUtil.trackEvent("goodsdetail.buy_goods_byself", null)
                    .setCS1("kdt_id", ShopSession.getInstance().getKdtId())
                    .setCS2("admin_id", String.valueOf(UserInfoStore.getInstance().getAdminId()));

        }
    }

    /**
     * Opens the buy page built from the format_buy_goods_url string and the alias, with refresh
     * turned off; skipped when the alias is empty.
     */
    private void buyGoodsByself() {
        if (!StringUtils.isEmpty(goodsAlias)) {
            WebRouter.openWebConfig(this, WebConfig.forUrl(
                    getResources().getString(R.string.format_buy_goods_url, goodsAlias)).setCanRefresh(false));
        }
    }

    /**
     * Fetches a share text for item.shareUrl while showing progress, then opens the share screen
     * through doShare in both outcomes; on failure the fixed share_product_title string is used as
     * the title instead.
     */
    private void shareGoods(final FenXiaoGoodsItem item, final int goodsState) {
        if (!sharing) {
            sharing = true;
        }
        showProgressBar();
        ShareLinkUtil.fetchShareScript(this, item.shareUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String shortUrl) {
                dismissProgressBar();
                sharing = false;
                doShare(item, shortUrl, goodsState);
            }

            @Override
            public void onFailure() {
                dismissProgressBar();
                sharing = false;
                doShare(item, getString(R.string.share_product_title), goodsState);
            }
        });
    }

    /**
     * Builds a ShareModel2 and starts ShareActivity; the price is formatted with two decimals, so
     * 12.5 becomes "12.50".
     */
    private void doShare(FenXiaoGoodsItem item, String shortUrl, int goodsState) {
        // 0 shares this page's goods, any other value shares the shop goods with that state
        if (goodsState == 0) {
            // Uses this page's image and title fields rather than those of item.
            ShareModel2 shareModel = ShareModel2.obtain()
                    .setTitle(shortUrl)
                    .setPicUrl(goodsImageUrl)
                    .setDetailUrl(UrlParams.removeAccessToken(item.shareUrl))
                    .setText(title)
                    .setKdtGoodsId(item.kdtGoodsId)
                    .setFromUnion(false)
                    .setPrice(String.format(Locale.CHINA, "%.2f", item.price))
                    .setShareType("share_goods")
                    .setAddCustomLogoExceptCopy(true)
                    .setShareImageUrl(true);

            // share_type 1 marks a share of this page's goods; the other branch sends 2 and adds
            // the shop resource, goods state and seller alias.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("share_type", 1);
            startActivity(intent);
        } else {
            ShareModel2 shareModel = ShareModel2.obtain()
                    .setTitle(shortUrl)
                    .setPicUrl(item.image)
                    .setDetailUrl(UrlParams.removeAccessToken(item.shareUrl))
                    .setText(item.name)
                    .setKdtGoodsId(item.kdtGoodsId)
                    .setFromUnion(false)
                    .setShareResource(ShareResource.SHOP)
                    .setGoodsState(goodsState)
                    .setShopGoodsAlias(item.sellerGoodsAlias)
                    .setPrice(String.format(Locale.CHINA, "%.2f", item.price))
                    .setShareType("share_goods")
                    .setAddCustomLogoExceptCopy(true)
                    .setShareImageUrl(true);

            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_model", shareModel);
            intent.putExtra("share_type", 2);
            startActivity(intent);
        }
    }

    /**
     * Asks before delisting; cancel does nothing.
     */
    private void confirmDownShelf() {
        DialogUtils.createDialog(this, R.string.product_management_down_shelf_msg)
                .setPositiveButton(R.string.shop_product_more_off_shelves, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        downShelf();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Sends a delist request for kdtGoodsId; on data the id is replaced by the returned integer
     * and the views switch to off shelf. handleResponse only dismisses the progress bar and leaves
     * the outcome to the base callback.
     */
    private void downShelf() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", kdtGoodsId);
        GoodsApi.getInstance().delistItem(this, params, new ApiCallback<Integer>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Integer data, int reqCode) {
                dismissProgressBar();
                kdtGoodsId = String.valueOf(data);
                markOffShelf();
            }
        });
    }

    /**
     * Callers pick the message and the positive label; each confirmation ends in upShelf.
     */
    private void confirmUpShelf(int msgId, final Integer okId) {
        DialogUtils.createDialog(this, msgId)
                .setPositiveButton(okId.intValue(), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        upShelf();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Lists the goods and takes the returned numIid as the new id.
     */
    private void upShelf() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", kdtGoodsId);
        GoodsApi.getInstance().listItem(this, params, new ApiCallback<GoodsDetailItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();

                // Two codes get their own dialogs and return true so the base handling is skipped:
                // 50104 shows the server message, 50105 offers to open the edit screen.
                if (50104 == resultStatus.getCode()) {
                    showError(resultStatus.getMsg());
                    return true;
                } else if (50105 == resultStatus.getCode()) {
                    showUpdateRequired(resultStatus.getMsg());
                    return true;
                }
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(GoodsDetailItem data, int reqCode) {
                dismissProgressBar();
                kdtGoodsId = data.numIid;
                if (fromShop) {
                    // Rebuilds a share item from the detail response and shares it with state 2;
                    // markOnShelf runs right after, without waiting for the share text fetch.
                    FenXiaoGoodsItem item = new FenXiaoGoodsItem(data.title, data.shareUrl, data.picUrl, kdtGoodsId, data.alias, Double.valueOf(data.price));
                    shareGoods(item, 2);
                }
                markOnShelf();
            }
        });
    }

    /**
     * Dialog whose positive button opens the edit screen, used for the server's 50105 code.
     */
    private void showUpdateRequired(String msg) {
        DialogUtils.createDialog(this, msg)
                .setPositiveButton(R.string.goods_list_update_goods, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        openEditActivity();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showError(String msg) {
        DialogUtils.createDialog(this, msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Both the bottom delete view and the edit menu item route here.
     */
    private void confirmDelete() {
        DialogUtils.createDialog(this, R.string.product_management_delete_msg)
                .setPositiveButton(R.string.shop_product_more_delete, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        deleteItem();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Deletes by kdtGoodsId. Only a true response finishes the screen, returning
     * RESULT_CODE_DETAIL with the id; a false one leaves the screen open with no message.
     */
    private void deleteItem() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", kdtGoodsId);
        GoodsApi.getInstance().deleteItem(this, params, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(Boolean data, int reqCode) {
                dismissProgressBar();
                if (data) {
                    LogUtil.log("--requestDeleteItem");
                    ToastUtils2.show(R.string.product_management_delete_success_msg);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KDT_GOODS_ID, kdtGoodsId);
                    setResult(RESULT_CODE_DETAIL, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Saves the fields read back by the restore branch of readArguments, including shelf state,
     * edit results and flags.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("webview_link_url", goodsUrl);
        outState.putString(EXTRA_TITLE, title);
        outState.putString(EXTRA_TYPE, type);
        outState.putString(EXTRA__CURRENT_SHELF_TYPE, currentShelfType);

        outState.putString(EXTRA_KDT_GOODS_ID, kdtGoodsId);
        outState.putString(EXTRA_GOODS_ALIAS, goodsAlias);
        outState.putSerializable("edit_result", editResult);
        outState.putString(EXTRA_GOODS_IMAGE_URL, goodsImageUrl);
        outState.putString(EXTRA_SHARE_URL, shareUrl);
        outState.putString(EXTRA_SUPPLIER_HOMEPAGE, supplierHomePage);
        outState.putBoolean(EXTRA_IS_FROM_SEARCH, fromSearch);
        outState.putParcelable(EXTRA_SHOP_PRODUCT, shopProduct);
        outState.putSerializable("tag_ids", tagIds);
        outState.putBoolean(EXTRA_IS_FROM_SHOP, fromShop);
        outState.putBoolean(EXTRA_GOODS_IS_OWN, isOwn);
        outState.putBoolean(EXTRA_SHOW_SUPPLIER, showSupplier);
        outState.putString(EXTRA_ORIGIN_KDT_ID, originKdtId);
    }


    /**
     * edit_from tells the edit screen where it started, 1 when on shelf ("0") and 2 otherwise; the
     * value comes back and picks the follow-up in onActivityResult.
     */
    private void openEditActivity() {
        Intent intent = new Intent(this, ProductManagementItemEditActivity.class);
        intent.putExtra(EXTRA_GOODS_ALIAS, goodsAlias);
        if ("0".equals(currentShelfType)) {
            intent.putExtra("edit_from", 1);
        } else {
            intent.putExtra("edit_from", 2);
        }
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Own goods are edited by numeric id; "type" "0" is passed only for on-shelf goods and, when
     * echoed back, leads to a share.
     */
    private void openAddGoodsActivity() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", kdtGoodsId);
        if ("0".equals(currentShelfType)) {
            intent.putExtra("type", "0");
        }
        startActivityForResult(intent, REQUEST_CODE_EDIT_OWN);
    }

    /**
     * Ignores any result that is not RESULT_OK or carries no data. Each edit result refreshes tags
     * and editResult, sets goodsChanged and reloads the page; the category result only updates
     * tags.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_EDIT) {
            editResult = (HashMap<String, String>) data.getSerializableExtra("edit_result");

            tagIds = data.getParcelableArrayListExtra("tag_list");

            int editFrom = data.getIntExtra("edit_from", 0);
            boolean saveAndUpShelf = data.getBooleanExtra("save_and_up_shelf", false);

            // Example: editing on-shelf goods sends edit_from 1 and ends in a share with state 1;
            // off-shelf goods saved and listed come back with edit_from 2 and save_and_up_shelf
            // true and share with state 2; saved only, a toast is shown.
            if (1 == editFrom) {
                FenXiaoGoodsItem item = data.getParcelableExtra("shop_product_data");
                // The edited price is copied into shopProduct so later shares from this page use
                // it.
                shopProduct.price = item.price;
                shareGoods(item, 1);
            } else if (2 == editFrom && saveAndUpShelf) {
                FenXiaoGoodsItem item = data.getParcelableExtra("shop_product_data");
                shopProduct.price = item.price;
                shareGoods(item, 2);
            } else if (2 == editFrom) {
                ToastUtils.show(this, R.string.product_management_update_success_msg);
            }

            // Only the presence of "up_shelf" matters; its value is not read.
            if (data.hasExtra("up_shelf")) {
                markOnShelf();
            }

            goodsChanged = true;

            reload();
        } else if (requestCode == REQUEST_CODE_EDIT_OWN) {
            editResult = (HashMap<String, String>) data.getSerializableExtra("edit_result");

            tagIds = data.getParcelableArrayListExtra("tag_list");

            // Own goods that were on shelf come back with type "0" and are shared with state 1;
            // otherwise only a toast shows.
            if (data.hasExtra("type")
                    && "0".equals(data.getStringExtra("type"))) {
                FenXiaoGoodsItem item = data.getParcelableExtra("shop_product_data");
                shareGoods(item, 1);
            } else {
                Toast toast = Toast.makeText(this, R.string.product_management_update_success_msg, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }

            goodsChanged = true;

            reload();
        } else if (requestCode == 183) {
            tagIds = data.getParcelableArrayListExtra("tag_list");

            goodsChanged = true;
        }
    }


    /**
     * Keeps currentShelfType and the two shelf views in step; markOffShelf also shows a success
     * toast, while listing shows none here.
     */
    private void markOnShelf() {
        currentShelfType = "0";
        downShelfLinear.setVisibility(View.VISIBLE);
        upShelfLinear.setVisibility(View.GONE);
    }

    private void markOffShelf() {
        currentShelfType = "2";
        downShelfLinear.setVisibility(View.GONE);
        upShelfLinear.setVisibility(View.VISIBLE);

        ToastUtils.show(this, R.string.product_management_down_shelf_success_msg);
    }

    /**
     * Compares live and entry state, so listing and then delisting again returns to the entry
     * value and counts as no change.
     */
    private boolean shelfStateChanged() {
        return !currentShelfType.equals(type);
    }

    /**
     * The back key goes through finishWithResult and returns true so the default handling does not
     * finish the screen a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Example: opened with type "0", delisted, then edited, from search: stateChanged and
     * goodsChanged are both true, so RESULT_CODE_EDIT_AND_DETAIL carries the id, flag, ownership
     * and edit map. Not from search, the shelf change wins and edit_result is left out. With no
     * change, no result is set and the caller gets RESULT_CANCELED.
     */
    private void finishWithResult() {
        boolean stateChanged = shelfStateChanged();

        Intent intent = new Intent();
        // tag_ids reaches the caller only when one of the branches below calls setResult.
        intent.putExtra("tag_ids", tagIds);

        if (fromSearch && stateChanged && goodsChanged) {
            intent.putExtra(EXTRA_KDT_GOODS_ID, kdtGoodsId);
            intent.putExtra(EXTRA_IS_ITEM_SHELF_STATE_CHANGED, true);
            intent.putExtra(EXTRA_GOODS_IS_OWN, isOwn);
            intent.putExtra("edit_result", editResult);
            setResult(RESULT_CODE_EDIT_AND_DETAIL, intent);
            finish();
            return;
        }

        if (stateChanged) {
            intent.putExtra(EXTRA_KDT_GOODS_ID, kdtGoodsId);
            intent.putExtra(EXTRA_IS_ITEM_SHELF_STATE_CHANGED, true);
            intent.putExtra(EXTRA_GOODS_IS_OWN, isOwn);
            setResult(RESULT_CODE_DETAIL, intent);
        } else if (goodsChanged) {
            intent.putExtra("edit_result", editResult);
            intent.putExtra(EXTRA_GOODS_IS_OWN, isOwn);
            setResult(RESULT_CODE_EDIT, intent);
        }
        finish();
    }
}
