/*
 * Shows one distributed goods item as a web detail page, with an average-profit line above it and
 * a bottom bar that holds an append-to-shop button and a buy area. The goods fields come from
 * intent extras, or, when from_web is set, from a ProductDetailRequest keyed by the alias. Both
 * paths end in showGoodsInfo, which renders them. Throughout, the pair isAdded and sellerAlias
 * decides whether the goods count as already in the shop, and so what both buttons do. Results
 * from child screens update that pair and are kept to be handed back to this screen's caller in
 * finish.
 */
package com.dornevik.wxd.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.common.ShopProductData;
import com.dornevik.wxd.goods.request.ProductDetailRequest;
import com.dornevik.wxd.goods.request.RequestListener;
import com.dornevik.wxd.shop.ProductManagementItemEditActivity;
import com.dornevik.wxd.utils.DensityUtils;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ActivityManagerHelper;
import com.dornevik.wxd.utils.webutil.BaseWebChromeClient;
import com.dornevik.wxd.utils.webutil.BrowserView;
import com.dornevik.wxd.utils.webutil.DefaultWebViewClient;
import com.dornevik.wxd.utils.webutil.WebViewLoader;
import com.dornevik.wxd.utils.webutil.jsbridge.JsBridgeHandler;
import com.dornevik.wxd.utils.webutil.yzweb.WebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.util.HashMap;

/**
 * 商品详情页
 */
public class DistributionGoodsWebActivity extends BaseActivity2 {
    /**
     * Chooses the data source in onCreate: true means only the alias is read from the intent and
     * everything else is fetched.
     */
    private boolean fromWeb = false;
    private boolean isAdded = false;
    /**
     * Alias of the source goods, passed to DistributionGoodsDetailActivity; replaced by the
     * fetched alias when loading from the web.
     */
    private String goodsAlias;
    String goodsName = "";
    private String detailUrl;
    /**
     * Alias of the shop's own copy of the goods; a non-empty value counts as added even when
     * isAdded is false, and it also builds the buy-page URL.
     */
    String sellerAlias;
    private String averageProfit;

    /**
     * Set only by results 161 and 162; finish then returns resultIntent to the caller as
     * RESULT_OK.
     */
    private boolean shouldReturnResult = false;
    private Intent resultIntent;

    private TextView averageProfitView;
    private Button appendButton;
    private BrowserView browserView;

    /**
     * Kept apart from the 161 to 163 codes so that onActivityResult can route image picks back to
     * the web page first.
     */
    private final int fileChooserRequestCode = 179;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_goods);
        // Must run before showGoodsInfo, which sets the title on the toolbar assigned here.
        initToolbar();

        averageProfitView = (TextView) findViewById(R.id.average_profit);

        browserView = (BrowserView) findViewById(R.id.webview__browser);

        appendButton = (Button) findViewById(R.id.btn_append_to_shop);
        appendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appendToShop();
            }
        });

        findViewById(R.id.distribution_goods_buybuybuy_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyGoods();
            }
        });

        Intent intent = getIntent();
        fromWeb = intent.getBooleanExtra("from_web", false);
        goodsAlias = intent.getStringExtra("goods_alias");

        // In the from_web case the screen stays empty until the request succeeds and
        // fillFromResponse calls showGoodsInfo.
        if (fromWeb) {
            loadGoods(goodsAlias);
        } else {
            goodsName = intent.getStringExtra("goods_name");
            detailUrl = intent.getStringExtra("detail_url");
            isAdded = intent.getBooleanExtra("is_added", false);
            sellerAlias = intent.getStringExtra("seller_alias");
            averageProfit = intent.getStringExtra("average_profit");
            showGoodsInfo();
        }

    }

    private void showGoodsInfo() {
        // The colour span runs from the "￥" sign up to, but not including, "/", and the size span
        // starts one character later, so the sign keeps its normal size. For a text such as
        // "a￥12/b", end is 1 and start is 4: colour covers "￥12" and size covers "12".
        String averageProfitText = String.format(getResources().getString(R.string.goods_stock_product_list_average_profit), averageProfit);
        int start = averageProfitText.indexOf("/");
        int end = averageProfitText.indexOf("￥");
        SpannableString spannableString = new SpannableString(averageProfitText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_color));
        spannableString.setSpan(foregroundColorSpan, end, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 18 dp is turned into pixels because AbsoluteSizeSpan built with one argument takes
        // pixels.
        int sizeInMp = DensityUtils.dpToPx(this, 18);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sizeInMp);
        spannableString.setSpan(absoluteSizeSpan, end + 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        averageProfitView.setText(spannableString);

        // The extra parameters are joined with "&", so detailUrl is expected to already carry a
        // query string.
        loadWebView(browserView, detailUrl
                + "&access_token=" + SessionManager.getAccessToken()
                + "&hide_buy_btn=true"
                + "&dal=true");

        toolbar.setTitle(goodsName);

        // The goods count as not yet in the shop only when isAdded is false and sellerAlias is
        // empty. The same test appears in onActivityResult, appendToShop and buyGoods.
        if ((!isAdded && StringUtils.isEmpty(sellerAlias))) {
            appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
        } else {
            appendButton.setText(R.string.goods_stock_already_plus);
        }
    }

    private void loadGoods(String alias) {

        // The dialog is dismissed in onSuccess, just before the fields are filled.
        showProgressDialog();

        ProductDetailRequest request = new ProductDetailRequest(this);
        request.setListener(new RequestListener<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                dismissProgressDialog();
                fillFromResponse(response);
            }
        });

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("alias", alias);
        // Asks only for the fields that fillFromResponse copies into this screen's state.
        map.put("fields", "alias,name,image,fenxiao_detail_url,is_added,seller_goods_alias,average_profit");
        request.execute(map);

    }

    private void fillFromResponse(JsonObject jsonObject) {
        Gson gson = new Gson();
        // The "items" member under "response" is parsed as one ShopProductData object, not as a
        // list.
        ShopProductData data = gson.fromJson(jsonObject.get("response").getAsJsonObject().get("items")
                .toString(), ShopProductData.class);
        goodsAlias = data.getAlias();
        goodsName = data.getName();
        detailUrl = data.getFenXiaoDetailUrl();
        isAdded = data.isAdded();
        sellerAlias = data.getSellerGoodsAlias();
        averageProfit = data.getAverageProfit();
        showGoodsInfo();
    }

    /**
     * Does nothing when the view is missing. Otherwise it wires a JS bridge bound to this
     * activity, a default page client and a chrome client that turns page file inputs into an
     * image picker.
     */
    public void loadWebView(BrowserView webView, String url) {
        if (webView == null) {
            return;
        }
        new WebViewLoader(this, webView, true).setJsBridge(new JsBridgeHandler(DistributionGoodsWebActivity.this))
                .setWebViewClient(new DefaultWebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                })
                .setWebChromeClient(new BaseWebChromeClient(this) {

                    // The openFileChooser overloads are not part of the public WebChromeClient
                    // API; older WebView versions call them by name. They store the single-Uri
                    // callback in the activity field.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                        filePathCallback = uploadMsg;
                        openFileBrowser();
                    }

                    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                        filePathCallback = uploadMsg;
                        openFileBrowser();
                    }

                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        filePathCallback = uploadMsg;
                        openFileBrowser();
                    }

                    // Used by newer WebView versions. Returning true tells the WebView that the
                    // array callback will be answered later, in onActivityResult.
                    public boolean onShowFileChooser(
                            WebView webView, ValueCallback<Uri[]> filePathCallback,
                            WebChromeClient.FileChooserParams fileChooserParams) {
                        filePathCallbackArray = filePathCallback;
                        openFileBrowser();
                        return true;
                    }

                    // lets the user pick an image; the result arrives in onActivityResult
                    private void openFileBrowser() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        Intent chooserIntent = Intent.createChooser(intent, "选取图片");
                        startActivityForResult(chooserIntent, fileChooserRequestCode);
                    }
                })
                .load(url);
    }

    /**
     * Shared between the chrome client, which sets them, and onActivityResult, which answers and
     * clears them; if both are set, the single-Uri one is answered first.
     */
    ValueCallback<Uri> filePathCallback;
    ValueCallback<Uri[]> filePathCallbackArray;

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == fileChooserRequestCode) {
            // the web page waits for an answer, also when the user cancelled
            if (filePathCallback != null) {
                // A cancelled pick or a missing intent yields null, so the page still gets an
                // answer.
                Uri result = data == null || resultCode != RESULT_OK ?
                        null : data.getData();
                filePathCallback.onReceiveValue(result);
                // Cleared after answering so a later result cannot reach a callback that was
                // already used.
                filePathCallback = null;
            } else if (filePathCallbackArray != null) {
                Uri[] result = data == null || data.getData() == null || resultCode != RESULT_OK ?
                        null : new Uri[]{data.getData()};
                filePathCallbackArray.onReceiveValue(result);
                filePathCallbackArray = null;
            }
        } else if (resultCode == RESULT_OK) {
            // Changes the returned intent before it may be stored as resultIntent and later passed
            // to the caller.
            data.putExtra("is_need_to_share", false);
            if (requestCode == 161) {
                resultIntent = data;
                shouldReturnResult = true;
                // Setting isAdded here makes the check below always take its else branch, which
                // shows the added label and opens sharing with the extras returned by the detail
                // screen.
                isAdded = true;
                sellerAlias = data.getStringExtra("seller_alias");
                String numIid = data.getStringExtra("num_iid");
                String imageUrl = data.getStringExtra("image_url");
                String shareUrl = data.getStringExtra("share_url");
                if ((!isAdded && StringUtils.isEmpty(sellerAlias))) {
                    appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
                } else {
                    appendButton.setText(R.string.goods_stock_already_plus);
                    ActivityManagerHelper.shareGoods(this, this, imageUrl, shareUrl, goodsName, numIid, false);
                }

            } else if (requestCode == 162) {
                TabMainActivity.cachedGoods.enabled = false;

                resultIntent = data;
                shouldReturnResult = true;

                isAdded = true;
                sellerAlias = data.getStringExtra("seller_alias");
                if ((!isAdded && StringUtils.isEmpty(sellerAlias))) {
                    appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
                } else {
                    appendButton.setText(R.string.goods_stock_already_plus);
                }
                //start a web activity for purchasing goods
                YouzanWeb
                        .create(this)
                        .addUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias))
                        .startActivity(WebActivity.class);
            } else if (requestCode == 163) {
                //start a web activity for purchasing goods
                YouzanWeb
                        .create(this)
                        .addUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias))
                        .startActivity(WebActivity.class);
            }
        }
    }

    /**
     * When the goods are not yet added, the detail screen is opened for result 161. Otherwise the
     * user is offered editing of the shop's copy, keyed by sellerAlias.
     */
    final void appendToShop() {
        if (!isAdded && StringUtils.isEmpty(sellerAlias)) {
            Intent intent = new Intent(this, DistributionGoodsDetailActivity.class);
            intent.putExtra("goods_alias", goodsAlias);
            startActivityForResult(intent, 161);
        } else {
            DialogUtils.showConfirmDialog(this, R.string.distribution_already_in_shop, R.string.shop_product_more_edit, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        openProductEdit(sellerAlias);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Goods not yet in the shop first get a notice whose confirm path goes through
     * openDetailForBuy. Goods already added open the buy page straight away.
     */
    final void buyGoods() {
        if ((!isAdded && StringUtils.isEmpty(sellerAlias))) {
            showBuyMarketNotice();
        } else {
            //start a web activity for purchasing goods
            YouzanWeb
                    .create(this)
                    .addUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias))
                    .startActivity(WebActivity.class);

        }
    }

    /**
     * The go_for_buy_goods flag asks the detail screen to add the goods for a purchase; its
     * result, code 162, then opens the buy page.
     */
    final void openDetailForBuy() {
        Intent intent = new Intent(this, DistributionGoodsDetailActivity.class);
        intent.putExtra("goods_alias", goodsAlias);
        intent.putExtra("go_for_buy_goods", true);
        startActivityForResult(intent, 162);
    }

    private void showBuyMarketNotice() {
        DialogUtils.showTitledConfirmDialog(this,
                Integer.valueOf(R.string.buy_market_goods_notice_title),
                R.string.buy_market_goods_notice_content,
                Integer.valueOf(R.string.buy_market_goods_notice_ok),
                Integer.valueOf(R.string.buy_market_goods_notice_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            openDetailForBuy();
                        }
                        dialog.dismiss();
                    }
                }
        );
    }

    private void openProductEdit(String sellerAlias) {
        Intent intent = new Intent(this, ProductManagementItemEditActivity.class);
        intent.putExtra("goods_alias", sellerAlias);
        startActivity(intent);
    }

    @Override
    public void finish() {
        if (shouldReturnResult) {
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }
}
