/*
 * Supplies three product-management tab fragments to a ViewPager, taking page titles from a string
 * array. The fragments are created up front and given the category and goods type in a Bundle.
 * instantiateItem records each page's tag and keeps whatever instance the FragmentManager actually
 * returns, so later calls reach the live fragments. refreshPage finds a page through its recorded
 * tag and reloads it, and setGoodsType pushes a new type to every fragment that listens for it.
 */
package com.dornevik.wxd.goods.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;
import com.dornevik.wxd.goods.ui.ProductManagementOffSellFragment;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.goods.ui.ProductManagementStoreFragment;
import com.dornevik.wxd.goods.ui.ProductShopFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductManagementPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private ProductManagementOnSellFragment onSellFragment;
    private ProductManagementOffSellFragment offSellFragment;
    private ProductManagementStoreFragment storeFragment;
    private FragmentManager fragmentManager;
    private GoodsTagItem category;
    private Bundle arguments = new Bundle();
    private int goodsType;
    /**
     * Indexed by page position. It starts with the instances built in the constructor;
     * instantiateItem replaces them.
     */
    private Fragment[] fragments = new Fragment[3];
    /**
     * Holds tags in the order pages were first instantiated, with no duplicates; refreshPage
     * indexes into this list.
     */
    private List<String> fragmentTags = new ArrayList<>();

    public ProductManagementPagerAdapter(Context context, FragmentManager fm,
                                         GoodsTagItem tag, final int goodsType) {
        super(fm);
        this.fragmentManager = fm;
        this.category = tag;
        this.goodsType = goodsType;
        if (titles == null) {
            titles = Arrays.asList(context.getResources()
                    .getStringArray(R.array.product_management_list_pager_title));
        }

        fragments[0] = onSellFragment = ProductManagementOnSellFragment.newInstance();
        // One Bundle object holds both "category_name" and "goods_type" and is passed to all three
        // fragments.
        arguments.putParcelable("category_name", category);
        arguments.putInt("goods_type", goodsType);
        onSellFragment.setArguments(arguments);

        fragments[1] = storeFragment = ProductManagementStoreFragment.newInstance();
        arguments.putParcelable("category_name", category);
        arguments.putInt("goods_type", goodsType);
        storeFragment.setArguments(arguments);

        fragments[2] = offSellFragment = ProductManagementOffSellFragment.newInstance();
        arguments.putParcelable("category_name", category);
        offSellFragment.setArguments(arguments);
        arguments.putInt("goods_type", goodsType);
    }

    /**
     * Builds the same tag FragmentPagerAdapter gives the fragments it adds. For example, container
     * id 42 and item id 1 give "android:switcher:42:1", which findFragmentByTag can then locate.
     */
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Position 0 gives the on-sale page, 1 the store page, and any other value the off-sale page.
     */
    public ProductEditor getPageFragment(int position) {
        return position == 0 ? onSellFragment : position == 1 ? storeFragment : offSellFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The page count follows titles, while fragments always holds three entries.
        return titles.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemId returns the position by default, so the tag depends only on the container id
        // and the position.
        String fragmentTag = makeFragmentTag(container.getId(), getItemId(position));
        if (!fragmentTags.contains(fragmentTag)) {
            fragmentTags.add(fragmentTag);
        }
        Object item = super.instantiateItem(container, position);
        // After recreation the manager may hand back its own restored instance; track that one.
        fragments[position] = (Fragment) item;
        // The typed fields must follow the live instances too, because getPageFragment returns
        // them.
        if (position == 0) {
            onSellFragment = (ProductManagementOnSellFragment) item;
        } else if (position == 1) {
            storeFragment = (ProductManagementStoreFragment) item;
        } else if (position == 2) {
            offSellFragment = (ProductManagementOffSellFragment) item;
        }
        return item;
    }

    /**
     * Takes the tag stored at index in fragmentTags, so index must be less than the number of tags
     * recorded so far. Nothing happens if the manager no longer holds a fragment with that tag;
     * otherwise each page runs its own reload method.
     */
    public void refreshPage(int index) {
        Fragment f = fragmentManager
                .findFragmentByTag(fragmentTags.get(index));
        if (f != null) {
            switch (index) {
                case 0:
                    ((ProductManagementOnSellFragment) f).reloadOnShopChange();
                    break;
                case 1:
                    ((ProductManagementStoreFragment) f).reload();
                    break;
                case 2:
                    ((ProductManagementOffSellFragment) f).reloadFromStart();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stores the new type and passes it to each fragment that implements the tab listener; other
     * fragments are skipped.
     */
    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
        for (Fragment fragment : fragments) {
            if (fragment instanceof ProductShopFragment.OnTabSelectedListener) {
                ((ProductShopFragment.OnTabSelectedListener) fragment).onTabSelected(goodsType);
            }
        }
    }
}
