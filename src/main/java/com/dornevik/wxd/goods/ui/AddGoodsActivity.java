/*
 * Hosts the add or edit goods form. It reads picture URIs and an optional goods id from the
 * launching intent, then creates or restores the form fragment. It builds a toolbar whose title
 * and single menu button depend on whether an id was given. The menu button and back handling both
 * check whether the fragment is submitting. Picker, crop and description-editor results are routed
 * back into the fragment. The fragment field must be set before setupActionBar runs, because
 * setMenuItemText reads the fragment's edit mode.
 */
package com.dornevik.wxd.goods.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.goods.R;

import java.util.ArrayList;

public class AddGoodsActivity extends BaseActivity {
    /**
     * Intent extra keys read in readIntentExtras; CategoryProductActivity fills the two URI lists
     * when it starts this screen.
     */
    public static final String SELECTED_URIS = "selected_uris";
    public static final String CROPED_URIS = "croped_uris";
    /**
     * If StringUtils.isEmpty is false for this extra, the screen updates existing goods; otherwise
     * it adds new goods.
     */
    public static final String UPDATE_GOODS_NUMIID = "update_goods_numiid";
    /**
     * Upper limit on picked pictures; CategoryProductActivity also passes it to the picture source
     * dialog.
     */
    public static final int MAX_SELECTED_PIC_NUM = 15;

    /**
     * 新增商品图片
     */
    public static final int REQUEST_CODE = 17;
    /**
     * Request code for re-cropping; its result replaces the fragment's pictures through
     * updatePictures instead of adding to them.
     */
    public static final int REQUEST_CODE_CROP_SELECTED_URIS = 18;
    /**
     * Request code CategoryProductActivity uses when it starts this screen.
     */
    public static final int REQUEST_CODE_CREATE_GOODS = 20;

    /**
     * Both lists are replaced in readIntentExtras, which swaps a missing extra for an empty list,
     * so neither is null afterward.
     */
    private ArrayList<String> selectedUris = new ArrayList<String>();
    private ArrayList<String> cropedUris = new ArrayList<String>();
    private AddGoodsFragment addGoodsFragment;
    private String updateGoodsNumIid;
    private TextView menuItemText;
    private String goodsType;

    /**
     * savedInstanceState is not read; every value comes from getIntent, which returns the same
     * launching intent after the activity is recreated.
     */
    private void readIntentExtras(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        updateGoodsNumIid = intent.getStringExtra(UPDATE_GOODS_NUMIID);
        selectedUris = intent.getStringArrayListExtra(SELECTED_URIS);
        cropedUris = intent.getStringArrayListExtra(CROPED_URIS);
        // Passed unchanged to AddGoodsFragment.newInstance.
        goodsType = intent.getStringExtra("type");
        if (selectedUris == null) {
            selectedUris = new ArrayList<>();
        }
        if (cropedUris == null) {
            cropedUris = new ArrayList<>();
        }
        LogUtil.log("numIid="+updateGoodsNumIid);
    }

    private void setupActionBar() {
        mToolbar = getActionBarToolbar();
        View customizedActionBarLayout = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(customizedActionBarLayout);
        TextView titleTxv = (TextView) customizedActionBarLayout.findViewById(R.id.actionbar_text);
        // The add title is used when StringUtils.isEmpty is true for the id, and the update title
        // otherwise.
        titleTxv.setText(StringUtils.isEmpty(updateGoodsNumIid) ? R.string.goods_list_add_goods : R.string.goods_list_update_goods);
        menuItemText = (TextView) customizedActionBarLayout.findViewById(R.id.actionbar_single_menu_item_text);
        // Must run after menuItemText is assigned and after addGoodsFragment exists, because
        // setMenuItemText uses both.
        setMenuItemText();

        menuItemText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Taps are ignored while a submit is in progress, so repeated taps do not start a
                // second submit.
                if (!addGoodsFragment.isSubmitting()) {
                    addGoodsFragment.submit();
                }
            }
        });

        customizedActionBarLayout.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });
    }

    /**
     * There are three cases. Adding shows the release label. Updating with the fragment in edit
     * mode shows the complete label. Updating outside edit mode hides the button. The method is
     * public, so it can be called again to refresh the button.
     */
    public void setMenuItemText() {
        if (StringUtils.isEmpty(updateGoodsNumIid)) {
            menuItemText.setVisibility(View.VISIBLE);
            menuItemText.setText(R.string.release);
        } else if (addGoodsFragment.isEditMode()) {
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
        readIntentExtras(savedInstanceState);

        // Only a fresh start creates and commits the fragment. After recreation the fragment
        // manager has already restored it, so it is looked up by its container id instead of being
        // added a second time.
        if (savedInstanceState == null) {
            addGoodsFragment = AddGoodsFragment.newInstance(selectedUris, updateGoodsNumIid, goodsType);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_toolbar_fragment_container, addGoodsFragment)
                    .commit();
        } else {
            addGoodsFragment = (AddGoodsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_toolbar_fragment_container);
        }
        setupActionBar();
    }

    @Override
    public void onBackPressed() {
        // While submitting, back does nothing: no dialog and no finish.
        if (!addGoodsFragment.isSubmitting()) {
            // Otherwise a confirmation dialog is shown, with its message chosen by add or update
            // mode. Only the positive button finishes the activity; cancel just closes the dialog.
            DialogUtils
                    .createAlertDialog(this,
                            StringUtils.isEmpty(updateGoodsNumIid) ?
                                    R.string.confirm_quit_add_goods :
                                    R.string.confirm_quit_update_goods)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results add pictures to the fragment, while crop results replace them; both read
        // the list under selected_urls.
        if (REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                final ArrayList<String> selectedPicUris = data.getStringArrayListExtra("selected_urls");
                addGoodsFragment.addPicturesFromUris(selectedPicUris);
            }
        } else if (REQUEST_CODE_CROP_SELECTED_URIS == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                final ArrayList<String> croppedUris = data.getStringArrayListExtra("selected_urls");
                addGoodsFragment.updatePictures(croppedUris);
            }
        } else if (161 == requestCode) {
            if (177 == resultCode) {
                final String html = data.getStringExtra("RESULT_HTML");
                addGoodsFragment.setDescription(html);
            }
        }
    }

    /**
     * Only swaps the list this activity holds; the fragment is not handed the new list.
     */
    public void setSelectedPicUris(ArrayList<String> selectedPicUris) {
        selectedUris = selectedPicUris;
    }

}
