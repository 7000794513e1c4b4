package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.ui.ShopDecorationActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.dornevik.wxd.shop.ui.ShopTemplateActivity;

import org.junit.Test;

/** Choosing a home-page template: its page is made, shown for decoration, and set as the home page. */
public class ShopDecorationTest extends SellerTestBase {

    @Test
    public void aChosenTemplateBecomesTheHomePage() throws Exception {
        openAsSeller();
        ShopManageActivity manage = launch(ShopManageActivity.class);
        manage.findViewById(R.id.shop_decoration).performClick();
        ShopTemplateActivity templates = open(manage, ShopTemplateActivity.class);
        // Screens started earlier in this test (the start's own) are not the ones looked for here.
        while (shadowOf(manage).getNextStartedActivityForResult() != null) {
            continue;
        }
        GridView grid = templates.findViewById(R.id.shop_template_grid_view);
        waitUntil("the templates", () -> grid.getAdapter().getCount() == 2);

        int adTemplate = "图片广告模板".equals(item(grid, 0).title) ? 0 : 1;
        grid.performItemClick(grid.getAdapter().getView(adTemplate, null, grid), adTemplate, adTemplate);
        waitUntil("the template's page", () -> shadowOf(templates).peekNextStartedActivityForResult() != null);
        ShopDecorationActivity decoration = openForResult(templates, ShopDecorationActivity.class,
                ShopTemplateActivity.REQUEST_SHOP_DECORATION);
        assertEquals("轮播广告", ((TextView) decoration.findViewById(
                R.id.fragment_shop_decoration_product_show_pic_ad_choosen_text)).getText().toString());
        assertEquals(View.VISIBLE, decoration.findViewById(R.id.fragment_shop_decoration_set_layout).getVisibility());

        decoration.findViewById(R.id.btn_append_to_shop).performClick();
        waitUntil("the home page set", decoration::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(decoration).getResultCode());
        assertEquals(item(grid, adTemplate).featureId, server.store.currentShop().get("homepage_feature"));
        assertTrue(item(grid, adTemplate).hasFeature);
    }

    private static ShopTemplateItem item(GridView grid, int position) {
        return (ShopTemplateItem) grid.getAdapter().getItem(position);
    }
}
