package com.dornevik.wxd.mine;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.mine.ui.MineMyRankActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;

/** My level and rank as the server keeps them for the seller. */
public class MyRankTest extends SellerTestBase {

    @Test
    public void showsMyLevelAndRank() throws Exception {
        openAsSeller();
        // the signed-in token is another seller's than the seeded one
        server.store.tokens.replaceAll((token, mobile) -> "13900000009");
        server.store.put("levels", "13900000009", Json.obj("level", "白银店主", "rank", 7));
        final MineMyRankActivity rank = launch(MineMyRankActivity.class);
        waitUntil("level rows", () -> shows(rank.getWindow().getDecorView(), "白银店主"));
        assertTrue(shows(rank.getWindow().getDecorView(), "第7名"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
