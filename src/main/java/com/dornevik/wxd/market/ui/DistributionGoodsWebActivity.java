/*
 * Shows a distribution-market goods detail page in an embedded web view, with an average-profit
 * banner and buttons to list the goods in the seller's own shop or to buy it. Goods data comes
 * either from intent extras or, when launched with from_scheme, from a supplier-item API call, and
 * both paths end in bindGoodsInfo, which renders the banner, loads the detail URL and labels the
 * button. The listing state held in added and sellerAlias is shared by every click handler.
 * Unlisted goods route to the upshelf page with a request code, while listed goods offer edit,
 * share or the buy URL. onActivityResult updates that state from the upshelf result and may start
 * sharing or open the buy page, and finish hands the last successful upshelf result back to the
 * caller.
 */
package com.dornevik.wxd.market.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseWebActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.entity.ShareResource;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.market.MarketModule;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.api.MarketApi;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.api.WebLifecycleListener;
import com.dornevik.wxd.web.api.WebPage;

import java.util.HashMap;

/**
 * 深度分销 商品详情
 * <p/>
 * 如果 is_added 为 true 或已有 seller_alias，则按钮显示为“已上架”
 */
public class DistributionGoodsWebActivity extends BaseWebActivity implements WebLifecycleListener {

    /**
     * Keys of the intent extras read in onCreate when not launched from a scheme; the goods_alias
     * extra is read by its literal key instead.
     */
    public final static String GOODS_NAME = "goods_name";
    public final static String GOODS_DETAIL_URL = "detail_url";
    public final static String GOODS_AVERAGE_PROFIT = "average_profit";
    public final static String EXTTRA_FROM_SCHEME = "from_scheme";
    public final static String EXTRA_ADDED = "is_added";
    public final static String EXTRA_SELLER_ALIAS = "seller_alias";

    private TextView averageProfitView;
    private Button appendButton;

    /**
     * Supplier goods alias sent to the upshelf page; replaced by the API item's alias after a
     * scheme launch.
     */
    private String goodsAlias;
    /**
     * Data of the last successful upshelf result, returned from finish only while resultOk is
     * true.
     */
    private Intent resultIntent;
    private String detailUrl;
    private String averageProfit;
    private final int requestCode = 179;
    private boolean fromScheme = false;
    /**
     * The goods count as listed when added is true or sellerAlias is non-empty; the button label
     * and both click handlers test this same condition.
     */
    private boolean added = false;
    private String goodsName = "";
    private String sellerAlias;
    private boolean resultOk = false;

    /**
     * 深度分销商品详情 跳转到上架页 请求码
     */
    public static final int REQUEST_CODE_ACTION_NORMAL    = 161;
    /**
     * 162 makes onActivityResult open the buy page after listing, and 163 opens it without
     * changing state; GoodsFilterActivity also reads 161 and 163 as filter type values.
     */
    public static final int REQUEST_CODE_ACTION_APPEND_TO_BUY_GOODS    = 162;
    public static final int REQUEST_CODE_ACTION_BUY_GOODS = 163;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_goods);

        initToolbar();

        averageProfitView = (TextView) findViewById(R.id.average_profit);
        appendButton = (Button) findViewById(R.id.btn_append_to_shop);
        appendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppendToShopClick();
            }
        });

        findViewById(R.id.distribution_goods_buybuybuy_linear)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBuyClick();
                    }
                });


        Intent intent = getIntent();
        fromScheme = intent.getBooleanExtra(EXTTRA_FROM_SCHEME, false);
        goodsAlias = intent.getStringExtra("goods_alias");

        // A scheme launch knows only the alias, so the rest is fetched and bound later from the
        // API callback; otherwise every field comes from extras and is bound at once.
        if (fromScheme) {
            loadGoodsDetail(goodsAlias);
        } else {
            goodsName = intent.getStringExtra(GOODS_NAME);
            detailUrl = intent.getStringExtra(GOODS_DETAIL_URL);
            added = intent.getBooleanExtra(EXTRA_ADDED, false);
            sellerAlias = intent.getStringExtra(EXTRA_SELLER_ALIAS);
            averageProfit = intent.getStringExtra(GOODS_AVERAGE_PROFIT);
            bindGoodsInfo();
        }
    }


    /**
     * Passes this activity, a WebLifecycleListener, as the bridge, so the page title reaches
     * onWebTitleGet.
     */
    private void loadWebContent(String url) {
        startWebFragment(WebConfig.forUrl(url), R.id.web_browser_container);
        setJsBridge(this);
    }


    private void bindGoodsInfo() {
        String text = String.format(getResources().getString(R.string.goods_stock_product_list_average_profit), averageProfit);
        //将价格改为其他颜色
        int slash = text.indexOf("/");
        // The colour span runs from the ￥ sign up to, not including, the slash, and the size span
        // starts one past ￥ so only the amount is enlarged; for a text "avg ￥12.5/item", prize is
        // 4 and slash is 9, colouring "￥12.5" and enlarging "12.5".
        int prize = text.indexOf("￥");

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary_color)), prize, slash, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan(int) takes pixels, so 18dp is converted first.
        int textSize = DensityUtils.dipToPx(this, 18);
        AbsoluteSizeSpan aSize = new AbsoluteSizeSpan(textSize);
        spannableString.setSpan(aSize, prize + 1, slash, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        averageProfitView.setText(spannableString);
        // onActivityResult rebuilds this same URL with the same two flags when it reloads the
        // page.
        loadWebContent(UrlParams.appendAccessToken(detailUrl) + "&hide_buy_btn=true&dal=true");
        mToolbar.setTitle(goodsName);

        if (added || !StringUtils.isEmpty(sellerAlias)) {
            appendButton.setText(R.string.goods_stock_already_plus);
        } else {
            appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
        }
    }

    /**
     * Asks the supplier-item endpoint only for the fields applyGoodsItem reads; dismissProgressBar
     * is called from both handleResponse and onData.
     */
    private void loadGoodsDetail(final String alias) {
        showProgressBar();

        HashMap<String, String> params = new HashMap<>();
        params.put("alias", alias);
        params.put("fields", "alias,name,image,fenxiao_detail_url,is_added,seller_goods_alias,average_profit");
        MarketApi.getInstance().getFenXiaoSupplierItem(getApplicationContext(), params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(FenXiaoGoodsItem fenXiaoGoodsItem, int i) {
                applyGoodsItem(fenXiaoGoodsItem);
                dismissProgressBar();
            }
        });

    }

    /**
     * Overwrites every goods field with the API item, then renders through the same bindGoodsInfo
     * used by the extras path; averageProfit becomes text by string concatenation.
     */
    private void applyGoodsItem(FenXiaoGoodsItem fenXiaoGoodsItem) {
        goodsAlias = fenXiaoGoodsItem.alias;
        goodsName = fenXiaoGoodsItem.name;
        detailUrl = fenXiaoGoodsItem.fenxiaoDetailUrl;
        added = fenXiaoGoodsItem.isAdded;
        sellerAlias = fenXiaoGoodsItem.sellerGoodsAlias;
        averageProfit = fenXiaoGoodsItem.averageProfit + "";

        bindGoodsInfo();
    }


    @Override
    public void onWebReady(WebPage page, WebConfig config) {

    }

    @Override
    public void onWebTitleGet(String title) {
        this.goodsName = title;
        if (StringUtils.isNotEmpty(goodsName)) {
            mToolbar.setTitle(this.goodsName);
        } else {
            this.goodsName = "";
        }
    }

    @Override
    public void onWebResume(WebPage page) {

    }

    @Override
    public void onWebPause(WebPage page) {

    }


    /**
     * Navigation goes through finish, so the overridden finish still returns any upshelf result.
     */
    private void initToolbar() {
        mToolbar = this.getActionBarToolbar();
        mToolbar.setNavigationIcon(R.drawable.ic_action_remove_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            data.putExtra("is_need_to_share", false);//不需要上架之后弹出分享框，由这个类自行决定是否分享
            // A plain upshelf result marks the goods listed, keeps the data for finish and opens
            // sharing with the seller alias, image, link and price taken from the result extras.
            if (requestCode == REQUEST_CODE_ACTION_NORMAL) {
                this.resultIntent = data;
                this.resultOk = true;
                this.added = true;
                sellerAlias = data.getStringExtra("seller_alias");

                String numIid = data.getStringExtra("num_iid");
                String imageUrl = data.getStringExtra("image_url");
                String shareUrl = data.getStringExtra("share_url");
                String price = data.getStringExtra("price");

                if (added || !StringUtils.isEmpty(sellerAlias)) {
                    appendButton.setText(R.string.goods_stock_already_plus);
                    // shareUrl is passed both as the link for fetching the share script and as the
                    // detail URL placed in the share model.
                    shareGoods(shareUrl, sellerAlias, imageUrl, shareUrl, goodsName, numIid, price);
                } else {
                    appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
                }
            } else if (requestCode == REQUEST_CODE_ACTION_APPEND_TO_BUY_GOODS) {
                MarketModule.configure(false);
                // After listing for purchase, the same state updates run and then the buy page
                // opens with the new seller alias filled into format_buy_goods_url.
                this.resultIntent = data;
                this.resultOk = true;
                this.added = true;
                sellerAlias = data.getStringExtra("seller_alias");
                if (added || !StringUtils.isEmpty(sellerAlias)) {
                    appendButton.setText(R.string.goods_stock_already_plus);
                } else {
                    appendButton.setText(R.string.goods_stock_action_mode_append_to_shop_title_plus);
                }
                WebRouter.openWebConfig(this, WebConfig.forUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias)));
            } else if (requestCode == REQUEST_CODE_ACTION_BUY_GOODS) {
                // A result from the direct-buy request opens the buy page again and leaves the
                // listing state unchanged.
                WebRouter.openWebConfig(this, WebConfig.forUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias)));
            }
        } else if (requestCode == 101 && resultCode == 102) {
            // When request 101 returns result 102, the existing web fragment reloads the detail
            // URL built the same way as in bindGoodsInfo.
            loadUrl(UrlParams.appendAccessToken(detailUrl) + "&hide_buy_btn=true&dal=true");
        }
    }


    /**
     * Either callback opens the share screen; when the share script cannot be fetched, the
     * share_product_title string becomes the title.
     */
    private void shareGoods(String detailUrl, final String sellerAlias, final String imageUrl, final String detailUrlHks, final String goodsName, final String kdtGoodsId, final String price) {
        ShareLinkUtil.fetchShareScript(this, detailUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String scriptUrl) {
                startShareActivity(scriptUrl, sellerAlias, imageUrl, detailUrlHks, goodsName, kdtGoodsId, price);
            }

            @Override
            public void onFailure() {
                startShareActivity(getResources().getString(R.string.share_product_title), sellerAlias, imageUrl, detailUrlHks, goodsName, kdtGoodsId, price);
            }
        });
    }

    private void startShareActivity(String shareScript, String shopGoodsAlias, String imageUrl, String detailUrlHks, String goodsName, String kdtGoodsId, String price) {
        // Builds a market-resource share with goods state 2 and share_type 2, and strips the
        // access token from the detail URL before it is shared.
        ShareModel2 shareModel2 = ShareModel2.obtain()
                .setTitle(shareScript)
                .setPicUrl(imageUrl)
                .setDetailUrl(UrlParams.removeAccessToken(detailUrlHks))
                .setText(goodsName)
                .setKdtGoodsId(kdtGoodsId)
                .setFromUnion(false)
                .setShareResource(ShareResource.MARKET)
                .setGoodsState(2)
                .setShopGoodsAlias(shopGoodsAlias)
                .setPrice(price)
                .setShareType("share_goods")
                .setAddCustomLogoExceptCopy(true)
                .setShareImageUrl(true);

        Intent shareActivityIntent = new Intent(this, ShareActivity.class);
        shareActivityIntent.putExtra("share_model", shareModel2);
        shareActivityIntent.putExtra("share_type", 2);
        startActivity(shareActivityIntent);
    }


    /**
     * Unlisted goods open the upshelf page with REQUEST_CODE_ACTION_NORMAL so the outcome comes
     * back to onActivityResult; listed goods get a dialog whose edit and share choices both act on
     * sellerAlias.
     */
    private void onAppendToShopClick() {
        if (!added && StringUtils.isEmpty(sellerAlias)) {
            //未上架　->上架
            ARouter.getInstance().build("/goods/market/upshelf")
                    .withString("goods_alias", goodsAlias)
                    .navigation(this, REQUEST_CODE_ACTION_NORMAL);
        } else {
            DialogUtils.createAlertDialog(DistributionGoodsWebActivity.this, R.string.distribution_already_in_shop)
                    .setPositiveButton(R.string.action_edit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //编辑已上架的商品,拉起一个商品编辑
                            openGoodsEdit(sellerAlias);
                        }
                    })
                    .setNegativeButton(R.string.immediately_share, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //立即分享
                            loadGoodsForSharing(sellerAlias);
                        }
                    })
                    .setNeutralButton(R.string.cancel, null)
                    .show();
        }

    }

    /**
     * Buying needs a seller alias, so unlisted goods first get a notice whose confirm button lists
     * the goods and then buys.
     */
    private void onBuyClick() {
        if (!added && StringUtils.isEmpty(sellerAlias)) {
            //用户未上架而点击“买买买”按钮
            showBuyNoticeDialog();
        } else {
            //商品已经上架，直接去买买买
            WebRouter.openWebConfig(this, WebConfig.forUrl(getResources().getString(R.string.format_buy_goods_url, sellerAlias)));
        }
    }

    /**
     * The go_for_buy_goods flag and request code 162 make the upshelf result trigger the buy page
     * in onActivityResult.
     */
    private void openUpshelfForBuy() {
        ARouter.getInstance().build("/goods/market/upshelf")
                .withString("goods_alias", goodsAlias)
                .withBoolean("go_for_buy_goods", true)
                .navigation(this, REQUEST_CODE_ACTION_APPEND_TO_BUY_GOODS);
    }

    private void showBuyNoticeDialog() {
        DialogUtils.createAlertDialog(DistributionGoodsWebActivity.this, R.string.buy_market_goods_notice_content)
                .setTitle(R.string.buy_market_goods_notice_title)
                .setPositiveButton(R.string.buy_market_goods_notice_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUpshelfForBuy();
                    }
                })
                .setNegativeButton(R.string.buy_market_goods_notice_cancel, null)
                .show();
    }

    /**
     * 获取商品信息以作分享
     */
    private void loadGoodsForSharing(String alias) {
        showProgressBar();

        HashMap<String, String> params = new HashMap<>();
        params.put("alias", alias);
        params.put("fields", "");
        // Queries the seller-item endpoint with the seller's alias, unlike loadGoodsDetail, which
        // queries the supplier item; the returned item is shared right away.
        MarketApi.getInstance().getFenXiaoSellerItem(this, params, new ApiCallback<FenXiaoGoodsItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(final FenXiaoGoodsItem item, int i) {
                super.onData(item, i);
                shareGoodsItem(item);
            }
        });
    }

    /**
     * 分享商品
     */
    private void shareGoodsItem(final FenXiaoGoodsItem item) {
        // Uses the same fallback as shareGoods: the share_product_title string becomes the title
        // when no share script is fetched.
        ShareLinkUtil.fetchShareScript(this, item.detailUrl, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String scriptUrl) {
                startShareWithItem(item, scriptUrl);

            }

            @Override
            public void onFailure() {
                startShareWithItem(item, getString(R.string.share_product_title));
            }
        });

    }

    private void startShareWithItem(FenXiaoGoodsItem item, String shareTitle) {
        // Unlike startShareActivity, this uses share_type 1, sets no share resource or goods
        // state, and takes its price and link from the fetched seller item.
        ShareModel2 shareModel2 = ShareModel2.obtain()
                .setTitle(shareTitle)
                .setPicUrl(item.image)
                .setDetailUrl(UrlParams.removeAccessToken(item.detailUrl))
                .setText(item.name)
                .setKdtGoodsId(item.kdtGoodsId)
                .setFromUnion(false)
                .setPrice(item.price + "")
                .setShareType("share_goods")
                .setAddCustomLogoExceptCopy(true)
                .setShareImageUrl(true);
        Intent shareActivityIntent = new Intent(this, ShareActivity.class);
        shareActivityIntent.putExtra("share_model", shareModel2);
        shareActivityIntent.putExtra("share_type", 1);
        startActivity(shareActivityIntent);
    }

    /**
     * 唤起商品编辑
     */
    private void openGoodsEdit(String sellerAlias) {
        // Opened without a request code, so edits never come back through onActivityResult.
        ARouter.getInstance().build("/goods/edit")
                .withString("goods_alias", sellerAlias)
                .navigation(this);
    }


    @Override
    public void finish() {
        // A caller gets RESULT_OK with the upshelf data only after a listing succeeded here;
        // otherwise no result is set.
        if (resultOk) {
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.finish();
    }

}
