package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.dornevik.hunterview.HunterItem;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.common.component.imgpicker.AddMultiplePicGridActivity;
import com.dornevik.wxd.common.coreentity.Pair2;
import com.dornevik.wxd.goods.api.entity.FenXiaoGoodsItem;
import com.dornevik.wxd.goods.entity.DraggableItemImgEntity;
import com.dornevik.wxd.goods.ui.AddGoodsActivity;
import com.dornevik.wxd.goods.ui.ProductManagePopupActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.goods.ui.ProductManagementOnSellFragment;
import com.dornevik.wxd.shop.SellerTestBase;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridAdapter;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;
import com.youzan.mobile.rigorimagedragview.model.ArrayItemCollection;
import com.youzan.mobile.rigorimagedragview.model.GridItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A new own product: from the add-goods popup, with a photo, title, price, stock and category. */
public class AddGoodsTest extends SellerTestBase {

    @Before
    public void noGoodsYet() {
        server.store.table("items").clear();
    }

    @Test
    public void releasesAProductThatThenIsOnSale() throws Exception {
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        manage.findViewById(R.id.btn_add_goods).performClick();
        ProductManagePopupActivity popup = openForResult(manage, ProductManagePopupActivity.class, 0);
        chooseInPopup(popup, R.drawable.release_product);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());   // set before it slides out
        shadowOf(manage).receiveResult(popup.getIntent(), shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        AddGoodsActivity add = open(manage, AddGoodsActivity.class);

        fillForm(add);
        pickPhoto(add);

        add.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the product saved", add::isFinishing);
        Map<String, Object> item = server.store.rows("items").get(0);
        assertEquals("羊毛衫", item.get("title"));
        assertEquals("128.00", item.get("price"));
        assertEquals(6L, item.get("quantity"));
        assertEquals("1002", item.get("cid"));
        assertFalse(String.valueOf(item.get("image_ids")).isEmpty());
        assertEquals("0.jpg", server.store.get("images", String.valueOf(item.get("image_ids"))).get("title"));

        ListView onSale = onSaleList(manage);
        waitUntil("the new product listed", () -> names(onSale).contains("羊毛衫"));
    }

    @Test
    public void keepsTheFormWhenTheScreenIsRecreated() throws Exception {
        openAsSeller();
        ActivityController<AddGoodsActivity> add = Robolectric.buildActivity(AddGoodsActivity.class).setup();
        idle();
        ((EditText) add.get().findViewById(R.id.item_goods_name)).setText("羊毛衫");
        add.recreate();
        idle();
        assertEquals("羊毛衫", ((EditText) add.get().findViewById(R.id.item_goods_name)).getText().toString());
    }

    private void fillForm(AddGoodsActivity add) throws Exception {
        Spinner category = add.findViewById(R.id.item_categories_choose);
        Spinner sub = add.findViewById(R.id.item_sub_categories_choose);
        waitUntil("the categories", () -> category.getAdapter() != null && category.getAdapter().getCount() == 2);
        category.setSelection(0);   // 服装
        idle();
        waitUntil("the sub-categories", () -> sub.getAdapter() != null && sub.getAdapter().getCount() == 2);
        sub.setSelection(1);        // 男装
        ((EditText) add.findViewById(R.id.item_goods_name)).setText("羊毛衫");
        ((EditText) add.findViewById(R.id.item_no_sku_price_input)).setText("128.00");
        ((EditText) add.findViewById(R.id.item_no_sku_num_input)).setText("6");
    }

    /** Taps the add cell of the photo grid and answers the picker as it answers: "selected_urls". */
    private void pickPhoto(AddGoodsActivity add) throws Exception {
        // A phone with its storage mounted, as the picker asks.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        RecyclerView grid = add.findViewById(R.id.draggable_grid_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1);
        ((DraggableGridAdapter.AddItemViewHolder) cell).root.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        while (picker != null && picker.requestCode != AddGoodsActivity.REQUEST_CODE) {
            picker = shadowOf(add).getNextStartedActivityForResult();
        }
        assertEquals(AddGoodsActivity.REQUEST_CODE, picker.requestCode);

        ArrayList<String> urls = new ArrayList<>();
        urls.add("file://" + photo(add).getAbsolutePath());
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_urls", urls));
        idle();
    }

    private static File photo(Activity activity) throws Exception {
        File photo = new File(activity.getCacheDir(), "camera_photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    static void chooseInPopup(ProductManagePopupActivity popup, int drawable) {
        GridView grid = popup.findViewById(R.id.hunter_view).findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((HunterItem) grid.getAdapter().getItem(i)).getId() == drawable) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no such entry in the popup");
    }

    private ListView onSaleList(ProductManagementActivity manage) {
        for (Fragment f : EditGoodsTest.fragments(manage)) {
            if (f instanceof ProductManagementOnSellFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.drop_down_list);
            }
        }
        throw new AssertionError("no on-sale list");
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FenXiaoGoodsItem) {
                names.add(((FenXiaoGoodsItem) item).name);
            }
        }
        return names;
    }

    @Test
    public void photosPickedFromTheMainScreenStandInTheGridAndAreReleased() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        openAsSeller();
        TabMainActivity main = launch(TabMainActivity.class);
        GridView shortcuts = main.findViewById(R.id.navigation_grid);
        for (int i = 0; i < shortcuts.getAdapter().getCount(); i++) {
            if (((Pair2) shortcuts.getAdapter().getItem(i)).second == R.drawable.ic_navi_add_goods) {
                shortcuts.performItemClick(shortcuts.getAdapter().getView(i, null, shortcuts), i, i);
            }
        }
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ProductManagePopupActivity popup = launch(ProductManagePopupActivity.class, asked.intent);
        chooseInPopup(popup, R.drawable.release_product);
        shadowOf(main).receiveResult(asked.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        chooseInDialog(1);   // from the gallery
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        ArrayList<String> urls = new ArrayList<>();
        urls.add("file://" + photo(main).getAbsolutePath());
        shadowOf(main).receiveResult(picker.intent, AddMultiplePicGridActivity.RESULT_CODE_SET_SELECTED_URIS,
                new Intent().putStringArrayListExtra(AddMultiplePicGridActivity.SELECTED_PIC_URIS, urls));
        chooseInDialog(1);   // the originals, uncropped
        AddGoodsActivity add = launch(AddGoodsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);

        DraggableGridFragment grid = (DraggableGridFragment) add.getSupportFragmentManager().findFragmentByTag("TAG_DRAGGABLE_GRID_VIEW");
        assertEquals(urls.get(0), grid.getItems().get(0).getUri());
        fillForm(add);
        add.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        waitUntil("the product saved", add::isFinishing);
        Map<String, Object> item = server.store.rows("items").get(0);
        assertEquals("0.jpg", server.store.get("images", String.valueOf(item.get("image_ids"))).get("title"));
    }

    /** Photos appended past the grid's maximum: the grid is told of each row added and of the add cell dropped. */
    @Test
    public void photosAppendedPastTheMaximumAreReportedAsTheyStand() {
        DraggableGridAdapter photos = new DraggableGridAdapter(RuntimeEnvironment.getApplication(),
                new ArrayItemCollection(), 4, 2, true, false);
        List<String> rows = new ArrayList<>();
        rows.add("add");
        photos.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = 0; i < count; i++) {
                    rows.add(start + i, "photo");
                }
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows.subList(start, start + count).clear();
            }
        });
        List<GridItem> picked = new ArrayList<>();
        picked.add(new DraggableItemImgEntity("file:///a.jpg", "file:///a.jpg", 1));
        picked.add(new DraggableItemImgEntity("file:///b.jpg", "file:///b.jpg", 2));
        photos.appendItems(picked);
        assertEquals(java.util.Arrays.asList("photo", "photo"), rows);
        assertEquals(2, photos.getItemCount());
    }

    /** A photo deleted from a full grid: the grid is told of the row removed and of the add cell put back. */
    @Test
    public void deletingAPhotoFromAFullGridReportsTheAddCellPutBack() {
        DraggableGridAdapter photos = new DraggableGridAdapter(RuntimeEnvironment.getApplication(),
                new ArrayItemCollection(), 4, 2, true, false);
        List<GridItem> picked = new ArrayList<>();
        picked.add(new DraggableItemImgEntity("file:///a.jpg", "file:///a.jpg", 1));
        picked.add(new DraggableItemImgEntity("file:///b.jpg", "file:///b.jpg", 2));
        photos.appendItems(picked);
        List<String> rows = new ArrayList<>(java.util.Arrays.asList("a", "b"));
        photos.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = 0; i < count; i++) {
                    rows.add(start + i, "add");
                }
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows.subList(start, start + count).clear();
            }
        });
        photos.removeItem(0);
        assertEquals(java.util.Arrays.asList("b", "add"), rows);
        assertEquals(2, photos.getItemCount());
    }

    /** A photo dragged to another place and then deleted by its own delete button is the one that goes. */
    @Test
    public void aDraggedPhotoDeletedByItsButtonIsTheOneRemoved() throws Exception {
        openAsSeller();
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        idle();
        DraggableGridFragment photos = (DraggableGridFragment) add.getSupportFragmentManager().findFragmentByTag("TAG_DRAGGABLE_GRID_VIEW");
        List<GridItem> picked = new ArrayList<>();
        picked.add(new DraggableItemImgEntity("file:///a.jpg", "file:///a.jpg", 1));
        picked.add(new DraggableItemImgEntity("file:///b.jpg", "file:///b.jpg", 2));
        photos.setItems(picked);
        RecyclerView grid = add.findViewById(R.id.draggable_grid_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        // The drag manager drops photo a after photo b.
        WrapperAdapterUtils.findWrappedAdapter(grid.getAdapter(), DraggableGridAdapter.class).onMoveItem(0, 1);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        assertEquals("file:///a.jpg", photos.getItems().get(1).getUri());

        ((DraggableGridAdapter.DraggableItemViewHolder) grid.findViewHolderForAdapterPosition(1)).deleteButton.performClick();
        assertEquals(1, photos.getItems().size());
        assertEquals("file:///b.jpg", photos.getItems().get(0).getUri());
    }

    private void chooseInDialog(int which) {
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        idle();
    }
}
