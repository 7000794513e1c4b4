/*
 * Hosts the shop decoration screen: one DecorationFragment under a custom toolbar with a title, a
 * view action and a back button. The view action's listener receives this activity, and
 * openShopHomePage opens the session's shop home page in ShopInfoActivity. Picture results are
 * chained here. A pick or camera result starts a crop, and the crop result either gives the
 * cropped file to the fragment or deletes it. tempPicPath carries the crop's output path between
 * those two steps. Key presses are offered to the fragment before the activity handles them.
 */
package com.dornevik.wxd.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.utils.FileUtils;
import com.dornevik.wxd.utils.ImageCropper;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

public class ShopDecorationActivity extends BaseActivity2 {
    private DecorationFragment decorationFragment;
    private String tempPicPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        // A new fragment is created and committed on every onCreate, with no lookup by tag, so
        // decorationFragment is the instance that the result and key handlers talk to.
        decorationFragment = DecorationFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, decorationFragment,
                        "ShopDecorationFragment").commit();
    }

    private void setupActionBar() {
        toolbar = initToolbar();

        View customView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.shop_decoration_title);

        TextView actionView = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        actionView.setText(R.string.shop_view_text);
        actionView.setOnClickListener(new ShopDecorationViewListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new ShopDecorationBackListener(this));
    }

    final void openShopHomePage() {
        // The session's home page URL is opened with the web toolbar hidden, because
        // ShopInfoActivity draws its own toolbar.
        YouzanWeb.create(this).addUrl(SessionManager.getShopHomePageUrl()).setShowToolbar(false)
                .startActivity(ShopInfoActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        if (1 == requestCode) {
            // A new temp path is made for every result of request 1, before the result code is
            // checked; it is the crop's output file and is read again when the crop returns.
            tempPicPath = FileUtils.createTempImageFile().getPath();
            // 161: a picture was chosen in the picker
            if (161 == resultCode) {
                String camera_img_path = imageReturnedIntent.getStringExtra("selected_pic_uri");

                // The last argument is the crop request code: 4 for a picked image and 3 for a
                // camera image, both handled by the branch below.
                ImageCropper.cropImage(this, camera_img_path, tempPicPath, 4);
            } else if (Activity.RESULT_OK == resultCode && null == imageReturnedIntent) {
                // A camera capture comes back as RESULT_OK with no intent, so the image path is
                // taken from the fragment and given a file scheme prefix.
                String camera_img_path = "file://" + decorationFragment.getCameraImagePath();
                ImageCropper.cropImage(this, camera_img_path, tempPicPath, 3);
            }
        } else if (3 == requestCode || 4 == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                // Only RESULT_OK keeps the file and RESULT_CANCELED deletes it; any other result
                // code leaves the temp file in place.
                decorationFragment.setCroppedImage(tempPicPath);
            } else if (Activity.RESULT_CANCELED == resultCode) {
                FileUtils.deleteTempFile(this, tempPicPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the fragment claims the key, super is not called, so the activity's default key
        // handling (such as back closing the screen) does not run.
        if (decorationFragment.interceptKeyDown()) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
