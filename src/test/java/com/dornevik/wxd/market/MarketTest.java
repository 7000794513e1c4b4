package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.market.ui.DistributionGoodsFragment;
import com.dornevik.wxd.market.ui.DistributionGoodsListFragment;
import com.dornevik.wxd.market.ui.DistributionGoodsWaterFallFragment;
import com.dornevik.wxd.shop.SellerTestBase;

import org.junit.Test;

/** The supplier market on the market tab of the main screen. */
public class MarketTest extends SellerTestBase {

    @Test
    public void marketTabListsTheSuppliersGoods() throws Exception {
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        idle();

        final GridView[] grid = new GridView[1];
        waitUntil("the market goods", () -> (grid[0] = firstGoodsGrid(tabs)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 3);
        ListAdapter goods = grid[0].getAdapter();
        View row = goods.getView(0, null, grid[0]);
        assertEquals("纯棉T恤", ((TextView) row.findViewById(R.id.fragment_goods_stock_waterfall_list_item_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.fragment_goods_stock_waterfall_list_item_suggested_price)).getText().toString().contains("39.00"));
    }

    @Test
    public void oneTapOnTheLayoutButtonListsTheGoods() throws Exception {
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_market).performClick();
        idle();
        waitUntil("the market goods", () -> firstGoodsGrid(tabs) != null);

        tabs.findViewById(R.id.goods_sub_bar_transform_view).performClick();
        waitUntil("the goods as a list", () -> {
            Fragment market = tabs.getSupportFragmentManager().findFragmentByTag("DistributionGoodsFragment");
            for (Fragment page : market.getChildFragmentManager().getFragments()) {
                if (page instanceof DistributionGoodsListFragment && page.getView() != null
                        && !((DistributionGoodsListFragment) page).isGoodsListEmpty()) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The goods grid of the market's first ("全部") page. */
    private static GridView firstGoodsGrid(TabMainActivity tabs) {
        Fragment market = tabs.getSupportFragmentManager().findFragmentByTag("DistributionGoodsFragment");
        if (!(market instanceof DistributionGoodsFragment)) {
            return null;
        }
        for (Fragment page : market.getChildFragmentManager().getFragments()) {
            if (page instanceof DistributionGoodsWaterFallFragment && page.getView() != null && page.getArguments() == null) {
                return (GridView) page.getView().findViewById(R.id.fragment_dropdown_list_waterfall);
            }
        }
        return null;
    }
}
