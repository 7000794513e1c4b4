/*
 * Lets the user add a new goods item or edit an existing one, hosting an AddGoodsFragment and
 * managing its pictures. An empty update_goods_numiid extra means add mode and anything else means
 * update mode, which sets the title, the submit label and the quit prompt. onActivityResult
 * handles picker picks, camera results and crop results; pictures not yet cropped are cropped one
 * at a time, with each crop result resuming the walk over selectedPicUris at cropIndex.
 * selectedUris is what the fragment shows, and cropedUris records pictures already cropped or
 * accepted so they are not cropped again.
 */
package com.dornevik.wxd.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.FileUtils;
import com.dornevik.wxd.utils.ImageCropper;
import com.dornevik.wxd.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddGoodsActivity extends BaseActivity2 {

    private List<String> selectedUris = new ArrayList<String>();
    // 已经裁切的照片 Uri
    private List<String> cropedUris = new ArrayList<String>();
    private TextView menuItemText;
    private String updateGoodsNumIid;

    AddGoodsFragment addGoodsFragment;

    // 从相册选择照片后，裁剪之前的所有照片
    private List<String> selectedPicUris;

    // 剪切
    private boolean cropFinished;
    /**
     * Output file of the pending crop, read when the crop result arrives to add it or delete it.
     */
    private String storePath;
    /**
     * Position in selectedPicUris where the next crop search resumes, one past the picture being
     * cropped.
     */
    private int cropIndex;

    private void readExtras(Bundle savedInstanceState) {
        updateGoodsNumIid = getIntent().getStringExtra(
                "update_goods_numiid");
        selectedUris = getIntent().getStringArrayListExtra("selected_uris");
        cropedUris = getIntent().getStringArrayListExtra("croped_uris");
        // Missing extras become empty lists, so later size, add and addAll calls have a list to
        // work on.
        if (selectedUris == null) {
            selectedUris = new ArrayList<String>();
        }
        if (cropedUris == null) {
            cropedUris = new ArrayList<String>();
        }
        AppLogger.log("numIid=" + updateGoodsNumIid);
    }

    private void initActionBar() {
        toolbar = getToolbar();
        View customView = getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView actionBarText = (TextView) customView
                .findViewById(R.id.actionbar_text);
        actionBarText
                .setText(StringUtils.isEmpty(updateGoodsNumIid) ? R.string.goods_list_add_goods
                        : R.string.goods_list_update_goods);

        menuItemText = (TextView) customView
                .findViewById(R.id.actionbar_single_menu_item_text);
        updateSubmitButton();

        menuItemText.setOnClickListener(new AddGoodsSubmitClickListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new AddGoodsBackClickListener(this));
    }
    
    public void updateSubmitButton() {
    	// Add mode always shows Release. Update mode shows Complete only once the fragment reports
    	// a change and hides it otherwise, so the button is refreshed by calling this again after
    	// edits.
    	if (StringUtils.isEmpty(updateGoodsNumIid)) {
            menuItemText.setVisibility(View.VISIBLE);
            menuItemText.setText(R.string.release);
        } else if (addGoodsFragment.isModified()) {
            menuItemText.setVisibility(View.VISIBLE);
            menuItemText.setText(R.string.complete);
        } else {
            menuItemText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        readExtras(savedInstanceState);
        // On recreation the fragment manager has already restored the fragment, so it is looked up
        // in the container instead of being added a second time.
        if (savedInstanceState == null) {
            addGoodsFragment = AddGoodsFragment.newInstance(selectedUris,
                    updateGoodsNumIid);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_toolbar_fragment_container,
                            addGoodsFragment).commit();
        } else {
            addGoodsFragment = (AddGoodsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_toolbar_fragment_container);
        }
        // This runs after addGoodsFragment is set because updateSubmitButton asks the fragment for
        // isModified in update mode.
        initActionBar();
    }

    @Override
    public void onBackPressed() {
        // Fragment 已处理返回事件时不再弹出确认框
        if (addGoodsFragment.handleBack()) {
            return;
        }

        // The quit confirmation is worded for add or update mode, and QuitAddGoodsListener handles
        // the answer.
        DialogUtils.showConfirmDialog(AddGoodsActivity.this,
                StringUtils.isEmpty(updateGoodsNumIid) ? R.string.confirm_quit_add_goods
                        : R.string.confirm_quit_update_goods, R.string.ok,
                R.string.cancel, new QuitAddGoodsListener(this));
    }
    
    final void cropNextPic() {
       
        boolean doCrop;

        // Finds the first selected picture not in cropedUris and starts a crop into a new image
        // file with request code 18. For selected [a, b, c] and cropped [a], b is cropped and
        // cropIndex becomes 2, so the next crop result continues from c. If every picture is
        // already cropped, nothing starts.
        LOOP: for (int i = 0; i < selectedPicUris.size(); i++) {
            doCrop = true;
            for (int j = 0; j < cropedUris.size(); j++) {
                if (selectedPicUris.get(i).equals(cropedUris.get(j))) {
                    doCrop = false;
                    break;
                }
            }
            if (doCrop) {
                // 裁剪
                cropFinished = false;
                storePath = FileUtils.newImageFile().getPath();
                ImageCropper.crop(AddGoodsActivity.this,
                        selectedPicUris.get(i), storePath,
                        18);
                cropIndex = i + 1;
                break LOOP;
            }
        }
    }

    /**
     * Accepts the selection without cropping: it becomes the shown list, and a copy becomes the
     * cropped record so these pictures are not offered for cropping again.
     */
    final void saveSelection() {
        // 保存
        selectedUris = selectedPicUris;
        setCropedUris(selectedPicUris);

        // 添加新选取的图片路径
        addGoodsFragment.setImageUris(selectedUris);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (17 == requestCode) {
            if (164 == resultCode) {
                // 选择照片
                selectedPicUris = data
                        .getStringArrayListExtra("selected_pic_uris");
                // 是否需要裁剪
                boolean needCrop = true;

                // needCrop turns false only when cropedUris is non-empty and holds every newly
                // selected picture; the first missing one breaks out of the labelled if before
                // needCrop is cleared. Example: with cropped [a, b], selecting [a, b] needs no
                // crop, while selecting [a, c] does because of c; an empty cropped list always
                // leads to the dialog.
                LOOP: if (cropedUris.size() != 0) {
                    for (int i = 0; i < selectedPicUris.size(); i++) {

                        boolean contains = false;
                        for (int j = 0; j < cropedUris.size(); j++) {
                            if (selectedPicUris.get(i).equals(cropedUris.get(j))) {
                                contains = true;
                                break;
                            }
                        }

                        if (!contains) {
                            break LOOP;
                        }
                    }

                    needCrop = false;
                }

                if (needCrop) {
                    // 要裁剪

                    // 保存选择的照片
                    selectedPicUris = data
                            .getStringArrayListExtra("selected_pic_uris");

                    // The user chooses crop or original from crop_or_original_array, and
                    // CropOrOriginalListener acts on the choice.
                    DialogUtils
                            .showListDialog(AddGoodsActivity.this,
                                    getResources().getStringArray(
                                            R.array.crop_or_original_array),
                                    new CropOrOriginalListener(this));
                } else {
                    // 不需要裁剪
                    selectedUris = selectedPicUris;
                    setCropedUris(selectedPicUris);
                    addGoodsFragment.setImageUris(selectedUris);
                }
            } else if (19 == resultCode) {
                // 查看照片
                List<String> uris = data
                        .getStringArrayListExtra("selected_pic_uris");
                // Result 19 appends the returned pictures to the shown list rather than replacing
                // it.
                selectedUris.addAll(uris);
                addGoodsFragment.setImageUris(selectedUris);
            } else if (Activity.RESULT_OK == resultCode) {
                // For a camera result, the photo at the fragment's photo path is cropped as a file
                // URI, and cropFinished stays true so the crop result does not walk on into
                // selectedPicUris.
                cropFinished = true;
                storePath = FileUtils.newImageFile().getPath();
                String cropUri = "file://"
                        + addGoodsFragment.getPhotoPath();
                ImageCropper.crop(this, cropUri, storePath,
                        18);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 删除拍照的照片
                if (addGoodsFragment.getPhotoPath() != null) {
                    // A cancelled capture deletes both the media store row whose DATA column
                    // equals the photo path and the file itself.
                    final String where = MediaStore.Images.Media.DATA
                            + " = ?";
                    getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
                            new String[] { addGoodsFragment.getPhotoPath() });
                    FileUtils.deleteFile(addGoodsFragment.getPhotoPath());
                }
            }

        } else if (18 == requestCode) {
            // 裁剪结果
            if (Activity.RESULT_OK == resultCode) {
                // 添加裁剪后的图片
                String uri = "file://" + storePath;
                // The cropped file is added to both lists, so it is shown and later checks treat
                // it as already cropped.
                selectedUris.add(uri);
                cropedUris.add(uri);
                addGoodsFragment.setImageUris(selectedUris);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 删除裁剪输出的图片
                if (storePath != null) {
                    final String where = MediaStore.Images.Media.DATA
                            + " = ?";
                    getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
                            new String[] { storePath });
                    FileUtils.deleteFile(storePath);
                }
            }
            // 裁剪
            while (!cropFinished && cropIndex < selectedPicUris.size()) {
                // 是否需要裁剪
                boolean doCrop = true;
                // The walk resumes at cropIndex after any crop result, skipping pictures already
                // in cropedUris, starting the next crop, moving cropIndex past it and stopping to
                // wait for that result. With selected [a, b, c], cropped [a] and cropIndex 2, c is
                // cropped and cropIndex becomes 3, so the following result ends the walk.
                for (int j = 0; j < cropedUris.size(); j++) {
                    if (selectedPicUris.get(cropIndex).equals(
                            cropedUris.get(j))) {
                        doCrop = false;
                        break;
                    }
                }
                if (doCrop) {
                    // 裁剪
                    cropFinished = false;
                    storePath = FileUtils.newImageFile().getPath();
                    ImageCropper.crop(this,
                            selectedPicUris.get(cropIndex), storePath,
                            18);
                    cropIndex++;
                    break;
                }
                cropIndex++;
            }
        }

    }

    /**
     * 选择的图片
     * 
     * @param selectedUris
     */
    public void setSelectedUris(List<String> selectedUris) {
        // Keeps the caller's list itself, so later additions made here also show up in that list.
        this.selectedUris = selectedUris;

    }

    /**
     * 已剪切的图片
     * 
     * @param cropedUris
     */
    public void setCropedUris(List<String> cropedUris) {

        // Copies into the existing list instead of keeping the caller's, so later additions to
        // cropedUris leave the argument unchanged.
        this.cropedUris.clear();
        this.cropedUris.addAll(cropedUris);
    }

}
