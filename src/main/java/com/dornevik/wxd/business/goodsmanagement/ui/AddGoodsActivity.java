/*
 * Screen for adding goods, or updating them when the "update_goods_numiid" extra is non-empty. It
 * hosts a GoodsEditFragment and an action bar whose text button publishes the form. onCreate reads
 * the intent extras, creates or re-finds the fragment, and only then builds the action bar,
 * because updateMenuButton queries the fragment. onActivityResult handles picture results under
 * request code 17 and crop results under 18. selectedUris is the list shown in the fragment, and
 * croppedUris records pictures already treated as cropped. Several gallery picks are cropped one
 * crop screen at a time, tracked by nextCropIndex.
 */
package com.dornevik.wxd.business.goodsmanagement.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.medium.utils.DialogHelper;
import com.dornevik.wxd.medium.utils.ImageUtils;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.PhotoFileUtils;
import com.dornevik.wxd.medium.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 新增商品/修改商品 页
 */
public class AddGoodsActivity extends BaseActivity {

    // ----------------------变量-------------------------

    private String sourceType;
    /**
     * Output path of the crop currently running. It is set just before each cropImage call and
     * used again when the request-18 result arrives.
     */
    private String cameraPicPath;
    /**
     * Set to true when a camera shot is sent to cropping. While true, the request-18 handler does
     * not continue the gallery crop chain.
     */
    private boolean isCapturing;
    /**
     * Index into selectedPicUris of the next picked picture to check for cropping. Each started
     * crop leaves it one past the picture being cropped.
     */
    private int nextCropIndex;
    /**
     * Empty or null means add mode. A value switches the title, the menu button and the quit
     * message to update mode.
     */
    private String updateGoodsNumIid;

    private TextView menuItemText;

    private GoodsEditFragment goodsFragment;
    private ArrayList<String> selectedUris = new ArrayList<String>();
    /**
     * Latest full selection from a result code 164. It stays null until such a result arrives.
     */
    private ArrayList<String> selectedPicUris;
    private ArrayList<String> croppedUris = new ArrayList<String>();

    //--------------------- 生命周期 ------------------------
    private void readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        updateGoodsNumIid = intent.getStringExtra("update_goods_numiid");
        selectedUris = intent.getStringArrayListExtra("selected_uris");
        croppedUris = intent.getStringArrayListExtra("croped_uris");
        sourceType = intent.getStringExtra("type");
        if (null == selectedUris) {
            selectedUris = new ArrayList<String>();
        }
        if (null == croppedUris) {
            croppedUris = new ArrayList<String>();
        }
        LogUtils.d("numIid=" + updateGoodsNumIid);
    }

    /**
     * 设置Actionbar
     */
    private void setupActionBar() {
        // actionBar is inherited from BaseActivity. The inflated custom layout supplies the title,
        // the single text menu button and the back button.
        actionBar = createActionBar();
        View setupSingleMenuBtnView = getLayoutInflater().inflate(R.layout
                .actionbar_back_text_single_menu_btn, null);
        actionBar.addView(setupSingleMenuBtnView);

        // 添加商品/修改商品 标题
        TextView titleText = (TextView) setupSingleMenuBtnView.findViewById(R.id.actionbar_text);
        titleText.setText(StringUtils.isEmpty(updateGoodsNumIid) ? R.string
                .goods_list_add_goods : R.string
                .goods_list_update_goods);

        menuItemText = (TextView) setupSingleMenuBtnView.findViewById(R.id
                .actionbar_single_menu_item_text);
        // Needs goodsFragment already assigned, which is why onCreate calls setupActionBar only
        // after the fragment is set.
        updateMenuButton();
        menuItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty form makes the button do nothing. Otherwise the fragment runs its own
                // publish step.
                if (!goodsFragment.isEmpty()) {
                    goodsFragment.publish();
                }
            }
        });

        //设置退出按钮
        View backButton = setupSingleMenuBtnView.findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 根据页面状态刷新Actionbar按钮
     */
    public void updateMenuButton() {
        // Add mode always shows a release button. Update mode shows a complete button only while
        // the fragment reports it completable, and hides the button otherwise.
        if (StringUtils.isEmpty(updateGoodsNumIid)) {
            // 当前商品处于待发布状态时
            menuItemText.setVisibility(View.VISIBLE);
            menuItemText.setText(R.string.release);
        } else {
            if (goodsFragment.isCompletable()) {
                // 当前商品处于等待完善的状态时
                menuItemText.setVisibility(View.VISIBLE);
                menuItemText.setText(R.string.complete);
            } else {
                menuItemText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        readIntentExtras(savedInstanceState);

        // On a fresh start the fragment is built from the extras. After recreation the fragment
        // manager has already restored it, so it is found by container id instead of adding a
        // second copy.
        if (savedInstanceState == null) {
            goodsFragment = GoodsEditFragment.newInstance(selectedUris, updateGoodsNumIid, sourceType);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.activity_toolbar_fragment_container, goodsFragment).commit();
        } else {
            goodsFragment = (GoodsEditFragment) getSupportFragmentManager().findFragmentById(
                    R.id.activity_toolbar_fragment_container);
        }
        setupActionBar();
    }

    /**
     * 按返回键提示用户放弃未完成的编辑
     */
    @Override
    public void onBackPressed() {
        // Leaving is confirmed through the dialog; with an empty form the page closes at once.
        if (!goodsFragment.isEmpty()) {
            // The message is chosen by mode. OK finishes the activity, and Cancel only closes the
            // dialog.
            DialogHelper.createConfirmDialog(this,
                    StringUtils.isEmpty(updateGoodsNumIid) ? R.string
                            .confirm_quit_add_goods : R.string.confirm_quit_update_goods)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AddGoodsActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else {
            finish();
        }
    }

    /**
     * 获取新添加商品的图片Uris
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 17, result 164 brings a full selection that may need cropping, 19 brings
        // pictures appended as they are, RESULT_OK sends the fragment's camera shot to cropping,
        // and RESULT_CANCELED removes the abandoned camera file.
        if (17 == requestCode) {
            if (164 == resultCode) {
                selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
                //根据选择图片之前的已裁剪的图片的list与新选中的图片的list进行比较，是否需要裁剪
                boolean mHasDifferent = false;
                // Looks for any picked picture not in croppedUris. Example: cropped [a,b] and
                // picked [a,c]: c is not found, so the dialog appears. Picked [b,a]: both are
                // found, so the picks are used directly. With an empty croppedUris the dialog
                // always appears.
                if (croppedUris.size() != 0) {
                    for (int i = 0; i < selectedPicUris.size(); i++) {
                        boolean isContain = false;
                        for (int j = 0; j < croppedUris.size(); j++) {
                            if (selectedPicUris.get(i).equals(croppedUris.get(j))) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            mHasDifferent = true;
                            break;
                        }
                    }
                } else {
                    mHasDifferent = true;
                }

                if (mHasDifferent) {
                    selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
                    final String[] selectYesOrNoOptions =
                            getResources().getStringArray(R.array.crop_or_original_array);
                    // Option 0 starts cropping from the first picture not yet cropped, and option
                    // 1 keeps the originals. Any other index does nothing.
                    DialogHelper.createListDialog(this)
                            .setItems(selectYesOrNoOptions, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (whichButton == 0) {
                                        startCropping();
                                    } else if (1 == whichButton) {
                                        useOriginalPics();
                                    }
                                }
                            }).show();
                } else {
                    // selectedUris now refers to the same list object as selectedPicUris, while
                    // setCroppedUris copies the entries into croppedUris.
                    selectedUris = selectedPicUris;
                    setCroppedUris(selectedPicUris);
                    goodsFragment.setPicUris(selectedUris);
                }
            } else if (19 == resultCode) {
                // These pictures skip the crop check and are only added after the ones already
                // shown.
                selectedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
                goodsFragment.setPicUris(selectedUris);

            } else if (RESULT_OK == resultCode) {
                //拍摄图片需要裁剪
                isCapturing = true;
                cameraPicPath = PhotoFileUtils.createTempFile().getPath();
                ImageUtils.cropImage(this, "file://" + goodsFragment.getCameraPicPath(), cameraPicPath,
                        18);
            } else if (RESULT_CANCELED == resultCode && goodsFragment
                    .getCameraPicPath() !=
                    null) {
                // Removes the MediaStore row whose DATA column equals the camera path, then
                // deletes the file itself.
                getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns.DATA + " = ?",
                        new String[]{goodsFragment.getCameraPicPath()});
                // 文件删除
                PhotoFileUtils.deleteFile(goodsFragment.getCameraPicPath());
            }
        } else if (18 == requestCode) {
            //裁剪图片的callback
            if (RESULT_OK == resultCode) {
                // The same file URI goes into both lists. A later selection containing this
                // picture therefore counts it as already cropped.
                selectedUris.add("file://" + cameraPicPath);//显示在界面上的图片
                croppedUris.add("file://" + cameraPicPath);//裁剪完成的图片list
                goodsFragment.setPicUris(selectedUris);
            } else if (RESULT_CANCELED == resultCode && cameraPicPath != null) {
                // On a cancelled crop, the unused temp output is removed from MediaStore and from
                // disk.
                getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{cameraPicPath});
                // 文件删除
                PhotoFileUtils.deleteFile(cameraPicPath);
            }

            // Gallery pictures are cropped one at a time: each crop result starts the crop of the
            // next picture at nextCropIndex. A picture already cropped is skipped.
            if (!isCapturing) {//实现图片的轮流裁减
                // Runs after both finished and cancelled crops, so cancelling one picture moves on
                // to the next. Example: picks [a,b,c], cropped [b], and the crop of a leaves
                // nextCropIndex 1. On its result, b is skipped, c is cropped and the index becomes
                // 3. On c's result the loop ends and nothing more starts.
                while (nextCropIndex < selectedPicUris.size()) {
                    boolean isContain = false;
                    for (int i = 0; i < croppedUris.size(); i++) {
                        if (selectedPicUris.get(nextCropIndex).equals(croppedUris.get(i))) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        isCapturing = false;
                        cameraPicPath = PhotoFileUtils.createTempFile().getPath();
                        ImageUtils.cropImage(this, selectedPicUris.get(nextCropIndex), cameraPicPath,
                                18);
                        nextCropIndex++;
                        break;
                    }
                    nextCropIndex++;
                }
            }
        }
    }

    /**
     * 启动裁剪，从第一张尚未裁剪的图片开始
     */
    private void startCropping() {
        for (int i = 0; i < selectedPicUris.size(); i++) {
            boolean isContains = false;
            for (int j = 0; j < croppedUris.size(); j++) {
                if (selectedPicUris.get(i).equals(croppedUris.get(j))) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                isCapturing = false;
                cameraPicPath = PhotoFileUtils.createTempFile().getPath();
                ImageUtils.cropImage(this, selectedPicUris.get(i), cameraPicPath,
                        18);
                nextCropIndex = i + 1;
                break;
            }
        }
    }

    /**
     * 不需要裁剪，使用原选择好的图品提到主界面显示
     */
    private void useOriginalPics() {
        // The picks are shown as they are and all recorded in croppedUris, so a later identical
        // selection skips the crop dialog.
        selectedUris = selectedPicUris;
        setCroppedUris(selectedPicUris);
        goodsFragment.setPicUris(selectedUris);
    }

    /**
     * ----------------------外部方法-----------------------
     */
    public void setSelectedUris(ArrayList<String> selectedUris) {
        this.selectedUris = selectedUris;
    }

    /**
     * Clears and refills the existing list rather than keeping the argument, so croppedUris never
     * shares a list object with the caller.
     */
    public void setCroppedUris(List<String> croppedUris) {
        this.croppedUris.clear();
        this.croppedUris.addAll(croppedUris);
    }

}
