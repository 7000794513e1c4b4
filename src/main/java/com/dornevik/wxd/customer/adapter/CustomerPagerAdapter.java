/*
 * Supplies a two-tab customer pager. Titles come from a string array, and icons come from badgeIds
 * by tab index. Position 0 creates a CustomerManagementPager1Fragment and position 1 a
 * CustomerManagementPager0Fragment, and the latest instance of each is kept in a field.
 */
package com.dornevik.wxd.customer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.ui.CustomerManagementPager0Fragment;
import com.dornevik.wxd.customer.ui.CustomerManagementPager1Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomerPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

    private List<String> titles;

    private FragmentManager fragmentManager;
    private CustomerManagementPager0Fragment pager0Fragment;
    private CustomerManagementPager1Fragment pager1Fragment;


    /**
     * getTabIconResId indexes this array directly: tab 0 gets img_red_dot and tab 1 gets -1.
     */
    private final int[] badgeIds = new int[] {
            R.drawable.img_red_dot,
            -1

    };

    public CustomerPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
        // titles is still null in a freshly constructed instance, so the array is always loaded
        // here.
        if (titles == null) {
            titles = new ArrayList<>();
            titles.addAll(Arrays.asList(context.getResources().getStringArray(
                    R.array.customer_management_list_pager_title)));
        }

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // The numbering is crossed on purpose in the mapping: position 0 shows the Pager1
                // fragment and position 1 the Pager0 fragment.
                pager1Fragment = CustomerManagementPager1Fragment.newInstance();
                fragment = pager1Fragment;
                break;
            case 1:
                pager0Fragment = CustomerManagementPager0Fragment.newInstance();
                fragment = pager0Fragment;
                break;
            default:
                break;
        }
        return fragment;
    }


    @Override
    public int getCount() {
        // The tab count follows the title array, while getItem handles only positions 0 and 1.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getTabIconResId(int index) {
        // The index must be 0 or 1 to stay within badgeIds.
        return badgeIds[index];
    }
}
