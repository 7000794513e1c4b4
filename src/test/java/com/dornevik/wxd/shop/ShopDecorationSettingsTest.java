package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.component.imgpicker.AddSinglePicGridActivity;
import com.dornevik.wxd.common.component.imgpicker.ImagePickerActivity;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.library.ImagePickerTest;
import com.dornevik.wxd.goods.ui.ProductSelectActivity;
import com.dornevik.wxd.shop.entity.DecorationCoverItem;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.entity.ShowStyleItem;
import com.dornevik.wxd.shop.ui.ShopDecorationActivity;
import com.dornevik.wxd.shop.ui.ShopDecorationCoverPagerActivity;
import com.dornevik.wxd.shop.ui.ShopDecorationCoverSettingsActivity;
import com.dornevik.wxd.shop.ui.ShopDecorationProductShowStyleActivity;
import com.dornevik.wxd.shop.ui.ShopPictureAdTemplateActivity;
import com.dornevik.wxd.shop.ui.ShopTemplateActivity;
import com.dornevik.wxd.shop.ui.ShopTemplatePicAdActivity;
import com.dornevik.wxd.shop.widget.banner.Banner;
import com.dornevik.wxd.stub.Json;

import com.youzan.edward.ImageCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Decorating the page made from a template: its goods list style and cover, and its ad block
 * (turned off, its banner or nav links edited), each saved on the server and read back.
 */
public class ShopDecorationSettingsTest extends SellerTestBase {
    private static final String ADS = "[{\"type\":\"image_ad_selection\",\"image_id\":\"21\","
            + "\"image_url\":\"https://img.cdn.example/ad/21.jpg\",\"link_id\":\"501\",\"link_type\":\"goods\","
            + "\"link_title\":\"商品A\"},{\"type\":\"image_ad_selection\",\"image_id\":\"22\","
            + "\"image_url\":\"https://img.cdn.example/ad/22.jpg\",\"link_id\":\"502\",\"link_type\":\"goods\","
            + "\"link_title\":\"商品B\"}]";

    private ShopTemplateActivity templates;

    @Test
    public void theGoodsStyleAndCoverChosenAreSavedAndReadBack() throws Exception {
        ShopDecorationActivity decoration = openDecoration();
        assertEquals("大图", text(decoration, R.id.fragment_shop_decoration_product_show_style_choosen_style_text));

        decoration.findViewById(R.id.fragment_shop_decoration_product_show_style_view).performClick();
        ShopDecorationProductShowStyleActivity styles = openForResult(decoration,
                ShopDecorationProductShowStyleActivity.class, 17);
        GridView grid = styles.findViewById(R.id.fragment_show_decoration_product_show_style_grid);
        waitUntil("the styles", () -> grid.getAdapter().getCount() == 3);
        assertTrue(style(grid, 0).isCurrentSelected);
        grid.getAdapter().getView(1, null, grid)
                .findViewById(R.id.fragment_show_decoration_product_show_style_grid_item_btn_container).performClick();
        waitUntil("the style chosen", () -> style(grid, 1).isCurrentSelected);
        assertFalse(style(grid, 0).isCurrentSelected);
        assertEquals("2", feature().get("tag_id"));
        styles.findViewById(R.id.actionbar_back_btn).performClick();
        returnTo(decoration, styles, styles);
        assertEquals("小图", text(decoration, R.id.fragment_shop_decoration_product_show_style_choosen_style_text));

        decoration.findViewById(R.id.fragment_shop_decoration_cover_view).performClick();
        ShopDecorationCoverSettingsActivity covers = openForResult(decoration, ShopDecorationCoverSettingsActivity.class, 9);
        GridView offered = covers.findViewById(R.id.fragment_shop_decoration_cover_settings_remote_grid);
        waitUntil("the offered covers", () -> offered.getAdapter().getCount() == 2);
        offered.performItemClick(offered.getAdapter().getView(1, null, offered), 1, 1);
        ShopDecorationCoverPagerActivity pager = open(covers, ShopDecorationCoverPagerActivity.class);
        pager.findViewById(R.id.activity_shop_decoration_cover_pager_bottom_btn).performClick();
        waitUntil("the cover set", pager::isFinishing);
        assertTrue(covers.isFinishing());
        assertEquals("https://img.cdn.example/cover/12.jpg", feature().get("cover_img_url"));
        assertEquals(17, shadowOf(pager).getResultCode());
        assertEquals("https://img.cdn.example/cover/12.jpg",
                shadowOf(pager).getResultIntent().getStringExtra("EXTRA_IMAGE_URL"));
        returnTo(decoration, covers, pager);

        ShopTemplateActivity again = launch(ShopTemplateActivity.class);
        GridView list = again.findViewById(R.id.shop_template_grid_view);
        waitUntil("the templates", () -> list.getAdapter().getCount() == 2);
        ShopTemplateItem page = adTemplate(list);
        assertEquals("小图", page.goodsListStyle);
        assertEquals("https://img.cdn.example/cover/12.jpg", page.coverThumbUrl);
    }

    @Test
    public void theAdBlockIsTurnedOff() throws Exception {
        ShopDecorationActivity decoration = openDecoration();
        ShopPictureAdTemplateActivity ads = openAds(decoration);

        ads.findViewById(R.id.shop_ad_banner_no_ad).performClick();
        waitUntil("no ad in use", () -> ads.findViewById(R.id.shop_ad_no_ad_using).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ads.findViewById(R.id.shop_ad_scrollable_ad_using).getVisibility());
        assertEquals("", adBlock().get("sub_entry"));

        ads.findViewById(R.id.actionbar_back_btn).performClick();
        returnTo(decoration, ads, ads);
        assertEquals("无广告", text(decoration, R.id.fragment_shop_decoration_product_show_pic_ad_choosen_text));
    }

    @Test
    public void noAdOnAPageWithoutAnAdBlockChangesNoOtherBlock() throws Exception {
        ShopDecorationActivity decoration = openDecoration(Json.obj("type", "goods", "show_method", "", "sub_entry", "[1]"));
        assertEquals("无广告", text(decoration, R.id.fragment_shop_decoration_product_show_pic_ad_choosen_text));
        decoration.findViewById(R.id.fragment_shop_decoration_pic_ad_rela).performClick();
        ShopPictureAdTemplateActivity ads = openForResult(decoration, ShopPictureAdTemplateActivity.class, 16);
        waitUntil("no ad in use", () -> ads.findViewById(R.id.shop_ad_no_ad_using).getVisibility() == View.VISIBLE);

        ads.findViewById(R.id.shop_ad_banner_no_ad).performClick();
        idle();
        assertEquals("[1]", adBlock().get("sub_entry"));
    }

    @Test
    public void theBannerIsEditedAndAPictureWithoutALinkIsRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShopPictureAdTemplateActivity ads = openAds(openDecoration());
        ads.findViewById(R.id.shop_ad_banner_scrollable_ad).performClick();
        ShopTemplatePicAdActivity editor = open(ads, ShopTemplatePicAdActivity.class);
        assertEquals("轮播广告", text(editor, R.id.actionbar_text));
        Banner banner = editor.findViewById(R.id.shop_template_scrollable_banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        waitUntil("the banner", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        assertEquals("商品A", text(editor, R.id.shop_template_scrollable_add_link));

        // A picture added without a link is not saved. (Screens started before are not the one looked for.)
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            continue;
        }
        page(pages, 2).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.requestCode);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImagePickerActivity.RESULT_SELECTED_URLS, new ArrayList<>(Arrays.asList("file://" + photo(editor)))));
        idle();
        assertEquals("确定(3)", text(editor, R.id.actionbar_single_menu_item_text));
        editor.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        idle();
        assertEquals("图片和链接数量不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(ADS, adBlock().get("sub_entry"));

        // Drop the new picture and the first one: the second is what the banner then holds.
        delete(pages, 2);
        delete(pages, 0);
        editor.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the banner saved", editor::isFinishing);
        List<?> saved = new com.google.gson.Gson().fromJson(String.valueOf(adBlock().get("sub_entry")), List.class);
        assertEquals(1, saved.size());
        assertEquals("商品B", ((Map<?, ?>) saved.get(0)).get("link_title"));
        assertEquals("https://img.cdn.example/ad/22.jpg", ((Map<?, ?>) saved.get(0)).get("image_url"));
    }

    @Test
    public void theNavLinksAreChangedAndAnEmptiedSlotIsRefused() throws Exception {
        StringBuilder entries = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            entries.append(i > 1 ? "," : "").append("{\"type\":\"image_ad_selection\",\"image_id\":\"3").append(i)
                    .append("\",\"image_url\":\"https://img.cdn.example/nav/").append(i).append(".jpg\",\"link_id\":\"60")
                    .append(i).append("\",\"link_type\":\"goods\",\"link_title\":\"入口").append(i).append("\"}");
        }
        ShopDecorationActivity decoration = openDecoration(Json.obj("type", "nav", "show_method", "", "size", "1",
                "show_img_type", "1", "sub_entry", entries.append("]").toString()));
        assertEquals("导航广告", text(decoration, R.id.fragment_shop_decoration_product_show_pic_ad_choosen_text));
        decoration.findViewById(R.id.fragment_shop_decoration_pic_ad_rela).performClick();
        ShopPictureAdTemplateActivity ads = openForResult(decoration, ShopPictureAdTemplateActivity.class, 16);
        waitUntil("the nav in use", () -> ads.findViewById(R.id.shop_ad_guide_ad_using).getVisibility() == View.VISIBLE);

        ShopTemplatePicAdActivity editor = openNav(ads);
        editor.findViewById(R.id.shop_template_scrollable_add_link_rela_two).performClick();
        chooseItem(0);
        ShadowActivity.IntentForResult goods = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ProductSelectActivity.class.getName(), goods.intent.getComponent().getClassName());
        assertEquals(5, goods.requestCode);
        shadowOf(editor).receiveResult(goods.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "selected_goods_list_extra", new ArrayList<>(Arrays.asList(
                        new FenXiaoGoodsItem("新品", "https://h5.shop.example/goods/901", "", "901")))));
        idle();
        assertEquals("新品", text(editor, R.id.shop_template_scrollable_add_link_two));
        editor.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the nav saved", editor::isFinishing);
        List<?> saved = new com.google.gson.Gson().fromJson(String.valueOf(adBlock().get("sub_entry")), List.class);
        assertEquals(4, saved.size());
        assertEquals("901", ((Map<?, ?>) saved.get(1)).get("link_id"));
        assertEquals("入口3", ((Map<?, ?>) saved.get(2)).get("link_title"));
        assertEquals("nav", adBlock().get("type"));

        // Opened again it shows the saved links; a slot emptied is refused and nothing is saved.
        ShopTemplatePicAdActivity again = openNav(ads);
        again.findViewById(R.id.shop_decoration_two_ads_four).performLongClick();
        chooseItem(0);
        assertEquals("添加链接", text(again, R.id.shop_template_scrollable_add_link_four));
        again.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        idle();
        assertEquals("请为每张图片设置链接", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(4, new com.google.gson.Gson().fromJson(String.valueOf(adBlock().get("sub_entry")), List.class).size());
    }

    private ShopTemplatePicAdActivity openNav(ShopPictureAdTemplateActivity ads) throws Exception {
        ads.findViewById(R.id.shop_ad_banner_guide_ad).performClick();
        ShopTemplatePicAdActivity editor = open(ads, ShopTemplatePicAdActivity.class);
        assertEquals("导航广告", text(editor, R.id.actionbar_text));
        TextView two = editor.findViewById(R.id.shop_template_scrollable_add_link_two);
        waitUntil("the nav block", () -> two.getText().length() > 0 && !"添加链接".equals(two.getText().toString()));
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            continue;
        }
        return editor;
    }

    private void chooseItem(int which) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }

    /** The page made from the picture-ad template, with a title block and a two-picture banner, opened for decoration. */
    private ShopDecorationActivity openDecoration() throws Exception {
        return openDecoration(Json.obj("type", "image_ad", "show_method", "0", "size", "1", "show_img_type", "1",
                "sub_entry", ADS));
    }

    /** The same page with the given ad block. */
    private ShopDecorationActivity openDecoration(Map<String, Object> adBlock) throws Exception {
        server.store.put("features", "1001/T2", Json.obj("feature_id", "F77", "feature_url",
                "https://h5.shop.example/feature/F77", "cover_img_url", "", "cover_thumb_url", "",
                "cover_medium_url", "", "tag_id", "1", "goods_list_style", "大图", "components", new ArrayList<>(Arrays.asList(
                        Json.obj("type", "title", "show_method", "", "sub_entry", ""), adBlock))));
        openAsSeller();
        templates = launch(ShopTemplateActivity.class);
        GridView grid = templates.findViewById(R.id.shop_template_grid_view);
        waitUntil("the templates", () -> grid.getAdapter().getCount() == 2);
        int position = adTemplate(grid) == grid.getAdapter().getItem(0) ? 0 : 1;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
        return openForResult(templates, ShopDecorationActivity.class, ShopTemplateActivity.REQUEST_SHOP_DECORATION);
    }

    private ShopPictureAdTemplateActivity openAds(ShopDecorationActivity decoration) throws Exception {
        assertEquals("轮播广告", text(decoration, R.id.fragment_shop_decoration_product_show_pic_ad_choosen_text));
        decoration.findViewById(R.id.fragment_shop_decoration_pic_ad_rela).performClick();
        ShopPictureAdTemplateActivity ads = openForResult(decoration, ShopPictureAdTemplateActivity.class, 16);
        waitUntil("the ad in use", () -> ads.findViewById(R.id.shop_ad_scrollable_ad_using).getVisibility() == View.VISIBLE);
        return ads;
    }

    /** Hands the result the given screen finished with to the one that started the first for it. */
    private void returnTo(Activity caller, Activity started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    private void delete(ViewPager pages, int position) throws Exception {
        page(pages, position).performLongClick();
        chooseItem(0);
    }

    /** The banner's page for the given position, swiped to and laid out. */
    private View page(ViewPager pages, int position) throws Exception {
        Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
        field.setAccessible(true);
        View[] found = new View[1];
        pages.setCurrentItem(position, false);
        waitUntil("page " + position, () -> {
            pages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
            pages.layout(0, 0, 720, 360);
            for (int i = 0; i < pages.getChildCount(); i++) {
                View child = pages.getChildAt(i);
                if (field.getInt(child.getLayoutParams()) == position) {
                    found[0] = child;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private Map<String, Object> feature() {
        return server.store.get("features", "1001/T2");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> adBlock() {
        return (Map<String, Object>) ((List<?>) feature().get("components")).get(1);
    }

    private static ShopTemplateItem adTemplate(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ShopTemplateItem item = (ShopTemplateItem) grid.getAdapter().getItem(i);
            if ("T2".equals(item.templateId)) {
                return item;
            }
        }
        throw new AssertionError("no picture-ad template");
    }

    private static ShowStyleItem style(GridView grid, int position) {
        return (ShowStyleItem) grid.getAdapter().getItem(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "banner.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff33cc66);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void aCoverPickedFromTheGalleryIsUploadedAndServed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShopDecorationActivity decoration = openDecoration();
        ImagePickerTest.PHOTOS.clear();
        ImagePickerTest.PHOTOS.add(photo(decoration));
        Robolectric.buildContentProvider(ImagePickerTest.Photos.class).create("media");
        decoration.findViewById(R.id.fragment_shop_decoration_cover_view).performClick();
        ShopDecorationCoverSettingsActivity covers = openForResult(decoration, ShopDecorationCoverSettingsActivity.class, 9);
        covers.findViewById(R.id.fragment_shop_decoration_cover_settings_mobile_choose_view).performClick();
        AddSinglePicGridActivity gallery = openForResult(covers, AddSinglePicGridActivity.class, 16);
        GridView grid = gallery.findViewById(R.id.add_pic_grid);
        waitUntil("the photo listed", () -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(covers).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        ImageCropActivity crop = openForResult(covers, ImageCropActivity.class, 17);
        shadowOf(covers).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        waitUntil("the cover uploaded", () -> String.valueOf(feature().get("cover_img_url")).contains("/cover/upload-"));
        String path = new java.net.URL(String.valueOf(feature().get("cover_img_url"))).getPath();
        byte[] served = (byte[]) server.store.get("pictures", path).get("bytes");
        assertTrue(android.graphics.BitmapFactory.decodeByteArray(served, 0, served.length) != null);
    }

    @Test
    public void aCoverWhosePictureFailsShowsTheErrorOnItsOwnPage() throws Exception {
        openAsSeller();
        ArrayList<DecorationCoverItem> offered = new ArrayList<>();
        for (String url : new String[]{"https://pictures.example/cover/gone.jpg", "https://img.cdn.example/cover/11.jpg"}) {
            DecorationCoverItem cover = new DecorationCoverItem();
            cover.imageUrl = url;
            offered.add(cover);
        }
        ShopDecorationCoverPagerActivity pager = launch(ShopDecorationCoverPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDecorationCoverPagerActivity.class)
                        .putParcelableArrayListExtra(ShopDecorationCoverPagerActivity.PIC_INFOS, offered));
        ViewPager pages = pager.findViewById(R.id.fragment_shop_decoration_cover_pager);
        View first = page(pages, 0);
        View second = page(pages, 1);
        // Picasso hands its answers on after a 200 ms batch on the test clock.
        waitUntil("the first cover's error", () -> {
            advance(200);
            return first.findViewById(R.id.fragment_shop_decoration_cover_pager_error_img).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, second.findViewById(R.id.fragment_shop_decoration_cover_pager_error_img).getVisibility());
    }
}
