/*
 * Hosts a two-tab goods screen: one tab holds the shop's product list fragment and the other the
 * category fragment, and the title radio group swaps them with switchTab. The bottom toolbar and
 * action-bar buttons forward select, delete, shelf and move-to-top commands through the
 * ProductEditActionHandler interface to whichever fragment is in currentFragment. Fragments report
 * back through a GoodsActionListener, a different one per tab, which toggles the toolbars and the
 * edit-mode title widgets. onActivityResult chains the add-goods popup, picture picking, camera
 * and crop screens until startAddGoods hands the collected URIs to AddGoodsActivity.
 */
package com.dornevik.wxd.business.goods.ui;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.global.analytics.EventTracker;
import com.dornevik.wxd.business.goods.helper.GoodsGuideHelper;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.FileUtils;
import com.dornevik.wxd.medium.utils.ImageCropUtils;
import com.dornevik.wxd.medium.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理，宝贝列表【店内宝贝】和【宝贝分组】
 */
public class ProductManagementActivity extends BaseActivity2 implements View.OnClickListener, ProductEditActionHandler {
    /**
     * Only one of these two containers is visible at a time; switchTab shows the one whose
     * fragment is current.
     */
    private View shopContainer;
    private View categoryContainer;
    private Button addGoodsButton;
    private View addOptionView;
    /**
     * Shown in place of addOptionView while the shop list is in edit mode.
     */
    private View editOptionView;
    private CheckBox selectAllCheckBox;
    private View deleteView;
    private ImageView shelfIcon;
    private TextView shelfText;
    private View upDownShelfView;
    private View toTopView;

    private View cancelText;
    private View rightContainer;
    private View searchImage;
    private View titleMask;

    /**
     * The fragment of the visible tab, set only by switchTab; every handler method forwards to it
     * and skips the call while it is null.
     */
    public ProductEditActionHandler currentFragment;

    /**
     * Written only by the shop tab's listener. The back arrow finishes the activity when it is
     * true, and otherwise leaves edit mode.
     */
    private boolean canExit = true;
    private boolean pendingFlag = false;


    /**
     * cameraPath is the photo file a camera result is cropped from. outputPath is the target of
     * the crop in progress and is read again when the crop result (request 178) returns.
     */
    private String cameraPath, outputPath;
    /**
     * True once a camera shot has gone to the crop screen, so the crop result goes straight to
     * startAddGoods instead of continuing the gallery chain.
     */
    private boolean cameraCapturing;
    private List<String> originalUris = new ArrayList<>();
    private List<String> selectedUris = new ArrayList<>();
    private List<String> croppedUris = new ArrayList<>();
    /**
     * Position in originalUris of the next picture the crop chain will look at; it is one past the
     * picture being cropped.
     */
    private int picIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_management);

        initViews(savedInstanceState);
        initActionBar();

        // The dialog cannot be cancelled, so the visit is marked only by pressing OK and the
        // message shows again on later launches until then.
        if (GoodsGuideHelper.isFirstVisit(this)) {
            DialogUtils.createMessageDialog(this, R.string.goods_management_first_visit_msg)
                    .setPositiveButton(R.string.ok, this::onFirstVisitConfirmed)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Dismisses the first-visit message and records the visit, so onCreate skips the dialog from
     * then on.
     */
    void onFirstVisitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        GoodsGuideHelper.markVisited(this);
    }

    private void initViews(Bundle savedInstanceState) {
        shopContainer = findViewById(R.id.content_1);
        categoryContainer = findViewById(R.id.content_2);

        addGoodsButton = (Button) findViewById(R.id.btn_add_goods);
        addGoodsButton.setOnClickListener(this);

        addOptionView = findViewById(R.id.product_add_option);

        editOptionView = findViewById(R.id.product_edit_option);
        selectAllCheckBox = (CheckBox) findViewById(R.id.product_edit_select_all);
        selectAllCheckBox.setOnClickListener(this);
        deleteView = findViewById(R.id.product_edit_delete);
        deleteView.setOnClickListener(this);
        shelfIcon = (ImageView) findViewById(R.id.product_edit_shelf_icon);
        shelfText = (TextView) findViewById(R.id.product_edit_shelf_text);
        upDownShelfView = findViewById(R.id.product_edit_up_down_shelf);
        upDownShelfView.setOnClickListener(this);
        toTopView = findViewById(R.id.product_edit_to_top);
        toTopView.setOnClickListener(this);

        // A permitted owner never sees the add bar here; resetEditState applies the same rule,
        // while switchTab(1) shows the bar regardless.
        if (ShopManager.getInstance().isPermitted() && ShopManager.getInstance().isOwner()) {
            addOptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the custom title bar. Checking the shop radio button fires onTitleSwitched, which
     * attaches the first fragment through switchTab(0).
     */
    private void initActionBar() {
        customActionBar = getCustomActionBar();

        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar_product_management, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        customActionBar.addView(actionBarLayout, params);

        actionBarLayout.findViewById(R.id.actionbar_back_btn).setOnClickListener(this::onBackClick);

        findViewById(R.id.title_container).setVisibility(View.VISIBLE);

        RadioGroup switchTitle = (RadioGroup) actionBarLayout.findViewById(R.id.switch_title);
        // The listener has to be set before the shop button is checked, or the first fragment
        // would never be attached. searchImage, cancelText and titleMask are still null during
        // that first callback, which is why onTitleSwitched null-checks searchImage.
        switchTitle.setOnCheckedChangeListener(this::onTitleSwitched);
        ((RadioButton) actionBarLayout.findViewById(R.id.radio_btn_shop_goods)).setChecked(true);
        titleMask = actionBarLayout.findViewById(R.id.title_common_mask);

        rightContainer = findViewById(R.id.right_container_frame);
        rightContainer.setOnClickListener(this);
        searchImage = findViewById(R.id.action_search_img);
        cancelText = findViewById(R.id.action_cancel_text);
    }

    /**
     * While a fragment has reported that exit is not allowed, the back arrow only leaves edit mode
     * and passes true down so the fragment may allow exit again.
     */
    void onBackClick(View v) {
        if (canExit) {
            finish();
        } else {
            resetEditState(true);
        }
    }

    /**
     * Maps the checked title button to a tab index. Only the category tab sends an analytics
     * event.
     */
    void onTitleSwitched(RadioGroup group, int checkedRadioButtonId) {
        switch (checkedRadioButtonId) {
            case R.id.radio_btn_shop_goods:
                if (searchImage != null) {
                    searchImage.setVisibility(View.VISIBLE);
                }
                switchTab(0);

                break;
            case R.id.radio_btn_goods_category:
                if (searchImage != null) {
                    searchImage.setVisibility(View.VISIBLE);
                }

                switchTab(1);
                EventTracker.track("home.product_manage.classification");
                break;
        }
    }

    /**
     * Listener installed on the shop fragment. It copies the exit flag into canExit and swaps the
     * bottom bar between the add and edit toolbars.
     */
    private GoodsActionListener shopActionCallback = new GoodsActionListener() {
        @Override
        public void onExitAllowedChanged(boolean canExit) {
            ProductManagementActivity.this.canExit = canExit;
            LogUtils.debug("--ProductEditCallBack=" + canExit);
        }

        // Puts the title into edit mode, with Cancel showing and search hidden, and then tells the
        // fragment to enter edit mode itself.
        @Override
        public void onEditStarted(boolean editMode) {
            ((TextView) cancelText).setText(R.string.cancel);
            cancelText.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.GONE);
            addOptionView.setVisibility(View.GONE);
            editOptionView.setVisibility(View.VISIBLE);
            titleMask.setVisibility(View.VISIBLE);

            if (currentFragment != null) {
                currentFragment.onEnterEditMode();
            }
        }

        @Override
        public void onShelfStateChanged(boolean shown) {
            if (shown) {
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_downshelf);
                shelfText.setText(R.string.shop_product_more_off_shelves);

                toTopView.setVisibility(View.VISIBLE);
            } else {
                shelfIcon.setImageResource(R.drawable.bottom_toolbar_upshelf);
                shelfText.setText(R.string.shop_product_more_on_sale);

                toTopView.setVisibility(View.GONE);
            }
        }

        // Keeps the select-all box in step when the fragment's selection changes on its own.
        @Override
        public void onSelectAllStateChanged(boolean state) {
            selectAllCheckBox.setChecked(state);
        }

        @Override
        public void onEditFinished() {
            resetEditState(false);
        }
    };

    /**
     * Listener installed on the category fragment. Its edit mode changes only the title bar, and
     * its exit, shelf and select-all reports are ignored, so canExit keeps whatever value the shop
     * tab last set.
     */
    private GoodsActionListener categoryActionCallback = new GoodsActionListener() {
        @Override
        public void onExitAllowedChanged(boolean canExit) {

        }

        // Category editing shows "finish" instead of "cancel" and leaves the bottom toolbars as
        // they are.
        @Override
        public void onEditStarted(boolean editMode) {
            ((TextView) cancelText).setText(R.string.finish);
            cancelText.setVisibility(View.VISIBLE);
            searchImage.setVisibility(View.GONE);
            titleMask.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShelfStateChanged(boolean shown) {

        }

        @Override
        public void onSelectAllStateChanged(boolean state) {

        }

        // Undoes onEditStarted and resets the fragment with false. Unlike resetEditState, it
        // leaves the bottom bars alone.
        @Override
        public void onEditFinished() {
            cancelText.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);

            if (titleMask != null) {
                titleMask.setVisibility(View.GONE);
            }

            if (currentFragment != null) {
                currentFragment.resetEditState(false);
            }
        }
    };

    /**
     * Tab 0 is the shop list and any other value is the category list. An existing fragment is
     * found by tag and refreshed; a new one is added with replace and is not refreshed here. The
     * tab's listener is installed on every switch.
     */
    private void switchTab(int tabIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (tabIndex == 0) {
            // The tag lookup keeps one instance per tab, so switching back reuses it instead of
            // stacking a second one.
            ProductShopFragment fragment = (ProductShopFragment) fragmentManager.findFragmentByTag("ProductShopFragment");
            if (fragment == null) {
                fragment = ProductShopFragment.newInstance();

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_1, fragment, "ProductShopFragment");
                ft.commit();

                // commit runs asynchronously, but the reference is kept at once, so
                // setActionCallback below reaches the new fragment before it is attached.
                currentFragment = fragment;
            } else {
                currentFragment = fragment;
                currentFragment.refresh();
            }

            addGoodsButton.setText(getString(R.string.add_goods));
            shopContainer.setVisibility(View.VISIBLE);
            categoryContainer.setVisibility(View.GONE);
            upDownShelfView.setVisibility(View.VISIBLE);
            toTopView.setVisibility(View.VISIBLE);

            // Whatever shopActionCallback holds at this moment is installed, including a listener
            // that setActionCallback put there.
            currentFragment.setActionCallback(shopActionCallback);
        } else {
            ProductCategoryFragment fragment = (ProductCategoryFragment) fragmentManager.findFragmentByTag("ProductCategoryFragment");
            if (fragment == null) {
                fragment = ProductCategoryFragment.newInstance();

                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_2, fragment, "ProductCategoryFragment");
                ft.commit();

                currentFragment = fragment;
            } else {
                currentFragment = fragment;
                currentFragment.refresh();
            }

            // Switching to categories also leaves any shop edit toolbar behind by showing the add
            // bar and hiding the edit bar.
            currentFragment.setActionCallback(categoryActionCallback);

            categoryContainer.setVisibility(View.VISIBLE);
            shopContainer.setVisibility(View.GONE);
            upDownShelfView.setVisibility(View.GONE);
            toTopView.setVisibility(View.GONE);
            addGoodsButton.setText(getString(R.string.shop_product_add_category));
            addOptionView.setVisibility(View.VISIBLE);
            editOptionView.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // VdsAgent.onClick runs first for click analytics, then the view id picks the action.
        switch (v.getId()) {
            case R.id.right_container_frame:
                // With Cancel or Finish showing, the right-hand button ends edit mode; only
                // otherwise does it open the search screen.
                if (cancelText.getVisibility() == View.VISIBLE) {
                    cancelText.setVisibility(View.GONE);
                    searchImage.setVisibility(View.VISIBLE);

                    resetEditState(false);
                    break;
                }

                if (searchImage.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(this, ProductManagementSearchActivity.class));
                }
                break;
            case R.id.product_edit_select_all:
                // The CheckBox has already toggled before onClick runs, so isChecked gives the new
                // state. The same state is set again after the fragment is told.
                if (selectAllCheckBox.isChecked()) {
                    onSelectAll();
                    selectAllCheckBox.setChecked(true);
                } else {
                    onDeselectAll();
                    selectAllCheckBox.setChecked(false);
                }
                break;
            case R.id.product_edit_to_top:
                onMoveToTop();
                break;
            case R.id.product_edit_up_down_shelf:
                onUpDownShelf();
                break;
            case R.id.product_edit_delete:
                onDelete();
                break;
            case R.id.btn_add_goods:
                // The tab is read from the button label that switchTab sets: the category label
                // opens the category editor (request 180), and any other label opens the add-goods
                // popup.
                if (getString(R.string.shop_product_add_category).equals(addGoodsButton.getText().toString())) {
                    Intent addCategoryIntent = new Intent(this, ProductCategoryEditActivity.class);
                    startActivityForResult(addCategoryIntent, 180);
                    EventTracker.track("home.product_manage.classification.add");
                } else {
                    // 打开添加商品的popup
                    openAddPopup();
                    EventTracker.track("home.product_manage.add_goods");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 0 is the add-goods popup started by openAddPopup.
        if (requestCode == 0) {
            // 添加商品popup返回
            if (resultCode == RESULT_OK && data != null) {
                String actionType = data.getStringExtra("action_type");
                // Self-created goods open AddGoodsActivity on top. Any other popup choice is
                // passed up unchanged as this activity's result, and the activity closes.
                if ("ACTION_RELEASE_PRODUCT".equals(actionType)) {
                    startActivity(new Intent(this, AddGoodsActivity.class));
                    EventTracker.track("home.product_manage.add_goods.self_create_goods");
                } else {
                    setResult(RESULT_OK, data);
                    finish();
                    EventTracker.track("home.product_manage.add_goods.fenxiao_goods");
                }
            } else {
                EventTracker.track("home.product_manage.add_goods.cancel");
            }
        } else if (162 == requestCode) {
            // Result 164 delivers picked pictures, and the user is asked whether to crop them one
            // by one (item 0) or use them as they are (item 1).
            if (164 == resultCode) {
                originalUris = data.getStringArrayListExtra("selected_pic_uris");
                DialogUtils.createDialog(this).setItems(getResources().getStringArray(R.array.crop_or_original_array), this::onPictureChoiceClick).show();
            } else if (19 == resultCode) {
                // Result 19 only adds the returned URIs; no crop or hand-off starts.
                selectedUris.addAll(data.getStringArrayListExtra("selected_pic_uris"));
            } else if (RESULT_OK == resultCode) {
                // An OK result crops the photo at cameraPath into a fresh file. Setting the flag
                // makes the crop result go straight to startAddGoods.
                cameraCapturing = true;
                outputPath = FileUtils.createImageFile().getPath();
                ImageCropUtils.startCrop(this, "file://" + cameraPath, outputPath, 178);
            } else if (resultCode == RESULT_CANCELED && cameraPath != null) {
                // A cancelled capture removes both the media-store row and the file, so no stray
                // photo is left behind.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA
                        + " = ?", new String[]{cameraPath});
                FileUtils.deleteFile(cameraPath);
            }
        } else if (178 == requestCode) {
            // Request 178 is the crop screen. A finished crop is listed in both lists, and a
            // cancelled crop deletes its unused output file.
            if (RESULT_OK == resultCode) {
                selectedUris.add("file://" + outputPath);
                croppedUris.add("file://" + outputPath);
            } else if (resultCode == RESULT_CANCELED && outputPath != null) {
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA
                        + " = ?", new String[]{outputPath});
                FileUtils.deleteFile(outputPath);
            }

            // Example with originals [a, b, c]: addNextPicture crops a and sets picIndex to 1.
            // Each crop result then crops b (picIndex 2) and c (picIndex 3). The next result finds
            // 3 not less than 3 and calls startAddGoods.
            if (!cameraCapturing && picIndex < originalUris.size()) {
                boolean croped = false;
                for (int i = 0; i < croppedUris.size(); i++) {
                    if (originalUris.get(picIndex).equals(croppedUris.get(i))) {
                        croped = true;
                        break;
                    }
                }

                // If the picture at picIndex is already listed, picIndex moves past it and the
                // chain goes on with the next one, ending in startAddGoods.
                if (!croped) {
                    cameraCapturing = false;
                    outputPath = FileUtils.createImageFile().getPath();
                    ImageCropUtils.startCrop(this, originalUris.get(picIndex), outputPath, 178);
                    picIndex++;
                } else {
                    picIndex++;
                    onActivityResult(requestCode, RESULT_FIRST_USER, data);
                }
            } else {
                // Reached after a camera crop or when the gallery chain runs out. startAddGoods
                // does nothing if both lists are empty.
                startAddGoods();
            }
        } else if ((182 == requestCode || 181 == requestCode) && RESULT_OK == resultCode) {
            cancelText.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);

            resetEditState(false);

            if (currentFragment != null) {
                currentFragment.refresh();
            }
        } else if (180 == requestCode && RESULT_OK == resultCode) {
            if (currentFragment != null) {
                currentFragment.refresh();
            }
        } else if (193 == resultCode) {
            if (currentFragment != null) {
                currentFragment.refresh();
            }
        } else if (183 == requestCode && RESULT_OK == resultCode) {
            if (currentFragment != null) {
                currentFragment.refresh();
            }
        }
    }

    /**
     * Item 0 starts cropping the pictures one at a time; item 1 uses them uncropped. Any other
     * index does nothing.
     */
    void onPictureChoiceClick(DialogInterface dialog, int which) {
        if (which == 0) {
            addNextPicture();
        } else if (1 == which) {
            useOriginalPictures();
        }
    }

    /**
     * Starts the crop of the first picture not already in croppedUris and sets picIndex one past
     * it, so each crop result continues from there. If every picture is listed, no crop starts and
     * nothing is handed on.
     */
    private void addNextPicture() {
        for (int i = 0; i < originalUris.size(); i++) {
            boolean croped = false;
            for (int j = 0; j < croppedUris.size(); j++) {
                if (originalUris.get(i).equals(croppedUris.get(j))) {
                    croped = true;
                    break;
                }
            }
            if (!croped) {
                cameraCapturing = false;
                outputPath = FileUtils.createImageFile().getPath();
                ImageCropUtils.startCrop(this, originalUris.get(i), outputPath, 178);
                picIndex = i + 1;
                return;
            }
        }
    }

    private void useOriginalPictures() {
        // From here on both fields refer to one list, so later additions through either one show
        // in both. croppedUris gets a copy, which marks every picture as already done.
        selectedUris = originalUris;
        croppedUris.clear();
        croppedUris.addAll(originalUris);
        startAddGoods();
    }

    public void startAddGoods() {
        // The casts hold because every list here is an ArrayList, either built in this class or
        // returned by getStringArrayListExtra.
        if (selectedUris.size() != 0 || croppedUris.size() != 0) {
            Intent intent = new Intent(this, AddGoodsActivity.class);
            // CLEAR_TOP reuses an AddGoodsActivity already in the task, and the activities above
            // it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putStringArrayListExtra("selected_uris", (ArrayList<String>) selectedUris);
            intent.putStringArrayListExtra("croped_uris", (ArrayList<String>) croppedUris);
            startActivityForResult(intent, 20);
        }
    }

    private void openAddPopup() {
        Intent intent = new Intent();
        intent.setClass(this, ProductManagePopupActivity.class);
        startActivityForResult(intent, 0);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // ProductEditActionHandler interfaces

    @Override
    public void setActionCallback(GoodsActionListener actionCallback) {
        // The handed-in listener replaces shopActionCallback, so it reaches the shop fragment on
        // the next switchTab(0), not the fragment that is current now.
        shopActionCallback = actionCallback;
    }

    @Override
    public void onEnterEditMode() {
        // do nothing
    }

    @Override
    public void resetEditState(boolean canExit) {
        // Leaves edit mode in the title bar, restores the add or edit toolbars with the same owner
        // rule as initViews, and clears select-all before resetting the fragment.
        cancelText.setVisibility(View.GONE);
        searchImage.setVisibility(View.VISIBLE);
        if (ShopManager.getInstance().isPermitted() && ShopManager.getInstance().isOwner()) {
            addOptionView.setVisibility(View.GONE);
        } else {
            addOptionView.setVisibility(View.VISIBLE);
        }

        editOptionView.setVisibility(View.GONE);

        if (titleMask != null) {
            titleMask.setVisibility(View.GONE);
        }
        selectAllCheckBox.setChecked(false);

        // canExit is passed through unchanged, and the fragment may report a new exit state
        // through its listener.
        if (currentFragment != null) {
            currentFragment.resetEditState(canExit);
        }
    }

    /**
     * The handler methods that follow forward unchanged to the visible tab's fragment and do
     * nothing before switchTab has run.
     */
    @Override
    public void onUpDownShelf() {
        if (currentFragment != null) {
            currentFragment.onUpDownShelf();
        }
    }

    @Override
    public void onSelectAll() {
        if (currentFragment != null) {
            currentFragment.onSelectAll();
        }
    }

    @Override
    public void onDeselectAll() {
        if (currentFragment != null) {
            currentFragment.onDeselectAll();
        }
    }

    @Override
    public void onDelete() {
        if (currentFragment != null) {
            currentFragment.onDelete();
        }
    }

    @Override
    public void onMoveToTop() {
        if (currentFragment != null) {
            currentFragment.onMoveToTop();
        }
    }

    @Override
    public void refresh() {
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible Cancel or Finish means a tab is in edit mode, so back leaves that mode. Only
        // outside edit mode does it take the default path, which normally closes the activity.
        if (cancelText.getVisibility() == View.VISIBLE) {
            if (currentFragment instanceof ProductCategoryFragment) {
                onDelete();
            }
            //如果当前是商品分组的编辑页，先执行删除，再执行退出编辑cancel事件
            resetEditState(false);
        } else {
            super.onBackPressed();
        }
    }
}
