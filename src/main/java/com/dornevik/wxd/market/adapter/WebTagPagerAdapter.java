/*
 * Pager adapter that gives each WebTagItem its own web fragment, which loads the tag's url.
 * getItem asks the WebRouter for a WebFragmentHost, lets it create the fragment and caches the
 * host under the tag. On later calls it reuses that host's fragment, and getPageAt reads the same
 * cache. A null tag list yields zero pages and a null fragment.
 */
package com.dornevik.wxd.market.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.market.entity.WebTagItem;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebTagPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<WebTagItem> tags;
    /**
     * Lookups depend on WebTagItem's equals and hashCode, and entries are only added in getItem.
     */
    private Map<WebTagItem, WebFragmentHost> fragmentCache;

    public WebTagPagerAdapter(FragmentManager fm, Context context, List<WebTagItem> tags) {
        super(fm);

        this.fragmentCache = new HashMap<WebTagItem, WebFragmentHost>();
        this.tags = tags;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        if(tags != null) {
            WebTagItem item = tags.get(position);
            if (fragmentCache.containsKey(item)) {
                result = fragmentCache.get(item).getFragment();
            } else {
                WebFragmentHost host = WebRouter.getWebFragmentProvider();
                result = host.createFragment(WebConfig.forUrl(item.url));
                fragmentCache.put(item, host);
            }
        }
        return result;
    }

    // 按 position 从 fragmentCache 里取出对应的 WebFragment
    public WebFragmentHost getPageAt(int position) {
        // Returns null for a position whose fragment getItem has not yet created.
        return fragmentCache.get(tags.get(position));
    }

    @Override
    public int getCount() {
        if(this.tags != null) {
            return tags.size();
        }
        return 0;
    }


    public List<WebTagItem> getTags() {
        return tags;
    }
}
