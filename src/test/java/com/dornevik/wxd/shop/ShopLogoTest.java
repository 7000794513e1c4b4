package com.dornevik.wxd.shop;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.component.imgpicker.AddSinglePicGridActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.library.ImagePickerTest;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.youzan.edward.ImageCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Changing the shop logo: a photo picked from the gallery is cropped, uploaded and read back. */
public class ShopLogoTest extends SellerTestBase {
    @Test
    public void aPickedPhotoBecomesTheLogo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImagePickerTest.PHOTOS.clear();
        ImagePickerTest.PHOTOS.add(photo());
        Robolectric.buildContentProvider(ImagePickerTest.Photos.class).create("media");
        openAsSeller();
        ShopManageActivity manage = launch(ShopManageActivity.class);
        String before = String.valueOf(server.store.currentShop().get("logo"));

        manage.findViewById(R.id.fragment_shop_decoration_logo_view).performClick();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        idle();

        AddSinglePicGridActivity gallery = openForResult(manage, AddSinglePicGridActivity.class, 1);
        GridView grid = gallery.findViewById(R.id.add_pic_grid);
        waitUntil("the photo listed", () -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(manage).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        ImageCropActivity crop = openForResult(manage, ImageCropActivity.class, 4);
        shadowOf(manage).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        waitUntil("the logo uploaded", () -> !before.equals(String.valueOf(server.store.currentShop().get("logo"))));
        String logo = String.valueOf(server.store.currentShop().get("logo"));
        waitUntil("the logo read back", () -> logo.equals(ShopSession.getInstance().getShopLogo()));
        assertNotEquals(before, logo);
    }

    private static String photo() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "gallery_photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
