package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.chat.ui.DistributorSupplierChatActivity;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.market.ui.DistributionGoodsWebActivity;
import com.dornevik.wxd.market.ui.TrendSupplierActivity;
import com.dornevik.wxd.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.message.ui.MessageCardDetailActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.x5web.YZBaseWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The web pages of the market: a supplier product's page, a supplier's home page, a message card's page. */
public class SupplierPagesTest extends SellerTestBase {

    @Test
    public void aSupplierProductsPageShowsItAndOffersToShelveIt() throws Exception {
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        idle();
        final GridView[] grid = new GridView[1];
        waitUntil("the market goods", () -> (grid[0] = UpShelfTest.firstGoodsGrid(tabs)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 3);
        grid[0].performItemClick(null, 1, 0);
        idle();

        DistributionGoodsWebActivity page = launch(DistributionGoodsWebActivity.class, started(tabs, DistributionGoodsWebActivity.class));
        assertTrue(lastLoaded(page).startsWith("https://h5.mall.example/fx/wxd/goods/fx5002"));
        assertTrue(((TextView) page.findViewById(R.id.average_profit)).getText().toString().contains("34.00"));
        Button append = (Button) page.findViewById(R.id.btn_append_to_shop);
        assertEquals(page.getString(R.string.goods_stock_action_mode_append_to_shop_title_plus), append.getText().toString());

        append.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult upShelf = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DistributionGoodsWebActivity.REQUEST_CODE_ACTION_NORMAL, upShelf.requestCode);
        assertEquals("fx5002", upShelf.intent.getStringExtra("goods_alias"));
    }

    @Test
    public void aSupplierHomepageOpensFromAPageAndSearchesThatSuppliersGoods() throws Exception {
        WxdWebActivity page = openWebPage("https://h5.shop.example/v2/showcase/goods?alias=abc");
        String home = "https://h5.shop.example/supplier/home?supplier_kdt_id=3001";
        bridge(page).callCompat("gotoWebview", "{\"page\":\"supplierHomepage\",\"url\":\"" + home + "\"}");
        idle();

        TrendSupplierActivity supplier = launch(TrendSupplierActivity.class, started(page, TrendSupplierActivity.class));
        assertTrue(lastLoaded(supplier).startsWith(home));
        supplier.findViewById(R.id.actionbar_single_menu_item_btn).performClick();
        Intent search = started(supplier, GoodsSearchActivity.class);
        assertEquals("3001", search.getStringExtra("SUPPLIER_KDT_ID"));
    }

    @Test
    public void aMessageCardOpensFromAPageAndSharesWhatThePagePut() throws Exception {
        WxdWebActivity page = openWebPage("https://h5.shop.example/message/center");
        String card = "https://h5.shop.example/message/card/88";
        bridge(page).callCompat("gotoWebview", "{\"page\":\"newsDetail\",\"url\":\"" + card + "\"}");
        idle();

        MessageCardDetailActivity detail = launch(MessageCardDetailActivity.class, started(page, MessageCardDetailActivity.class));
        assertTrue(lastLoaded(detail).startsWith(card));
        View share = detail.findViewById(R.id.actionbar_single_menu_item_btn);
        share.performClick();
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());

        bridge(detail).callCompat("putData", "{\"datatype\":\"shareData\",\"title\":\"新品通知\",\"link\":\"" + card
                + "\",\"desc\":\"上新啦\",\"imgs_url\":[\"https://img.cdn.example/card.png\"]}");
        idle();
        share.performClick();
        Intent shared = started(detail, ShareActivity.class);
        assertNotNull(shared.getExtras().get("share_model"));
    }

    // --- helpers

    private WxdWebActivity openWebPage(String url) throws Exception {
        openAsSeller();
        TabMainActivity main = launch(TabMainActivity.class);
        WebRouter.openUrl(main, url);
        idle();
        return launch(WxdWebActivity.class, started(main, WxdWebActivity.class));
    }

    /** The last screen of the given kind that the activity started. */
    private static Intent started(Activity from, Class<?> kind) {
        Intent found = null;
        for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
            if (kind.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull(kind.getSimpleName() + " started", found);
        return found;
    }

    private static YZBaseWebView webView(View view) {
        if (view instanceof YZBaseWebView) {
            return (YZBaseWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                YZBaseWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.webkit.WebView inner(Activity page) {
        return (android.webkit.WebView) webView(page.getWindow().getDecorView()).getView();
    }

    private static String lastLoaded(Activity page) {
        return String.valueOf(shadowOf(inner(page)).getLastLoadedUrl());
    }

    private static JsBridgeManager bridge(Activity page) {
        return (JsBridgeManager) shadowOf(inner(page)).getJavascriptInterface(JsBridgeManager.INTERFACE_NAME);
    }

    @Test
    public void contactingTheSupplierFromAProductPageOpensTheChatWithTheProductCard() throws Exception {
        WxdWebActivity page = openWebPage("https://h5.mall.example/fx/wxd/goods/fx5002");
        bridge(page).callCompat("gotoNative", "{\"page\":\"contactSupplier\",\"contactSupplierFrom\":\"goodsDetail\","
                + "\"alias\":\"fx5002\",\"supplier_kdt_id\":\"3001\"}");
        final Intent[] chat = new Intent[1];
        waitUntil("the supplier's chat", () -> (chat[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(DistributorSupplierChatActivity.class.getName(), chat[0].getComponent().getClassName());
        assertEquals("保温水杯", chat[0].getStringExtra("product_name"));
        assertEquals("45.00", chat[0].getStringExtra("product_cost"));
        assertEquals("好物供货商", chat[0].getStringExtra("supplier_name"));
    }
}
