/*
 * Hosts ShopDecorationCoverSettingsFragment for the template passed as "template_item" and runs a
 * pick-or-capture, crop and upload flow for a cover image through onActivityResult. A result for
 * request code 16 starts a crop into a newly created image file. A crop result under 17 or 18
 * uploads the output for the template's feature, and a cancelled crop deletes the prepared file.
 * The activity is registered on the default EventBus from onCreate to onDestroy and finishes
 * itself on a "finish_shopdecoration" MainEvent.
 */
package com.dornevik.wxd.business.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.main.event.MainEvent;
import com.dornevik.wxd.business.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.medium.utils.FileUtils;
import com.dornevik.wxd.medium.utils.ImageCropUtils;
import com.youzan.edward.CropResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopDecorationCoverSettingsActivity
        extends BaseActivity2  {

    private ShopDecorationCoverSettingsFragment fragment;

    private ShopTemplateItem templateItem;

    /**
     * Destination of the current crop, kept so that a cancelled crop can delete the file created
     * for it.
     */
    private String picturePath;

    private void setupToolbar() {
        toolbar = initToolbar();
        toolbar.setTitle(R.string.shop_decoration_cover_setting_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();
        /** receive the templateitem from previous activity**/
        templateItem = getIntent().getParcelableExtra("template_item");
        // Registration comes before the early return below, so both paths are paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        fragment = (ShopDecorationCoverSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag("ShopDecorationCoverSettingsFragment");
        // On recreation the framework has already restored the tagged fragment, so reusing it
        // avoids adding a second copy.
        if (fragment != null) {
            return;
        }
        fragment = ShopDecorationCoverSettingsFragment.newInstance();
        if (templateItem != null) {
            Bundle arguments = new Bundle();
            arguments.putString("feature_id", templateItem.featureId);
            fragment.setArguments(arguments);
        }


        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment,
                        "ShopDecorationCoverSettingsFragment")
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (16 == requestCode) {
            // Result 161 carries a picked picture in "selected_pic_uri", which is cropped under
            // request code 17.
            if (161 == resultCode) {
                picturePath = FileUtils.createImageFile().getPath();
                ImageCropUtils.startCrop(this,
                        data.getStringExtra("selected_pic_uri"), picturePath,
                        17);
            } else if (Activity.RESULT_OK == resultCode) {
                // An OK result with no data or no extras crops the file at the fragment's capture
                // path, given as a file URI, under request code 18.
                if (data == null || data.getExtras() == null) {
                    picturePath = FileUtils.createImageFile().getPath();
                    ImageCropUtils.startCrop(this,
                            "file://" + fragment
                                    .getCapturePath(),
                            picturePath, 18);
                }
            }
        } else if (18 == requestCode
                || 17 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The cropped file's path, read from CropResult, is uploaded for the template's
                // feature; without a template nothing is uploaded.
                if (templateItem != null) {
                    Uri uri = CropResult.getOutputUri(data);
                    fragment.uploadCover(uri.getPath(), templateItem.featureId);
                }
            } else if (resultCode == 0) {//取消之后删除
                FileUtils.deleteFile(this, picturePath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFinishEvent(MainEvent event) {
        if ("finish_shopdecoration".equals(event.action)) {
            finish();
        }
    }

}
