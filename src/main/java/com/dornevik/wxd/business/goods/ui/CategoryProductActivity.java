/*
 * Shows the products of one category, passed as the "category_name" parcelable, through a
 * ProductShopFragment. Toolbar and bottom bars offer renaming the category, adding products, and
 * batch select, shelf and delete actions. The activity implements ProductEditActionHandler by
 * forwarding each batch action to productController, which is the fragment. The fragment reports
 * back through productEditListener, which switches between the first option bar and the edit
 * option bar. A separate image flow picks or captures photos, optionally crops them one at a time
 * through repeated request-178 round trips, then opens AddGoodsActivity with the collected URIs.
 * Results from child screens set flags that make back navigation return result code 193.
 */
package com.dornevik.wxd.business.goods.ui;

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
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.global.tracker.EventTracker;
import com.dornevik.wxd.business.goods.entity.GoodsTagItem;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.FileUtils;
import com.dornevik.wxd.medium.utils.ImageCropUtils;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理-分类下的商品列表
 */
public class CategoryProductActivity extends BaseActivity2 implements View.OnClickListener, ProductEditActionHandler {

    // 编辑状态
    private boolean finishActivityImmediately = true;
    private boolean editing = false;

    // 修改返回结果
    public boolean categoryEdited;
    /**
     * Together with categoryEdited and the static ProductShopFragment.dataChanged, decides in
     * onBackPressed whether result 193 is set.
     */
    public boolean productsChanged;

    private TextView actionBarTitle;
    /**
     * Visible only in edit mode. onBackPressed and onClick test its visibility to tell whether
     * edit mode is active.
     */
    private View actionBarRightText;//右上角的Text:取消
    private Button changeNameButton;
    private Button chooseProductButton;
    private View contentView;

    private CheckBox selectAllCheckBox;
    private ImageView shelfIcon;
    private TextView shelfText;

    private View firstOptionBar;//编辑的第一层界面
    private View editOptionBar;//编辑的第二层界面
    private View upDownShelfView;
    private View deleteView;

    // 分类
    public GoodsTagItem categoryItem;

    // 逻辑处理
    private List<String> selectedPicUris = new ArrayList<>();
    /**
     * These two lists are what goToAddGoods sends on. A successful crop adds its file to both
     * lists, while using the originals puts the picked URIs into both.
     */
    private List<String> selectedUris = new ArrayList<>();
    private List<String> croppedUris = new ArrayList<>();

    // 照相时，output文件路径
    private String photoPath;

    // 单个裁剪照相临时文件路径
    private String tempPhotoPath;

    // 多张图片顺序裁剪时，下一张待裁剪图片的下标
    private int pendingIndex;

    // 是否是照相结束
    private boolean photoCaptured;

    // 当前列表，负责处理编辑事件
    public ProductEditActionHandler productController;

    /**
     * Activity common
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_product_management);

        // initViews reads categoryItem from the intent and binds the views. It must run before
        // initActionBar, which uses categoryItem for the title and needs contentView and
        // upDownShelfView in initProductFragment.
        initViews(savedInstanceState);

        initActionBar();
    }

    @Override
    public void onBackPressed() {
        // A first back press only leaves edit mode; a second one leaves the screen.
        if (actionBarRightText.getVisibility() == View.VISIBLE) {
            exitEditMode(false);
        } else {
            if (categoryEdited || productsChanged || ProductShopFragment.dataChanged) {
                setResult(193);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 with RESULT_OK and data: an "ACTION_RELEASE_PRODUCT" action starts the
        // capture/pick flow; any other action passes the data straight to this screen's caller and
        // closes.
        if (Activity.RESULT_OK == resultCode && requestCode == 0 && null != data) {
            if ("ACTION_RELEASE_PRODUCT".equals(data.getStringExtra("action_type"))) {
                // 空白页发布
                startCameraCapture();
            } else {
                // 编辑
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else if (162 == requestCode) {
            // For result 164 the picked list is stored, and a two-item dialog offers sequential
            // cropping (index 0) or using the originals (index 1).
            if (164 == resultCode) {
                selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
                DialogUtils.createDialog(this).setItems(getResources().getStringArray(R.array.crop_or_original_array), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(final DialogInterface dialog, final int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == 0) {// 裁剪
                            CategoryProductActivity.this.cropPicturesSequentially();
                        } else if (1 == which) {// 原图
                            CategoryProductActivity.this.useSelectedPictures();
                        }
                    }
                }).show();
            } else if (19 == resultCode) {// 上一页有选中，现在去发布新页面
                // Result 19 appends the returned URIs directly and opens the add-goods screen
                // without cropping.
                selectedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
                goToAddGoods();
            } else if (-1 == resultCode) {
                // 照相
                photoCaptured = true;
                // Result -1 (RESULT_OK) is handled as a camera capture. The photo at photoPath is
                // cropped into a fresh temp file, and photoCaptured makes the 178 handler go
                // straight to goToAddGoods instead of cropping further pictures.
                tempPhotoPath = FileUtils.createTempImageFile().getPath();
                ImageCropUtils.startCrop(this, "file://" + photoPath, tempPhotoPath, 178);
            } else if (0 == resultCode && photoPath != null) {
                // Result 0 with a pending photoPath removes the media-store row for that path and
                // deletes the file.
                CategoryProductActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{photoPath});
                FileUtils.deleteFile(photoPath);
            }
        } else if (178 == requestCode) {
            if (-1 == resultCode) {
                selectedUris.add("file://" + tempPhotoPath);
                croppedUris.add("file://" + tempPhotoPath);
            } else if (0 == resultCode && tempPhotoPath != null) {
                CategoryProductActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{tempPhotoPath});
                FileUtils.deleteFile(tempPhotoPath);
            }
            // In the multi-pick chain, pendingIndex points at the next picture. Each 178 result
            // launches the crop of that picture unless it is already in croppedUris. Once
            // pendingIndex reaches the list size, goToAddGoods runs. Example with 3 pictures:
            // cropPicturesSequentially crops index 0 and sets pendingIndex to 1. The next results
            // crop indexes 1 and 2, raising pendingIndex to 3. The result after that fails 3 < 3
            // and opens AddGoodsActivity.
            if (!photoCaptured && pendingIndex < selectedPicUris.size()) {
                // 多选裁剪返回结果，只有照相是没有多个裁剪结果返回
                //排列裁剪
                boolean exist = false;
                for (int i = 0; i < croppedUris.size(); ++i) {
                    if (selectedPicUris.get(pendingIndex).equals(croppedUris.get(i))) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    photoCaptured = false;
                    tempPhotoPath = FileUtils.createTempImageFile().getPath();
                    ImageCropUtils.startCrop(this, selectedPicUris.get(pendingIndex), tempPhotoPath, 178);
                    // Advanced after launching, so the next 178 result examines the following
                    // picture.
                    pendingIndex = pendingIndex + 1;
                }
            } else {
                goToAddGoods();
            }
        } else if (179 == requestCode) {
            // Both RESULT_OK and 193 from the category editor count. When data is present, the new
            // name updates both the title and categoryItem; without data, only the flag and the
            // count refresh happen.
            if (Activity.RESULT_OK == resultCode || 193 == resultCode) {
                // Category name change !
                if (data != null) {
                    String newName = data.getStringExtra("category_name");
                    actionBarTitle.setText(newName);
                    categoryItem.name = newName;
                }
                categoryEdited = true;

                //总数量可能变化
                if (productController != null) {
                    productController.refreshTotalCount();
                }
            }
        } else if (180 == requestCode) {
            // A RESULT_OK from the product chooser sets both the static fragment flag and
            // productsChanged, so back navigation reports 193.
            if (Activity.RESULT_OK == resultCode) {
                // Product count change !
                ProductShopFragment.dataChanged = true;
                productsChanged = true;

                //总数量可能变化
                if (productController != null) {
                    productController.refreshTotalCount();
                }
            }
        } else if (183 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {

                //总数量一定变化
                productsChanged = true;
                if (productController != null) {
                    productController.refreshTotalCount();
                }

            }
        }
    }

    /**
     * 初始化层级
     */
    private void initActionBar() {
        toolbar = getToolbar();
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBarView);
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                LogUtils.debug("mfinishActivityImmediately=" + finishActivityImmediately);
                // finishActivityImmediately is set by the fragment through
                // onFinishImmediatelyChanged. When it is false, the back arrow only ends edit mode
                // and passes true on to the controller.
                if (finishActivityImmediately) {
                    onBackPressed();
                } else {
                    exitEditMode(true);
                }
            }
        });

        //标题
        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        // categoryItem is null when the intent lacks the extra; the title then keeps its inflated
        // text.
        if (categoryItem != null && !StringUtils.isEmpty(categoryItem.name)) {
            actionBarTitle.setText(categoryItem.name);
        }
        // Called here because it needs contentView and upDownShelfView, which initViews has
        // already bound.
        initProductFragment();

        actionBarRightText = actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        ((TextView) actionBarRightText).setText(R.string.cancel);
        // Stays hidden until the fragment calls onEnterEdit.
        actionBarRightText.setVisibility(View.GONE);
        actionBarRightText.setOnClickListener(this);

    }

    /**
     * 绑定view
     */
    private void initViews(final Bundle savedInstanceState) {
        // 商品分类
        categoryItem = getIntent().getParcelableExtra("category_name");

        // 商品增删控制条
        contentView = findViewById(R.id.content_1);
        changeNameButton = (Button) findViewById(R.id.btn_change_category_name);
        changeNameButton.setOnClickListener(this);

        chooseProductButton = (Button) findViewById(R.id.btn_choose_product);
        chooseProductButton.setOnClickListener(this);

        // 商品批量修改/删除控制条
        firstOptionBar = findViewById(R.id.product_first_option);

        editOptionBar = findViewById(R.id.product_edit_option);

        selectAllCheckBox = (CheckBox) findViewById(R.id.product_edit_select_all);
        selectAllCheckBox.setOnClickListener(this);

        deleteView = findViewById(R.id.product_edit_delete);
        deleteView.setOnClickListener(this);

        shelfIcon = (ImageView) findViewById(R.id.product_edit_shelf_icon);
        shelfText = (TextView) findViewById(R.id.product_edit_shelf_text);
        upDownShelfView = findViewById(R.id.product_edit_up_down_shelf);
        upDownShelfView.setOnClickListener(this);
        // With this view hidden, the move-to-top case in onClick cannot be triggered through it.
        findViewById(R.id.product_edit_to_top).setVisibility(View.GONE);
    }

    /**
     * 初始化商品列表fragment
     */
    private void initProductFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ProductShopFragment productsFrag = (ProductShopFragment) fm
                .findFragmentByTag("ProductShopFragment");
        // The tag lookup reuses a fragment restored after recreation. A new one, with categoryItem
        // under "category_name", is created only when none is found.
        if (null == productsFrag) {
            productsFrag = ProductShopFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable("category_name", categoryItem);
            productsFrag.setArguments(bundle);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content_1, productsFrag, "ProductShopFragment");
            transaction.commit();
        }
        // Assigned in either case, so the forwarding methods reach whichever fragment is attached.
        productController = productsFrag;
        contentView.setVisibility(View.VISIBLE);
        upDownShelfView.setVisibility(View.VISIBLE);

        // 回调
        productController.setActionListener(productEditListener);
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_single_menu_item_text:
                // The cancel text also serves as the exit from edit mode.
                if (actionBarRightText.getVisibility() == View.VISIBLE) {
                    actionBarRightText.setVisibility(View.GONE);
                    exitEditMode(false);
                }
                break;
            case R.id.btn_change_category_name:
                //修改分类名称
                Intent updateCategoryIntent = new Intent(CategoryProductActivity.this,ProductCategoryEditActivity.class);
                updateCategoryIntent.putExtra("category_name", categoryItem);
                // The editor's result comes back as request 179 in onActivityResult.
                startActivityForResult(updateCategoryIntent,179);
                EventTracker.track("home.product_manage.classification.edit");
                break;
            case R.id.btn_choose_product:
                //添加商品
                Intent intent = new Intent(CategoryProductActivity.this,CategoryProductChooseActivity.class);
                intent.putExtra("category_name", categoryItem);
                // The chooser's result comes back as request 180.
                startActivityForResult(intent,180);
                break;
            case R.id.product_edit_select_all:
                // By the time the click arrives the checkbox has already toggled, so its new state
                // decides between select and deselect.
                if (selectAllCheckBox.isChecked()) {
                    selectAll();
                    selectAllCheckBox.setChecked(true);
                } else {
                    deselectAll();
                    selectAllCheckBox.setChecked(false);
                }
                break;
            case R.id.product_edit_to_top:
                moveToTop();
                break;
            case R.id.product_edit_up_down_shelf:
                toggleShelf();
                break;
            case R.id.product_edit_delete:
                deleteSelected();
                break;
        }
    }

    /**
     * 开始拍照选图
     */
    public void startCameraCapture() {
        // The capture path is created before picking so a camera shot can be written there. The
        // three lists are cleared so each new flow starts empty.
        photoPath = FileUtils.createTempImageFile().getPath();

        selectedPicUris.clear();
        selectedUris.clear();
        croppedUris.clear();

        // Allows up to 15 images with none preselected; the result returns as request 162.
        ImageCropUtils.pickImages(this, 15, new ArrayList<String>(), 162, photoPath, false);
    }

    /**
     * 设置编辑回调
     */
    @Override
    public void setActionListener(final GoodsActionListener editListener) {
        productEditListener = editListener;
    }

    /**
     * 进入编辑模式
     */
    @Override
    public void enterEditMode() {

    }

    /**
     * 退出编辑模式
     */
    @Override
    public void exitEditMode(final boolean exitActivity) {
        // Restores the non-edit layout. The first option bar is hidden for a read-only branch shop
        // and shown otherwise. The fragment is then told to leave edit mode.
        actionBarRightText.setVisibility(View.GONE);
        if (ShopManager.getInstance().isBranchShop() && ShopManager.getInstance().isReadOnly()) {
            firstOptionBar.setVisibility(View.GONE);
        } else {
            firstOptionBar.setVisibility(View.VISIBLE);
        }
        editOptionBar.setVisibility(View.GONE);
        selectAllCheckBox.setChecked(false);
        if (null != productController) {
            productController.exitEditMode(exitActivity);
        }
    }

    /**
     * 全选
     */
    @Override
    public void selectAll() {
        // Each batch action forwards to the fragment when one is attached, and otherwise does
        // nothing.
        if (productController != null) {
            productController.selectAll();
        }
    }

    /**
     * 取消全选
     */
    @Override
    public void deselectAll() {
        if (productController != null) {
            productController.deselectAll();
        }
    }

    /**
     * 移动到列表顶端
     */
    @Override
    public void moveToTop() {
        if (productController != null) {
            productController.moveToTop();
        }
    }


    /**
     * 批量上/下架
     */
    @Override
    public void toggleShelf() {
        if (productController != null) {
            productController.toggleShelf();
        }
    }

    /**
     * 批量删除
     */
    @Override
    public void deleteSelected() {
        if (productController != null) {
            productController.deleteSelected();
        }
    }

    /**
     * 总数变化时,UI更新
     */
    @Override
    public void refreshTotalCount() {
        if (productController != null) {
            productController.refreshTotalCount();
        }
    }

    /**
     * Fragment-to-activity callbacks. Entering edit mode swaps the bars and shows the cancel text;
     * exiting restores them. Selection and shelf-state updates keep the bottom bar in step with
     * the list.
     */
    private GoodsActionListener productEditListener = new GoodsActionListener() {
        @Override
        public void onExitEdit() {
            exitEditMode(false);
        }

        @Override
        public void onSelectAllChanged(final boolean selectAll) {
            selectAllCheckBox.setChecked(selectAll);
        }

        @Override
        public void onShelfStateChanged(final boolean shelfFlag) {
            // A true flag offers the take-off-shelf action, and a false flag offers the
            // put-on-sale action.
            if (shelfFlag) {//已上架
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_downshelf);
                shelfText.setText(R.string.shop_product_more_off_shelves);
            } else {//已下架
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_upshelf);
                shelfText.setText(R.string.shop_product_more_on_sale);
            }
        }

        /**
         * 进入编辑模式
         */
        @Override
        public void onEnterEdit(final boolean sellerPermission) {
            actionBarRightText.setVisibility(View.VISIBLE);
            firstOptionBar.setVisibility(View.GONE);
            editOptionBar.setVisibility(View.VISIBLE);
            //fragment处理请求
            if (productController != null) {
                productController.enterEditMode();
            }
        }

        @Override
        public void onFinishImmediatelyChanged(final boolean fromTop) {
            // Read by the back-arrow handler in initActionBar.
            finishActivityImmediately = fromTop;
            LogUtils.debug("--ProductEditCallBack=" + fromTop);
        }
    };

    // 简单粒度回调
    private GoodsActionListener simpleProductListener = new GoodsActionListener() {

        @Override
        public void onExitEdit() {
            exitEditMode(false);
        }

        @Override
        public void onSelectAllChanged(final boolean selectAll) {
        }

        @Override
        public void onShelfStateChanged(final boolean flag) {
        }

        @Override
        public void onEnterEdit(final boolean fromSelectAll) {
            actionBarRightText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinishImmediatelyChanged(final boolean sellerPermission) {
        }
    };

    public void goToAddGoods() {
        // Does nothing when both lists are empty, for example when every crop was cancelled.
        if (selectedUris.size() != 0 || croppedUris.size() != 0) {
            Intent it = new Intent(CategoryProductActivity.this, AddGoodsActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The casts rely on the lists being ArrayList instances, which holds for the initial
            // values and for lists from getStringArrayListExtra.
            it.putStringArrayListExtra("selected_uris", (ArrayList<String>) selectedUris);
            it.putStringArrayListExtra("croped_uris", (ArrayList<String>) croppedUris);
            startActivityForResult(it, 20);
        }

    }

    /**
     * Starts the crop chain at the first picked picture not already in croppedUris, and records
     * pendingIndex so the request-178 handler continues from there. If every picture is present,
     * nothing is launched.
     */
    private void cropPicturesSequentially() {
        //顺序裁剪
        for (int i = 0; i < selectedPicUris.size(); ++i) {
            boolean exist = false;
            for (int j = 0; j < croppedUris.size(); ++j) {
                if (selectedPicUris.get(i).equals(croppedUris.get(j))) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                photoCaptured = false;
                tempPhotoPath = FileUtils.createTempImageFile().getPath();
                ImageCropUtils.startCrop(CategoryProductActivity.this, selectedPicUris.get(i), tempPhotoPath, 178);
                pendingIndex = i + 1;
                break;
            }
        }
    }

    /**
     * 多选中使用原图
     */
    private void useSelectedPictures() {
        // selectedUris now refers to the same list object as selectedPicUris, and croppedUris
        // receives the same entries, so both extras carry the original pictures.
        selectedUris = selectedPicUris;
        croppedUris.clear();
        croppedUris.addAll(selectedPicUris);
        goToAddGoods();
    }
}
