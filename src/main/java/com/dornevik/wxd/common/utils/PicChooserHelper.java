/*
 * Opens the picture chooser fragment when external storage is mounted and writable, and otherwise
 * only shows the sdcard_disabled toast. The fragment is built from the criteria image, action,
 * criteria text and request code. It is given the already selected pictures and the maximum count
 * before show is called, so it opens with that state.
 */
package com.dornevik.wxd.common.utils;

import android.app.Activity;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.component.imgpicker.PicChooseFragment;

import java.util.List;

public class PicChooserHelper {
    /**
     * 检查SDCard状态并打开图片选择器
     *
     * @param activity
     * @param selectedPics        已经选择的图片
     * @param selectedPicsLimit   选择图片的最大数目
     * @param requestCodeSelected 选择图片需要的requestCode
     * @param selectCriteria      选择图片的标准
     */
    public static void openPicChooser(Activity activity, int selectedPicsLimit,
                                 List<String> selectedPics, int requestCodeSelected, String selectCriteria, int criteriaImgResId, String action) {
        if (ShopFileUtil.isExternalStorageMounted() && !ShopFileUtil.isExternalStorageReadOnly()) {
            PicChooseFragment picChooseFragment = PicChooseFragment.newInstance(criteriaImgResId,action,selectCriteria,requestCodeSelected);
            picChooseFragment.addSelectedItems(selectedPics);
            picChooseFragment.setMaxCount(selectedPicsLimit);
            picChooseFragment.show(activity);

        } else {
            ToastUtils2.show(R.string.sdcard_disabled);
        }
    }
}
