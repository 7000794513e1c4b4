/*
 * Provides a Weex component that hosts a native ViewPager in which each page is a separate Weex
 * page loaded from a URL. The component reads its app URI from ConfigStore by instance id, and
 * each urls value builds a fresh UrlPagerAdapter around that list. The adapter creates a
 * FrameLayout and a WeexPage per position and turns the URL query into JSON options. A
 * ViewContainerCallback places the rendered view into the frame. Page changes go back to JS as
 * pageSelected events, while selectPage, defaultPage and maxFirstRenderCount drive the pager from
 * JS.
 */
package com.youzan.weex.extend.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.youzan.weex.ConfigStore;
import com.youzan.weex.DebugActionListener;
import com.youzan.weex.WeexPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZViewPager extends WXComponent<ViewPager> {

    /**
     * Kept in a field so that a value set before the host view exists is still applied when the
     * view is created.
     */
    int offScreenPageLimit = 2;

    /**
     * Page index shown after the host view is created and again after every new url list.
     */
    int defaultPage = 0;

    String appUri;

    public ZViewPager(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        getAppUri();
    }

    public ZViewPager(WXSDKInstance instance, WXVContainer parent, int instanceType, BasicComponentData basicComponentData) {
        super(instance, parent, instanceType, basicComponentData);
        getAppUri();
    }

    /**
     * Looks up the app URI stored in ConfigStore under this component's instance id. The value is
     * handed to every adapter and so to every WeexPage it creates.
     */
    private void getAppUri() {
        String instanceId = getInstanceId();
        appUri = ConfigStore.getInstance().getValue(instanceId);
    }

    @Override
    protected ViewPager initComponentHostView(Context context) {
        ViewPager viewPager = new ViewPager(context);
        // The first adapter gets a null list, which becomes an empty one, so the pager shows no
        // pages until the urls property is set.
        UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(context, appUri, null);
        viewPager.setAdapter(urlPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports the new index to JS; for example, swiping to the third page fires
                // pageSelected with currentPage 2.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("currentPage", position);
                fireEvent("pageSelected", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOffscreenPageLimit(offScreenPageLimit);
        viewPager.setCurrentItem(defaultPage);
        return viewPager;
    }

    @WXComponentProp(name = "urls")
    public void setUrls(List<String> urls) {
        Context context = getContext();
        // Each new list gets a new adapter with empty page maps, and the pager returns to
        // defaultPage rather than keeping its previous position.
        UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(context, appUri, urls);
        getHostView().setAdapter(urlPagerAdapter);
        getHostView().setCurrentItem(defaultPage);
    }

    @WXComponentProp(name = "maxFirstRenderCount")
    public void setMaxFirstRenderCount(int maxCount) {
        // ViewPager itself raises values below 1 to 1; a count of 2 keeps two pages loaded on each
        // side of the current one.
        offScreenPageLimit = maxCount;
        ViewPager viewPager = getHostView();
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(offScreenPageLimit);
        }
    }

    @WXComponentProp(name = "defaultPage")
    public void setDefaultPage(int defaultPage) {
        // Stored as well as applied, because setUrls jumps back to this index whenever the list is
        // replaced.
        this.defaultPage = defaultPage;
        ViewPager viewPager = getHostView();
        if (viewPager != null) {
            viewPager.setCurrentItem(defaultPage);
        }
    }

    @JSMethod
    public void selectPage(int pageNo) {
        // Calls made before the host view exists are ignored.
        ViewPager viewPager = getHostView();
        if (viewPager != null) {
            viewPager.setCurrentItem(pageNo);
        }
    }

    /**
     * Receives a WeexPage's callbacks. Only onViewAction does anything: it swaps the rendered view
     * into its frame, replacing whatever the frame held.
     */
    public static class ViewContainerCallback implements DebugActionListener {

        ViewGroup container;

        ViewContainerCallback(ViewGroup container) {
            this.container = container;
        }

        @Override
        public void onMessage(String s) {

        }

        @Override
        public void onActionWithCode(String s, int i) {

        }

        @Override
        public void onViewAction(View view, String s) {
            if (container != null) {
                container.removeAllViews();
                container.addView(view);
            }
        }

        @Override
        public void onActionDetailed(String s, int i, String s1) {

        }

        @Override
        public void onAction(String s) {

        }
    }

    /**
     * Builds one Weex page per URL. Both maps use the key that instantiateItem returns, so a frame
     * and its page are found and removed together.
     */
    public static class UrlPagerAdapter extends PagerAdapter {

        private List<String> urls;

        private String appUri;

        private Context context;

        private Map<String, WeexPage> pageEngines = new HashMap<String, WeexPage>();

        private Map<String, View> pageViews = new HashMap<String, View>();

        /**
         * A null list becomes an empty one, so getCount returns 0 instead of failing; a non-null
         * list is used as passed.
         */
        public UrlPagerAdapter(Context context, String appUri, List<String> urls) {
            this.context = context;
            if (urls == null) {
                this.urls = new ArrayList<String>();
            } else {
                this.urls = urls;
            }
            this.appUri = appUri;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = urls.get(position);
            // The frame is attached at once and stays empty until the WeexPage delivers its view
            // through the callback.
            FrameLayout frameLayout = new FrameLayout(context);
            container.addView(frameLayout);
            // The context must be an Activity, because it is cast here for WeexPage.
            WeexPage weexPage = new WeexPage((Activity) context, appUri, new ViewContainerCallback(frameLayout));
            JSONObject jsonObject = new JSONObject();
            // compose options
            int optionsPosition = url.indexOf('?');
            // A '?' at index 0 does not start a query. For example, 'a.js?id=5&tab=b' yields
            // {"id":"5","tab":"b"}.
            if (optionsPosition > 0) {
                String optionsStr = url.substring(optionsPosition + 1);
                String[] options = optionsStr.split("&");
                for (int i = 0; i < options.length; i++) {
                    String group = options[i];
                    // A pair without '=' gets an empty value; values containing '=' keep only the
                    // part before the second '='.
                    String kv[] = group.split("=");
                    try {
                        jsonObject.put(kv[0], kv.length > 1 ? kv[1] : "");
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            // Any URL containing '.js' anywhere, including its query, goes to loadTemplate; all
            // others go to loadUrl, both with the same JSON options.
            if (url.contains(".js")) {
                weexPage.loadTemplate(url, null, jsonObject.toString());
            } else {
                weexPage.loadUrl(url, null, jsonObject.toString());
            }
            // For position 0 and url 'a.js', the key is '0:a.js'.
            String key = position + ":" + url;
            pageEngines.put(key, weexPage);
            pageViews.put(key, frameLayout);
            // The position is part of the page key, so two equal URLs in the list keep separate
            // map entries.
            return key;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Lookups use the key returned from instantiateItem; the view is detached before its
            // page is destroyed and both maps are cleared.
            container.removeView(pageViews.get(object));
            pageEngines.get(object).onDestroy();
            pageViews.remove(object);
            pageEngines.remove(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A key matches only the frame stored under it, which is how the pager links each
            // frame to its page.
            return view == pageViews.get(object);
        }
    }

}
