/*
 * Hosts the cover settings fragment and runs the pick, crop and upload chain for a new template
 * cover. The fragment starts the gallery or camera under request code 16. onActivityResult then
 * starts a crop into a freshly created file under code 17 or 18, and hands a successful crop to
 * the fragment's uploadCover with the template's feature id. The activity also listens on EventBus
 * so the cover pager screen can close it once a cover is set there.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.ImagePickerHelper;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.youzan.edward.ImageCropper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 店铺装修封面选择图片设置页面
 */
public class ShopDecorationCoverSettingsActivity extends BaseActivity {
    /**
     * Codes 16, 17 and 18: the picker request, then a crop started from the album branch or from
     * the camera branch.
     */
    public static final int REQUEST_CODE_MODIFY_SHOP_COVER = 16;
    public static final int REQUEST_CODE_MODIFY_SHOP_COVER_CROP_FROM_ALBUM = REQUEST_CODE_MODIFY_SHOP_COVER + 1;
    public static final int REQUEST_CODE_MODIFY_SHOP_COVER_CROP_FROM_CAMERA = REQUEST_CODE_MODIFY_SHOP_COVER + 2;

    private ShopDecorationCoverSettingsFragment settingsFragment;
    private String cropPicPath;
    private ShopTemplateItem templateItem;

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.shop_decoration_cover_setting_title);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);
        initToolbar();

        templateItem = (ShopTemplateItem) getIntent().getParcelableExtra("template_item");
        EventBus.getDefault().register(this);
        // After recreation the FragmentManager already holds the tagged fragment, so it is reused,
        // and the early return stops a second copy from being added.
        settingsFragment = (ShopDecorationCoverSettingsFragment) getSupportFragmentManager()
                .findFragmentByTag("ShopDecorationCoverSettingsFragment");
        if (settingsFragment != null) {
            return;
        }
        settingsFragment = ShopDecorationCoverSettingsFragment.newInstance();
        // Without a template item the fragment gets no feature id, and crop results are not
        // uploaded below.
        if (templateItem != null) {
            Bundle bundle = new Bundle();
            bundle.putString("feature_id", templateItem.featureId);
            settingsFragment.setArguments(bundle);
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, settingsFragment, "ShopDecorationCoverSettingsFragment")
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_MODIFY_SHOP_COVER == requestCode) {
            // A result code of 161 carries the chosen image's URI in the selected_pic_uri extra.
            // An OK result without data or extras is treated as the camera case, which reads the
            // file path the fragment stored before opening the camera.
            if (161 == resultCode) {
                cropPicPath = AppStorageUtil.recreateImageFile().getPath();
                ImagePickerHelper.cropImageDefault(this, data.getStringExtra("selected_pic_uri"), cropPicPath, REQUEST_CODE_MODIFY_SHOP_COVER_CROP_FROM_ALBUM);
            } else if (RESULT_OK == resultCode && (null == data || null == data.getExtras())) {
                cropPicPath = AppStorageUtil.recreateImageFile().getPath();
                ImagePickerHelper.cropImageDefault(this, "file://" + settingsFragment.getCameraPicPath(), cropPicPath, REQUEST_CODE_MODIFY_SHOP_COVER_CROP_FROM_CAMERA);
            }
        } else if (REQUEST_CODE_MODIFY_SHOP_COVER_CROP_FROM_CAMERA == requestCode
                || REQUEST_CODE_MODIFY_SHOP_COVER_CROP_FROM_ALBUM == requestCode) {
            if (RESULT_OK == resultCode) {
                if (templateItem != null) {
                    Uri resultUri = ImageCropper.getResultUri(data);
                    settingsFragment.uploadCover(resultUri.getPath(), templateItem.featureId);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled crop removes the output file that was created for it before
                // cropping.
                AppStorageUtil.deleteMediaFile(this, cropPicPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFinishEvent(FinishEvent e) {
        if (e.text == "finish_shopdecoration") {
            finish();
        }
    }
}
