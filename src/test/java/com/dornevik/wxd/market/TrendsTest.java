package com.dornevik.wxd.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.share.api.ShareApi;
import com.dornevik.wxd.message.ui.FollowManageActivity;
import com.dornevik.wxd.message.ui.FollowSearchActivity;
import com.dornevik.wxd.message.ui.TabTrendsFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.dornevik.wxd.web.webui.WxdWebActivity;
import com.youzan.mobile.remote.ServiceProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trends tab of the main screen, and searching the suppliers I follow. */
public class TrendsTest extends SellerTestBase {

    @Test
    public void theTrendsTabLinksToMoreSuppliersAndToMyFollows() throws Exception {
        openAsSeller();
        TabMainActivity tabs = launch(TabMainActivity.class);
        tabs.findViewById(R.id.rb_tab_trends).performClick();
        idle();
        waitUntil("the trends tab", () -> trends(tabs) != null);
        View root = trends(tabs).getView();
        // The link opens nothing until the notice has told its page.
        waitUntil("the follow notice", () -> {
            root.findViewById(R.id.follow_more_supplier).performClick();
            return shadowOf(tabs).peekNextStartedActivity() != null;
        });
        assertEquals(View.VISIBLE, root.findViewById(R.id.follow_more_supplier).getVisibility());
        Intent web = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WxdWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(WebConfig.fromIntent(web).url.startsWith("https://h5.shop.example/supplier/recommend"));

        root.findViewById(R.id.action_trends_manage).performClick();
        assertEquals(FollowManageActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void searchingMyFollowsFindsTheSuppliersWhoseNameHoldsTheWords() throws Exception {
        FollowSearchActivity search = openFollowSearch();
        search("数码", search);
        ListView list = search.getListView();
        waitUntil("the found supplier", () -> Arrays.asList("数码优选").equals(names(list)));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void searchingWordsNoFollowHoldsSaysSo() throws Exception {
        FollowSearchActivity search = openFollowSearch();
        search("家电", search);
        String none = search.getString(R.string.label_no_such_info);
        waitUntil("the no-result tip", () -> findText(search.getWindow().getDecorView(), none) != null);
        assertEquals(View.GONE, search.getListView().getVisibility());
    }

    // --- helpers

    /** Two followed suppliers; the followed suppliers' screen; its search button. */
    private FollowSearchActivity openFollowSearch() throws Exception {
        openAsSeller();
        ShareApi share = ServiceProvider.get(ShareApi.class);
        assertTrue(share.followSupplier("3001").blockingFirst().body().response.isSuccess);
        assertTrue(share.followSupplier("3002").blockingFirst().body().response.isSuccess);
        FollowManageActivity follows = launch(FollowManageActivity.class);
        follows.findViewById(R.id.ll_follow_search).performClick();
        idle();
        return open(follows, FollowSearchActivity.class);
    }

    private void search(String words, FollowSearchActivity search) {
        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        assertNotNull(input);
        input.setText(words);
        findText(search.getWindow().getDecorView(), "搜索").performClick();
        idle();
    }

    private static TabTrendsFragment trends(TabMainActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabTrendsFragment && f.getView() != null) {
                return (TabTrendsFragment) f;
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.textview_follow_name)).getText().toString());
            }
        }
        return names;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
