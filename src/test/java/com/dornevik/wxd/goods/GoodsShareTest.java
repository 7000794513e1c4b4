package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.BaseShareActivity;
import com.dornevik.wxd.common.share.ui.QrcodeShareDialog;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementItemDetailActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOffSellFragment;
import com.dornevik.wxd.market.UpShelfTest;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.GoodsEndpoints;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Map;

/** Sharing an own product: from its list row, and from its detail (one off the shelf is listed first). */
public class GoodsShareTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
    }

    @Test
    public void sharingAnOffShelfProductListsItThenOpensItsSharePanel() throws Exception {
        Map<String, Object> item = GoodsEndpoints.add(server.store, "羊毛围巾", "128.00", 6, false);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView offShelf = offShelfList(manage);
        int row = EditGoodsTest.firstProductRow(offShelf);
        offShelf.performItemClick(offShelf.getAdapter().getView(row, null, offShelf), row, row);
        ProductManagementItemDetailActivity detail = open(manage, ProductManagementItemDetailActivity.class);

        detail.findViewById(R.id.product_management_item_detail_share_linear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent share = nextShare(detail);
        assertEquals(Boolean.TRUE, item.get("is_listing"));
        assertEquals(BaseShareActivity.SHARE_TYPE_SPECIAL, share.getIntExtra(BaseShareActivity.EXTRA_SHARE_TYPE, 0));
        ShareModel2 model = (ShareModel2) share.getSerializableExtra(BaseShareActivity.EXTRA_SHARE_MODE);
        assertEquals("羊毛围巾", model.text);
        assertEquals("【小店一号】羊毛围巾", model.title);
        ShareActivity screen = launch(ShareActivity.class, share);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_share_special).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_share_common).getVisibility());
        TextView title = screen.findViewById(R.id.activity_product_share_in_shop_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("上架成功", title.getText().toString());
        GridView channels = screen.findViewById(R.id.activity_share_special).findViewById(R.id.grid_view);
        assertEquals(9, channels.getAdapter().getCount());   // six channels, and three more for goods

        channels.performItemClick(null, 8, 8);   // 发给客户: the text with a short link, to the buyer chooser
        Intent[] toBuyer = new Intent[1];
        waitUntil("the buyer chooser", () -> (toBuyer[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(com.dornevik.wxd.customer.ui.CustomerShareActivity.class.getName(), toBuyer[0].getComponent().getClassName());
        assertTrue(toBuyer[0].getStringExtra("share_content").contains("https://s.shop.example/"));
    }

    @Test
    public void aShareModelBuiltBeforeAnotherKeepsWhatItsSettersSet() {
        ShareModel2 first = ShareModel2.obtain().setTitle("羊毛围巾");
        ShareModel2 second = ShareModel2.obtain().setTitle("纯棉T恤");
        first.setPrice("128.00");
        assertEquals("128.00", first.price);
        assertEquals("羊毛围巾", first.title);
        assertEquals(null, second.price);
    }

    @Test
    public void rowMenuSharesAnOnSaleProductToTheChannels() throws Exception {
        EditGoodsTest.productWithPicture("真丝睡衣", "299.00", 4, 901);
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        ListView onSale = EditGoodsTest.onSaleList(manage);
        waitUntil("the product listed", () -> EditGoodsTest.firstProductRowOrNone(onSale) >= 0);
        int row = EditGoodsTest.firstProductRow(onSale);
        onSale.getAdapter().getView(row, null, onSale)
                .findViewById(R.id.fragment_goods_stock_product_list_item_right_bottom_img).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = nextShare(manage);
        assertEquals(BaseShareActivity.SHARE_TYPE_COMMON, share.getIntExtra(BaseShareActivity.EXTRA_SHARE_TYPE, 0));
        assertEquals("真丝睡衣", ((ShareModel2) share.getSerializableExtra(BaseShareActivity.EXTRA_SHARE_MODE)).text);
        ShareActivity screen = launch(ShareActivity.class, share);
        View common = screen.findViewById(R.id.activity_share_common);
        assertEquals(View.VISIBLE, common.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_share_special).getVisibility());
        GridView channels = common.findViewById(R.id.grid_view);
        assertTrue(channels.getAdapter().getCount() >= 5);   // WeChat, Moments, Weibo, QQ, Qzone at least

        // To a WeChat friend: the request carries the product's title and its link.
        WXAPIFactory.setWXAppInstalled(true);
        ShareModel2 model = (ShareModel2) share.getSerializableExtra(BaseShareActivity.EXTRA_SHARE_MODE);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        waitUntil("the share sent to WeChat", () -> !WXAPIFactory.getSentRequests().isEmpty());
        WXMediaMessage message = ((SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(0)).message;
        assertEquals(model.title, message.title);
        assertTrue(((WXWebpageObject) message.mediaObject).webpageUrl.startsWith(model.detailUrl));

        channels.performItemClick(null, 5, 5);   // copy link: the text and a short link to the clipboard
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        waitUntil("the link copied", () -> clipboard.hasPrimaryClip()
                && String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()).startsWith("真丝睡衣 https://s.shop.example/"));

        channels.performItemClick(channels.getAdapter().getView(1, null, channels), 1, 1);   // 朋友圈: its picture
        waitUntil("its ways", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.wx_share_timeline_single_pic_rela) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_share_timeline_single_pic_rela).performClick();
        waitUntil("the picture ready to share", () ->
                ShadowDialog.getLatestDialog().findViewById(R.id.wx_share_timeline_direct_to_wx) != null);
    }

    @Test
    public void savingTheQrCodeBeforeItCameDoesNothing() throws Exception {
        openAsSeller();
        ShareModel2 model = ShareModel2.obtain().setTitle("羊毛衫").setText("暖和")
                .setDetailUrl("https://h5.shop.example/goods/1").setShareType("share_goods");
        ShareActivity screen = launch(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(BaseShareActivity.EXTRA_SHARE_TYPE, BaseShareActivity.SHARE_TYPE_COMMON)
                .putExtra(BaseShareActivity.EXTRA_SHARE_MODE, model));
        GridView channels = screen.findViewById(R.id.activity_share_common).findViewById(R.id.grid_view);
        channels.performItemClick(channels.getAdapter().getView(7, null, channels), 7, 7);   // 二维码
        for (long end = System.currentTimeMillis() + 10000; !(ShadowDialog.getLatestDialog() instanceof QrcodeShareDialog)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        Dialog qr = ShadowDialog.getLatestDialog();
        qr.findViewById(R.id.dialog_share_qrcode_save_btn).performClick();   // at once, while the code is asked for
        idle();
        assertTrue(qr.isShowing());
    }

    /** The share screen the given one starts (screens started before it, such as the splash's, are passed over). */
    private Intent nextShare(android.app.Activity from) throws Exception {
        final Intent[] share = new Intent[1];
        waitUntil("the share screen", () -> {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null && share[0] == null;
                    next = shadowOf(from).getNextStartedActivity()) {
                if (ShareActivity.class.getName().equals(next.getComponent().getClassName())) {
                    share[0] = next;
                }
            }
            return share[0] != null;
        });
        return share[0];
    }

    private ListView offShelfList(ProductManagementActivity manage) throws Exception {
        android.support.v4.view.ViewPager pages = manage.findViewById(R.id.fragment_product_management_view_pager);
        pages.setCurrentItem(2);   // the off-shelf tab
        idle();
        final ListView[] list = new ListView[1];
        waitUntil("the off-shelf product", () -> {
            for (Fragment f : EditGoodsTest.fragments(manage)) {
                if (f instanceof ProductManagementOffSellFragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.drop_down_list);
                }
            }
            return list[0] != null && EditGoodsTest.firstProductRowOrNone(list[0]) >= 0;
        });
        return list[0];
    }

    @Test
    public void aMarketProductOnMyShelfSharesWithItsSupplierToFollow() throws Exception {
        GoodsEndpoints.add(server.store, "纯棉T恤", "59.00", 100, true).put("market_alias", "fx5001");
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        final GridView[] grid = new GridView[1];
        waitUntil("the market goods", () -> (grid[0] = UpShelfTest.firstGoodsGrid(tabs)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 3);
        grid[0].getAdapter().getView(0, null, grid[0])
                .findViewById(R.id.fragment_goods_stock_waterfall_list_item_right_bottom_img).performClick();
        ShareActivity screen = launch(ShareActivity.class, nextShare(tabs));
        TextView supplier = screen.findViewById(R.id.activity_product_share_supplier_name);
        waitUntil("the supplier", () -> "好物供货商".equals(supplier.getText().toString()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_product_share_supplier_info_container).getVisibility());

        TextView follow = screen.findViewById(R.id.activity_product_share_supplier_follow_btn);
        follow.performClick();
        waitUntil("the supplier followed", () -> "已关注".equals(follow.getText().toString()));
        assertTrue(server.store.get("follows", "1001|3001") != null);
    }

    @After
    public void forgetWeChat() {
        WXAPIFactory.reset();
    }
}
