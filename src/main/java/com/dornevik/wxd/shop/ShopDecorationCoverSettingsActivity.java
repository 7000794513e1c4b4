/*
 * Hosts the cover settings fragment and runs its picture flow. Request 16 returns from the picker
 * or the camera, and a crop is then started with request 17 or 18. The crop result either gives
 * the cropped file to the fragment or deletes it, with tempPicPath linking the two steps. A
 * receiver for the finish action is registered on the application's broadcast manager in onCreate
 * and removed in onDestroy.
 */
package com.dornevik.wxd.shop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.FileUtils;
import com.dornevik.wxd.utils.ImageCropper;

public class ShopDecorationCoverSettingsActivity extends BaseActivity2 {

    private DecorationCoverSettingsFragment settingsFragment;
    private String tempPicPath;
    /**
     * A final field, so the same receiver instance is both registered and unregistered.
     */
    private final BroadcastReceiver finishReceiver = new CoverFinishReceiver(this);

    private void setupToolbar() {
        toolbar = initToolbar();

        toolbar.setTitle(R.string.shop_decoration_cover_setting_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new CoverSettingsNavigationListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        // The receiver is registered before the fragment lookup below, so it is in place even when
        // onCreate returns early.
        WXDApplication.getInstance().getBroadcastManager()
                .registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH_DECORATION_COVER_SETTINGS"));

        // After recreation the fragment manager restores the tagged fragment itself. Reusing it
        // here avoids committing a second fragment and keeps settingsFragment pointing at the one
        // shown.
        settingsFragment = (DecorationCoverSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag("ShopDecorationCoverSettingsFragment");
        if (settingsFragment != null) {
            return;
        }
        settingsFragment = DecorationCoverSettingsFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, settingsFragment,
                        "ShopDecorationCoverSettingsFragment").commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        if (16 == requestCode) {
            String camera_img_path;
            // 161: a picture was chosen in the picker
            if (161 == resultCode) {
                // The temp file is made only in the branches that start a crop, so other result
                // codes create no file.
                tempPicPath = FileUtils.createTempImageFile().getPath();
                camera_img_path = imageReturnedIntent.getStringExtra("selected_pic_uri");
                ImageCropper.cropCoverImage(this, camera_img_path,
                        tempPicPath, 17);
            } else if (Activity.RESULT_OK == resultCode && (null == imageReturnedIntent ||
                    null == imageReturnedIntent.getExtras())) {
                tempPicPath = FileUtils.createTempImageFile().getPath();
                camera_img_path = "file://" + settingsFragment.getCameraImagePath();
                ImageCropper.cropCoverImage(this, camera_img_path, tempPicPath,
                        18);
            }

        } else if (18 == requestCode || 17 == requestCode) {

            // Both crop codes end here, 17 after a picked image and 18 after a camera image. OK
            // gives the file to the fragment, cancel deletes it, and any other code keeps it.
            if (Activity.RESULT_OK == resultCode) {
                settingsFragment.setCroppedImage(tempPicPath);
            } else if (Activity.RESULT_CANCELED == resultCode) {
                FileUtils.deleteTempFile(this, tempPicPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; without it, the application-wide manager
        // would keep this finished activity's receiver.
        WXDApplication.getInstance().getBroadcastManager().unregisterReceiver(finishReceiver);
    }

}
