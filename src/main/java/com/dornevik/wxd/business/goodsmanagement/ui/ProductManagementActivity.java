/*
 * Hosts the product management screen with two tabs, a shop-goods list and a category list, each a
 * fragment that this activity drives through the ProductEditController interface held in
 * currentController. Tab changes from the action bar radio group go through switchTab, which finds
 * or adds the tab's fragment, points currentController at it and hands it a ProductEditCallback
 * that restyles the title and bottom bars when editing starts or ends. Bottom-bar and title clicks
 * are forwarded to currentController. The add-goods flow is a chain of activity results: an add
 * popup, then an image picker or camera, then optional one-by-one cropping, and finally
 * AddGoodsActivity with the selected and cropped URIs.
 */
package com.dornevik.wxd.business.goodsmanagement.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.global.statistics.StatisticsTracker;
import com.dornevik.wxd.business.goodsmanagement.helper.FirstVisitHelper;
import com.dornevik.wxd.business.shop.account.ShopAccountManager;
import com.dornevik.wxd.medium.utils.DialogHelper;
import com.dornevik.wxd.medium.utils.ImageUtils;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.PhotoFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProductEditController itself. Every method except setCallback and refresh forwards to
 * currentController when one is set, so bar buttons and back handling act on whichever tab is
 * shown.
 */
public class ProductManagementActivity extends BaseActivity implements View.OnClickListener, ProductEditController {

    private View titleMask;
    private View shopContainer;
    private View categoryContainer;
    private View rightContainer;
    private View searchIcon;
    private View cancelText;
    private View addOptionLayout;
    private Button addGoodsButton;
    private View editOptionLayout;
    private CheckBox selectAllCheckBox;
    private View deleteButton;
    private ImageView shelfIcon;
    private TextView shelfText;
    private View upDownShelfButton;
    private View toTopButton;

    /**
     * Fragment of the tab last chosen in switchTab. It is null until the first switch, which is
     * why each forwarding call checks it.
     */
    public ProductEditController currentController;
    /**
     * Image file reserved in pickImages and passed to the picker. It is cropped after a RESULT_OK
     * from request 162, and its file and media-store row are removed on cancel.
     */
    private String currentPhotoPath;
    /**
     * Output file of the crop in progress. Each new crop gets a fresh file, and on success its
     * file URI is added to both selectedUris and croppedUris.
     */
    private String croppedPhotoPath;

    //是否立即退出Activity
    private boolean finishImmediately = true;

    /**
     * URIs returned by the picker, cropped in order. The list is reassigned from the result intent
     * rather than filled in place.
     */
    private List<String> pickedPhotoUris;
    /**
     * Sent to AddGoodsActivity as selected_uris. After useOriginalPhotos it is the same list
     * object as pickedPhotoUris, so clearing one clears the other.
     */
    private List<String> selectedUris;
    /**
     * Holds crop outputs, or the picked URIs themselves when originals are chosen. cropNextPhoto
     * and the crop-result branch skip any picked URI already present here.
     */
    private List<String> croppedUris;
    //逐一裁切照片时，所用的照片的索引
    private int pickIndex;
    //是否通过拍照方式获取的照片
    private boolean cameraCaptured;

    private boolean initialized = false;

    /**
     * Callback given to the shop tab. It swaps the bottom bar between add and edit options and
     * shows the shelf action that matches the list. It also records whether the action-bar back
     * button should finish the activity.
     */
    private ProductEditCallback shopCallback = new ProductEditCallback() {

        // Shows the cancel label instead of search, swaps the add options for the edit options and
        // masks the title switch, then asks the controller to refresh.
        @Override
        public void onEditStarted(boolean showEditing) {
            ((TextView) cancelText).setText(R.string.cancel);
            cancelText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            addOptionLayout.setVisibility(View.GONE);
            editOptionLayout.setVisibility(View.VISIBLE);
            titleMask.setVisibility(View.VISIBLE);
            if (currentController != null) {
                currentController.refresh();
            }
        }

        @Override
        public void onEditFinished() {
            setEditMode(false);
        }

        @Override
        public void onShelfStateChanged(boolean onshelf) {
            // When onshelf is true, the button offers taking goods off the shelf and to-top is
            // shown. Otherwise it offers putting them on sale and to-top is hidden.
            if (onshelf) {
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_downshelf);
                shelfText.setText(R.string.shop_product_more_off_shelves);
                toTopButton.setVisibility(View.VISIBLE);
            } else {
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_upshelf);
                shelfText.setText(R.string.shop_product_more_on_sale);
                toTopButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAllCheckedChanged(boolean isAllChecked) {
            selectAllCheckBox.setChecked(isAllChecked);
        }

        @Override
        public void onFinishImmediatelyChanged(boolean showEditing) {
            finishImmediately = showEditing;
            LogUtils.debug("--ProductEditCallBack=" + showEditing);
        }
    };

    /**
     * Callback given to the category tab. It labels the title action "finish" and leaves the
     * bottom bars alone. It ignores shelf, select-all and finish-immediately events.
     */
    private ProductEditCallback categoryCallback = new ProductEditCallback() {

        @Override
        public void onEditStarted(boolean showEditing) {
            ((TextView) cancelText).setText(R.string.finish);
            cancelText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            titleMask.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEditFinished() {
            cancelText.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            if (null != titleMask) {
                titleMask.setVisibility(View.GONE);
            }
            if (currentController != null) {
                currentController.setEditMode(false);
            }
        }

        @Override
        public void onShelfStateChanged(boolean onshelf) {

        }

        @Override
        public void onAllCheckedChanged(boolean isAllChecked) {

        }

        @Override
        public void onFinishImmediatelyChanged(boolean showEditing) {

        }

    };

    /**
     * Creates the URI lists and binds the bottom-bar views. This must run before initActionBar,
     * because checking the first tab there calls switchTab, which uses these views.
     */
    private void initViews(Bundle savedInstanceState) {
        pickedPhotoUris = new ArrayList<>();
        selectedUris = new ArrayList<>();
        croppedUris = new ArrayList<>();

        shopContainer = findViewById(R.id.content_1);
        categoryContainer = findViewById(R.id.content_2);
        addGoodsButton = (Button) findViewById(R.id.btn_add_goods);
        addGoodsButton.setOnClickListener(this);
        addOptionLayout = findViewById(R.id.product_add_option);
        editOptionLayout = findViewById(R.id.product_edit_option);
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

        // Agent shops in exclusive-buyer mode never see the add options; setEditMode repeats this
        // check when it restores the bar.
        if (ShopAccountManager.getInstance().isAgentShop() && ShopAccountManager.getInstance().isExclusiveBuyerMode()) {
            addOptionLayout.setVisibility(View.GONE);
        }

    }

    private void initActionBar() {
        actionBarLayout = getActionBarLayout();
        View view = getLayoutInflater().inflate(R.layout.actionbar_product_management, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBarLayout.addView(view, params);

        View backBtn = view.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finishImmediately is set by the shop tab's callback. While it is false, back
                // leaves the activity open and goes through setEditMode(true).
                LogUtils.debug("mfinishActivityImmediately=" + finishImmediately);
                if (finishImmediately) {
                    finish();
                } else {
                    setEditMode(true);
                }
            }
        });

        findViewById(R.id.title_container).setVisibility(View.VISIBLE);
        RadioGroup titleSwitch = (RadioGroup) view.findViewById(R.id.switch_title);
        titleSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_btn_shop_goods:
                        // searchIcon can still be null here, because tab1Btn.setChecked below
                        // fires this listener before searchIcon is looked up.
                        if (null != searchIcon) {
                            searchIcon.setVisibility(View.VISIBLE);
                        }
                        switchTab(0);
                        break;
                    case R.id.radio_btn_goods_category:
                        if (null != searchIcon) {
                            searchIcon.setVisibility(View.VISIBLE);
                        }
                        switchTab(1);
                        // Only the category tab is tracked; choosing the shop tab sends no
                        // statistics event.
                        StatisticsTracker.track("home.product_manage.classification");
                        break;
                    default:
                        break;
                }
            }
        });

        RadioButton tab1Btn = (RadioButton) view.findViewById(R.id.radio_btn_shop_goods);
        // Checking the first tab fires the listener above, so the shop fragment is added and
        // becomes currentController during onCreate.
        tab1Btn.setChecked(true);

        titleMask = view.findViewById(R.id.title_common_mask);
        rightContainer = findViewById(R.id.right_container_frame);
        rightContainer.setOnClickListener(this);
        searchIcon = findViewById(R.id.action_search_img);
        cancelText = findViewById(R.id.action_cancel_text);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_management);
        initViews(savedInstanceState);
        initActionBar();

        // The dialog cannot be cancelled, so the visit is marked only when OK is pressed.
        if (FirstVisitHelper.isFirstVisit(this)) {
            DialogHelper.createMessageDialog(this, R.string.goods_management_first_visit_msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FirstVisitHelper.markVisited(ProductManagementActivity.this);
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Only tab 0 selects the shop tab; any other index selects categories. The callback handed
     * over decides how this activity's bars react to that tab's edit events.
     */
    private void switchTab(int tabIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (tabIndex == 0) {
            // Looking the fragment up by tag reuses one added earlier and reloads it rather than
            // adding another. A new fragment is added with a commit that the fragment manager
            // carries out later.
            ProductShopFragment productShopFragment = (ProductShopFragment) fragmentManager.findFragmentByTag("ProductShopFragment");
            if (null == productShopFragment) {
                productShopFragment = ProductShopFragment.newInstance();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_1, productShopFragment, "ProductShopFragment");
                fragmentTransaction.commit();
                currentController = productShopFragment;
            } else {
                currentController = productShopFragment;
                currentController.reloadCurrent();
            }
            // The add button's text also tells onClick which action to take.
            addGoodsButton.setText(getString(R.string.add_goods));
            shopContainer.setVisibility(View.VISIBLE);
            categoryContainer.setVisibility(View.GONE);
            upDownShelfButton.setVisibility(View.VISIBLE);
            toTopButton.setVisibility(View.VISIBLE);
            currentController.setCallback(shopCallback);
        } else {
            ProductCategoryFragment productCategoryFragment = (ProductCategoryFragment) fragmentManager.findFragmentByTag(
                    "ProductCategoryFragment");
            if (null == productCategoryFragment) {
                productCategoryFragment = ProductCategoryFragment.newInstance();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_2, productCategoryFragment, "ProductCategoryFragment");
                fragmentTransaction.commit();
                currentController = productCategoryFragment;
            } else {
                currentController = productCategoryFragment;
                currentController.reloadCurrent();
            }
            currentController.setCallback(categoryCallback);
            categoryContainer.setVisibility(View.VISIBLE);
            shopContainer.setVisibility(View.GONE);
            upDownShelfButton.setVisibility(View.GONE);
            toTopButton.setVisibility(View.GONE);
            addGoodsButton.setText(getString(R.string.shop_product_add_category));
            addOptionLayout.setVisibility(View.VISIBLE);
            editOptionLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_container_frame:
                // A visible cancel label means edit mode, so this tap ends editing. Otherwise the
                // tap opens search, but only when the search icon is shown.
                if (cancelText.getVisibility() == View.VISIBLE) {
                    cancelText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                    setEditMode(false);
                } else {
                    if (searchIcon.getVisibility() == View.VISIBLE) {
                        startActivity(new Intent(ProductManagementActivity.this, ProductManagementSearchActivity.class));
                    }
                }
                break;
            case R.id.product_edit_select_all:
                // The checkbox has already toggled on click. Its new state picks the action and is
                // set again after the controller call.
                if (selectAllCheckBox.isChecked()) {
                    selectAll();
                    selectAllCheckBox.setChecked(true);
                } else {
                    deselectAll();
                    selectAllCheckBox.setChecked(false);
                }
                break;
            case R.id.product_edit_to_top:
                moveSelectedToTop();
                break;
            case R.id.product_edit_up_down_shelf:
                toggleShelf();
                break;
            case R.id.product_edit_delete:
                deleteSelected();
                break;
            case R.id.btn_add_goods:
                // Compares the button text with the category label set by switchTab, to choose
                // between adding a category and opening the add-goods popup.
                if (getString(R.string.shop_product_add_category).equals(addGoodsButton.getText().toString())) {
                    Intent i = new Intent();
                    i.setClass(ProductManagementActivity.this, ProductCategoryEditActivity.class);
                    startActivityForResult(i, 180);
                    StatisticsTracker.track("home.product_manage.classification.add");
                } else {
                    showAddPopup();
                    StatisticsTracker.track("home.product_manage.add_goods");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) { //+商品
            // Request 0 is the add popup. action_type ACTION_RELEASE_PRODUCT starts picking
            // images; any other successful result is passed up to this activity's caller, which
            // then finishes.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String actionType = data.getStringExtra("action_type");
                if ("ACTION_RELEASE_PRODUCT".equals(actionType)) {
                    pickImages();
                    StatisticsTracker.track("home.product_manage.add_goods.self_create_goods");
                } else {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    StatisticsTracker.track("home.product_manage.add_goods.fenxiao_goods");
                }
            } else {
                StatisticsTracker.track("home.product_manage.add_goods.cancel");
            }
        } else if (162 == requestCode) {
            // Request 162 is the picker started in pickImages. Result 164 brings picked URIs and
            // asks whether to crop them or use the originals. Result 19 adds URIs to selectedUris.
            // RESULT_OK is handled as a camera shot of currentPhotoPath and starts its crop. A
            // cancel removes the reserved file.
            if (164 == resultCode) {
                pickedPhotoUris = data.getStringArrayListExtra("selected_pic_uris");
                DialogHelper.createListDialog(this)
                        .setItems(getResources().getStringArray(R.array.crop_or_original_array),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            cropNextPhoto();
                                        } else if (1 == which) {
                                            useOriginalPhotos();
                                        }
                                    }
                                }).show();
            } else if (19 == resultCode) {
                selectedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
            } else if (Activity.RESULT_OK == resultCode) {
                // Marks the flow as camera-based, so the crop result below goes straight to
                // openAddGoodsPage instead of looking for the next picked photo.
                cameraCaptured = true;
                croppedPhotoPath = PhotoFileUtils.createImageFile().getPath();
                ImageUtils.startCrop(this, "file://" + currentPhotoPath, croppedPhotoPath,
                        178);
            } else if (resultCode == Activity.RESULT_CANCELED && currentPhotoPath != null) {
                // Removes the media-store row whose _data column equals the path, then deletes the
                // file itself.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{currentPhotoPath});
                PhotoFileUtils.deleteFile(currentPhotoPath);
            }
        } else if (178 == requestCode) {
            // Request 178 is a crop started here. Example with picked [a, b, c]: cropNextPhoto
            // crops a and sets pickIndex to 1; the next two results crop b and c, raising
            // pickIndex to 3; the result after that finds 3 is not below the size of 3 and opens
            // AddGoodsActivity.
            if (Activity.RESULT_OK == resultCode) {
                selectedUris.add("file://" + croppedPhotoPath);
                croppedUris.add("file://" + croppedPhotoPath);
            } else if (resultCode == Activity.RESULT_CANCELED && croppedPhotoPath != null) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{croppedPhotoPath});
                PhotoFileUtils.deleteFile(croppedPhotoPath);
            }
            if (!cameraCaptured && pickIndex < pickedPhotoUris.size()) {

                //判断当前pickIndex是否已经裁切过
                boolean found = false;
                for (int i = 0; i < croppedUris.size(); i++) {
                    if (pickedPhotoUris.get(pickIndex).equals(croppedUris.get(i))) {
                        //已经裁切过
                        found = true;
                        break;
                    }
                }

                // If the picked URI at pickIndex is already in croppedUris, no crop starts and
                // pickIndex is not raised.
                if (!found) {
                    //没有裁切过
                    cameraCaptured = false;
                    croppedPhotoPath = PhotoFileUtils.createImageFile().getPath();
                    ImageUtils.startCrop(this, pickedPhotoUris.get(pickIndex), croppedPhotoPath,
                            178);
                    ++pickIndex;
                }
            } else {
                openAddGoodsPage();
            }
        } else if ((182 == requestCode || 181 == requestCode) && Activity.RESULT_OK == resultCode) {
            cancelText.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            setEditMode(false);
            if (currentController != null) {
                currentController.reloadCurrent();
            }
        } else if (180 == requestCode && Activity.RESULT_OK == resultCode) {
            if (currentController != null) {
                currentController.reloadCurrent();
            }
        } else if (193 == resultCode) {
            if (currentController != null) {
                currentController.reloadCurrent();
            }
        } else if (183 == requestCode && Activity.RESULT_OK == resultCode) {
            if (currentController != null) {
                currentController.reloadCurrent();
            }
        }

    }

    /**
     * Starts the crop of the first picked URI not found in croppedUris, and sets pickIndex to the
     * following index so the crop-result branch continues from there. When every picked URI is
     * already present, it starts nothing.
     */
    private void cropNextPhoto() {

        //判断当前pickIndex是否已经裁切过，如果已经裁切过，就直到拿到一个未裁切的pickIndex
        for (int i = 0; i < pickedPhotoUris.size(); i++) {
            boolean found = false;
            for (int j = 0; j < croppedUris.size(); j++) {
                if (pickedPhotoUris.get(i).equals(croppedUris.get(j))) {
                    //已经裁切过
                    found = true;
                    break;
                }
            }
            if (!found) {
                //没有裁切过
                cameraCaptured = false;
                croppedPhotoPath = PhotoFileUtils.createImageFile().getPath();
                ImageUtils.startCrop(this, pickedPhotoUris.get(i), croppedPhotoPath,
                        178);
                pickIndex = i + 1;
                return;
            }

        }

    }

    /**
     * Skips cropping. selectedUris becomes the picked list itself and croppedUris a copy of its
     * contents, then AddGoodsActivity opens.
     */
    private void useOriginalPhotos() {
        selectedUris = pickedPhotoUris;
        croppedUris.clear();
        croppedUris.addAll(pickedPhotoUris);
        openAddGoodsPage();
    }

    public void openAddGoodsPage() {
        // Does nothing when both lists are empty. The casts below hold because each list is either
        // created as an ArrayList or read from getStringArrayListExtra.
        if (selectedUris.size() == 0 && croppedUris.size() == 0) {
            return;
        }
        Intent i = new Intent(this, AddGoodsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putStringArrayListExtra("selected_uris", (ArrayList<String>) selectedUris);
        i.putStringArrayListExtra("croped_uris", (ArrayList<String>) croppedUris);
        startActivityForResult(i, 20);
    }

    public void pickImages() {
        // Reserves a new file for a possible camera shot and empties all three URI lists so a new
        // pick starts fresh. The picker's result returns as request 162.
        currentPhotoPath = PhotoFileUtils.createImageFile().getPath();
        pickedPhotoUris.clear();
        selectedUris.clear();
        croppedUris.clear();
        ImageUtils.startPickImages(this, 15, new ArrayList<String>(),
                162, currentPhotoPath, true);
    }

    private void showAddPopup() {
        Intent i = new Intent();
        i.setClass(this, ProductManagePopupActivity.class);
        // The popup's result arrives as request 0 in onActivityResult.
        startActivityForResult(i, 0);
    }

    @Override
    public void setCallback(ProductEditCallback callback) {
        // Replaces shopCallback, the object that switchTab passes to the shop fragment on later
        // switches.
        shopCallback = callback;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void setEditMode(boolean on) {
        // Restores the non-editing bars whatever on is and clears select-all; only
        // currentController receives on.
        cancelText.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
        if (ShopAccountManager.getInstance().isAgentShop() && ShopAccountManager.getInstance().isExclusiveBuyerMode()) {
            addOptionLayout.setVisibility(View.GONE);
        } else {
            addOptionLayout.setVisibility(View.VISIBLE);
        }
        editOptionLayout.setVisibility(View.GONE);
        if (null != titleMask) {
            titleMask.setVisibility(View.GONE);
        }
        selectAllCheckBox.setChecked(false);
        if (currentController != null) {
            currentController.setEditMode(on);
        }
    }

    @Override
    public void toggleShelf() {
        if (currentController != null) {
            currentController.toggleShelf();
        }
    }

    @Override
    public void selectAll() {
        if (currentController != null) {
            currentController.selectAll();
        }
    }

    @Override
    public void deselectAll() {
        if (currentController != null) {
            currentController.deselectAll();
        }
    }

    @Override
    public void deleteSelected() {
        if (currentController != null) {
            currentController.deleteSelected();
        }
    }

    @Override
    public void moveSelectedToTop() {
        if (currentController != null) {
            currentController.moveSelectedToTop();
        }
    }

    @Override
    public void reloadCurrent() {
        if (currentController != null) {
            currentController.reloadCurrent();
        }
    }

    @Override
    public void onBackPressed() {
        // While editing, back ends edit mode instead of leaving. On the category tab it first
        // calls deleteSelected on the fragment.
        if (cancelText.getVisibility() == View.VISIBLE) {
            if (currentController instanceof ProductCategoryFragment) {
                deleteSelected();
            }
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

}
