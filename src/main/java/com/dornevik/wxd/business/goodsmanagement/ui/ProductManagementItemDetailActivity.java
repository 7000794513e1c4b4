/*
 * Shows one product's H5 detail page in R.id.content, with the hide_buy_btn and dal flags appended
 * to its link. Around it sit action-bar and bottom-bar controls to edit, regroup, delete, share,
 * buy for yourself, and move the product on or off the shelf. Page state comes from the launching
 * intent or the saved bundle and lives in fields. currentShelfType tracks the live shelf state
 * against initialShelfType, and hasChanged records returned edits. Server actions go through the
 * GoodsApi singleton with a num_iid parameter, and each success updates the fields and the shelf
 * buttons. Results from the edit, add and category screens arrive in onActivityResult, and
 * finishWithResult turns the accumulated flags into the result sent back to the caller.
 */
package com.dornevik.wxd.business.goodsmanagement.ui;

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

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.common.BaseActivity;
import com.dornevik.wxd.business.global.loader.ShareTitleLoader;
import com.dornevik.wxd.business.goodsmanagement.api.GoodsApi;
import com.dornevik.wxd.business.goodsmanagement.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goodsmanagement.entity.GoodsDetailItem;
import com.dornevik.wxd.business.goodsmanagement.entity.GoodsTagItem;
import com.dornevik.wxd.business.market.contact.SupplierContactHelper;
import com.dornevik.wxd.business.market.ui.TrendSupplierActivity;
import com.dornevik.wxd.business.share.model.ShareModel;
import com.dornevik.wxd.business.share.model.ShareScene;
import com.dornevik.wxd.business.share.ui.ShareActivity;
import com.dornevik.wxd.business.share.ui.SpecialShareActivity;
import com.dornevik.wxd.business.web.WebUrlUtils;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.DialogHelper;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情页
 */
public class ProductManagementItemDetailActivity extends BaseActivity
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Request codes for the screens started here. REQUEST_EDIT's value 32 is also used as a result
     * code by deleteProduct and finishWithResult.
     */
    private static final int REQUEST_EDIT = 32;
    private static final int REQUEST_ADD = 48;
    private static final int REQUEST_CATEGORY_SELECT = 183;

    /**
     * Decides whether the action-bar more-menu button shows. readArguments forces it false for own
     * goods, and setupActionBar reads it once.
     */
    private boolean showSupplier = true;
    /**
     * Own goods are edited in AddGoodsActivity and hide the sell-to-self button. Other goods use
     * the edit screen.
     */
    private boolean goodsIsOwn = false;
    private TextView actionBarTitle;
    private TextView actionBarMenuText;

    private View actionBarView;
    private String linkUrl;//h5详情页地址
    private View editLayout;
    private View deleteLayout;
    private View shareLayout;
    private String goodsTitle;
    /**
     * Shelf type "0" is on shelf and "1" is off shelf, matching markUpShelf and markDownShelf.
     * initialShelfType is never changed after reading, so it stays the baseline that
     * hasShelfStateChanged compares against.
     */
    private String initialShelfType = "";//标示上下架状态的type
    private String currentShelfType = "";
    private String goodsId;
    private String goodsAlias;
    /**
     * Filled from the edit or add screen's result and returned to the caller by finishWithResult.
     */
    private HashMap<String, String> editResult;//编辑后的更新结果
    private String goodsImageUrl;//商品图片地址
    private String originKdtId;//厂商kdtId
    private String shareUrl;//售卖地址
    private String supplierHomePage;
    private boolean isSharing = false;
    /**
     * Set true by every accepted edit, add or category result, and used by finishWithResult to
     * pick the result code.
     */
    private boolean hasChanged = false;
    /**
     * Product data from the intent or bundle, used by the share button, supplier contact and
     * product report.
     */
    private FenXiaoGoodsItem shopProduct;
    private View sellToSelfView;
    private boolean isFromShop = false;
    private boolean isFromSearch;
    private View downShelfLayout;
    private View upShelfLayout;
    /**
     * Tag list handed to the category chooser, replaced by each returned tag_list, and put into
     * every finish intent.
     */
    private ArrayList<GoodsTagItem> tagIds;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.product_management_item_detail);

        // Must run before setupActionBar, because it sets showSupplier. It also looks up the two
        // shelf views that the listeners below need.
        readArguments(bundle);

        setupActionBar();

        editLayout = findViewById(R.id.product_management_item_detail_edit_linear);
        deleteLayout = findViewById(R.id.product_management_item_detail_delete_linear);
        shareLayout = findViewById(R.id.product_management_item_detail_share_linear);
        sellToSelfView = findViewById(R.id.product_management_item_detail_sell2self);

        editLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        downShelfLayout.setOnClickListener(this);
        upShelfLayout.setOnClickListener(this);
        sellToSelfView.setOnClickListener(this);

        // Runs after readArguments so that goodsIsOwn is already known.
        updateSellToSelfVisibility();
    }

    private void updateSellToSelfVisibility() {
        if (sellToSelfView != null) {
            if (goodsIsOwn) {
                sellToSelfView.setVisibility(View.GONE);
            } else {
                sellToSelfView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On a restored bundle only the saved fields come back. The page is reloaded from the saved
     * link, and the shelf button for the current state is made visible here.
     */
    private void readArguments(Bundle savedInstanceState) {
        // Looked up here, not in onCreate, because both branches below set the visibility of one
        // of these views.
        downShelfLayout = findViewById(R.id.product_management_item_detail_downshelf_linear);
        upShelfLayout = findViewById(R.id.product_management_item_detail_upshelf_linear);
        // A saved bundle takes precedence over the intent, so a recreated activity keeps its live
        // shelf state and edits instead of the launch values.
        if (savedInstanceState != null) {
            linkUrl = savedInstanceState.getString("webview_link_url");
            goodsTitle = savedInstanceState.getString("title");
            initialShelfType = savedInstanceState.getString("type");
            currentShelfType = savedInstanceState.getString("current_shelftype");
            goodsId = savedInstanceState.getString("kdt_goods_id");
            goodsAlias = savedInstanceState.getString("goods_alias");
            // Unchecked cast of the stored map. A missing key yields null.
            editResult = (HashMap<String, String>) savedInstanceState
                    .getSerializable("edit_result");
            goodsImageUrl = savedInstanceState.getString("goods_image_url");
            shareUrl = savedInstanceState.getString("share_url");
            supplierHomePage = savedInstanceState.getString("supplier_home_page");
            isFromSearch = savedInstanceState.getBoolean("is_from_search", false);
            shopProduct = savedInstanceState
                    .getParcelable("extra_shop_product");
            tagIds = (ArrayList<GoodsTagItem>) savedInstanceState.getSerializable("tag_ids");
            isFromShop = savedInstanceState.getBoolean("is_from_shop", false);
            goodsIsOwn = savedInstanceState.getBoolean("goods_is_own", false);
            showSupplier = savedInstanceState.getBoolean("show_supplier", true);
            originKdtId = savedInstanceState.getString("origin_kdt_id");
            loadUrl(linkUrl + "&hide_buy_btn=true&dal=true", R.id.content);
            // Shows the button for the opposite action: on shelf ("0") shows down-shelf, off shelf
            // ("1") shows up-shelf. Any other value leaves both views as the layout defines them.
            if ("0".equals(currentShelfType)) {
                downShelfLayout.setVisibility(View.VISIBLE);
            } else if ("1".equals(currentShelfType)) {
                upShelfLayout.setVisibility(View.VISIBLE);
            }
        } else if (getIntent() != null) {
            Intent intent = getIntent();
            linkUrl = intent.getStringExtra("webview_link_url");
            loadUrl(linkUrl + "&hide_buy_btn=true&dal=true", R.id.content);
            goodsTitle = intent.getStringExtra("title");
            initialShelfType = intent.getStringExtra("type");
            // Starts equal to the initial type, so hasShelfStateChanged is false until markUpShelf
            // or markDownShelf runs.
            currentShelfType = initialShelfType;
            if ("0".equals(initialShelfType)) {
                downShelfLayout.setVisibility(View.VISIBLE);
            } else if ("1".equals(initialShelfType)) {
                upShelfLayout.setVisibility(View.VISIBLE);
            }
            goodsId = intent.getStringExtra("kdt_goods_id");
            goodsAlias = intent.getStringExtra("goods_alias");
            goodsImageUrl = intent.getStringExtra(
                    "goods_image_url");
            originKdtId = intent.getStringExtra("origin_kdt_id");
            shareUrl = intent.getStringExtra("share_url");
            supplierHomePage = intent.getStringExtra("supplier_home_page");
            isFromShop = intent.getBooleanExtra("is_from_shop", false);
            // Defaults to true when the extra is absent, whereas the restore branch defaults
            // goods_is_own to false.
            goodsIsOwn = intent.getBooleanExtra("EXTRA_GOODS_IS_OWN", true);
            // Own goods never show the supplier menu, whatever show_supplier says.
            if (goodsIsOwn) {
                showSupplier = false;
            } else {
                showSupplier = intent.getBooleanExtra("show_supplier", true);
            }
            isFromSearch = intent.getBooleanExtra("is_from_search", false);
            shopProduct = intent.getParcelableExtra(
                    "extra_shop_product");
            // Read as a parcelable list here. The restore branch reads the same key with
            // getSerializable, matching how onSaveInstanceState writes it.
            tagIds = intent.getParcelableArrayListExtra("tag_ids");
        }
    }

    private void setupActionBar() {
        // Inflates a custom action-bar view into the layout returned by findActionBarLayout and
        // wires its title, more button and back button.
        actionBarLayout = findActionBarLayout();
        actionBarView = getLayoutInflater()
                .inflate(R.layout.actionbar_remove_text_single_menu_btn, null);
        actionBarLayout.addView(actionBarView);
        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        actionBarTitle.setText(R.string.product_detail);
        actionBarMenuText = (TextView) actionBarView
                .findViewById(R.id.actionbar_single_menu_item_text);
        actionBarMenuText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_more_vert_white,
                0, 0, 0);
        actionBarMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });

        // Depends on showSupplier already being set by readArguments.
        if (showSupplier) {
            actionBarMenuText.setVisibility(View.VISIBLE);
        } else {
            actionBarMenuText.setVisibility(View.GONE);
        }

        // The back button goes through finishWithResult so that the caller still gets the result
        // intent.
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Opens the supplier's home page from the intent or bundle in TrendSupplierActivity.
     */
    private void openSupplierPage() {
        YouzanWeb.with(this).url(supplierHomePage)
                .open(TrendSupplierActivity.class);
    }

    private void contactSupplier() {
        SupplierContactHelper presenter = new SupplierContactHelper(this);
        // Sends the supplier goods alias from shopProduct together with the factory kdtId.
        presenter.contact(shopProduct.supplierGoodsAlias, originKdtId);
    }

    private void openProductReport() {
        // Does nothing when no shop product was passed in.
        if (shopProduct != null) {
            YouzanWeb.with(this).url(shopProduct.supplierGoodsReport)
                    .open(WebActivity.class);
        }
    }

    private void showMoreMenu(View v) {
        // The theme wrapper gives the popup the AppCompat light popup style. Item clicks go to
        // onMenuItemClick.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
                R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.inflate(R.menu.product_supplier_menu);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void showEditMenu(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this,
                R.style.Widget_AppCompat_Light_PopupMenu);
        // Shares onMenuItemClick with the supplier menu, so both menus' item ids are handled in
        // one switch.
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.inflate(R.menu.product_detail_edit_menu);
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    private void editProduct() {
        // Own goods reopen in AddGoodsActivity under REQUEST_ADD. Others open the edit screen
        // under REQUEST_EDIT, and onActivityResult splits the two.
        if (goodsIsOwn) {
            openAddGoodsActivity();
        } else {
            openEditActivity();
        }
    }

    private void openCategoryChooser(String goodsId, List<GoodsTagItem> tagIds) {
        Intent intent = new Intent(this, ProductCategoryChooseActivity.class);
        intent.putExtra("num_id", goodsId);
        // The cast requires an ArrayList. The only caller passes the tagIds field, which is
        // declared as one. The chooser's answer comes back as tag_list under
        // REQUEST_CATEGORY_SELECT.
        intent.putExtra("tag_ids", (ArrayList<GoodsTagItem>) tagIds);
        startActivityForResult(intent, REQUEST_CATEGORY_SELECT);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles items from both the edit popup and the supplier popup.
        switch (item.getItemId()) {
            case R.id.menu_edit_product:
                editProduct();
                break;
            case R.id.menu_grouping_product:
                openCategoryChooser(goodsId, tagIds);
                break;
            case R.id.menu_delete_product:
                confirmDelete();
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
                break;
        }
        // Returns false for every item, so the click is reported as not consumed even though the
        // action has already run.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_management_item_detail_edit_linear:
                showEditMenu(v);
                break;
            case R.id.product_management_item_detail_upshelf_linear:
                // Confirming calls fetchGoodsDetail, which performs the up-shelf request.
                showConfirmDialog(R.string.product_management_up_shelf_msg,
                        R.string.shop_product_more_on_sale);
                break;
            case R.id.product_management_item_detail_downshelf_linear:
                confirmDownShelf();
                break;
            case R.id.product_management_item_detail_delete_linear:
                confirmDelete();
                break;
            case R.id.product_management_item_detail_share_linear:
                // An off-shelf product ("1") must go on shelf before sharing. Confirming only puts
                // it on shelf, and it is shared automatically only when isFromShop. Otherwise the
                // passed shopProduct is shared with type 0.
                if ("1".equals(currentShelfType)) {
                    showConfirmDialog(R.string.product_management_down_up_first_share,
                            R.string.shop_product_more_on_sale_now);
                } else {
                    shareGoods(shopProduct, 0);
                }
                break;
            case R.id.product_management_item_detail_sell2self:
                // Same gate as sharing. Buying opens the page directly only when the product is
                // not off shelf.
                if ("1".equals(currentShelfType)) {
                    showConfirmDialog(R.string.product_management_down_up_first_buy,
                            R.string.shop_product_more_on_sale_now);
                } else {
                    openBuyPage();
                }
                break;
            default:
                break;
        }
    }

    private void openBuyPage() {
        // With a null or empty alias nothing opens. Otherwise the alias is formatted into
        // format_buy_goods_url.
        if (!StringUtils.isEmpty(goodsAlias)) {
            YouzanWeb.with(this).url(getResources().getString(R.string.format_buy_goods_url, goodsAlias))
                    .open(WebActivity.class);
        }
    }

    /**
     * Reads shopProductData.shareUrl straight away, so the item must not be null. The progress bar
     * covers the title load.
     */
    private void shareGoods(final FenXiaoGoodsItem shopProductData, final int type) {
        if (!isSharing) {
            isSharing = true;
        }
        showProgressBar();
        ShareTitleLoader.load(this, shopProductData.shareUrl, new ShareTitleLoader.Callback() {
            @Override
            public void onSuccess(String title) {
                hideProgressBar();
                isSharing = false;
                startShare(shopProductData, title, type);
            }

            @Override
            public void onFailure() {
                hideProgressBar();
                isSharing = false;
                // If the title load fails, the generic share_product_title is used, so the share
                // page opens either way.
                startShare(shopProductData, getString(R.string.share_product_title), type);
            }
        });
    }

    /**
     * 分享
     * @param shopProductData
     * @param shareTitle
     * @param type 0 opens the normal share page, otherwise the shop share page with this type
     */
    private void startShare(FenXiaoGoodsItem shopProductData, String shareTitle, int type) {
        // Type 0 comes from the bottom share button and uses this page's goodsImageUrl and
        // goodsTitle. Type 1 (after an edit or add) and type 2 (after going on shelf) use the
        // item's own image and name, plus the SHOP scene and seller alias.
        if (type == 0) {
            // The price string is built by string concatenation, so a price of 12.5 becomes "12.5"
            // and 10 becomes "10.0".
            ShareModel shareModel = ShareModel.create()
                    .shareTitle(shareTitle)
                    .imageUrl(goodsImageUrl)
                    .linkUrl(WebUrlUtils.toShareUrl(shopProductData.shareUrl))
                    .goodsName(goodsTitle)
                    .goodsId(shopProductData.kdtGoodsId)
                    .useShortUrl(false)
                    .price("" + shopProductData.price)
                    .menuType("share_goods")
                    .showCopyLink(true)
                    .showQrCode(true);
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_model", shareModel);
            startActivity(intent);
        } else {
            ShareModel shareModel = ShareModel.create()
                    .shareTitle(shareTitle)
                    .imageUrl(shopProductData.image)
                    .linkUrl(WebUrlUtils
                            .toShareUrl(shopProductData.shareUrl))
                    .goodsName(shopProductData.name)
                    .goodsId(shopProductData.kdtGoodsId)
                    .useShortUrl(false)
                    .scene(ShareScene.SHOP)
                    .type(type)
                    .sellerGoodsAlias(shopProductData.sellerGoodsAlias)
                    .price("" + shopProductData.price)
                    .menuType("share_goods")
                    .showCopyLink(true)
                    .showQrCode(true);
            Intent intent = new Intent(this, SpecialShareActivity.class);
            intent.putExtra("share_model", shareModel);
            startActivity(intent);
        }
    }

    @Override
    protected void onHomeClicked() {
        // Home follows the same finish path as the back key and the action-bar back button.
        finishWithResult();
    }

    private void confirmDownShelf() {
        // Down-shelving always asks first. Cancel dismisses the dialog without a request.
        DialogHelper.buildDialog(this, R.string.product_management_down_shelf_msg)
                .setPositiveButton(R.string.shop_product_more_off_shelves, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downShelf();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * On success, the Integer returned by the API replaces goodsId (123 becomes "123"), and
     * markDownShelf flips the state. Errors hide the progress bar and fall through to the default
     * ApiCallback handling.
     */
    private void downShelf() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", goodsId);
        GoodsApi.getInstance().downShelf(this, params, new ApiCallback<Integer>() {
            @Override
            public boolean onError(ApiError e) {
                hideProgressBar();
                return super.onError(e);
            }

            @Override
            public void onSuccess(Integer goodsId, int code) {
                hideProgressBar();
                // The callback parameter shadows the field, so the field is reached through the
                // outer instance.
                ProductManagementItemDetailActivity.this.goodsId = String.valueOf(goodsId);
                ProductManagementItemDetailActivity.this.markDownShelf();
            }
        });
    }

    /**
     * Shared by the up-shelf button and the share and buy prompts. Each positive button ends in
     * fetchGoodsDetail with the goods id.
     */
    private void showConfirmDialog(int msgResId, int positiveButton) {
        DialogHelper.buildDialog(this, msgResId)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchGoodsDetail();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Puts the goods on shelf through GoodsApi.upShelf and receives the product detail in return.
     */
    private void fetchGoodsDetail() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", goodsId);
        GoodsApi.getInstance().upShelf(this, params, new ApiCallback<GoodsDetailItem>() {
            @Override
            public boolean onError(ApiError e) {
                hideProgressBar();
                // Two error codes are handled here: 50104 shows the server message with an OK
                // button, and 50105 offers to open the edit screen. Returning true stops the
                // default ApiCallback handling. Other codes go to super.
                if (50104 == e.getCode()) {
                    showMessageDialog(e.getMessage());
                    return true;
                } else if (50105 == e.getCode()) {
                    showUpdateGoodsDialog(e.getMessage());
                    return true;
                }
                return super.onError(e);
            }

            @Override
            public void onSuccess(GoodsDetailItem goodsDetailItem, int code) {
                hideProgressBar();
                // The returned numIid replaces goodsId for later requests and the finish result.
                goodsId = goodsDetailItem.numIid;
                // Only pages opened from the shop rebuild a share item and share it as type 2.
                // Double.valueOf parses the price string and throws NumberFormatException if it is
                // not numeric.
                if (isFromShop) {
                    FenXiaoGoodsItem shopProductData =
                            new FenXiaoGoodsItem(goodsDetailItem.title,
                                    goodsDetailItem.shareUrl, goodsDetailItem.picUrl, goodsId,
                                    goodsDetailItem.alias, Double.valueOf(goodsDetailItem.price));
                    shareGoods(shopProductData, 2);
                }
                // Runs right after the share starts, so the shelf buttons flip while the share
                // title is still loading.
                markUpShelf();
            }

        });
    }

    private void showUpdateGoodsDialog(String message) {
        // The positive button always opens the edit screen, even for own goods.
        DialogHelper.buildDialog(this, message)
                .setPositiveButton(R.string.goods_list_update_goods, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openEditActivity();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showMessageDialog(String message) {
        DialogHelper.buildDialog(this, message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void confirmDelete() {
        // Reached from both the bottom delete button and the edit popup menu.
        DialogHelper.buildDialog(this, R.string.product_management_delete_msg)
                .setPositiveButton(R.string.shop_product_more_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteProduct();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * On a true result, shows a toast, returns the goods id with result code 32 and finishes
     * without going through finishWithResult. On false, only the progress bar is hidden and the
     * page stays open.
     */
    private void deleteProduct() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", goodsId);
        GoodsApi.getInstance().deleteGoods(this, params, new ApiCallback<Boolean>() {
            @Override
            public boolean onError(ApiError e) {
                hideProgressBar();
                return super.onError(e);
            }

            @Override
            public void onSuccess(Boolean success, int code) {
                hideProgressBar();
                if (success) {
                    LogUtils.debug("--requestDeleteItem");
                    ToastUtils.show(ProductManagementItemDetailActivity.this,
                            R.string.product_management_delete_success_msg);
                    Intent intent = new Intent();
                    intent.putExtra("kdt_goods_id", goodsId);
                    setResult(REQUEST_EDIT, intent);
                    finish();
                }
            }
        });
    }

    /**
     * The keys here must match those read back in readArguments. A field added to one place has to
     * be added to the other, or it is lost on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("webview_link_url", linkUrl);
        outState.putString("title", goodsTitle);
        outState.putString("type", initialShelfType);
        outState.putString("current_shelftype", currentShelfType);
        outState.putString("kdt_goods_id", goodsId);
        outState.putString("goods_alias", goodsAlias);
        outState.putSerializable("edit_result", editResult);
        outState.putString("goods_image_url", goodsImageUrl);
        outState.putString("share_url", shareUrl);
        outState.putString("supplier_home_page", supplierHomePage);
        outState.putBoolean("is_from_search", isFromSearch);
        outState.putParcelable("extra_shop_product", shopProduct);
        outState.putSerializable("tag_ids", tagIds);
        outState.putBoolean("is_from_shop", isFromShop);
        outState.putBoolean("goods_is_own", goodsIsOwn);
        outState.putBoolean("show_supplier", showSupplier);
        outState.putString("origin_kdt_id", originKdtId);
    }

    private void openEditActivity() {
        Intent intent = new Intent(this, ProductManagementItemEditActivity.class);
        intent.putExtra("goods_alias", goodsAlias);
        // edit_from is 1 when on shelf and 2 otherwise. The edit screen sends it back, and
        // onActivityResult uses it to choose the share type.
        if ("0".equals(currentShelfType)) {
            intent.putExtra("edit_from", 1);
        } else {
            intent.putExtra("edit_from", 2);
        }
        startActivityForResult(intent, REQUEST_EDIT);
    }

    private void openAddGoodsActivity() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", goodsId);
        // The type "0" flag is passed only for on-shelf goods. A type "0" returned from
        // AddGoodsActivity triggers a type 1 share.
        if ("0".equals(currentShelfType)) {
            intent.putExtra("type", "0");
        }
        startActivityForResult(intent, REQUEST_ADD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and results without data are ignored, so no flags change.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == REQUEST_EDIT) {
                editResult = (HashMap<String, String>) intent.getSerializableExtra(
                        "edit_result");
                tagIds = intent.getParcelableArrayListExtra("tag_list");
                int editFrom = intent.getIntExtra("edit_from", 0);
                boolean isSaveAndUpShelf = intent.getBooleanExtra("save_and_up_shelf", false);
                // edit_from 1 shares as type 1. edit_from 2 with save_and_up_shelf shares as type
                // 2. edit_from 2 alone only shows a toast. A missing value (0) does nothing.
                if (1 == editFrom) {
                    FenXiaoGoodsItem shopProduct =
                            intent.getParcelableExtra("shop_product_data");
                    shareGoods(shopProduct, 1);
                } else if (2 == editFrom
                        && isSaveAndUpShelf) {
                    FenXiaoGoodsItem shopProduct =
                            intent.getParcelableExtra("shop_product_data");
                    shareGoods(shopProduct, 2);
                } else if (2 == editFrom) {
                    ToastUtils.show(this, R.string.product_management_update_success_msg);
                }
                // Only the presence of up_shelf is checked, not its value.
                if (intent.hasExtra("up_shelf")) {
                    markUpShelf();
                }
                // hasChanged is set before the page reloads so that finishWithResult reports the
                // edit.
                hasChanged = true;
                refreshContent();
            } else if (requestCode == REQUEST_ADD) {
                editResult = (HashMap<String, String>) intent
                        .getSerializableExtra("edit_result");
                tagIds = intent.getParcelableArrayListExtra("tag_list");
                // Shares as type 1 only when the add screen returns type "0". Every other answer
                // just shows a toast.
                if (intent.hasExtra("type") && "0".equals(intent.getStringExtra("type"))) {
                    FenXiaoGoodsItem shopProduct =
                            intent.getParcelableExtra("shop_product_data");
                    shareGoods(shopProduct, 1);
                } else {
                    Toast.makeText(this, R.string.product_management_update_success_msg,
                            Toast.LENGTH_SHORT).show();
                }
                hasChanged = true;
                refreshContent();
            } else if (requestCode == REQUEST_CATEGORY_SELECT) {
                // A category change updates the tags and hasChanged but does not reload the page.
                tagIds = intent.getParcelableArrayListExtra("tag_list");
                hasChanged = true;
            }
        }
    }

    /**
     * Unlike markDownShelf, shows no toast, because callers either share or reload right after.
     */
    private void markUpShelf() {
        currentShelfType = "0";
        downShelfLayout.setVisibility(View.VISIBLE);
        upShelfLayout.setVisibility(View.GONE);
    }

    private void markDownShelf() {
        currentShelfType = "1";
        downShelfLayout.setVisibility(View.GONE);
        upShelfLayout.setVisibility(View.VISIBLE);
        ToastUtils.show(this, R.string.product_management_down_shelf_success_msg);
    }

    private boolean hasShelfStateChanged() {
        // Compares only the endpoints, so going on shelf and back off again counts as no change.
        return !currentShelfType.equals(initialShelfType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed and goes through finishWithResult. Every other key goes to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void finishWithResult() {
        // Decides the result code from the flags. From search, with both a shelf change and an
        // edit, it returns 64 with the id, flag, ownership and edits. Otherwise, a shelf change
        // returns 32 with the id, flag and ownership. An edit alone returns 16 with the edits and
        // ownership.
        boolean shelfStateChanged = hasShelfStateChanged();
        Intent intent = new Intent();
        intent.putExtra("tag_ids", tagIds);
        if (isFromSearch && shelfStateChanged && hasChanged) {
            intent.putExtra("kdt_goods_id", goodsId);
            intent.putExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", true);
            intent.putExtra("EXTRA_GOODS_IS_OWN", goodsIsOwn);
            intent.putExtra("edit_result", editResult);
            setResult(64, intent);
            finish();
        } else {
            if (shelfStateChanged) {
                intent.putExtra("kdt_goods_id", goodsId);
                intent.putExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", true);
                intent.putExtra("EXTRA_GOODS_IS_OWN", goodsIsOwn);
                setResult(REQUEST_EDIT, intent);
            } else if (hasChanged) {
                intent.putExtra("edit_result", editResult);
                intent.putExtra("EXTRA_GOODS_IS_OWN", goodsIsOwn);
                setResult(16, intent);
            }
            finish();
        }
    }
}
