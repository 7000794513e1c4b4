package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.shop.ui.ShopInfoActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.youzan.jsbridge.JsBridgeManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Previewing the shop's home page and sharing it from there. */
public class ShopInfoTest extends SellerTestBase {

    private static final String HOME = "https://h5.shop.example/v2/showcase/homepage?kdt_id=1001";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomePageIsShownAndSharedWithThePagesTitle() throws Exception {
        server.store.currentShop().put("url", HOME);
        openAsSeller();
        ShopManageActivity manage = launch(ShopManageActivity.class);
        manage.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        ShopInfoActivity info = open(manage, ShopInfoActivity.class);
        WebView web = find(info.getWindow().getDecorView(), WebView.class);
        assertNotNull("no web page", web);
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

        // The share button asks the page for its share data; the page answers through the bridge.
        info.findViewById(R.id.actionbar_single_menu_item_btn).performClick();
        assertEquals("javascript:window.YouzanJSBridge.trigger('share')", shadowOf(web).getLastLoadedUrl());
        JsBridgeManager bridge = (JsBridgeManager) shadowOf(web).getJavascriptInterface(JsBridgeManager.INTERFACE_NAME);
        bridge.callCompat("putData", "{\"datatype\":\"commonShareInfo\",\"title\":\"小店一号\",\"desc\":\"好货小店\","
                + "\"link\":\"" + HOME + "\",\"img_url\":\"https://img.cdn.example/logo.png\"}");
        idle();

        Intent next = shadowOf(info).getNextStartedActivity();
        assertNotNull("no share screen", next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareModel2 model = (ShareModel2) next.getSerializableExtra("share_model");
        assertEquals("小店一号", model.title);
        assertEquals("share_shop", model.shareType);
        android.widget.GridView channels = launch(ShareActivity.class, next).findViewById(R.id.grid_view);
        assertEquals(9, channels.getCount());

        // To WeChat Moments: the logo, fetched from the picture host, is the link's thumbnail.
        WXAPIFactory.setWXAppInstalled(true);
        try {
            channels.performItemClick(null, 1, 1);
            waitUntil("the WeChat share", () -> !WXAPIFactory.getSentRequests().isEmpty());
            byte[] thumb = ((SendMessageToWX.Req) WXAPIFactory.getSentRequests().get(0)).message.thumbData;
            Bitmap sent = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            assertEquals(0xDD, Color.red(sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2)), 2);
        } finally {
            WXAPIFactory.reset();
        }
    }
}
