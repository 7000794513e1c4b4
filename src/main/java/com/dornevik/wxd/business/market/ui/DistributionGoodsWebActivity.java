/*
 * Shows a distribution-market goods page in an embedded browser, with a profit banner and add and
 * buy actions. Goods data comes from intent extras or, when opened from a scheme, from a fetch by
 * alias; both paths end in refreshViews, which formats the banner, loads the page with the access
 * token and labels the button. Adding and buying run through MarketGoodsUpShelfActivity, whose
 * replies reach onActivityResult to update the added state, then share or open the buy page. Page
 * file inputs park their callback in a field until the image picker replies, and finish returns
 * any add result to the caller.
 */
package com.dornevik.wxd.business.market.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.global.share.ShareHelper;
import com.dornevik.wxd.business.goods.api.GoodsApi;
import com.dornevik.wxd.business.goods.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.business.goods.ui.ProductManagementItemEditActivity;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.market.api.MarketApi;
import com.dornevik.wxd.business.share.model.ShareChannel;
import com.dornevik.wxd.business.share.model.ShareModelBuilder;
import com.dornevik.wxd.business.share.ui.ShareActivity;
import com.dornevik.wxd.business.web.Browser;
import com.dornevik.wxd.business.web.UrlUtils;
import com.dornevik.wxd.business.web.config.WebViewConfigurer;
import com.dornevik.wxd.business.web.yzweb.FileChooserChromeClient;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.WebPageEvents;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.DimenUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.youzan.mobile.account.AccountManager;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class DistributionGoodsWebActivity extends BaseActivity2  {
    private TextView averageProfitView;
    private Browser webBrowser;
    private Button appendButton;
    /**
     * Intent returned by the up-shelf screen; finish passes it back to this screen's caller when
     * hasResult is set.
     */
    private Intent resultIntent;
    /**
     * Pending callback of a page file input; per pick only one of this and uploadMessageAboveL is
     * set, and it is answered and cleared when the picker replies, with a URI or with null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the image picker, distinct from 101, 161, 162 and 163 so onActivityResult
     * can route each reply.
     */
    private final int pickImageRequestCode = 179;
    /**
     * Set from the from_scheme extra; when true only the alias is read from the intent and the
     * rest is fetched.
     */
    private boolean fromScheme = false;
    private boolean isAdded = false;
    private String goodsName = "";
    private String goodsAlias;
    private String sellerAlias;
    private String detailUrl;
    private String averageProfit;
    /**
     * Becomes true only after an up-shelf result (codes 161 and 162), and decides whether finish
     * reports RESULT_OK.
     */
    private boolean hasResult = false;

    @Inject
    AccountManager account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so account is set before the page URL is built with
        // its access token.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_goods);
        initToolbar();
        averageProfitView = (TextView) findViewById(R.id.average_profit);
        webBrowser = (Browser) findViewById(R.id.webview__browser);

        appendButton = (Button) findViewById(R.id.btn_append_to_shop);
        appendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAppendToShop();
            }
        });

        findViewById(R.id.distribution_goods_buybuybuy_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBuy();
            }
        });

        Intent intent = getIntent();
        fromScheme = intent.getBooleanExtra("from_scheme", false);
        goodsAlias = intent.getStringExtra("goods_alias");
        // In the scheme path refreshViews waits until the fetch succeeds, so title, banner and
        // page stay empty until then.
        if(fromScheme) {
            loadGoodsByAlias(goodsAlias);
        } else {
            goodsName = intent.getStringExtra("goods_name");
            detailUrl = intent.getStringExtra("detail_url");
            isAdded = intent.getBooleanExtra("is_added", false);
            sellerAlias = intent.getStringExtra("seller_alias");
            averageProfit = intent.getStringExtra("average_profit");
            refreshViews();
        }
    }

    private void refreshViews() {
        // The formatted text must contain the fullwidth yuan sign before a slash, since both
        // indexes become span bounds and a missing character (index -1) or reversed order makes
        // setSpan throw.
        String out = String.format(getResources().getString(R.string.goods_stock_product_list_average_profit), averageProfit);
        int slashIndex = out.indexOf("/");
        int currencyIndex = out.indexOf("\uffe5");
        SpannableString ss = new SpannableString(out);
        // Colour covers the sign up to the slash while the 18dp size starts one later, so the sign
        // is coloured but keeps normal size; with the sign at 3 and the slash at 8, colour spans 3
        // to 7 and size 4 to 7.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_color)), currencyIndex, slashIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textSize1 = DimenUtils.dp2px(this, 18);
        ss.setSpan(new AbsoluteSizeSpan(textSize1), currencyIndex + 1, slashIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        averageProfitView.setText(ss);
        // Parameters are appended with "&", so detailUrl is expected to already carry a query
        // string.
        loadWebPage(webBrowser, detailUrl + "&access_token=" + account.getAccessToken() + "&hide_buy_btn=true&dal=true");
        toolbar.setTitle(goodsName);
        // Either flag marks the goods as already in the shop; the same test guards
        // handleAppendToShop and handleBuy.
        if(isAdded || !StringUtils.isEmpty(sellerAlias)) {
            appendButton.setText(R.string.goods_stock_already_plus);
        } else {
            appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
        }
    }

    private void loadGoodsByAlias(String goodsAlias) {
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("alias", goodsAlias);
        // Requests the fields bindGoodsItem reads, plus image.
        map.put("fields", "alias,name,image,fenxiao_detail_url,is_added,seller_goods_alias,average_profit");

        MarketApi.getInstance().getFenXiaoGoods(getApplicationContext(), map,
                new ApiCallback<FenXiaoGoodsItem>() {
                    @Override
                    public boolean onError(ApiError error) {
                        // Loading is hidden on failure too, then the base callback does its
                        // default error handling and its return value is passed through.
                        hideLoading();
                        return super.onError(error);
                    }

                    @Override
                    public void onSuccess(FenXiaoGoodsItem data, int count) {
                        bindGoodsItem(data);
                        hideLoading();
                    }
                });
    }

    private void bindGoodsItem(FenXiaoGoodsItem item) {
        goodsAlias = item.alias;
        goodsName = item.name;
        detailUrl = item.fenxiaoDetailUrl;
        isAdded = item.isAdded;
        sellerAlias = item.sellerGoodsAlias;
        // String concatenation turns the numeric profit into text for the banner format.
        averageProfit = "" + item.averageProfit;

        refreshViews();
    }


    /**
     * Does nothing when the browser view is null; otherwise it builds a new chrome client, web
     * client and page-load listener on every call, so a reload replaces the earlier ones.
     */
    public void loadWebPage(Browser webBrowser, String url) {
        if(webBrowser != null) {
            FileChooserChromeClient webChromeClient = new FileChooserChromeClient(webBrowser) {
                @Override
                public void onPickFile(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                    DistributionGoodsWebActivity.this.uploadMessage = uploadFile;
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Both chooser variants open the system image picker with the same request
                    // code, and onActivityResult routes the reply by which callback field is set.
                    startActivityForResult(i, DistributionGoodsWebActivity.this.pickImageRequestCode);
                }

                @Override
                public boolean onPickFiles(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    DistributionGoodsWebActivity.this.uploadMessageAboveL = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    DistributionGoodsWebActivity.this.startActivityForResult(i, DistributionGoodsWebActivity.this.pickImageRequestCode);
                    // Returning true tells the web view the chooser is handled and
                    // filePathCallback will be answered later.
                    return true;
                }
            };

            // Configuration comes before the clients are set and the page is loaded.
            WebViewConfigurer.configure(webBrowser);
            WebPageEvents webPageEvents = new WebPageEvents(this);
            webPageEvents.setPageLoadListener(new WebPageEvents.PageLoadListener2() {
                @Override
                public void onPageLoaded(WebView webView) {
                    // The page title replaces goodsName and the toolbar title; an empty or null
                    // title leaves the toolbar as it was but resets goodsName to "", which later
                    // sharing uses.
                    goodsName = webView.getTitle();
                    if(StringUtils.isNotEmpty(goodsName)) {
                        toolbar.setTitle(goodsName);
                    }else{
                        goodsName = "";
                    }
                }
            });
            webBrowser.setWebViewClient(webPageEvents);
            webBrowser.setBaseWebChromeClient(webChromeClient);
            webBrowser.loadPage(url);
        }
    }

    private void initToolbar() {
        toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            // Marks the returned intent so that, if it is later handed back through finish, the
            // caller sees is_need_to_share as false.
            data.putExtra("is_need_to_share", false);
            // 161 is the plain add-to-shop request from handleAppendToShop.
            if (requestCode == 161) {
                resultIntent = data;
                hasResult = true;
                isAdded = true;
                sellerAlias = data.getStringExtra("seller_alias");
                String numIid = data.getStringExtra("num_iid");
                String imageUrl = data.getStringExtra("image_url");
                String shareUrl = data.getStringExtra("share_url");
                String price = data.getStringExtra("price");
                // isAdded was set just above, so this takes the else branch: the label shows the
                // goods as added and sharing starts with the returned data.
                if(!isAdded && StringUtils.isEmpty(sellerAlias)) {
                    appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
                } else {
                    appendButton.setText(R.string.goods_stock_already_plus);
                    // shareUrl serves both as the URL for the title lookup and as the link that is
                    // shared.
                    prepareShare(shareUrl, sellerAlias, imageUrl, shareUrl, goodsName, numIid, price);
                }
                return;
            } else if (requestCode == 162) {
                // Clears the guide flag held on TabMainActivity.
                TabMainActivity.guideState.shouldShow = false;
                resultIntent = data;
                hasResult = true;
                isAdded = true;
                sellerAlias = data.getStringExtra("seller_alias");
                if(!isAdded && StringUtils.isEmpty(sellerAlias)) {
                    appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
                } else {
                    appendButton.setText(R.string.goods_stock_already_plus);
                }
                YouzanWeb.create(this).setUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias)).start(WebActivity.class);
                return;
            } else if (requestCode == 163) {
                // Opens the buy page using the seller alias already held.
                YouzanWeb.create(this).setUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias)).start(WebActivity.class);
                return;
            }else if(requestCode == pickImageRequestCode) {
                // Only one callback is answered, and uploadMessage takes priority when both are
                // set; the array form gets null rather than an empty array when the picker returns
                // no URI.
                if (uploadMessage != null) {
                    Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                } else if (uploadMessageAboveL != null) {
                    Uri[] results = data != null && data.getData() != null && resultCode == RESULT_OK ? new Uri[]{data.getData()} : null;
                    uploadMessageAboveL.onReceiveValue(results);
                    uploadMessageAboveL = null;
                }
            }
        } else if (requestCode == 101 && resultCode == 102) {
            loadWebPage(webBrowser, detailUrl + "&access_token=" + account.getAccessToken() + "&hide_buy_btn=true&dal=true");
        } else if (requestCode == pickImageRequestCode) {
            // picker closed without a result: release the pending file chooser of the page
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            } else if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }



    private void prepareShare(final String defaultShareUrl, final String sellerAlias, final String imageUrl, final String shareUrl, final String goodsName, final String numIid, final String price){
        // A failed title lookup falls back to the default product title, so the share screen opens
        // in both outcomes.
        ShareHelper.fetchShareTitle(this, defaultShareUrl, new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String shareTitle) {
                openShareScreen(shareTitle, sellerAlias, imageUrl, shareUrl, goodsName, numIid, price);
            }

            @Override
            public void onFailure() {
                openShareScreen(getResources().getString(R.string.share_product_title), sellerAlias, imageUrl, shareUrl, goodsName, numIid, price);
            }
        });

    }

    /**
     * Market share: type 2, MARKET channel, seller alias as goods alias, and a URL passed through
     * UrlUtils.formatShareUrl.
     */
    private void openShareScreen(String shareTitle, String sellerAlias, String imageUrl, String shareUrl, String goodsName, String numIid, String price) {
        ShareModelBuilder model = ShareModelBuilder.create().setTitle(shareTitle)
                .setImageUrl(imageUrl)
                .setShareUrl(UrlUtils.formatShareUrl(shareUrl))
                .setGoodsName(goodsName)
                .setGoodsId(numIid)
                .setPrimaryFlag(false)
                .setChannel(ShareChannel.MARKET)
                .setShareType(2)
                .setGoodsAlias(sellerAlias)
                .setPrice(price)
                .setEventKey("share_goods")
                .setSecondaryFlag(true)
                .setTertiaryFlag(true);

        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_model", model);
        intent.putExtra("share_type", 2);
        startActivity(intent);
    }


    /**
     * Goods already in the shop get a dialog offering edit, share or cancel; otherwise the
     * up-shelf screen opens as request 161.
     */
    private void handleAppendToShop() {
        if(isAdded || !StringUtils.isEmpty(sellerAlias)) {
            DialogUtils.createMessageDialog(this, R.string.distribution_already_in_shop)
                    .setPositiveButton(R.string.shop_product_more_edit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openGoodsEdit(sellerAlias);
                        }
                    })
                    .setNegativeButton(R.string.immediately_share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fetchAndShareGoods(sellerAlias);
                        }
                    })
                    .setNeutralButton(R.string.cancel, null).show();
        } else {
            Intent intent = new Intent(this, MarketGoodsUpShelfActivity.class);
            intent.putExtra("goods_alias", goodsAlias);
            startActivityForResult(intent, 161);
        }
    }

    /**
     * Goods already in the shop go straight to the buy page; others first see a notice whose
     * confirm adds them through request 162.
     */
    private void handleBuy() {
        if(isAdded || !StringUtils.isEmpty(sellerAlias)) {
            YouzanWeb.create(this).setUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias)).start(WebActivity.class);
        } else {
            showBuyNotice();
        }
    }

    private void openUpShelfForBuy() {
        Intent intent = new Intent(this, MarketGoodsUpShelfActivity.class);
        intent.putExtra("goods_alias", goodsAlias);
        // go_for_buy_goods marks this launch as a purchase, and its reply returns as request 162.
        intent.putExtra("go_for_buy_goods", true);
        startActivityForResult(intent, 162);
    }

    private void showBuyNotice() {
        DialogUtils.createMessageDialog(this, R.string.buy_market_goods_notice_content)
                .setTitle(R.string.buy_market_goods_notice_title)
                .setPositiveButton(R.string.buy_market_goods_notice_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUpShelfForBuy();
                    }
                }).setNegativeButton(R.string.buy_market_goods_notice_cancel, null).show();
    }

    /**
     * Looks up the shop's own copy of the goods by seller alias with an empty fields list, then
     * shares it.
     */
    private void fetchAndShareGoods(String sellerAlias) {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("alias", sellerAlias);
        params.put("fields", "");

        GoodsApi.getInstance().getGoodsDetail(this, params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean onError(ApiError error) {
                hideLoading();
                return super.onError(error);
            }

            @Override
            public void onSuccess(FenXiaoGoodsItem data, int count) {
                // Base success handling runs first, then loading is hidden before the share title
                // lookup starts.
                super.onSuccess(data, count);
                hideLoading();
                shareGoodsItem(data);
            }

        });

    }

    private void shareGoodsItem(final FenXiaoGoodsItem item) {
        ShareHelper.fetchShareTitle(this, item.detailUrl, new ShareHelper.ShareCallback() {
            @Override
            public void onSuccess(String shareTitle) {
                startShare(item, shareTitle);
            }

            @Override
            public void onFailure() {
                startShare(item, getString(R.string.share_product_title));
            }
        });

    }

    /**
     * Own-shop share: type 1, with no channel or goods alias, unlike openShareScreen.
     */
    private void startShare(FenXiaoGoodsItem item, String shareTitle) {
        ShareModelBuilder model = ShareModelBuilder.create().setTitle(shareTitle)
                .setImageUrl(item.image)
                .setShareUrl(UrlUtils.formatShareUrl(item.detailUrl))
                .setGoodsName(item.name)
                .setGoodsId(item.kdtGoodsId)
                .setPrimaryFlag(false)
                .setPrice("" + item.price)
                .setEventKey("share_goods")
                .setSecondaryFlag(true)
                .setTertiaryFlag(true);

        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_model", model);
        intent.putExtra("share_type", 1);
        startActivity(intent);
    }

    private void openGoodsEdit(String sellerAlias) {
        Intent intent = new Intent(this, ProductManagementItemEditActivity.class);
        intent.putExtra("goods_alias", sellerAlias);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Only an up-shelf reply sets hasResult; otherwise the caller gets the default
        // RESULT_CANCELED. The toolbar close button also ends here.
        if(hasResult) {
            setResult(RESULT_OK, resultIntent);
        }
        super.finish();
    }
}
