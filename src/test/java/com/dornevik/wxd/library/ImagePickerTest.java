package com.dornevik.wxd.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.common.component.imgpicker.ImagePickerActivity;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.imagepicker.task.ImageCopyTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Picking product pictures: the grid lists the device's photos, allows as many as are left of the
 * limit, previews the chosen ones in the pager, and the paths come back with the earlier ones.
 */
public class ImagePickerTest extends AppTestBase {
    public static final List<String> PHOTOS = new ArrayList<>();
    private final StringBuffer threadErrors = new StringBuffer();
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void chosenPhotosComeBackUpToTheLimit() throws Exception {
        grantAppPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> threadErrors.append(Log.getStackTraceString(e)));
        // Fresco's native loader looks in the app's library folder, which the JVM's app lacks.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getCacheDir().getPath();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        PHOTOS.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File photo = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
            }
            PHOTOS.add(photo.getPath());
        }
        Robolectric.buildContentProvider(Photos.class).create("media");

        // As the product editor opens it: limit 3, one picture already there.
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerActivity.select(editor, new ImagePickerActivity.PickerOptions().setMaxCount(3).setCropPic(false)
                .setSelectedItems(new ArrayList<>(Arrays.asList("https://img.cdn.example/old.jpg"))).setXRatio(1).setYRatio(1), 17);
        ImagePickerActivity picker = launch(ImagePickerActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        ShadowActivity.IntentForResult toGrid = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(2, toGrid.intent.getIntExtra("max_pic_num", 0));

        ZanImagePickerActivity grid = launch(ZanImagePickerActivity.class, toGrid.intent);
        RecyclerView list = grid.findViewById(R.id.fragment_recyclerView);
        waitUntil("photos listed", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);
        // Robolectric leaves windows hidden and Fresco waits until its view shows: show the grid as
        // the system does. The thumbnails then reach Fresco's native loader (no NoSuchMethodError
        // in SoLoader), which finds no Android library on the JVM.
        ReflectionHelpers.callInstanceMethod(grid.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        waitUntil("the thumbnails' native loader", () -> threadErrors.indexOf("find DSO to load: libimagepipeline.so") >= 0);
        for (int position = 1; position <= 3; position++) {
            list.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.pic_grid_item_image_selected_sign_container).performClick();
        }
        idle();

        grid.findViewById(R.id.selected_pic_preview).performClick();
        waitUntil("preview opened", () -> shadowOf(grid).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(PreviewMultiPicsPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra("selected_pic_uris").size());
        launch(PreviewMultiPicsPagerActivity.class, preview);

        grid.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        assertTrue(grid.isFinishing());
        shadowOf(picker).receiveResult(toGrid.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("https://img.cdn.example/old.jpg", "file://" + PHOTOS.get(0), "file://" + PHOTOS.get(1)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS));
    }

    @Test
    public void allowingStorageOpensTheGridOnceWithWhatIsLeftOfTheLimit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerActivity.select(editor, new ImagePickerActivity.PickerOptions().setMaxCount(3)
                .setSelectedItems(new ArrayList<>(Arrays.asList("https://img.cdn.example/old.jpg"))), 17);
        ImagePickerActivity picker = launch(ImagePickerActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);

        // The picker asks for storage first; the user allows it.
        assertEquals(101, shadowOf(picker).getNextStartedActivityForResult().requestCode);
        grantAppPermissions();
        picker.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadowOf(picker).getNextStartedActivityForResult().intent.getIntExtra("max_pic_num", 0));
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
    }

    @Test
    public void aPhotoUnselectedInThePreviewLosesItsMarkInTheGrid() throws Exception {
        photosOnTheDevice("DCIM/a.jpg", "DCIM/b.jpg");
        ZanImagePickerActivity grid = launch(ZanImagePickerActivity.class, gridIntent());
        RecyclerView list = grid.findViewById(R.id.fragment_recyclerView);
        waitUntil("photos listed", () -> list.getChildCount() == 3);
        for (int position = 1; position <= 2; position++) {
            list.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.pic_grid_item_image_selected_sign_container).performClick();
        }
        grid.findViewById(R.id.selected_pic_preview).performClick();
        waitUntil("preview opened", () -> shadowOf(grid).peekNextStartedActivityForResult() != null);
        // The preview answers with the newest photo unselected there.
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivityForResult().intent, 1012,
                new Intent().putStringArrayListExtra("selected_pic_uris", new ArrayList<>(Arrays.asList("file://" + PHOTOS.get(1)))));
        waitUntil("grid drawn again", () -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.pic_grid_item_image_selected_mark).getVisibility());
    }

    @Test
    public void theChosenPhotoOutlivesTheGridBeingRecreated() throws Exception {
        photosOnTheDevice("DCIM/a.jpg", "DCIM/b.jpg");
        ActivityController<ZanImagePickerActivity> grid = Robolectric.buildActivity(ZanImagePickerActivity.class, gridIntent()).setup();
        RecyclerView list = grid.get().findViewById(R.id.fragment_recyclerView);
        waitUntil("photos listed", () -> list.getChildCount() == 3);
        list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.pic_grid_item_image_selected_sign_container).performClick();
        grid.recreate();
        idle();
        grid.get().findViewById(R.id.actionbar_single_menu_item_text).performClick();
        assertEquals(Arrays.asList("file://" + PHOTOS.get(0)),
                shadowOf(grid.get()).getResultIntent().getStringArrayListExtra("selected_pic_uris"));
    }

    @Test
    public void theLastPhotoOpensInThePreviewWhenTwoShareAName() throws Exception {
        photosOnTheDevice("DCIM/a.jpg", "DCIM/b.jpg", "Download/a.jpg");
        ZanImagePickerActivity grid = launch(ZanImagePickerActivity.class, gridIntent());
        RecyclerView list = grid.findViewById(R.id.fragment_recyclerView);
        waitUntil("photos listed", () -> list.getChildCount() == 4);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.pic_grid_item_image).performClick();
        waitUntil("preview opened", () -> shadowOf(grid).peekNextStartedActivityForResult() != null);
        PreviewMultiPicsPagerActivity preview = launch(PreviewMultiPicsPagerActivity.class,
                shadowOf(grid).getNextStartedActivityForResult().intent);
        ViewPager pager = preview.findViewById(R.id.multi_pic_pager);
        waitUntil("pages shown", () -> pager.getAdapter() != null);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
    }

    @Test
    public void twoPhotosOfOneNameInTwoFoldersAreBothCopiedForThePreview() throws Exception {
        photosOnTheDevice("DCIM/a.jpg", "Download/a.jpg");
        try (FileOutputStream out = new FileOutputStream(PHOTOS.get(1))) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 9, 9, 9});
        }
        List<String> copies = new ArrayList<>();
        ImageCopyTask task = new ImageCopyTask(RuntimeEnvironment.getApplication(), PHOTOS);
        task.setCallback(new ImageCopyTask.Callback() {
            @Override
            public void onCopied(List<String> newPaths) {
                copies.addAll(newPaths);
            }

            @Override
            public void onFinished(boolean hasNewCopyFileDir) {
            }
        });
        task.start();
        waitUntil("copied", () -> copies.size() == 2);
        assertEquals(2, new HashSet<>(copies).size());
        assertArrayEquals(Files.readAllBytes(new File(PHOTOS.get(1)).toPath()), Files.readAllBytes(new File(copies.get(1)).toPath()));
    }

    @Test
    public void aPhotoNoLongerAllowedIsLeftOutOfTheCopies() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> threadErrors.append(Log.getStackTraceString(e)));
        // The picture's read grant was taken back: its provider refuses to open it.
        Uri revoked = Uri.parse("content://com.other.gallery.example/images/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(revoked, () -> {
            throw new SecurityException("Permission Denial: reading " + revoked);
        });
        List<Boolean> finished = new ArrayList<>();
        ImageCopyTask task = new ImageCopyTask(RuntimeEnvironment.getApplication(), Arrays.asList(revoked.toString()));
        task.setCallback(new ImageCopyTask.Callback() {
            @Override
            public void onCopied(List<String> newPaths) {
                assertTrue(newPaths.isEmpty());
            }

            @Override
            public void onFinished(boolean hasNewCopyFileDir) {
                finished.add(true);
            }
        });
        task.start();
        waitUntil("copying finished", () -> !finished.isEmpty() || threadErrors.length() > 0);
        assertEquals("", threadErrors.toString());
    }

    /** Photos at these paths on the device, listed by its media store; storage allowed. */
    private void photosOnTheDevice(String... paths) throws Exception {
        grantAppPermissions();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> threadErrors.append(Log.getStackTraceString(e)));
        // Fresco's native loader looks in the app's library folder, which the JVM's app lacks.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getCacheDir().getPath();
        PHOTOS.clear();
        for (String path : paths) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
            }
            PHOTOS.add(photo.getPath());
        }
        Robolectric.buildContentProvider(Photos.class).create("media");
    }

    /** The grid as the product editor opens it through the picker: limit 3. */
    private Intent gridIntent() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerActivity.select(editor, new ImagePickerActivity.PickerOptions().setMaxCount(3).setCropPic(false), 17);
        ImagePickerActivity picker = launch(ImagePickerActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        return shadowOf(picker).getNextStartedActivityForResult().intent;
    }

    /** The device's media store: the photos written above, newest first. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (projection == null) {
                projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
            }
            MatrixCursor rows = new MatrixCursor(projection);
            for (int i = 0; i < PHOTOS.size(); i++) {
                File photo = new File(PHOTOS.get(i));
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                        case MediaStore.Images.Media.DATA: row[c] = photo.getPath(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[c] = photo.getName(); break;
                        case MediaStore.Images.Media.DATE_ADDED: row[c] = 1000 - i; break;
                        case MediaStore.Images.Media.MIME_TYPE: row[c] = "image/jpeg"; break;
                        case MediaStore.Images.Media.SIZE: row[c] = photo.length(); break;
                        default: row[c] = 0;
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
