/*
 * Launches picture selection, camera capture and preview for a calling activity and hands back one
 * result list of picture URLs. The static select and takePhoto methods pack a PickerOptions into
 * an intent; onCreate reads the extras through loadExtras and routes them with dispatchAction to
 * preview, the library picker or the camera. Each child screen answers under its own request code,
 * and onActivityResult passes it to one handler: camera output may go on to the cropper first.
 * Each successful handler stores the list with setResultUrls and then finishes, so the caller gets
 * exactly one RESULT_OK or a plain cancel.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.utils.GlobalToast;
import com.dornevik.wxd.common.utils.ShopFileUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.youzan.edward.ImageCropper;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.preview.CropParamsItem;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity implements PermissionCallbacks {
    /**
     * Extra key under which the caller reads the ArrayList of chosen URLs; setResultUrls always
     * writes it together with RESULT_OK.
     */
    public static final String RESULT_SELECTED_URLS = "selected_urls";
    /**
     * The two actions are the only values dispatchAction compares the intent action against, so a
     * launch with neither action and no valid position starts nothing.
     */
    private static final String CALL_SELECT_IMAGES_ACTION = "com.dornevik.kdt.ACTION_SELECT_IMAGES";
    private static final String CALL_TAKE_PHOTO_ACTION = "com.dornevik.kdt.ACTION_TAKE_PHOTO";
    private ArrayList<String> selectedItems;
    private boolean multiMenu = false;
    private int aspectRatioX;
    private int aspectRatioY;
    private int maxCount;
    /**
     * -1 means no preview; hasValidPosition accepts only 0 up to selectedItems.size() - 1.
     */
    private int position = -1;
    /**
     * Absolute path of the temp file the camera writes into. It is kept across recreation through
     * STATE_PHOTO_PATH, because onCameraResult needs it after the camera returns.
     */
    private String photoPath;
    private boolean cropPic;
    private boolean showCamera = true;
    private static final String STATE_PHOTO_PATH = "photo_path";

    /**
     * Starts only when external storage is available and not full, otherwise it shows a toast.
     * With null options the intent carries no extras, so loadExtras falls back to maxCount 0, no
     * ratio, cropPic false and showCamera true.
     */
    public static void select(Activity activity, PickerOptions options, int requestCode) {
        if (ShopFileUtil.isSdcardAvailable() && !ShopFileUtil.isSdcardFull()) {
            Intent intent;
            if (options == null) {
                intent = new Intent();
            } else {
                intent = options.toIntent();
            }
            intent.setClass(activity, ImagePickerActivity.class);
            intent.setAction(CALL_SELECT_IMAGES_ACTION);
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a second
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, requestCode);
        } else {
            GlobalToast.show(R.string.sdcard_disabled);
        }
    }

    /**
     * Requires both the camera system feature and at least one camera; without them the caller
     * gets a toast and no result.
     */
    public static void takePhoto(Activity activity, PickerOptions options, int requestCode) {
        // 判断是否有相机
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && Camera.getNumberOfCameras() > 0) {
            Intent intent;
            if (options == null) {
                intent = new Intent();
            } else {
                intent = options.toIntent();
            }
            intent.setClass(activity, ImagePickerActivity.class);
            intent.setAction(CALL_TAKE_PHOTO_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivityForResult(intent, requestCode);
        } else {
            GlobalToast.show(R.string.camera_disabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadExtras();
        // Dispatch only on first creation. On recreation the child screen already started will
        // deliver to onActivityResult, and dispatching again would open a second picker or camera.
        if (savedInstanceState == null) {
            dispatchAction();
        } else {
            // Without this restore photoPath would be null when the camera result comes back to a
            // recreated activity.
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    /**
     * Every extra has a default, so a launch intent with no extras still gives usable fields:
     * position -1, maxCount 0 and both ratios 0.
     */
    private void loadExtras() {
        selectedItems = getIntent().getStringArrayListExtra(PickerOptions.INTENT_KEY_SELECTED_ITEMS);
        position = getIntent().getIntExtra(PickerOptions.INTENT_KEY_POSITION, -1);
        maxCount = getIntent().getIntExtra(PickerOptions.INTENT_KEY_MAX_COUNT, 0);
        aspectRatioX = getIntent().getIntExtra(PickerOptions.INTENT_KEY_X_RATIO, 0);
        aspectRatioY = getIntent().getIntExtra(PickerOptions.INTENT_KEY_Y_RATIO, 0);
        multiMenu = getIntent().getBooleanExtra(PickerOptions.INTENT_KEY_IS_MULTI_MENU, false);
        cropPic = getIntent().getBooleanExtra(PickerOptions.INTENT_KEY_CROP_PIC, false);
        showCamera = getIntent().getBooleanExtra(PickerOptions.INTENT_KEY_IS_SHOW_CAREMA, true);
    }

    /**
     * A valid preview position takes priority over the action, so a preview request carrying
     * CALL_SELECT_IMAGES_ACTION still opens the preview. Also re-run after permissions other than
     * request 101 are granted, which retries the same branch.
     */
    private void dispatchAction() {
        if (hasValidPosition()) {
            if (multiMenu) {
                CropParamsItem item = new CropParamsItem(aspectRatioX, aspectRatioY);
                // Both preview calls use request code 1, so their answers reach onGalleryResult.
                PreviewMultiPicsPagerActivity.startCropMenu(this, selectedItems, position, 1, item);
            } else {
                PreviewMultiPicsPagerActivity.start(this, selectedItems, position, 1);
            }
        } else if (CALL_SELECT_IMAGES_ACTION.equals(getIntent().getAction())) {
            startZanPicker();
        } else if (CALL_TAKE_PHOTO_ACTION.equals(getIntent().getAction())) {
            launchCamera();
        }
    }

    /**
     * The annotation ties this method to request 101; onPermissionsGranted deliberately does not
     * re-dispatch for that code.
     */
    @AfterPermissionGranted(value = 101)
    private void startZanPicker() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (ZanPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(this, ZanImagePickerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The limit handed to the picker is the room left: with maxCount 9 and 3 already
            // selected the picker gets 6. A maxCount of 0 sends no max_pic_num extra at all.
            if (maxCount > 0) {
                if (selectedItems != null) {
                    maxCount -= selectedItems.size();
                }
                intent.putExtra("max_pic_num", maxCount);
            }
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                intent.putExtra("aspect_ratio_x", aspectRatioX);
                intent.putExtra("aspect_ratio_y", aspectRatioY);
            }
            // The cropPic flag is passed through unchanged under this key.
            intent.putExtra("choose_pic_not_crop", cropPic);
            intent.putExtra("is_show_camera", showCamera);
            // Request code 2 routes the picker's answer to onPickResult.
            startActivityForResult(intent, 2);
        } else {
            // If storage permission is missing, it is requested under 101 instead. A denial
            // reaches onPermissionsDenied, which finishes the activity.
            ZanPermissions.requestPermissions(this,
                    getString(com.youzan.imagepicker.R.string.rationale_storage), 101, perms);
        }
    }

    private void launchCamera() {
        // 先申请临时文件的创建
        photoPath = ShopFileUtil.createTempImageFile().getPath();
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles ACTION_IMAGE_CAPTURE, the activity toasts and closes without a
        // result.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider", new File(photoPath));
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.DATA, photoPath);
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + photoPath));
            }
            // Request code 3 routes the camera's answer to onCameraResult.
            startActivityForResult(takePictureIntent, 3);
        } else {
            ToastUtils.show(this, R.string.camera_disabled);
            finish();
        }
    }

    private void cropImage(String url) {
        final ImageCropper cropper = ImageCropper.of(this, Uri.parse(url));
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            //只有当两个比例都大于0才有效
            cropper.withAspectRatio(aspectRatioX, aspectRatioY);
        }
        // Request code 4 routes the cropper's answer to onCropResult.
        cropper.start(this, 4);
    }

    private boolean hasValidPosition() {
        // True only for an index inside the list: with 3 items, positions 0 to 2 pass, while -1
        // and 3 do not. A null list never passes.
        return selectedItems != null && (position >= 0 & position < selectedItems.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches the one used where that child screen is started: 1 preview, 2
        // picker, 3 camera, 4 cropper.
        switch (requestCode) {
            case 1:
                onGalleryResult(resultCode, data);
                break;
            case 3:
                onCameraResult(resultCode, data);
                break;
            case 2:
                onPickResult(resultCode, data);
                break;
            case 4:
                onCropResult(resultCode, data);
                break;
            default:
                //do nothing
                break;
        }
    }

    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The cropped image's Uri is returned as a one-element list.
            Uri resultUri = ImageCropper.getOutput(data);
            ArrayList<String> uriList = new ArrayList<>();
            uriList.add(resultUri.toString());
            setResultUrls(uriList);
            finish();
        } else {
            finish();
        }
    }

    private void onPickResult(int resultCode, Intent data) {
        // The picker answers 1002 (several pictures) or 1003 (one); anything else closes without a
        // result.
        if (resultCode == 1002 || resultCode == 1003) {
            // The picker may answer with a list or with a single string. When the list is absent
            // the single value is used, and an absent single value gives an empty list.
            ArrayList<String> uris = data.getStringArrayListExtra("selected_pic_uris");
            if (uris == null) {
                uris = new ArrayList<>();
                String uri = data.getStringExtra("selected_pic_uri");
                if (uri != null) {
                    uris.add(uri);
                }
            } else {
                int length = uris.size();
                for (int i = 0; i < length; i++) {
                    if (!uris.get(i).contains("https") && !uris.get(i).contains("http") &&
                            !uris.get(i).contains("file://")) {
                        uris.set(i, "file://" + uris.get(i));
                    }
                }
            }
            if (selectedItems != null) {
                // Earlier selections go first: selectedItems [a, b] plus picked [c] returns [a, b,
                // c].
                uris.addAll(0, selectedItems);
            }
            setResultUrls(uris);
            finish();
        } else {
            finish();
        }
    }

    private void onGalleryResult(int resultCode, Intent data) {
        // Preview results: 1012 carries a list, 3002 a single string under the same key. Other
        // codes close the activity without a result.
        if (1012 == resultCode) {
            ArrayList<String> urls = data.getStringArrayListExtra("selected_pic_uris");
            setResultUrls(urls);
            finish();
        } else if (3002 == resultCode) {
            String url = data.getStringExtra("selected_pic_uris");
            ArrayList<String> urls = new ArrayList<>();
            urls.add(url);
            setResultUrls(urls);
            finish();
        } else {
            finish();
        }
    }

    private void onCameraResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                cropImage("file://" + photoPath);
            } else {
                final ArrayList<String> uriList = new ArrayList<>();
                uriList.add(photoPath);
                setResultUrls(uriList);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Sets only the result; each caller calls finish itself right after.
     */
    private void setResultUrls(ArrayList<String> urls) {
        Intent result = new Intent();
        result.putStringArrayListExtra(RESULT_SELECTED_URLS, urls);
        setResult(Activity.RESULT_OK, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to ZanPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both buttons of the never-ask-again dialog finish the activity, so a denial ends the
        // flow without a result.
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(com.youzan.imagepicker.R.string
                        .rationale_storage_again),
                android.R.string.ok,
                android.R.string.cancel,
                perms,
                new RationaleCallbacks() {
                    @Override
                    public void onRationalePositive() {
                        finish();
                    }

                    @Override
                    public void onRationaleNegative() {
                        finish();
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode != 101) {
            dispatchAction();
        }
    }

    /**
     * Keeps either an Activity or a Fragment, depending on which constructor built it; the other
     * stays null.
     */
    public static final class IntentBuilder {
        private Activity activity;
        private Fragment fragment;
        private int position = -1;
        private boolean showCamera = true;

        public IntentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

    }

    public static IntentBuilder intent(Activity activity) {
        return new IntentBuilder(activity);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Caller-side options. Its keys are the ones loadExtras reads, so a key renamed here must be
     * renamed there too.
     */
    public static class PickerOptions {
        private static final String INTENT_KEY_SELECTED_ITEMS = "selected_items";
        private static final String INTENT_KEY_MAX_COUNT = "max_count";
        private static final String INTENT_KEY_X_RATIO = "x_ratio";
        private static final String INTENT_KEY_Y_RATIO = "y_ratio";
        private static final String INTENT_KEY_POSITION = "position";
        private static final String INTENT_KEY_IS_MULTI_MENU = "is_multi_menu";
        private static final String INTENT_KEY_CROP_PIC = "crop_pic";
        private static final String INTENT_KEY_IS_SHOW_CAREMA = "is_show_camera";

        private ArrayList<String> selectedItems;
        private int maxCount;
        private int xRatio;
        private int yRatio;
        private int position = -1;
        private boolean isMultiMenu;
        /**
         * cropPic defaults to true here, but to false in loadExtras when no options are passed.
         */
        private boolean cropPic = true;
        private boolean showCamera = true;

        public PickerOptions setSelectedItems(ArrayList<String> selectedItems) {
            this.selectedItems = selectedItems;
            return this;
        }

        public PickerOptions setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public PickerOptions setXRatio(int xRatio) {
            this.xRatio = xRatio;
            return this;
        }

        public PickerOptions setYRatio(int yRatio) {
            this.yRatio = yRatio;
            return this;
        }

        public PickerOptions setCropPic(boolean cropPic) {
            this.cropPic = cropPic;
            return this;
        }

        /**
         * Writes every key, null selectedItems included. PickerOptions has no setter for position
         * or isMultiMenu, so this always writes -1 and false, and a launch built from it never
         * takes the preview branch.
         */
        public Intent toIntent() {
            final Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_MAX_COUNT, maxCount);
            intent.putStringArrayListExtra(INTENT_KEY_SELECTED_ITEMS, selectedItems);
            intent.putExtra(INTENT_KEY_POSITION, position);
            intent.putExtra(INTENT_KEY_X_RATIO, xRatio);
            intent.putExtra(INTENT_KEY_Y_RATIO, yRatio);
            intent.putExtra(INTENT_KEY_IS_MULTI_MENU, isMultiMenu);
            intent.putExtra(INTENT_KEY_CROP_PIC, cropPic);
            intent.putExtra(INTENT_KEY_IS_SHOW_CAREMA, showCamera);
            return intent;
        }
    }
}
