package com.dornevik.wxd.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.dornevik.wxd.common.network.HostRedirect;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.stub.Json;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.webui.SystemWebBaseFragment;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.http.ApiError;
import com.youzan.http.CacheManager;
import com.youzan.http.CachedResponse;
import com.youzan.http.JsonBody;
import com.youzan.http.ProgressRequestBody;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWebViewActivity;
import com.youzan.mobile.support.impl.web.web.SupportWebFragment;
import com.youzan.mobile.zui.web.IllustratedView;
import com.youzan.net.http.Headers;
import com.youzan.x5web.YZBaseWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** An in-app web page: opened through the web router, its JS bridge answers the page's calls. */
public class WebPageTest extends WebPageTestBase {

    @Test
    public void aPageOpensInTheWebScreenWithTheBridgeAttached() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        YZBaseWebView web = webView(page);
        assertNotNull("web view in the page", web);
        assertTrue(lastLoaded(web).startsWith(PAGE));
        assertTrue(bridge(web) instanceof JsBridgeManager);
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        bridge(webView(page)).callCompat("doAction", "{\"action\":\"copy\",\"content\":\"ABC-123\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        waitUntil("copied", () -> clipboard.hasPrimaryClip()
                && "ABC-123".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void backClosesThePageAndReloadReloadsItOnce() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        JsBridgeManager bridge = bridge(webView(page));
        ShadowWebView web = shadowOf(inner(webView(page)));
        String reload = "{\"datatype\":\"notice\",\"pageAction\":\"reloadCurrentPage\"}";
        bridge.callCompat("putData", reload);
        bridge.callCompat("putData", reload);
        idle();
        assertEquals(1, web.getReloadInvocations());
        bridge.callCompat("doAction", "{\"action\":\"back\"}");
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareOpensTheShareScreen() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        bridge(webView(page)).callCompat("doAction", "{\"action\":\"share\",\"title\":\"T\",\"link\":\""
                + PAGE + "\",\"desc\":\"D\",\"img_url\":\"https://img.example/a.png\"}");
        idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void saveImageAsksThenSavesThePicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WxdWebActivity page = openPage(PAGE);
        bridge(webView(page)).callCompat("doAction",
                "{\"action\":\"saveImage\",\"url\":\"https://img.shop.example/upload/goods/a1.svg\"}");
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String saved = page.getString(com.dornevik.wxd.R.string.file_save_success);
        waitUntil("saved", () -> saved.contentEquals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.calls.contains("/upload/goods/a1.svg"));
    }

    @Test
    public void aDownloadOfALinkTheSystemCannotFetchIsRefusedWithAToast() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        bridge(webView(page)).callCompat("doAction", "{\"action\":\"download\",\"url\":\"ftp://files.shop.example/price.xls\"}");
        idle();
        assertEquals("url解析错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownCallIsIgnored() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        bridge(webView(page)).callCompat("doAction", "{\"action\":\"nothing\"}");
        bridge(webView(page)).callCompat("noSuchCall", "{}");
        idle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void theTokenScriptRunsOnlyInPagesOfTheStartingHost() throws Exception {
        WxdWebActivity page = openPage(PAGE);
        android.webkit.WebView web = inner(webView(page));
        SystemWebBaseFragment system = new SystemWebBaseFragment();
        Bundle args = new Bundle();
        args.putParcelable("web_fragment_config", WebConfig.forUrl(PAGE));
        system.setArguments(args);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, system).commitNow();
        com.tencent.smtt.sdk.WebView systemWeb = system.getView().findViewById(com.dornevik.wxd.R.id.web_base_webview);
        for (android.webkit.WebView each : new android.webkit.WebView[]{web, (android.webkit.WebView) systemWeb.getView()}) {
            assertTrue(finished(each, "https://h5.shop.example/v2/showcase/goods?alias=def").startsWith("javascript:var accessToken="));
            assertEquals("https://partner.test/about", finished(each, "https://partner.test/about"));
        }
    }

    @Test
    public void aSupportPageAddsTheTokenOnlyForItsOwnAddresses() {
        SupportWebFragment page = new SupportWebFragment();
        assertTrue(page.needsAccessToken("https://h5.vendor.example/appcms/help"));
        assertFalse(page.needsAccessToken("https://partner.test/back?from=https://h5.vendor.example/appcms/help"));
    }

    @Test
    public void aSupportPageShowsItsWebViewAgainWhenItComesBackFromTheBackStack() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebViewActivity.class);
        open.putExtra(PrivacyWebViewActivity.INTENT_EXTRA_URL, "https://www.company.example/intro/rule/detail?alias=132atyi19&pageType=rules");
        PrivacyWebViewActivity page = launch(PrivacyWebViewActivity.class, open);
        FragmentManager fragments = page.getSupportFragmentManager();
        Fragment web = fragments.findFragmentById(com.dornevik.wxd.R.id.fragment_container);
        fragments.beginTransaction().replace(com.dornevik.wxd.R.id.fragment_container, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        assertNotNull(find(web.getView(), android.webkit.WebView.class));
    }

    @Test
    public void anUploadSentAgainByARetryCarriesItsBodyAndCountsFromZero() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        server.on("/upload/picture", call -> { bodies.add(call.body); return Json.obj("ok", true); });
        List<Long> sent = new CopyOnWriteArrayList<>();
        RequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "picture"),
                (bytes, total, done) -> sent.add(bytes), new Handler(Looper.getMainLooper()));
        OkHttpClient retrying = HostRedirect.builder().addInterceptor(chain -> {
            chain.proceed(chain.request()).close();
            return chain.proceed(chain.request());
        }).build();
        retrying.newCall(new Request.Builder().url("https://up.shop.example/upload/picture").post(body).build()).execute().close();
        idle();
        assertEquals(Arrays.asList("picture", "picture"), bodies);
        assertEquals(Long.valueOf(7), sent.get(sent.size() - 1));
    }

    @Test
    public void aCachedAnswerReadBackLeavesNoCacheFileOpen() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answers").getCanonicalFile();
        CacheManager cache = new CacheManager(dir.getPath(), 1 << 20);
        ApiError request = new ApiError("https://carmen.example/api/shop.get");
        JsonBody answer = new JsonBody();
        answer.setConnection(request);
        answer.setBody("{\"shop\":1001}");
        answer.setTag("OK");
        answer.setHeaders(new Headers.Builder().build());
        cache.put(answer);
        CachedResponse hit = cache.get(request);
        assertEquals(0, openEntryFiles(dir));
        assertEquals("{\"shop\":1001}", hit.getBody());
    }

    @Test
    public void anIllustratedViewShowsTheHtmlItIsGiven() {
        IllustratedView view = new IllustratedView(RuntimeEnvironment.getApplication(), null);
        view.setData("<p>Spring sale</p>");
        android.webkit.WebView web = find(view, android.webkit.WebView.class);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<p>Spring sale</p>"));
    }

    /** Files of the cache's entries (not its journal) this process holds open. */
    private static long openEntryFiles(File dir) throws Exception {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    Path file = Files.readSymbolicLink(fd);
                    return file.startsWith(dir.toPath()) && !file.getFileName().toString().startsWith("journal");
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    /** Loads the url as a followed link does; what the web view loaded last once the page finished. */
    private String finished(android.webkit.WebView web, String url) {
        web.loadUrl(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        advance(100);
        return shadowOf(web).getLastLoadedUrl();
    }
}
