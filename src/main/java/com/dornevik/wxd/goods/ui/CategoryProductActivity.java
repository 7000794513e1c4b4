/*
 * Shows the goods in one category. A ProductShopFragment lists them, while this activity owns the
 * toolbar, the bottom edit bar and the flows that rename the category, choose goods for it and add
 * new goods from pictures. It implements ProductEditor but forwards each edit action to the
 * fragment through mProductEditListener. It receives the fragment's state changes through
 * productEditCallback, which swaps the normal bar for the edit bar. Adding pictures runs as a
 * chain of activity results: a source dialog, an optional crop of each picture in turn, then
 * AddGoodsActivity with the collected URIs. On back it reports RESULT_BACK when the name, the
 * goods or the fragment's shared scroll flag changed.
 */
package com.dornevik.wxd.goods.ui;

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
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.ProductEditCallback;
import com.dornevik.wxd.common.business.ProductEditor;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImagePickerHelper;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.goods.R;
import com.dornevik.wxd.goods.api.entity.GoodsTagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类 -- 商品信息列表页面
 */

public class CategoryProductActivity extends BaseActivity implements View.OnClickListener, ProductEditor {

    public static final long DELAY_MILLIS = 200L;
    public final static String EXTRA_CATEGORY_NAME = "category_name";
    /**
     * Request code for every step of the crop chain.
     */
    public static final int REQUEST_CODE_CROP_SELECTED_URIS = 178;
    /**
     * Category passed in under EXTRA_CATEGORY_NAME; after a rename its name is overwritten in
     * place.
     */
    public GoodsTagItem mCategoryItem;
    private Button changeCategoryNameButton;
    private Button chooseProductButton;
    private View menuItemText;
    /**
     * The ProductShopFragment that edit actions are forwarded to; set in showProductFragment.
     */
    public ProductEditor mProductEditListener;
    private TextView titleTextView;
    /**
     * Mirrors the fragment's empty-selection state. When it is true, the toolbar back button
     * leaves the screen; otherwise it only ends editing.
     */
    private boolean finishImmediately = true;

    private View contentView;

    //编辑商品
    private View firstOptionView;
    private View productEditOptionView;
    private CheckBox selectAllCheckBox;
    private View productEditDeleteView;
    private ImageView shelfIconView;
    private TextView shelfTextView;
    private View upDownShelfView;

    /**
     * Set as this screen's result on back when something changed, and also accepted as a reply
     * from the rename screen.
     */
    public static final int RESULT_BACK = 193;
    private boolean hasPendingCrop = false;
    /**
     * pickedPicUris holds the picker's pictures, which the crop chain walks in order. selectedUris
     * collects what goes to AddGoodsActivity. cropedUris records crop outputs, or every picked
     * picture when cropping is skipped.
     */
    private List<String> pickedPicUris = new ArrayList<String>();
    private List<String> selectedUris = new ArrayList<String>();
    private List<String> cropedUris = new ArrayList<String>();
    // 是否从相机返回
    private boolean isCameraCapture;
    // 裁剪后的图片输出
    private String cropOutputPath;
    // 选择图片的后的当前编辑的图片 index
    private int cropIndex;
    /**
     * File created in selectPic as the camera target; deleted again if the camera is cancelled.
     */
    private String cameraImagePath;

    /**
     * Set when a rename or a goods change comes back; either one makes onBackPressed report
     * RESULT_BACK.
     */
    public boolean mCategoryNameChanged;
    public boolean mCategoryProductChanged;
    /**
     * Must run before setupActionBar, because showProductFragment reads mCategoryItem, contentView
     * and upDownShelfView, all set here.
     */
    private void initViews(Bundle savedInstanceState) {

        mCategoryItem = getIntent().getParcelableExtra(EXTRA_CATEGORY_NAME);

        contentView = findViewById(R.id.content_1);

        changeCategoryNameButton = findViewById(R.id.btn_change_category_name);
        changeCategoryNameButton.setOnClickListener(this);

        chooseProductButton = findViewById(R.id.btn_choose_product);
        chooseProductButton.setOnClickListener(this);

        //编辑商品栏
        firstOptionView = findViewById(R.id.product_first_option);
        productEditOptionView = findViewById(R.id.product_edit_option);

        selectAllCheckBox = (CheckBox) findViewById(R.id.product_edit_select_all);
        selectAllCheckBox.setOnClickListener(this);
        productEditDeleteView = findViewById(R.id.product_edit_delete);
        productEditDeleteView.setOnClickListener(this);

        shelfIconView = (ImageView) findViewById(R.id.product_edit_shelf_icon);
        shelfTextView = (TextView) findViewById(R.id.product_edit_shelf_text);
        upDownShelfView = findViewById(R.id.product_edit_up_down_shelf);
        upDownShelfView.setOnClickListener(this);

        // The move-to-top view is hidden and gets no click listener, so the bar offers no way to
        // reach onMoveToTop.
        findViewById(R.id.product_edit_to_top).setVisibility(View.GONE);
    }

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        View customizedActionBarLayout = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(customizedActionBarLayout);


        customizedActionBarLayout.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LogUtil.log("mfinishActivityImmediately=" + finishImmediately);
                // With an empty selection back leaves via onBackPressed; with a selection it ends
                // editing and passes refreshData true to the fragment.
                if (finishImmediately) {
                    onBackPressed();
                } else {
                    onEndEdit(true);
                }

            }
        });

        titleTextView = (TextView) customizedActionBarLayout.findViewById(R.id.actionbar_text);
        if (mCategoryItem != null && !StringUtils.isEmpty(mCategoryItem.name)) {
            titleTextView.setText(mCategoryItem.name);
        }

        showProductFragment();
        menuItemText = customizedActionBarLayout.findViewById(R.id.actionbar_single_menu_item_text);
        ((TextView) menuItemText).setText(R.string.cancel);
        // The cancel button starts hidden and appears once onCanEditChanged reports that editing
        // began.
        menuItemText.setVisibility(View.GONE);
        menuItemText.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_product_management);
        // initViews must come first; see the ordering rule on initViews.
        initViews(savedInstanceState);
        setupActionBar();
    }


    private void showProductFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag, so a new one
        // is created with the category in its arguments only when none is found.
        ProductShopFragment mFragment = (ProductShopFragment) fragmentManager.findFragmentByTag("ProductShopFragment");
        if (mFragment == null) {
            mFragment = ProductShopFragment.newInstance();

            final Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_CATEGORY_NAME, mCategoryItem);
            mFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_1, mFragment, "ProductShopFragment");
            fragmentTransaction.commit();
        }
        mProductEditListener = mFragment;
        contentView.setVisibility(View.VISIBLE);
        upDownShelfView.setVisibility(View.VISIBLE);

        // Runs for both new and restored fragments, so the fragment always gets this activity's
        // callback.
        mProductEditListener.setProductEditCallBack(productEditCallback);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();

        if (viewId == R.id.btn_change_category_name) {
            Intent updateCategoryNameIntent = new Intent(this, ProductCategoryEditActivity.class);
            updateCategoryNameIntent.putExtra(EXTRA_CATEGORY_NAME, mCategoryItem);
            // Opens the rename screen; its reply is handled under request code 179 in
            // onActivityResult.
            startActivityForResult(updateCategoryNameIntent, 179);
            AnalyticsTracker.reportButtonClick("home.product_manage.classification.edit");

        } else if (viewId == R.id.btn_choose_product) {
            Intent chooseProductIntent = new Intent(this, CategoryProductChooseActivity.class);
            chooseProductIntent.putExtra(EXTRA_CATEGORY_NAME, mCategoryItem);
            // Opens goods selection for this category; its reply is handled under request code
            // 180.
            startActivityForResult(chooseProductIntent, 180);

        } else if(viewId == R.id.actionbar_single_menu_item_text){
            //取消
            if(menuItemText.getVisibility() == View.VISIBLE) {
                menuItemText.setVisibility(View.GONE);
                onEndEdit(false);
            }
        } else if(viewId == R.id.product_edit_up_down_shelf) {
            onUpOrDownShelf();
        } else if(viewId == R.id.product_edit_delete) {
            onDelete();
        } else if(viewId == R.id.product_edit_select_all) {
            // The box has already toggled when the click arrives, so its new state decides between
            // selecting all and clearing all.
            if(selectAllCheckBox.isChecked()) {
                onSelectAll();
                selectAllCheckBox.setChecked(true);
            } else {
                onDisSelectAll();
                selectAllCheckBox.setChecked(false);
            }
        } else if(viewId == R.id.product_edit_to_top) {
            onMoveToTop();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0 with RESULT_OK, an action_type of ACTION_RELEASE_PRODUCT starts the
        // picture flow. Any other reply with data is passed up as this screen's result, and the
        // screen closes.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 0) {
            if (data != null) {
                String type = data.getStringExtra("action_type");
                if ("ACTION_RELEASE_PRODUCT".equals(type)) {
                    selectPic();
                } else {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        } else if (162 == requestCode) {
            if (164 == resultCode) {
                final ArrayList<String> selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
                pickedPicUris = selectedPicUris;
                // 展示选择裁剪，或者使用原图
                DialogUtils
                        .createListDialog(this)
                        .setItems(
                                getResources().getStringArray(R.array.crop_or_original_array),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        VdsAgent.onClick(this, dialog, which);
                                        // Item 0 starts cropping from the first uncropped picture;
                                        // item 1 uses all pictures as picked.
                                        if (which == 0) {
                                            cropNextPic();
                                        } else if (1 == which) {
                                            applySelectedPics();
                                        }
                                    }
                                }).show();
            } else if (19 == resultCode) {
                selectedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
            } else if (Activity.RESULT_OK == resultCode) {
                // Marks the chain as a camera shot, so the crop result goes straight to
                // AddGoodsActivity instead of looking for more pictures.
                isCameraCapture = true;
                // Each crop gets a new output file, and its path is kept for the crop result.
                cropOutputPath = AppStorageUtil.recreateImageFile().getPath();
                ImagePickerHelper.cropImage(this,
                        "file://" + cameraImagePath,
                        cropOutputPath,
                        REQUEST_CODE_CROP_SELECTED_URIS);
            } else if (Activity.RESULT_CANCELED == resultCode) {
                // 相机拍照取消时，将新建的文件删除
                if (cameraImagePath != null) {
                    // Deletes the camera file both from the media store row whose data path
                    // matches and from disk.
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{cameraImagePath});
                    AppStorageUtil.deleteFile(cameraImagePath);
                }
            }

        } else if (REQUEST_CODE_CROP_SELECTED_URIS == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                selectedUris.add("file://" + cropOutputPath);
                cropedUris.add("file://" + cropOutputPath);
            } else if (Activity.RESULT_CANCELED == resultCode) {
                // 如果输出文件是相机拍摄新建的路径，这里出现取消，需要将新建的文件删除
                if (cropOutputPath != null) {
                    // A cancelled crop removes its output file; the chain below still continues
                    // with the next picture.
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{cropOutputPath});
                    AppStorageUtil.deleteFile(cropOutputPath);
                }
            }

            // 如果是相机拍照
            if (isCameraCapture || cropIndex >= pickedPicUris.size()) {
                gotoAddGoods();
            } else {
                // 遍历找到没有裁剪的图片，递归裁剪
                boolean hasCropped = false;
                // If the next picture's URI is already among the crop outputs, the method returns
                // without starting another crop.
                for (int i = 0; i < cropedUris.size(); i++) {
                    if (pickedPicUris.get(cropIndex).equals(cropedUris.get(i))) {
                        hasCropped = true;
                        break;
                    }
                }
                if (hasCropped) {
                    return;
                }
                isCameraCapture = false;
                cropOutputPath = AppStorageUtil.recreateImageFile().getPath();
                ImagePickerHelper.cropImage(this,
                        pickedPicUris.get(cropIndex),
                        cropOutputPath,
                        REQUEST_CODE_CROP_SELECTED_URIS);
                // Advanced after the launch, so it points to the picture after the one now being
                // cropped.
                cropIndex++;
            }

        } else if (179 == requestCode) {
            //切换分类名称返回
            if (Activity.RESULT_OK == resultCode || RESULT_BACK == resultCode) {
                if (data != null) {
                    String newCategoryName = data.getStringExtra(EXTRA_CATEGORY_NAME);
                    titleTextView.setText(newCategoryName);
                    // Updates the category object in place, so later launches pass the new name.
                    mCategoryItem.name = newCategoryName;
                }
                mCategoryNameChanged = true;
                if(mProductEditListener !=null){
                    mProductEditListener.onRefreshAgain();
                }
            }

        } else if (180 == requestCode) {
            //更新分类下商品列表
            if (resultCode == Activity.RESULT_OK) {
                // Static flag on ProductShopFragment, shared by all instances; onBackPressed also
                // checks it.
                ProductShopFragment.shouldNotifyPageScroll = true;
                mCategoryProductChanged = true;
                if(mProductEditListener !=null){
                    mProductEditListener.onRefreshAgain();
                }
            }

        } else if (183 == requestCode) {
            // An OK reply to request 183 marks the goods as changed and refreshes the list.
            if (resultCode == Activity.RESULT_OK) {
                mCategoryProductChanged = true;
                if(mProductEditListener !=null) {
                    mProductEditListener.onRefreshAgain();
                }
            }
        }
    }

    /**
     * 从请求的商品列表中选择下一个图片进行裁剪
     */
    private void cropNextPic() {
        // Scans the picked pictures from the start and crops the first one whose URI is not in
        // cropedUris, leaving cropIndex one past it. For example, picked [a, b] with cropedUris
        // [a] crops b and sets cropIndex to 2. If every picture is already cropped, nothing is
        // launched.
        boolean hasCropped = false;
        for (int nextPos = 0; nextPos < pickedPicUris.size(); nextPos++) {
            for (int i = 0; i < cropedUris.size(); i++) {
                if (pickedPicUris.get(nextPos).equals(cropedUris.get(i))) {
                    hasCropped = true;
                    break;
                }
            }

            if (!hasCropped) {
                isCameraCapture = false;
                cropOutputPath = AppStorageUtil.recreateImageFile().getPath();
                ImagePickerHelper.cropImage(this,
                        pickedPicUris.get(nextPos),
                        cropOutputPath,
                        REQUEST_CODE_CROP_SELECTED_URIS);
                cropIndex = nextPos + 1;
                return;
            } else {
                // Reset because one flag is shared by every outer iteration.
                hasCropped = false;
            }
        }
    }

    /**
     * 直接使用选择的图片，不做裁剪
     */
    private void applySelectedPics() {
        // selectedUris now refers to the same list object as pickedPicUris, so a later change to
        // either list shows in both.
        selectedUris = pickedPicUris;
        cropedUris.clear();
        // cropedUris receives the same URIs, so AddGoodsActivity gets two identical lists.
        cropedUris.addAll(pickedPicUris);
        gotoAddGoods();
    }

    public void gotoAddGoods() {
        // Nothing is launched when both lists are empty, for example after every crop was
        // cancelled.
        if (selectedUris.size() == 0 && cropedUris.size() == 0) {
            return;
        }

        Intent intent = new Intent(this, AddGoodsActivity.class); // AddGoodsActivity
        // FLAG_ACTIVITY_CLEAR_TOP reuses an AddGoodsActivity already in the task and finishes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The raw casts rely on both fields holding ArrayList instances, as every assignment in
        // this class gives them.
        intent.putStringArrayListExtra(AddGoodsActivity.SELECTED_URIS, (ArrayList)selectedUris);
        intent.putStringArrayListExtra(AddGoodsActivity.CROPED_URIS, (ArrayList)cropedUris);
        startActivityForResult(intent, AddGoodsActivity.REQUEST_CODE_CREATE_GOODS);
    }

    public void selectPic() {
        // Creates the camera target before the dialog opens and clears all three lists, so each
        // pick starts a new chain.
        cameraImagePath = AppStorageUtil.recreateImageFile().getPath();
        pickedPicUris.clear();
        selectedUris.clear();
        cropedUris.clear();
        // Allows at most MAX_SELECTED_PIC_NUM pictures with none preselected; the reply returns
        // under request code 162.
        ImagePickerHelper.showPicSourceDialog(this,
                AddGoodsActivity.MAX_SELECTED_PIC_NUM,
                new ArrayList<String>(),
                162,
                cameraImagePath,
                false);
    }

    /**
     * Callback the fragment drives. Edit-mode changes swap between firstOptionView and
     * productEditOptionView and relabel the shelf button. Selection changes control what the
     * toolbar back button does.
     */
    private ProductEditCallback productEditCallback = new ProductEditCallback() {
        @Override
        public void onDataChanged() {
            onEndEdit(false);
        }

        @Override
        public void onSelectAllChanged(boolean isAllSelect) {
            selectAllCheckBox.setChecked(isAllSelect);
        }

        @Override
        public void onEditModeChanged(boolean isEditMode) {
            // true shows the off-shelf icon and label, false the on-sale ones.
            if(isEditMode) {
                shelfIconView.setImageResource(R.drawable.bottom_toolbar_downshelf);
                shelfTextView.setText(R.string.shop_product_more_off_shelves);
            } else {
                shelfIconView.setImageResource(R.drawable.bottom_toolbar_upshelf);
                shelfTextView.setText(R.string.shop_product_more_on_sale);
            }
        }

        @Override
        public void onCanEditChanged(boolean canEdit) {
            // Ignores canEdit and always enters editing: it shows cancel, switches to the edit bar
            // and tells the fragment to start editing.
            menuItemText.setVisibility(View.VISIBLE);
            //编辑
            firstOptionView.setVisibility(View.GONE);
            productEditOptionView.setVisibility(View.VISIBLE);

            if (null != mProductEditListener) {
                mProductEditListener.onStartEdit();
            }
        }

        @Override
        public void onSelectionChanged(boolean isSelectionEmpty) {
            // An empty selection lets the toolbar back button leave the screen.
            finishImmediately = isSelectionEmpty;
            LogUtil.log("--ProductEditCallBack="+isSelectionEmpty);
        }
    };

    private ProductEditCallback productEditCallbackLimited = new ProductEditCallback() {
        @Override
        public void onDataChanged() {
            onEndEdit(false);
        }

        @Override
        public void onSelectAllChanged(boolean isAllSelect) {

        }

        @Override
        public void onEditModeChanged(boolean isEditMode) {

        }

        @Override
        public void onCanEditChanged(boolean canEdit) {
            // Only shows the cancel button; the normal and edit bars are left as they are.
            menuItemText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelectionChanged(boolean isSelectionEmpty) {

        }
    };

    @Override
    public void setProductEditCallBack(ProductEditCallback productEditCallback) {
        // Replaces this activity's own callback field, which showProductFragment hands to the
        // fragment; nothing is forwarded to the fragment here.
        this.productEditCallback = productEditCallback;
    }

    @Override
    public boolean isCanEdit() {
        // Without a fragment, the screen reports that it cannot be edited.
        if (null != mProductEditListener) {
            return mProductEditListener.isCanEdit();
        }
        return false;
    }

    @Override
    public void onStartEdit() {

    }

    @Override
    public void onEndEdit(boolean refreshData) {
        // Leaving edit mode hides cancel, restores the normal bar, hides the edit bar and clears
        // select-all, then passes refreshData on to the fragment.
        menuItemText.setVisibility(View.GONE);
        //普通菜单
        if (ShopSession.getInstance().isLoggedIn() && ShopSession.getInstance().isChainShop()) {
            firstOptionView.setVisibility(View.GONE);
        } else {
            firstOptionView.setVisibility(View.VISIBLE);
        }
        productEditOptionView.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);

        if(mProductEditListener !=null){
            mProductEditListener.onEndEdit(refreshData);
        }
    }

    @Override
    public void onUpOrDownShelf() {
        // This and the edit actions below are null-checked pass-throughs to the fragment.
        if (mProductEditListener != null) {
            mProductEditListener.onUpOrDownShelf();
        }
    }

    @Override
    public void onSelectAll() {
        if(mProductEditListener !=null){
            mProductEditListener.onSelectAll();
        }
    }

    @Override
    public void onDisSelectAll() {
        if(mProductEditListener !=null){
            mProductEditListener.onDisSelectAll();
        }
    }

    @Override
    public void onDelete() {
        if(mProductEditListener!=null){
            mProductEditListener.onDelete();
        }
    }

    @Override
    public void onMoveToTop() {
        if(mProductEditListener !=null){
            mProductEditListener.onMoveToTop();
        }
    }

    @Override
    public void onRefreshAgain() {
        if(mProductEditListener !=null){
            mProductEditListener.onRefreshAgain();
        }
    }


    @Override
    public void onBackPressed() {
        //如果处于编辑状态则退处编辑状态
        if (menuItemText.getVisibility() == View.VISIBLE) {
            onEndEdit(false);
        } else {
            // RESULT_BACK is set only when something changed; otherwise the default result reaches
            // the caller.
            if(mCategoryNameChanged||mCategoryProductChanged||ProductShopFragment.shouldNotifyPageScroll){
                setResult(RESULT_BACK);
            }
            super.onBackPressed();
        }

    }
}
