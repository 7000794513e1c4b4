/*
 * Lets the user add pictures by taking a photo or by picking from the app's own picture grid, and
 * can then crop an image. showPicSourceDialog checks that external storage is writable and shows a
 * two-item list: index 0 opens the camera and index 1 opens the gallery. Both paths end in
 * startActivityForResult with the caller's requestCode, so the result returns to the activity's
 * onActivityResult. The camera writes its photo to fileSavedPath, and the crop helpers pass an
 * image URI to ImageCropper.
 */
package com.dornevik.wxd.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.component.imgpicker.AddMultiplePicGridActivity;
import com.dornevik.wxd.common.component.imgpicker.AddSinglePicGridActivity;
import com.youzan.edward.ImageCropper;
import com.youzan.mobile.zanpermissions.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerHelper {

    /**
     * 选择图片
     *
     * @param activity
     * @param addPicLimit        可选择图片的最大数目
     * @param selectedUriStrings 每个选中图片的uri
     * @param requestCode
     * @param fileSavedPath
     * @param needCheckPermission android 6.0及以上权限申请
     */
    public static void showPicSourceDialog(final Activity activity, int addPicLimit,
                                           List<String> selectedUriStrings, int requestCode, final String fileSavedPath, boolean needCheckPermission) {
        // Without mounted, writable external storage neither source is offered; only a toast is
        // shown.
        if (AppStorageUtil.isExternalStorageMounted()
                && !AppStorageUtil.isExternalStorageReadOnly()) {
            if (needCheckPermission) {
                DialogUtils.createBuilder(activity)
                        .setItems(activity.getResources().getStringArray(R.array.change_pic_array), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == 0) {
                                    // Only item 0 needs the camera permission. When the permission
                                    // is missing, the camera is not opened in this call, and a
                                    // permission request with code 10001 is sent instead.
                                    if (PermissionHelper.hasPermissions(activity, new String[]{"android.permission.CAMERA"})) {
                                        openCamera(activity, fileSavedPath, requestCode);
                                    } else {
                                        PermissionHelper.requestPermissions(activity, 10001, new String[]{"android.permission.CAMERA"});
                                    }

                                } else if (1 == which) {
                                    openGallery(activity, addPicLimit, selectedUriStrings, requestCode);
                                }
                            }
                        }).show();
            } else {
                // This branch skips the permission check and opens the camera directly, so the
                // caller must already hold the camera permission or not need it.
                DialogUtils.createAlertBuilder(activity)
                        .setItems(activity.getResources().getStringArray(R.array.change_pic_array), new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (which == 0) {
                                    openCamera(activity, fileSavedPath, requestCode);
                                } else if (1 == which) {
                                    openGallery(activity, addPicLimit, selectedUriStrings, requestCode);
                                }
                            }
                        }).show();
            }
        } else {
            ToastUtils.showToast(activity, R.string.sdcard_disable);
        }
    }

    public static void openCamera(Activity activity, String fileSavedPath, int requestCode) {
        // Shows the camera_disable toast when activity is null or the device reports no camera.
        if (activity != null && isCameraAvailable(activity)) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            // resolveActivity returns null when no installed app handles image capture, and that
            // case shows the camera_disabled toast instead.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                //兼容Android 7.0 FileProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoUri = FileProvider.getUriForFile(activity, "com.dornevik.wxd.provider", new File(fileSavedPath));
                    // These flags give the capture app read and write access to the content URI;
                    // setFlags replaces any flags set earlier.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                } else {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.DATA, fileSavedPath);
                    activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri photoUri = Uri.parse("file://" + fileSavedPath);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }
                activity.startActivityForResult(intent, requestCode);
            } else {
                ToastUtils.showErrorToast(activity, R.string.camera_disabled);
            }
        } else {
            ToastUtils.showErrorToast(activity, R.string.camera_disable);
        }
    }

    public static void openGallery(Activity activity, int addPicLimit, List<String> selectedUriStrings, int requestCode) {
        Intent intent;
        // A limit of exactly 1 opens the single picker with no extras, so selectedUriStrings is
        // ignored. Any other value opens the multiple picker with the limit and the current
        // selection.
        if (1 == addPicLimit) {
            intent = new Intent(activity, AddSinglePicGridActivity.class);
        } else {
            intent = new Intent(activity, AddMultiplePicGridActivity.class);
            intent.putExtra("max_selected_pic_num", addPicLimit);
            // The cast requires selectedUriStrings to be an ArrayList; any other List type throws
            // ClassCastException here.
            intent.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedUriStrings);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImage(Activity activity, String resultUri, String cropUri, int size) {
        // The crop size is fixed at 640 by 640 whatever the source image, and size is passed to
        // start unchanged.
        ImageCropper imageCropper = ImageCropper.create(activity, Uri.parse(resultUri));
        imageCropper.setCropSize(640, 640);
        imageCropper.start(activity, size);
    }

    //截取自定义大小的图片
    public static void cropImageWithSize(Activity activity, String resultUri, String cropUri, int size, int width, int height) {
        ImageCropper imageCropper = ImageCropper.create(activity, Uri.parse(resultUri));
        imageCropper.setCropSize(width, height);
        imageCropper.start(activity, size);
    }

    //默认4:3截取图片
    public static void cropImageDefault(Activity activity, String resultUri, String cropUri, int size) {
        cropImageWithSize(activity, resultUri, cropUri, size, 640, 480);
    }

    private static boolean isCameraAvailable(Context context) {
        // Both checks must pass: the system camera feature flag, and at least one camera reported
        // by the legacy Camera API.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && Camera.getNumberOfCameras() > 0;
    }
}
