/*
 * Shows one product's web detail page with actions to edit, delete, share, change its shelf state
 * or buy it, and reports what changed to the caller on exit. State comes from the launching intent
 * or, after recreation, from the bundle written in onSaveInstanceState under the same keys.
 * shelfType keeps the state at opening, while currentShelfType follows later shelf changes.
 * finishWithResult compares the two, together with the changed flag set by edit results, to choose
 * result code 64, 32 or 16. Shelf and delete actions go through a confirm dialog, then a request
 * that carries goodsId as num_iid.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.BaseActivity;
import com.dornevik.wxd.shop.adapter.ProductAdapter;
import com.dornevik.wxd.shop.request.DeleteGoodsApi;
import com.dornevik.wxd.shop.request.DownShelfApi;
import com.dornevik.wxd.shop.request.PublishGoodsApi;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.ActivityManagerHelper;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.utils.webutil.yzweb.WebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.util.HashMap;

public class ProductManagementItemDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView supplierMenuText;
    private boolean showSupplier = true; // 是否显示供货商
    private boolean ownGoods = false; // 是否是自己的商品

    private View editView;
    private View deleteView;
    private View shareView;
    private View downShelfView;
    private View upShelfView;
    private View sell2selfView;

    private String currentShelfType = "";// 最新状态：0：出售中，1：已下架
    private String shelfType = "";// 初始状态：0：出售中，1：已下架
    String goodsId;
    private String goodsAlias;
    private String supplierHomePage;
    /**
     * Edit outcome from the editor or update screen. It is sent back in results 64 and 16 and kept
     * across recreation.
     */
    private HashMap<String, String> editResult;
    private String title;
    private String webUrl;
    private String imageUrl;
    private String shareUrl;
    private ProductAdapter adapter = null;
    boolean sharing = false;
    private String originKdtId;
    private View actionBarView;
    private boolean fromSearch;
    /**
     * Set by any OK edit or update result. Together with the shelf comparison, it decides the exit
     * result code.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_management_item_detail);

        // readArguments must come first. It looks up the two shelf views, which the listener setup
        // below needs non-null, and sets showSupplier, which initActionBar reads.
        readArguments(savedInstanceState);
        initActionBar();
        editView = findViewById(R.id.product_management_item_detail_edit_linear);
        deleteView = findViewById(R.id.product_management_item_detail_delete_linear);
        shareView = findViewById(R.id.product_management_item_detail_share_linear);
        sell2selfView = findViewById(R.id.product_management_item_detail_sell2self);

        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        downShelfView.setOnClickListener(this);
        upShelfView.setOnClickListener(this);
        sell2selfView.setOnClickListener(this);

        updateSell2SelfVisibility();
    }

    private void updateSell2SelfVisibility() {
        if (sell2selfView != null) {
            if (ownGoods) {
                sell2selfView.setVisibility(View.GONE);
            } else {
                sell2selfView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        downShelfView = findViewById(R.id.product_management_item_detail_downshelf_linear);
        upShelfView = findViewById(R.id.product_management_item_detail_upshelf_linear);

        // Restoring from saved state does not reload the page.
        if (savedInstanceState != null) {
            webUrl = savedInstanceState.getString("webview_link_url");
            title = savedInstanceState.getString("title");
            shelfType = savedInstanceState.getString("type");
            currentShelfType = savedInstanceState.getString("current_shelftype");
            goodsId = savedInstanceState.getString("kdt_goods_id");
            goodsAlias = savedInstanceState.getString("goods_alias");
            editResult = (HashMap<String, String>)savedInstanceState.getSerializable("edit_result");
            imageUrl = savedInstanceState.getString("goods_image_url");
            shareUrl = savedInstanceState.getString("share_url");
            supplierHomePage = savedInstanceState.getString("supplier_home_page");
            fromSearch = savedInstanceState.getBoolean("is_from_search", false);
            // A missing flag counts as own goods, both here and in the intent branch.
            ownGoods = savedInstanceState.getBoolean("EXTRA_GOODS_IS_OWN", true);
            showSupplier = savedInstanceState.getBoolean("show_supplier", true);
            originKdtId = savedInstanceState.getString("origin_kdt_id");
            // Only "0" or "1" reveals a shelf button. Any other value, including null, leaves both
            // buttons at their layout visibility.
            if ("0".equals(currentShelfType)) {
                downShelfView.setVisibility(View.VISIBLE);
            } else if ("1".equals(currentShelfType)) {
                upShelfView.setVisibility(View.VISIBLE);
            }
        } else if (getIntent() != null) {

            Intent intent = getIntent();
            webUrl = intent.getStringExtra("webview_link_url");
            // The suffix is joined with '&', so webUrl is expected to already hold a query string.
            loadWebPage(webUrl + "&hide_buy_btn=true&dal=true", R.id.content);
            title = intent.getStringExtra("title");
            shelfType = intent.getStringExtra("type");
            // Both states start equal, so isShelfStateChanged stays false until a shelf change is
            // marked.
            currentShelfType = shelfType;
            if ("0".equals(shelfType)) {
                downShelfView.setVisibility(View.VISIBLE);
            } else if ("1".equals(shelfType)) {
                upShelfView.setVisibility(View.VISIBLE);
            }
            goodsId = intent.getStringExtra("kdt_goods_id");
            goodsAlias = intent.getStringExtra("goods_alias");
            imageUrl = intent.getStringExtra("goods_image_url");
            originKdtId = intent.getStringExtra("origin_kdt_id");
            shareUrl = intent.getStringExtra("share_url");
            supplierHomePage = intent.getStringExtra("supplier_home_page");
            ownGoods = intent.getBooleanExtra("EXTRA_GOODS_IS_OWN", true);

            // Own goods never show the supplier menu, whatever show_supplier says.
            if (ownGoods) {
                showSupplier = false;
            } else {
                showSupplier = intent.getBooleanExtra("show_supplier", true);
            }

            fromSearch = intent.getBooleanExtra("is_from_search", false);

        }
    }

    private void initActionBar() {
        actionBarContainer = getActionBarContainer();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_remove_text_single_menu_btn, null);
        actionBarContainer.addView(actionBarView);

        titleText = (TextView)actionBarView.findViewById(R.id.actionbar_text);
        titleText.setText(R.string.product_detail);
        supplierMenuText = (TextView)actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        supplierMenuText.setText(R.string.product_supplier);
        supplierMenuText.setOnClickListener(new SupplierMenuClickListener(this));

        if (showSupplier) {
            supplierMenuText.setVisibility(View.VISIBLE);
        } else {
            supplierMenuText.setVisibility(View.GONE);
        }
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new ItemDetailBackClickListener(this));
    }

    // 打开供货商主页
    final void openSupplierHomePage() {
        YouzanWeb.create(this).addUrl(supplierHomePage).startActivity(WebActivity.class);
    }

    /**
     * 0:已上架(On shelf)，可以下架；1:已下架(Off the shelf)，可以上架
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Own goods open the update screen (request 48); other goods open the editor (request
            // 32).
            case R.id.product_management_item_detail_edit_linear:
                if (ownGoods) {
                    updateGoods();
                } else {
                    openEditor();
                }
                break;
            case R.id.product_management_item_detail_upshelf_linear:
                confirmUpShelf();
                break;
            case R.id.product_management_item_detail_downshelf_linear:
                confirmDownShelf();
                break;
            // 物理删除
            case R.id.product_management_item_detail_delete_linear:
                confirmDelete();
                break;
            // 分享商品
            case R.id.product_management_item_detail_share_linear:
                AppLogger.logVerbose("mShareUrl=" + shareUrl);
                shareLink(shareUrl);
                break;
            case R.id.product_management_item_detail_sell2self:
                openBuyPage();
                break;
            default:
                break;
        }
    }

    private void openBuyPage() {
        // Without an alias no buy URL is built, so the click does nothing.
        if (!StringUtils.isEmpty(goodsAlias)) {
            YouzanWeb.create(this).addUrl(getResources().getString(R.string.format_buy_goods_url, goodsAlias))
                    .startActivity(WebActivity.class);
        }
    }

    private void shareLink(String link) {
        AppLogger.logVerbose("longUrl=" + link);
        if (!sharing) {
            sharing = true;
        }
        // The loading indicator stays up while the short link is fetched. ShareUrlCallback
        // receives the result together with the original link.
        showLoading();
        ActivityManagerHelper.getShortUrl(this, link, new ShareUrlCallback(this, link));
    }

    private void shareGoods(String link, String shortUrl) {
        // The short link is the one shared, with the long link passed alongside it. A fixed suffix
        // is appended to imageUrl.
        ActivityManagerHelper.share(this, this, shortUrl, imageUrl + "!200x200.jpg",
                link, title, goodsId, false);
    }

    @Override
    protected void onNavigateBack() {
        // Action-bar navigation ends the screen the same way as the back key does.
        finishWithResult();
    }

    // 下架操作
    private void confirmDownShelf() {
        DialogUtils.showConfirmDialog(this, R.string.product_management_down_shelf_msg,
                R.string.shop_product_more_off_shelves, R.string.cancel, new DownShelfConfirmListener(this));
    }

    // 下架执行部分
    final void requestDownShelf() {
        // Nothing changes on screen here. currentShelfType and the buttons change only when
        // markDownShelved runs.
        showLoading();
        // 下架
        DownShelfApi deleteGoodsApi = new DownShelfApi(this);
        deleteGoodsApi.setCallback(new DownShelfResponseCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("num_iid", goodsId);
        deleteGoodsApi.request(params);
    }

    // 上架操作
    private void confirmUpShelf() {
        DialogUtils.showConfirmDialog(this, R.string.product_management_up_shelf_msg,
                R.string.shop_product_more_on_sale, R.string.cancel, new UpShelfConfirmListener(this));
    }

    // 上架执行部分
    final void requestUpShelf() {
        // As with going off the shelf, the on-screen state changes only when markUpShelved runs.
        showLoading();
        // 上架
        PublishGoodsApi deleteGoodsApi = new PublishGoodsApi(this);
        deleteGoodsApi.setCallback(new UpShelfResponseCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("num_iid", goodsId);
        deleteGoodsApi.request(params);
    }

    /*
     * 引导用户更新商品
     */
    private void confirmUpdateGoods(final String alertMessage) {
        DialogUtils.showTextConfirmDialog(this, alertMessage,
                R.string.goods_list_update_goods, R.string.cancel, new UpdateGoodsConfirmListener(this));
    }

    /*
     * 只显示消息
     */
    final void showMessage(String alertMessage) {
        DialogUtils.showAlertDialog(this, alertMessage, R.string.ok, null);
    }

    // 物理删除
    private void confirmDelete() {
        DialogUtils.showConfirmDialog(this, R.string.product_management_delete_msg,
                R.string.shop_product_more_delete, R.string.cancel, new DeleteConfirmListener(this));
    }

    // 物理删除执行部分
    final void requestDelete() {
        // Deletion sends goodsId as num_iid, just like the shelf requests.
        showLoading();
        // 删除
        DeleteGoodsApi deleteGoodsApi = new DeleteGoodsApi(this);
        deleteGoodsApi.setCallback(new DeleteResponseCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("num_iid", goodsId);
        deleteGoodsApi.request(params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match those read in readArguments, so a recreated screen gets back the same
        // shelf states, flags and edit result. changed is not among them, so after recreation only
        // a shelf difference or a new edit sets a result.
        super.onSaveInstanceState(outState);

        outState.putString("webview_link_url", webUrl);
        outState.putString("title", title);
        outState.putString("type", shelfType);
        outState.putString("current_shelftype", currentShelfType);
        outState.putString("kdt_goods_id", goodsId);
        outState.putString("goods_alias", goodsAlias);
        outState.putSerializable("edit_result", editResult);
        outState.putString("goods_image_url", imageUrl);
        outState.putString("share_url", shareUrl);
        outState.putString("supplier_home_page", supplierHomePage);
        outState.putBoolean("is_from_search", fromSearch);
        outState.putBoolean("EXTRA_GOODS_IS_OWN", ownGoods);
        outState.putBoolean("show_supplier", showSupplier);
        outState.putString("origin_kdt_id", originKdtId);
    }

    // 编辑页面
    final void openEditor() {
        Intent intent = new Intent(this, ProductManagementItemEditActivity.class);
        intent.putExtra("goods_alias", goodsAlias);
        // edit_from is 1 while the item is on sale ("0") and 2 otherwise, including when the state
        // is null.
        if ("0".equals(currentShelfType)) {
            intent.putExtra("edit_from", 1);
        } else {
            intent.putExtra("edit_from", 2);
        }
        startActivityForResult(intent, 32);
    }

    // 商品更新
    private void updateGoods() {
        Intent intent = new Intent(this, AddGoodsActivity.class);
        intent.putExtra("update_goods_numiid", goodsId);
        startActivityForResult(intent, 48);
    }

    /**
     * 编辑或更新商品返回后记录编辑结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK are ignored, so cancelling the editor leaves changed as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 32) {
                if (data != null) {
                    editResult = (HashMap<String, String>)data.getSerializableExtra("edit_result");
                    // An up_shelf extra with any value means the editor put the item on sale, so
                    // the shelf state is updated here as well.
                    if (data.hasExtra("up_shelf")) {
                        markUpShelved();
                    }
                    changed = true;
                    reloadGoods();
                }
            } else if (requestCode == 48) {
                editResult = (HashMap<String, String>)data.getSerializableExtra("edit_result");
                changed = true;
                reloadGoods();
            }
        }
    }

    /**
     * Example: opened with shelfType "1". After this runs, currentShelfType is "0", so
     * isShelfStateChanged returns true and the exit result reports a shelf change.
     */
    final void markUpShelved() {
        currentShelfType = "0";
        downShelfView.setVisibility(View.VISIBLE);
        upShelfView.setVisibility(View.GONE);
        ToastUtils.show(this, R.string.product_management_up_shelf_success_msg);
    }

    final void markDownShelved() {
        currentShelfType = "1";
        downShelfView.setVisibility(View.GONE);
        upShelfView.setVisibility(View.VISIBLE);
        ToastUtils.show(this, R.string.product_management_down_shelf_success_msg);
    }

    /**
     * Compares the latest shelf state with the one at opening. Two nulls count as unchanged, and a
     * null current state with a non-null initial one counts as changed.
     */
    private boolean isShelfStateChanged() {
        // currentShelfType can be null when the screen was opened without a shelf type.
        if (currentShelfType == null) {
            return shelfType != null;
        }
        return !currentShelfType.equals(shelfType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the result can be set before finishing, instead of running the
        // default back handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    final void finishWithResult() {
        boolean shelfStateChanged = isShelfStateChanged();
        // Opened from search, shelved and then edited gives result 64 with the id, flags and edit
        // result. Opened from search and only shelved (changed is false) falls to the else branch
        // and gives 32. Edited only gives 16. With neither, no result is set, so the caller gets
        // the default cancel.
        if (fromSearch && shelfStateChanged && changed) {
            Intent intent = new Intent();
            intent.putExtra("kdt_goods_id", goodsId);
            intent.putExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", true);
            intent.putExtra("EXTRA_GOODS_IS_OWN", ownGoods);
            intent.putExtra("edit_result", editResult);
            setResult(64, intent);
            finish();
        } else {
            if (shelfStateChanged) {
                Intent intent = new Intent();
                intent.putExtra("kdt_goods_id", goodsId);
                intent.putExtra("EXTRA_IS_ITEM_SHELF_STATE_CHANGED", true);
                intent.putExtra("EXTRA_GOODS_IS_OWN", ownGoods);
                setResult(32, intent);
            } else if (changed) {
                Intent intent = new Intent();
                intent.putExtra("edit_result", editResult);
                intent.putExtra("EXTRA_GOODS_IS_OWN", ownGoods);
                setResult(16, intent);
            }
            finish();
        }
    }
}
