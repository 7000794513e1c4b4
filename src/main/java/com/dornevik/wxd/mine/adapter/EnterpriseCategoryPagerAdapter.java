/*
 * Turns a list of enterprise categories into pager tabs. A native category gets a staff management
 * fragment; every other category gets a web fragment that a host from WebRouter builds for the
 * category URL. Hosts are cached per category, so a later getItem for the same category returns
 * that host's fragment, and getHost exposes the cached hosts to callers. Tab titles come from each
 * category, and the icon table gives each tab position an icon id or -1.
 */
package com.dornevik.wxd.mine.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.entity.EnterpriseCategory;
import com.dornevik.wxd.mine.ui.PersonalManagementFragment;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseCategoryPagerAdapter extends FragmentPagerAdapter
        implements PagerSlidingTabStrip.IconTabProvider{
    private List<EnterpriseCategory> categories;
    /**
     * One icon per tab position: only the second tab shows the red dot, -1 means no icon.
     */
    private final int[] icons = new int[]{-1, R.drawable.img_red_dot, -1, -1};
    /**
     * Keyed by the category object, so lookups depend on EnterpriseCategory's equals and hashCode;
     * native categories never get an entry.
     */
    private Map<EnterpriseCategory, WebFragmentHost> fragmentHosts = new HashMap<>();
    private FragmentManager fragmentManager;

    public EnterpriseCategoryPagerAdapter(Context context, FragmentManager fm,
                                          List<EnterpriseCategory> categories) {
        super(fm);
        fragmentManager = fm;
        this.categories = categories;
    }

    /**
     * Returns null until getItem has run for that position, and for a native category.
     */
    public WebFragmentHost getHost(int position) {
        return fragmentHosts.get(categories.get(position));
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // getCount reports zero pages for a null list, so this branch only matters for a direct
        // call.
        if (categories == null) {
            return fragment;
        }
        EnterpriseCategory category = categories.get(position);
        // A native category is the staff management page, not a web page.
        if (category.isNative) {
            return new PersonalManagementFragment();
        }
        // The first request for a category creates the fragment and stores its host; a later
        // request, such as the pager asking again for the same position, returns the host's
        // existing fragment instead of a new one.
        if (!fragmentHosts.containsKey(category)) {
            WebFragmentHost host = WebRouter.getWebFragmentProvider();

            fragment = host.createFragment(WebConfig.forUrl(category.url));
            fragmentHosts.put(category, host);
        } else {
            WebFragmentHost host = fragmentHosts.get(category);
            fragment = host.getFragment();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).title;
    }

    @Override
    public int getPageIconResId(int position) {
        // icons has four entries, so this lookup only works for positions 0 to 3.
        return icons[position];
    }

}
