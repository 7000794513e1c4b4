package com.dornevik.wxd.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.statistics.ui.DataStatisticsActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data statistics screen as the shop tab's visitor entry opens it. */
public class DataStatisticsTest extends AppTestBase {

    @Test
    public void visitorsOfTheLastSevenDaysAreShown() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataStatisticsActivity.class)
                .putExtra(DataStatisticsActivity.DASHBOARD_INDEX, DataStatisticsActivity.INDEX_VISITOR);
        final DataStatisticsActivity screen = launch(DataStatisticsActivity.class, intent);
        // the stand-in's visits of the last 7 days: 28 visitors, 42 page views
        waitUntil("week's visitors", () -> texts(screen.getWindow().getDecorView(), R.id.visitor_count).contains("28"));
        assertTrue(texts(screen.getWindow().getDecorView(), R.id.browser_count).contains("42"));
        // the pages they saw, most visitors first; the goods page's visits 20 days ago count in 30 days only
        View root = screen.getWindow().getDecorView();
        waitUntil("pages ranked", () -> rows(root, R.id.visit_count).contains("30天访客：7"));
        assertEquals(Arrays.asList("7天访客：3", "7天访客：2"), rows(root, R.id.visit_count).subList(0, 2));
        assertEquals(Arrays.asList("自营茶叶", "店铺主页"), rows(root, R.id.page_name).subList(0, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVisitorsAndPageViewsLinesAreDrawnInTheirOwnColors() throws Exception {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataStatisticsActivity.class)
                .putExtra(DataStatisticsActivity.DASHBOARD_INDEX, DataStatisticsActivity.INDEX_VISITOR);
        final DataStatisticsActivity screen = launch(DataStatisticsActivity.class, intent);
        waitUntil("week's visitors", () -> texts(screen.getWindow().getDecorView(), R.id.visitor_count).contains("28"));
        LineChart chart = find(screen.getWindow().getDecorView(), LineChart.class);
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        assertTrue("no visitors line", pixels(drawn, screen.getResources().getColor(R.color.line_chart_color_1)) > 0);
        assertTrue("no page views line", pixels(drawn, screen.getResources().getColor(R.color.line_chart_color_2)) > 0);
    }

    private static int pixels(Bitmap bitmap, int color) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The texts of a view in the rows of each list (its adapter's, header and footer left out). */
    private static List<String> rows(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                found.addAll(texts(list.getAdapter().getView(i, null, list), id));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(rows(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView) {
            found.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
