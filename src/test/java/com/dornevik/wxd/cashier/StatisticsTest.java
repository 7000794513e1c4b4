package com.dornevik.wxd.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.statistics.ui.DataStatisticsActivity;
import com.dornevik.wxd.statistics.ui.IncomeDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders and earnings dashboards with their 7/30/90-day tabs, and the income breakdown. The
 * stand-in's seeded sales: own goods 50.00 three days ago (shipped), distribution 30.00 (profit
 * 6.00) ten days ago, own goods 20.00 forty days ago (shipped).
 */
public class StatisticsTest extends AppTestBase {

    @Before
    public void signedIn() {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
    }

    @Test
    public void ordersTabSwitchesFromSevenToThirtyAndNinetyDays() throws Exception {
        DataStatisticsActivity screen = open(DataStatisticsActivity.INDEX_ORDER);
        View week = page(screen, 0);
        waitUntil("week's orders", () -> "1".equals(text(week, R.id.pay_count)));
        assertEquals("1", text(week, R.id.deliver_count));

        View month = switchTo(screen, 1);
        waitUntil("month's orders", () -> "2".equals(text(month, R.id.pay_count)));
        assertEquals(screen.getString(R.string.dashboard_order_30day), text(month, R.id.interval_title));
        assertEquals("1", text(month, R.id.deliver_count));

        View quarter = switchTo(screen, 2);
        waitUntil("quarter's orders", () -> "3".equals(text(quarter, R.id.pay_count)));
        assertEquals("2", text(quarter, R.id.deliver_count));
    }

    @Test
    public void earningsTabShowsIncomeByPeriodAndOpensTheDistributionBreakdown() throws Exception {
        DataStatisticsActivity screen = open(DataStatisticsActivity.INDEX_VISITOR);
        ((View) screen.findViewById(R.id.radio_btn_earning)).performClick();
        idle();
        View week = page(screen, 0);
        waitUntil("week's earnings", () -> "50.00".equals(text(week, R.id.total_earning)));
        assertEquals("0.00", text(week, R.id.earning_distribution));
        View month = switchTo(screen, 1);
        waitUntil("month's earnings", () -> "80.00".equals(text(month, R.id.total_earning)));
        assertEquals("50.00", text(month, R.id.earning_own_product));
        assertEquals("30.00", text(month, R.id.earning_distribution));

        month.findViewById(R.id.earning_distribution_view).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IncomeDetailActivity.class.getName(), next.getComponent().getClassName());
        IncomeDetailActivity detail = launch(IncomeDetailActivity.class, next);
        waitUntil("distribution tab", () -> ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem() == 2);
        assertEquals("销售额：30.00 利润：6.00", text(detail.getWindow().getDecorView(), R.id.income_dashboard));
        ListView fx = (ListView) pageOf(detail.findViewById(R.id.pager), 2).findViewById(R.id.drop_down_list);
        waitUntil("distribution sales", () -> rowTexts(fx, R.id.price).contains("￥30.00"));
        assertEquals(1, rowTexts(fx, R.id.price).size());
        assertTrue(rowTexts(fx, R.id.profit).contains("利润：6.00"));
    }

    @Test
    public void incomeBreakdownListsAllAndOwnGoodsSales() throws Exception {
        IncomeDetailActivity detail = launch(IncomeDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                IncomeDetailActivity.class).putExtra(IncomeDetailActivity.EXTRA_TAG, IncomeDetailActivity.EXTRA_TAG_TOTAL));
        waitUntil("totals", () -> "销售额：100.00".equals(text(detail.getWindow().getDecorView(), R.id.income_dashboard)));
        View pager = detail.findViewById(R.id.pager);
        ListView all = (ListView) pageOf(pager, 0).findViewById(R.id.drop_down_list);
        waitUntil("all sales", () -> rowTexts(all, R.id.price).size() == 3);

        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals("销售额：70.00", text(detail.getWindow().getDecorView(), R.id.income_dashboard));
        ListView own = (ListView) pageOf(pager, 1).findViewById(R.id.drop_down_list);
        waitUntil("own goods sales", () -> rowTexts(own, R.id.price).size() == 2);
        assertTrue(rowTexts(own, R.id.price).contains("￥50.00"));
        assertTrue(rowTexts(own, R.id.price).contains("￥20.00"));
    }

    private DataStatisticsActivity open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataStatisticsActivity.class)
                .putExtra(DataStatisticsActivity.DASHBOARD_INDEX, index);
        return launch(DataStatisticsActivity.class, intent);
    }

    /** Clicks the period tab of the dashboard shown and returns its page. */
    private View switchTo(DataStatisticsActivity screen, int position) {
        View content = shownDashboard(screen);
        ((ViewGroup) ((ViewGroup) content.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        idle();
        assertEquals(position, ((ViewPager) content.findViewById(R.id.pager)).getCurrentItem());
        return page(screen, position);
    }

    private View page(DataStatisticsActivity screen, int position) {
        return pageOf(shownDashboard(screen).findViewById(R.id.pager), position);
    }

    private static View shownDashboard(DataStatisticsActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no dashboard shown");
    }

    /** The view of the pager's page at position (its adapter's fragment there). */
    private static View pageOf(View pager, int position) {
        ViewPager viewPager = (ViewPager) pager;
        Fragment page = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, position);
        viewPager.getAdapter().finishUpdate(viewPager);
        return page.getView();
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The texts of a view in each of the list's rows (its adapter's, footer left out). */
    private static List<String> rowTexts(ListView list, int id) {
        List<String> found = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            found.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return found;
    }
}
