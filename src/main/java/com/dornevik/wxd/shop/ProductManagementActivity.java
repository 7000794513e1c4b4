/*
 * Hosts product management for a shop. It builds a custom action bar and shows either a shop-goods
 * or a shared-goods fragment. It passes bulk edit actions from its bottom bar (select all, delete,
 * shelf toggle, move to top) to whichever fragment is current. It also runs the add-goods flow: a
 * popup activity, then an image picker or the camera, then one crop per image, and finally
 * AddGoodsActivity with the chosen and cropped URIs. The three URI lists, the camera and crop
 * paths, fromCamera and pendingIndex are shared state that must survive between successive
 * onActivityResult calls for the crop chain to work.
 */
package com.dornevik.wxd.shop;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.FileUtils;
import com.dornevik.wxd.utils.ImageCropper;

import java.util.ArrayList;
import java.util.List;

public class ProductManagementActivity extends BaseActivity2 implements View.OnClickListener, ProductPageCallback {

    private View shopContainer;
    private View shareContainer;
    View titleMask;
    View addOptionView;
    View editOptionView;
    CheckBox selectAllCheckBox;
    ImageView shelfIcon;
    TextView shelfText;
    View toTopButton;
    View searchImage;
    View cancelSearchText;
    boolean enabled = true;
    private View deleteButton;
    private View upDownShelfButton;
    private View rightContainer;
    private List<String> selectedPicUris = new ArrayList<String>();// 已经勾选的图片
    private List<String> selectedUris = new ArrayList<String>();// 已经勾选且剪切过和不要剪切的图片uri
    private List<String> cropedUris = new ArrayList<String>();
    private String currentImagePath; // 相机中当前要拍照的图片路径
    private String cropImagePath;
    /**
     * True when the pending crop came from a camera shot. A camera flow crops one image only, so
     * its crop result goes straight to openAddGoods.
     */
    private boolean fromCamera;
    /**
     * Index into selectedPicUris of the next image to crop. cropNextImage sets it to one past the
     * image it starts, and each crop result moves it forward.
     */
    private int pendingIndex;
    private boolean busy = false;

    /**
     * Target of every relayed action. It stays null until switchFragment runs, which is why each
     * relay method checks it first.
     */
    ProductPageCallback currentFragment;
    /**
     * Handed to each fragment in switchFragment. setListener can replace it, but only fragments
     * switched to afterwards receive the replacement.
     */
    private ProductPageListener listener = new ProductPageListenerImpl(this);

    private void initViews(Bundle savedInstanceState) {
        shopContainer = findViewById(R.id.content_1);
        shareContainer = findViewById(R.id.content_2);
        addOptionView = findViewById(R.id.product_add_option);
        editOptionView = findViewById(R.id.product_edit_option);
        selectAllCheckBox = (CheckBox) findViewById(R.id.product_edit_select_all);
        selectAllCheckBox.setOnClickListener(this);
        deleteButton = findViewById(R.id.product_edit_delete);
        deleteButton.setOnClickListener(this);
        shelfIcon = (ImageView) findViewById(R.id.product_edit_shelf_icon);
        shelfText = (TextView) findViewById(R.id.product_edit_shelf_text);
        upDownShelfButton = findViewById(R.id.product_edit_up_down_shelf);
        upDownShelfButton.setOnClickListener(this);
        toTopButton = findViewById(R.id.product_edit_to_top);
        toTopButton.setOnClickListener(this);
        // When SessionManager reports both getFired and isEnterpriseShop, the add button is
        // hidden. exitSearch repeats the same check so the button stays hidden after a search.
        if (SessionManager.getFired() && SessionManager.isEnterpriseShop()) {
            addOptionView.setVisibility(View.GONE);
        }
    }

    private void initActionBar() {
        actionBarContainer = getActionBarContainer();
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_product_management, null);
        ActionBar.LayoutParams lP = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBarContainer.addView(actionBarView, lP);

        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new ProductManagementBackClickListener(this));

        // Enterprise shops get a fixed title and the shop fragment directly. Others get a radio
        // switch, where setChecked on the shop button goes through the change listener set just
        // above, so that listener must be installed first.
        if (SessionManager.isEnterpriseShop()) {
            findViewById(R.id.title_container).setVisibility(View.GONE);
            TextView titleTv = (TextView) actionBarView.findViewById(R.id.actionbar_text);
            titleTv.setText(R.string.product_management_title_0);
            switchFragment(0);
        } else {
            findViewById(R.id.title_container).setVisibility(View.VISIBLE);
            // 纷享畅销，切换的下拉栏
            RadioGroup radioGroup = (RadioGroup) actionBarView.findViewById(R.id.switch_title);
            radioGroup.setOnCheckedChangeListener(new ProductTitleSwitchListener(this));
            ((RadioButton) actionBarView.findViewById(R.id.radio_btn_shop_goods)).setChecked(true);
        }

        titleMask = actionBarView.findViewById(R.id.title_common_mask);
        View addGoodsButton = findViewById(R.id.btn_add_goods);

        addGoodsButton.setOnClickListener(this);
        rightContainer = findViewById(R.id.right_container_frame);
        rightContainer.setOnClickListener(this);
        searchImage = findViewById(R.id.action_search_img);
        cancelSearchText = findViewById(R.id.action_cancel_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initViews must run before
        // initActionBar, because switchFragment, reached from the action bar setup, uses
        // shopContainer and the edit buttons.
        setContentView(R.layout.activity_product_management);
        initViews(savedInstanceState);
        initActionBar();
    }

    /**
     * Option 0 shows the shop fragment in content_1; any other value shows the share fragment in
     * content_2 and hides the shelf and to-top buttons. An existing fragment is found by its tag
     * and reused, so each is created once, and switching only toggles container visibility.
     */
    private void switchFragment(int option) {
        FragmentManager fm = getSupportFragmentManager();
        if (option == 0) {
            ProductShopFragment fragment = (ProductShopFragment) fm.findFragmentByTag("ProductShopFragment");
            if (null == fragment) {
                fragment = ProductShopFragment.newInstance();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.content_1, fragment, "ProductShopFragment");
                // commit is asynchronous, so the fragment is attached later, but currentFragment
                // points at it at once.
                fragmentTransaction.commit();
            }
            currentFragment = fragment;
            shopContainer.setVisibility(View.VISIBLE);
            shareContainer.setVisibility(View.GONE);
            upDownShelfButton.setVisibility(View.VISIBLE);
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            ProductShareFragment fragment = (ProductShareFragment) fm.findFragmentByTag("ProductShareFragment");
            if (null == fragment) {
                fragment = ProductShareFragment.newInstance();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.content_2, fragment, "ProductShareFragment");
                fragmentTransaction.commit();
            }
            currentFragment = fragment;
            shareContainer.setVisibility(View.VISIBLE);
            shopContainer.setVisibility(View.GONE);
            upDownShelfButton.setVisibility(View.GONE);
            toTopButton.setVisibility(View.GONE);
        }
        currentFragment.setListener(listener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_edit_select_all:
                // A CheckBox toggles its state before the click listener runs, so isChecked
                // already gives the new state here.
                if (selectAllCheckBox.isChecked()) {
                    selectAll();
                    selectAllCheckBox.setChecked(true);
                } else {
                    deselectAll();
                    selectAllCheckBox.setChecked(false);
                }
                break;
            case R.id.btn_add_goods:
                openPopupMenu();
                break;
            case R.id.right_container_frame:
                // The right action area works as a toggle: while the cancel text shows it leaves
                // search, and while the search icon shows it opens the search screen.
                if (cancelSearchText.getVisibility() == View.VISIBLE) {
                    cancelSearchText.setVisibility(View.GONE);
                    searchImage.setVisibility(View.VISIBLE);
                    exitSearch(false);
                } else if (searchImage.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(this, ProductManagementSearchActivity.class));
                }
                break;
            case R.id.product_edit_to_top:
                moveToTop();
                break;
            case R.id.product_edit_delete:
                deleteSelected();
                break;
            case R.id.product_edit_up_down_shelf:
                toggleShelf();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the popup from openPopupMenu. A release-product action starts image
        // selection. Any other OK result is passed unchanged to this activity's caller, and then
        // the activity finishes.
        if (resultCode == RESULT_OK && requestCode == 0 && data != null) {
            if ("ACTION_RELEASE_PRODUCT".equals(data.getStringExtra("action_type"))) {
                openCamera();
            } else {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (162 == requestCode) {
            if (164 == resultCode) {
                selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
                DialogUtils.showChoiceDialog(this, getResources().getStringArray(R.array.crop_or_original_array),
                        new CropChoiceListener(this));
            } else if (19 == resultCode) {
                selectedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
            } else if (RESULT_OK == resultCode) {

                // A camera shot is cropped on its own. fromCamera makes the crop result (request
                // 178) open AddGoodsActivity without looking for more images.
                fromCamera = true;
                cropImagePath = FileUtils.newImageFile().getPath();
                ImageCropper.cropImage(this, "file://" + currentImagePath, cropImagePath, 178);
            } else if (RESULT_CANCELED == resultCode && currentImagePath != null) {
                // Both the MediaStore row matching the path and the file itself are removed, so a
                // cancelled shot leaves nothing behind in the gallery.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?", new String[]{currentImagePath});
                FileUtils.deleteFile(currentImagePath);
            }
        } else if (178 == requestCode) {
            if (RESULT_OK == resultCode) {

                selectedUris.add("file://" + cropImagePath);
                cropedUris.add("file://" + cropImagePath);
            } else if (RESULT_CANCELED == resultCode && cropImagePath != null) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?", new String[]{cropImagePath});
                FileUtils.deleteFile(cropImagePath);
            }

            // 判断从相册时要裁剪的所有图片是否都已经完成裁剪了
            if (fromCamera || pendingIndex >= selectedPicUris.size()) {
                openAddGoods();
                return;
            }

            // 裁剪下一张尚未裁剪的图片
            boolean cropSuccess = false;
            for (int i = 0; i < cropedUris.size(); i++) {
                // Only the entry at pendingIndex is compared. If it already appears in cropedUris,
                // no crop starts and pendingIndex stays where it is.
                if (selectedPicUris.get(pendingIndex).equals(cropedUris.get(i))) {
                    cropSuccess = true;
                    break;
                }
            }

            // Example with picks [a, b, c]: cropNextImage crops a and sets pendingIndex to 1. Each
            // crop result then crops b (index becomes 2) and c (index 3). After that, 3 >= 3 sends
            // everything to openAddGoods.
            if (!cropSuccess) {
                fromCamera = false;
                cropImagePath = FileUtils.newImageFile().getPath();
                ImageCropper.cropImage(this, selectedPicUris.get(pendingIndex), cropImagePath, 178);
                pendingIndex++;
            }
        }
    }

    /**
     * Scans selectedPicUris in order and starts a crop for the first URI not found in cropedUris.
     * It sets pendingIndex past that URI so the 178 result continues from there. If every URI is
     * found, nothing starts.
     */
    final void cropNextImage() {
        // 需要剪切图片
        boolean cropSuccess;
        for (int i = 0; i < selectedPicUris.size(); i++) {
            cropSuccess = false;
            for (int j = 0; j < cropedUris.size(); j++) {
                if (selectedPicUris.get(i).equals(cropedUris.get(j))) {
                    cropSuccess = true;
                    break;
                }
            }

            if (!cropSuccess) {
                fromCamera = false;
                cropImagePath = FileUtils.newImageFile().getPath();
                ImageCropper.cropImage(this, selectedPicUris.get(i), cropImagePath, 178);
                pendingIndex = i + 1;
                break;
            }
        }
    }

    /**
     * Skips cropping. Both fields then refer to the same list object, so clearing one in
     * openCamera also empties the other, and cropedUris receives the originals.
     */
    final void resetCropState() {
        // 不用剪切图片
        selectedUris = selectedPicUris;
        cropedUris.clear();
        cropedUris.addAll(selectedPicUris);

        openAddGoods();
    }

    public void openAddGoods() {
        // Nothing is opened when both lists are empty, for example after a cancelled crop of a
        // single camera shot. The casts hold because every list assigned to these fields is an
        // ArrayList.
        if (selectedUris.size() != 0 || cropedUris.size() != 0) {

            Intent intent = new Intent(this, AddGoodsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putStringArrayListExtra("selected_uris", (ArrayList<String>) selectedUris);
            intent.putStringArrayListExtra("croped_uris", (ArrayList<String>) cropedUris);
            startActivityForResult(intent, 20);

        }
    }

    /**
     * Each new selection starts from empty lists and a fresh camera target file. The result comes
     * back as request 162.
     */
    public void openCamera() {
        currentImagePath = FileUtils.newImageFile().getPath();
        selectedPicUris.clear();
        selectedUris.clear();
        cropedUris.clear();
        ImageCropper.selectImages(this, 15, new ArrayList<String>(), 162, currentImagePath);
    }

    private void openPopupMenu() {
        Intent intent = new Intent();
        intent.setClass(this, ProductManagePopupActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void setListener(ProductPageListener listener) {
        this.listener = listener;
    }

    @Override
    public void refresh() {
    }

    /**
     * Restores the normal bar, clears select-all and forwards to the fragment, passing refresh
     * through unchanged.
     */
    @Override
    public void exitSearch(boolean refresh) {
        cancelSearchText.setVisibility(View.GONE);
        searchImage.setVisibility(View.VISIBLE);

        // 分销商取消搜索，显示“添加商品”按钮
        if (SessionManager.getFired() && SessionManager.isEnterpriseShop()) {
            addOptionView.setVisibility(View.GONE);
        } else {
            addOptionView.setVisibility(View.VISIBLE);
        }
        editOptionView.setVisibility(View.GONE);
        if (titleMask != null)
            titleMask.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);

        if (null != currentFragment) {
            currentFragment.exitSearch(refresh);
        }
    }

    @Override
    public void toggleShelf() {
        if (null != currentFragment) {
            currentFragment.toggleShelf();
        }
    }

    @Override
    public void selectAll() {
        if (null != currentFragment) {
            currentFragment.selectAll();
        }
    }

    @Override
    public void deselectAll() {
        if (null != currentFragment) {
            currentFragment.deselectAll();
        }
    }

    @Override
    public void deleteSelected() {
        if (null != currentFragment) {
            currentFragment.deleteSelected();
        }
    }

    @Override
    public void moveToTop() {
        if (null != currentFragment) {
            currentFragment.moveToTop();
        }
    }

    /**
     * Pressing back while searching leaves search instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (cancelSearchText.getVisibility() == View.VISIBLE) {
            exitSearch(false);
        } else {
            super.onBackPressed();
        }
    }
}
