package com.dornevik.wxd.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.mine.entity.IncentivePlanItem;
import com.dornevik.wxd.mine.ui.IncentivePlanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The incentive plan: one tab per plan status from the server, each listing the plans in that status. */
public class IncentivePlanTest extends EnterpriseTestBase {

    @Test
    public void plansAreListedUnderTheirStatusAndTheAskedTabIsShown() throws Exception {
        openAsSeller();
        // As the management page's "sales reward plan" item opens it (route /mine/incentive).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncentivePlanActivity.class)
                .putExtra(IncentivePlanActivity.SIGN_PLAN_TYPE, 0)
                .putExtra(IncentivePlanActivity.TAB_TYPE, "2");
        final IncentivePlanActivity plan = launch(IncentivePlanActivity.class, intent);
        assertEquals(text(R.string.enterprise_incentive_plan_sell_title), toolbarTitle(plan));

        waitUntil("status tabs", () -> plan.findViewById(R.id.pager) != null
                && ((ViewPager) plan.findViewById(R.id.pager)).getAdapter().getCount() == 2);
        ViewPager pager = plan.findViewById(R.id.pager);
        assertEquals("进行中", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("已结束", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("the asked tab", 1, pager.getCurrentItem());

        waitUntil("both lists", () -> titles(pager).contains("春季冲刺") && titles(pager).contains("新年红包"));
        for (ListView list : lists(pager)) {
            List<String> shown = titles(list);
            if (shown.contains("新年红包")) {
                assertEquals(1, shown.size());
                View row = row(list, "新年红包");
                assertEquals("已结束", ((TextView) row.findViewById(R.id.incentive_plan_progress)).getText().toString());
                assertEquals(String.format(text(R.string.enterprise_incentive_plan_date), "2024-01-01", "2024-01-31"),
                        ((TextView) row.findViewById(R.id.incentive_plan_date)).getText().toString());
            } else if (shown.contains("春季冲刺")) {
                assertEquals(1, shown.size());
                assertEquals("进行中", ((TextView) row(list, "春季冲刺").findViewById(R.id.incentive_plan_progress)).getText().toString());
            }
        }
    }

    private static String toolbarTitle(IncentivePlanActivity plan) {
        android.support.v7.widget.Toolbar toolbar = plan.findViewById(R.id.toolbar_actionbar);
        return String.valueOf(toolbar.getTitle());
    }

    private static List<ListView> lists(View view) {
        List<ListView> found = new ArrayList<>();
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> titles(View pager) {
        List<String> all = new ArrayList<>();
        for (ListView list : lists(pager)) {
            all.addAll(titles(list));
        }
        return all;
    }

    /** The plans a list holds (its adapter may add a footer). */
    private static List<String> titles(ListView list) {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof IncentivePlanItem) {
                shown.add(((IncentivePlanItem) adapter.getItem(i)).title);
            }
        }
        return shown;
    }

    private static View row(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof IncentivePlanItem && title.equals(((IncentivePlanItem) adapter.getItem(i)).title)) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError(title + " not listed");
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
