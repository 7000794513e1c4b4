/*
 * Hosts two product screens, a shop goods list and a category list, in two separate containers and
 * switches between them with a radio group in a custom toolbar. Whichever fragment is showing is
 * held in mProductEditListener. Every ProductEditor call on this activity, such as delete, select
 * all, shelve or move to top, is passed on to that fragment. The fragment reports back through one
 * of two ProductEditCallback objects, which switch the toolbar and bottom bar between normal and
 * edit mode. The activity also runs an image pick and crop chain through onActivityResult that
 * ends by opening AddGoodsActivity.
 */
package com.dornevik.wxd.goods.ui;

import android.app.ActionBar;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImagePickerHelper;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.guide.GoodsFirstVisitPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProductEditor itself so the bottom-bar buttons and the back handling can call the
 * same edit operations the fragments offer. Each of these forwards to mProductEditListener, or
 * does nothing while it is null.
 */
public class ProductManagementActivity extends BaseActivity implements View.OnClickListener, ProductEditor {

    public final static String EXTRA_SHOP_PRODUCT_DATA = "shop_product_data";
    public final static String EXTRA_EDIT_RESULT = "edit_result";

    /**
     * Request codes checked in onActivityResult: on RESULT_OK, 181 and 182 leave edit mode and
     * refresh, while 183 only refreshes.
     */
    public final static int REQUEST_CATEGORY_MANAGER = 181;
    public final static int REQUEST_CHANGE_CATEGORY = 182;
    public final static int REQUEST_MODIFY_PRODUCT_CATEGORY = 183;
    public final static int REQUEST_PRODUCT_TAGS = 184;

    /**
     * Every crop in the chain is started with this one code, so each crop result re-enters the
     * same branch of onActivityResult, which may start the next crop.
     */
    public static final int REQUEST_CODE_CROP_SELECTED_URIS = 178;
    public static final long DELAY_MILLIS = 200L;
    private View shopContainer;
    private View categoryContainer;

    /**
     * Set from the shop fragment's onSelectionChanged. The toolbar back arrow finishes the
     * activity only while this is true, and otherwise ends edit mode.
     */
    private boolean isNormalMode = true;
    private boolean isLoaded = false;

    /**
     * Gallery picks still waiting for the crop-or-original choice. picIndex indexes into this
     * list.
     */
    private List<String> selectedPicUris = new ArrayList<>();
    /**
     * URIs handed to AddGoodsActivity as "selected_uris".
     */
    private List<String> selectedUris = new ArrayList<>();
    /**
     * URIs produced by cropping, sent as "croped_uris". The crop chain also checks it to skip
     * picks that are already in it.
     */
    private List<String> croppedUris = new ArrayList<>();

    /**
     * Prepared in selectPic before the source dialog opens, so a camera result can be cropped from
     * this path or deleted on cancel.
     */
    private String cameraImagePath;
    private String cropImagePath;
    /**
     * Position in selectedPicUris of the next pick the crop chain will consider.
     */
    private int picIndex;
    /**
     * True when the crop in progress came from a camera shot, which makes the chain stop after
     * that single crop.
     */
    private boolean fromCamera;

    private Button addButton;

    private View addOptionView;
    private View editOptionView;
    private CheckBox selectAllCheckBox;
    private View deleteButton;
    private View upDownShelfView;
    private ImageView shelfIcon;
    private TextView shelfText;
    private View toTopView;
    private View rightContainer;
    private View searchImage;
    private View cancelText;

    /**
     * Binds the bottom bar and content views. It must run before initActionBar, because checking
     * the first tab there calls switchFragment, which uses these views.
     */
    private void initViews(Bundle savedInstanceState) {
        shopContainer = findViewById(R.id.content_1);
        categoryContainer = findViewById(R.id.content_2);

        addButton = (Button) findViewById(R.id.btn_add_goods);
        addButton.setOnClickListener(this);

        addOptionView = findViewById(R.id.product_add_option);
        editOptionView = findViewById(R.id.product_edit_option);
        selectAllCheckBox = (CheckBox) findViewById(R.id.product_edit_select_all);
        selectAllCheckBox.setOnClickListener(this);
        deleteButton = findViewById(R.id.product_edit_delete);
        deleteButton.setOnClickListener(this);
        shelfIcon = (ImageView) findViewById(R.id.product_edit_shelf_icon);
        shelfText = (TextView) findViewById(R.id.product_edit_shelf_text);
        upDownShelfView = findViewById(R.id.product_edit_up_down_shelf);
        upDownShelfView.setOnClickListener(this);
        toTopView = findViewById(R.id.product_edit_to_top);
        toTopView.setOnClickListener(this);
        // The add option is hidden for restricted accounts with goods adding disabled.
        // switchFragment and onEndEdit repeat the same check so the option stays hidden after each
        // mode change.
        if (ShopSession.getInstance().isRestrictedAccount() && ShopSession.getInstance().isGoodsAddDisabled()) {
            addOptionView.setVisibility(View.GONE);
        }
    }

    /* 标题 */
    private View titleMask;

    /**
     * Inflates the custom title view into the toolbar, with its back arrow and the shop/category
     * radio group.
     */
    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_product_management, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(view, layoutParams);
        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNormalMode) {
                    finish();
                } else {
                    onEndEdit(true);
                }
            }
        });
        findViewById(R.id.title_container).setVisibility(View.VISIBLE);
        ((RadioGroup) view.findViewById(R.id.switch_title))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Checking a radio button runs this listener. The first tab switch
                        // therefore happens inside initActionBar, before searchImage is assigned a
                        // few lines below, which is why it is null-checked.
                        if (i == R.id.radio_btn_shop_goods) {
                            if (searchImage != null) {
                                searchImage.setVisibility(View.VISIBLE);
                            }
                            switchFragment(0);

                        } else if (i == R.id.radio_btn_goods_category) {
                            if (searchImage != null) {
                                searchImage.setVisibility(View.VISIBLE);
                            }
                            switchFragment(1);
                            // Only the category tab reports an analytics click. The shop tab is
                            // also selected programmatically at startup.
                            AnalyticsTracker.reportButtonClick("home.product_manage.classification");
                        }
                    }
                });
        ((RadioButton) view.findViewById(R.id.radio_btn_shop_goods)).setChecked(true);
        titleMask = view.findViewById(R.id.title_common_mask);
        rightContainer = findViewById(R.id.right_container_frame);
        rightContainer.setOnClickListener(this);
        searchImage = findViewById(R.id.action_search_img);
        cancelText = findViewById(R.id.action_cancel_text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_management);
        // initViews must come first, since initActionBar checks the shop tab, which runs
        // switchFragment(0) and touches addButton and the option views.
        initViews(savedInstanceState);
        initActionBar();


        // The dialog cannot be cancelled, so the first-visit flag is cleared only when OK is
        // tapped. If the screen closes before that, the message shows again next time.
        if (GoodsFirstVisitPrefs.isFirstVisit(this)) {
            DialogUtils.buildMessageDialog(this, R.string.goods_management_first_visit_msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GoodsFirstVisitPrefs.markFirstVisitDone(ProductManagementActivity.this);
                }
            }).setCancelable(false).show();
        }
    }

    /**
     * Index 0 selects the shop fragment and any other value selects the category fragment. An
     * existing fragment is found by tag and refreshed instead of being recreated. A new one is
     * committed into its own container, so replacing content_1 never removes the fragment in
     * content_2. Both containers stay in the layout and visibility decides which one shows.
     */
    private void switchFragment(int index) {

        FragmentManager fm = getSupportFragmentManager();
        if (index == 0) {
            ProductShopFragment fragment = (ProductShopFragment) fm.findFragmentByTag("ProductShopFragment");
            if (fragment == null) {
                fragment = ProductShopFragment.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_1, fragment, "ProductShopFragment");
                ft.commit();
                mProductEditListener = fragment;
            } else {
                mProductEditListener = fragment;
                mProductEditListener.onRefreshAgain();
            }
            addButton.setText(getString(R.string.add_goods));
            if (ShopSession.getInstance().isRestrictedAccount() && ShopSession.getInstance().isGoodsAddDisabled()) {
                addOptionView.setVisibility(View.GONE);
            }
            shopContainer.setVisibility(View.VISIBLE);
            categoryContainer.setVisibility(View.GONE);
            upDownShelfView.setVisibility(View.VISIBLE);
            toTopView.setVisibility(View.VISIBLE);
            // The callback is set again on every switch because mProductEditListener now points to
            // a possibly different fragment.
            mProductEditListener.setProductEditCallBack(shopEditCallBack);
        } else {
            ProductCategoryFragment fragment = (ProductCategoryFragment) fm.findFragmentByTag("ProductCategoryFragment");
            if (fragment == null) {
                fragment = ProductCategoryFragment.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_2, fragment, "ProductCategoryFragment");
                ft.commit();
                mProductEditListener = fragment;
            } else {
                mProductEditListener = fragment;
                mProductEditListener.onRefreshAgain();
            }
            // The category side always shows the add option and hides the edit bar, the shelf
            // toggle and move-to-top.
            mProductEditListener.setProductEditCallBack(categoryEditCallBack);
            categoryContainer.setVisibility(View.VISIBLE);
            shopContainer.setVisibility(View.GONE);

            upDownShelfView.setVisibility(View.GONE);
            toTopView.setVisibility(View.GONE);
            addButton.setText(getString(R.string.shop_product_add_category));
            addOptionView.setVisibility(View.VISIBLE);
            editOptionView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_add_goods) {
            // The add button's label tells which tab is active. Only switchFragment(1) sets the
            // add-category text, so that text means category mode.
            if (getString(R.string.shop_product_add_category).contentEquals(addButton.getText())) {
                Intent intentModifyCategory = new Intent(this, ProductCategoryEditActivity.class);
                // Request 180 is the category editor. A RESULT_OK for it refreshes the current
                // fragment.
                startActivityForResult(intentModifyCategory, 180);
                AnalyticsTracker.reportButtonClick("home.product_manage.classification.add");
            } else {
                showPopupMenu();
                AnalyticsTracker.reportButtonClick("home.product_manage.add_goods");
            }
        } else if (id == R.id.right_container_frame) {
            // The right toolbar slot doubles as the cancel button while cancelText is showing in
            // edit mode. Otherwise it opens search.
            if (cancelText.getVisibility() == View.VISIBLE) {
                cancelText.setVisibility(View.GONE);
                searchImage.setVisibility(View.VISIBLE);
                onEndEdit(false);
            } else if (searchImage.getVisibility() == View.VISIBLE) {
                startActivity(new Intent(this, ProductManagementSearchActivity.class));
            }
        } else if (id == R.id.product_edit_up_down_shelf) {
            onUpOrDownShelf();
        } else if (id == R.id.product_edit_delete) {
            onDelete();
        } else if (id == R.id.product_edit_select_all) {
            // The CheckBox has already toggled before onClick runs, so isChecked is the new state.
            // Setting it again after the delegate call restores that state if the fragment's
            // onSelectAllChanged callback changed it meanwhile.
            if (selectAllCheckBox.isChecked()) {
                onSelectAll();
                selectAllCheckBox.setChecked(true);
            } else {
                onDisSelectAll();
                selectAllCheckBox.setChecked(false);
            }
        } else if (id == R.id.product_edit_to_top) {
            onMoveToTop();
        }
    }

    /**
     * Request 0 comes from the add-goods popup. Its "action_type" extra picks between opening the
     * /goods/add route and passing the result back to this activity's caller, which then finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                if ("ACTION_RELEASE_PRODUCT".equals(data.getStringExtra("action_type"))) {
                    ARouter.getInstance().build("/goods/add").navigation(this);
                    AnalyticsTracker.reportButtonClick("home.product_manage.add_goods.self_create_goods");
                } else {
                    setResult(RESULT_OK, data);
                    finish();
                    AnalyticsTracker.reportButtonClick("home.product_manage.add_goods.fenxiao_goods");
                }
            } else {
                AnalyticsTracker.reportButtonClick("home.product_manage.add_goods.cancel");
            }
        } else if (162 == requestCode) {
            if (164 == resultCode) {
                selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
                DialogUtils.buildDialog(this).setItems(getResources().getStringArray(R.array.crop_or_original_array), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            cropNextPic();
                        } else if (1 == which) {
                            skipCrop();
                        }
                    }
                }).show();
            } else if (19 == resultCode) {
                selectedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
            } else if (RESULT_OK == resultCode) {
                fromCamera = true;
                cropImagePath = AppStorageUtil.recreateImageFile().getPath();
                ImagePickerHelper.cropImage(this, "file://" + cameraImagePath, cropImagePath, REQUEST_CODE_CROP_SELECTED_URIS);
            } else if (RESULT_CANCELED == resultCode && cameraImagePath != null) {
                // Removes both the MediaStore row indexed under that file path and the file
                // itself.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{cameraImagePath});
                AppStorageUtil.deleteFile(cameraImagePath);
            }
        } else if (REQUEST_CODE_CROP_SELECTED_URIS == requestCode) {
            if (RESULT_OK == resultCode) {
                selectedUris.add("file://" + cropImagePath);
                croppedUris.add("file://" + cropImagePath);
            } else if (RESULT_CANCELED == resultCode && cropImagePath != null) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{cropImagePath});
                AppStorageUtil.deleteFile(cropImagePath);
            }
            // Example with picks A, B and C: cropNextPic crops A and sets picIndex to 1. Each
            // result then crops B (picIndex becomes 2) and C (picIndex becomes 3). The next result
            // finds 3 < 3 false and calls gotoAddGoods with three cropped URIs. A camera crop goes
            // straight to gotoAddGoods.
            if (!fromCamera && picIndex < selectedPicUris.size()) {
                boolean isCropped = false;
                for (int i = 0; i < croppedUris.size(); i++) {
                    if (selectedPicUris.get(picIndex).equals(croppedUris.get(i))) {
                        isCropped = true;
                        break;
                    }
                }
                if (!isCropped) {
                    fromCamera = false;
                    cropImagePath = AppStorageUtil.recreateImageFile().getPath();
                    ImagePickerHelper.cropImage(this, selectedPicUris.get(picIndex), cropImagePath, REQUEST_CODE_CROP_SELECTED_URIS);
                    picIndex++;
                }
            } else {
                gotoAddGoods();
            }
        } else if ((REQUEST_CHANGE_CATEGORY == requestCode || REQUEST_CATEGORY_MANAGER == requestCode) && RESULT_OK == resultCode) {
            cancelText.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);
            onEndEdit(false);
            if (mProductEditListener != null) {
                mProductEditListener.onRefreshAgain();
            }
        } else if (180 == requestCode && RESULT_OK == resultCode) {
            if (mProductEditListener != null) {
                mProductEditListener.onRefreshAgain();
            }
        } else if (CategoryProductActivity.RESULT_BACK == resultCode) {
            if (mProductEditListener != null) {
                mProductEditListener.onRefreshAgain();
            }
        } else if (REQUEST_MODIFY_PRODUCT_CATEGORY == requestCode && RESULT_OK == resultCode) {
            if (mProductEditListener != null) {
                mProductEditListener.onRefreshAgain();
            }
        }
    }

    /**
     * Starts cropping the first pick that is not yet in croppedUris and sets picIndex just past
     * it. The rest of the chain is driven from onActivityResult. With no picks, or all picks
     * already present, nothing starts.
     */
    private void cropNextPic() {
        for (int i = 0; i < selectedPicUris.size(); i++) {
            boolean isCropped = false;
            for (int j = 0; j < croppedUris.size(); j++) {
                if (selectedPicUris.get(i).equals(croppedUris.get(j))) {
                    isCropped = true;
                    break;
                }
            }
            if (!isCropped) {
                fromCamera = false;
                cropImagePath = AppStorageUtil.recreateImageFile().getPath();
                ImagePickerHelper.cropImage(this, selectedPicUris.get(i), cropImagePath, REQUEST_CODE_CROP_SELECTED_URIS);
                this.picIndex = (i + 1);
                return;
            }
        }
    }

    /**
     * Keeps the originals. selectedUris becomes the same list object as selectedPicUris, and
     * croppedUris gets the same entries, so AddGoodsActivity receives two equal lists.
     */
    private void skipCrop() {
        selectedUris = selectedPicUris;
        croppedUris.clear();
        croppedUris.addAll(selectedPicUris);
        gotoAddGoods();
    }

    /**
     * Opens AddGoodsActivity only when at least one list has content. The casts hold because both
     * lists are either created here as ArrayList or taken from getStringArrayListExtra.
     */
    public void gotoAddGoods() {

        if (selectedUris.size() != 0 || croppedUris.size() != 0) {
            Intent intent;
            intent = new Intent(this, AddGoodsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putStringArrayListExtra("selected_uris", (ArrayList<String>) selectedUris);
            intent.putStringArrayListExtra("croped_uris", (ArrayList<String>) croppedUris);
            startActivityForResult(intent, 20);
        }
    }

    /**
     * Clears all three lists and makes a fresh camera file path before showing the source dialog,
     * whose results come back under request 162.
     */
    public void selectPic() {
        cameraImagePath = AppStorageUtil.recreateImageFile().getPath();
        selectedPicUris.clear();
        selectedUris.clear();
        croppedUris.clear();
        ImagePickerHelper.showPicSourceDialog(this, 15, new ArrayList(), 162, cameraImagePath, true);
    }


    //===================================商品选择========================================
    private void showPopupMenu() {
        Intent intent = new Intent();
        intent.setClass(this, ProductManagePopupActivity.class);
        startActivityForResult(intent, 0);
    }

    //==================================修改UI==================================
    private ProductEditCallback shopEditCallBack = new ProductEditCallback() {
        @Override
        public void onDataChanged() {
            onEndEdit(false);
        }

        @Override
        public void onSelectAllChanged(boolean selected) {
            selectAllCheckBox.setChecked(selected);
        }

        // upShelf true means the selection can be taken off the shelves, so the toggle offers that
        // and move-to-top is shown. Otherwise the toggle offers putting goods on sale and
        // move-to-top is hidden.
        @Override
        public void onEditModeChanged(boolean upShelf) {
            if (upShelf) {
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_downshelf);
                shelfText.setText(R.string.shop_product_more_off_shelves);
                toTopView.setVisibility(View.VISIBLE);
            } else {
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_upshelf);
                shelfText.setText(R.string.shop_product_more_on_sale);
                toTopView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCanEditChanged(boolean edit) {

            ((TextView) cancelText).setText(R.string.cancel);
            cancelText.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.GONE);

            addOptionView.setVisibility(View.GONE);
            editOptionView.setVisibility(View.VISIBLE);
            titleMask.setVisibility(View.VISIBLE);
            //使得 fragment 能初始化编辑模式
            if (mProductEditListener != null) {
                mProductEditListener.onStartEdit();
            }

        }

        @Override
        public void onSelectionChanged(boolean selected) {
            // The value reported here decides what the toolbar back arrow does; see isNormalMode.
            isNormalMode = selected;
            LogUtil.d("--ProductEditCallBack=" + selected);
        }
    };
    /**
     * Callbacks from the category fragment. Edit mode only relabels the right slot as finish and
     * masks the title, leaving the add bar in place.
     */
    private ProductEditCallback categoryEditCallBack = new ProductEditCallback() {
        @Override
        public void onDataChanged() {
            // Leaves edit mode by calling the fragment's onEndEdit directly rather than this
            // activity's, so the add and edit bars are left as they are.
            cancelText.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);
            if (titleMask != null) {
                titleMask.setVisibility(View.GONE);
            }
            if (mProductEditListener != null) {
                mProductEditListener.onEndEdit(false);
            }
        }

        @Override
        public void onSelectAllChanged(boolean selected) {

        }

        @Override
        public void onEditModeChanged(boolean isUpShelf) {

        }

        @Override
        public void onCanEditChanged(boolean canEdit) {
            ((TextView) cancelText).setText(R.string.finish);
            cancelText.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.GONE);
            titleMask.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelectionChanged(boolean isNormal) {

        }
    };
//===================================状态修改========================================

    /* 修改商品 fragment */
    public ProductEditor mProductEditListener;

    /**
     * Replaces the shop callback field. switchFragment reads that field when the shop tab is
     * chosen, so the replacement reaches the fragment on the next switch to that tab.
     */
    @Override
    public void setProductEditCallBack(ProductEditCallback productEditCallBack) {
        this.shopEditCallBack = productEditCallBack;
    }

    @Override
    public boolean isCanEdit() {
        if (mProductEditListener != null) {
            return mProductEditListener.isCanEdit();
        }
        return false;
    }

    @Override
    public void onStartEdit() {
    }

    /**
     * Restores normal-mode chrome and then lets the fragment leave edit mode. The toolbar back
     * arrow passes true, and every other caller here passes false.
     */
    @Override
    public void onEndEdit(boolean backToNormalMode) {
        cancelText.setVisibility(View.GONE);
        searchImage.setVisibility(View.VISIBLE);
        if (ShopSession.getInstance().isRestrictedAccount() && ShopSession.getInstance().isGoodsAddDisabled()) {
            addOptionView.setVisibility(View.GONE);
        } else {
            addOptionView.setVisibility(View.VISIBLE);
        }
        editOptionView.setVisibility(View.GONE);
        if (titleMask != null) {
            titleMask.setVisibility(View.GONE);
        }
        selectAllCheckBox.setChecked(false);
        if (mProductEditListener != null) {
            mProductEditListener.onEndEdit(backToNormalMode);
        }
    }

    @Override
    public void onUpOrDownShelf() {
        if (mProductEditListener != null) {
            mProductEditListener.onUpOrDownShelf();
        }
    }

    @Override
    public void onSelectAll() {
        if (mProductEditListener != null) {
            mProductEditListener.onSelectAll();
        }
    }

    @Override
    public void onDisSelectAll() {
        if (mProductEditListener != null) {
            mProductEditListener.onDisSelectAll();
        }
    }

    @Override
    public void onDelete() {
        if (mProductEditListener != null) {
            mProductEditListener.onDelete();
        }
    }

    @Override
    public void onMoveToTop() {
        if (mProductEditListener != null) {
            mProductEditListener.onMoveToTop();
        }
    }

    @Override
    public void onRefreshAgain() {
        if (mProductEditListener != null) {
            mProductEditListener.onRefreshAgain();
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelText.getVisibility() == View.VISIBLE) {
            if (mProductEditListener instanceof ProductCategoryFragment) {
                onDelete();
            }
            onEndEdit(false);
        } else {
            super.onBackPressed();
        }
    }
}
