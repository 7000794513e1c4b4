/*
 * A WebView that renders HTML fragments through HtmlBuilder, limits in-view navigation to a short
 * host list, and switches to hardware rendering when the content mentions video. The constructor
 * runs setup once, filling the domain list before installing the client that reads it. loadHtml
 * sets the hasVideo flag, and onDetachedFromWindow reads that flag to blank the page when the view
 * leaves the window.
 */
package com.youzan.mobile.zui.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class IllustratedWeb extends WebView{

    /**
     * Host names accepted by isAllowedUrl, either exactly or as a parent domain; filled once in
     * initDomains.
     */
    private List<String> allowedDomains;

    /**
     * Set only by loadHtml and never reset, so once any loaded content mentioned video, every
     * later detach blanks the page.
     */
    private boolean hasVideo = false;

    public IllustratedWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initDomains();
        configureView(context);
        configureSettings(context);
        configureClient(context);
    }

    private void configureView(final Context context){
        // Software layer by default; loadHtml switches to a hardware layer only for content that
        // mentions video.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(final Context context){
        final WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSaveFormData(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allow insecure resources to load inside secure pages
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void configureClient(final Context context){
        this.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so only URLs whose host passes
                // isAllowedUrl load inside this view, and the rest are dropped.
                return !isAllowedUrl(url);
            }
        });
    }


    public void loadHtml(String html){
        if (HtmlBuilder.containsVideo(html)){
            hasVideo = true;
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        final String data = HtmlBuilder.buildHtml(this.getContext(), html);
        try {
            // The charset in the MIME type makes the non-ASCII placeholder and content decode as
            // UTF-8.
            super.loadData(data, "text/html; charset=utf-8", "UTF-8");
        }catch (Exception e){
        }
    }

    private void initDomains(){

        allowedDomains = new ArrayList<>();
        allowedDomains.add("youku.com");
        allowedDomains.add("v.qq.com");

    }

    private boolean isAllowedUrl(final String url){
        if (!TextUtils.isEmpty(url) && allowedDomains != null && allowedDomains.size() > 0) {
            final String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            final String normalizedHost = host.toLowerCase(java.util.Locale.US);
            for (String domain : allowedDomains) {
                if (normalizedHost.equals(domain) || normalizedHost.endsWith("." + domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (hasVideo){
            // Stops any load and replaces the page with about:blank, so the video page's content
            // is discarded before the view detaches.
            this.stopLoading();
            this.loadUrl("about:blank");
            this.reload();
        }
        super.onDetachedFromWindow();
    }

}
