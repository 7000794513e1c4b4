/*
 * Hosts the goods-publishing form fragment under a toolbar, for both new goods and edits of
 * existing goods. A non-empty "update_goods_numiid" extra selects edit mode, which changes the
 * title, the right-hand button and the quit prompt. onCreate reads the intent extras first. It
 * then creates the fragment from them, or after recreation looks it up in the container, and only
 * then builds the toolbar, because the button state queries the fragment. Results from photo
 * pickers and the description editor are routed by request code into the fragment. Both submit and
 * back are ignored while the fragment reports busy.
 */
package com.dornevik.wxd.business.goods.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;

import java.util.ArrayList;

/**
 * 发布商品
 */
public class AddGoodsActivity extends BaseActivity2 {

    /**
     * Assigned in onCreate before initActionBar runs; every later method dereferences it without a
     * null check.
     */
    private AddGoodsFragment addGoodsFragment;
    // FIXME: 考虑在AddGoodsFragment中直接使用
    private ArrayList<String> selectedUris = new ArrayList<>();
    private ArrayList<String> cropedUris = new ArrayList<>();

    private TextView rightActionText;// 右边按钮(有些地方是发布或者是完成)
    /**
     * Null or empty means new goods are being added; otherwise it holds the id of the goods being
     * edited.
     */
    private String updateGoodsNumIid;
    private String goodsType;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        // Extras must be loaded before the fragment is built, because newInstance receives
        // selectedUris, updateGoodsNumIid and goodsType.
        loadIntentData(savedInstanceState);

        // On first creation a new fragment is committed. After recreation the fragment manager has
        // already restored it, so only the reference is fetched and no second instance is added.
        if (savedInstanceState == null) {
            addGoodsFragment = AddGoodsFragment.newInstance(selectedUris, updateGoodsNumIid, goodsType);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, addGoodsFragment).commit();
        } else {
            addGoodsFragment = (AddGoodsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_toolbar_fragment_container);
        }

        // Must run after addGoodsFragment is assigned, because updateSubmitButton may call
        // hasChanges on it.
        initActionBar();
    }

    private void loadIntentData(final Bundle savedInstanceState) {
        final Intent it = getIntent();
        updateGoodsNumIid = it.getStringExtra("update_goods_numiid");
        // getStringArrayListExtra returns null when the extra is absent; the checks below replace
        // null lists with empty ones, so the fragment never receives null.
        selectedUris = it.getStringArrayListExtra("selected_uris");
        cropedUris = it.getStringArrayListExtra("croped_uris");
        goodsType = it.getStringExtra("type");

        if (selectedUris == null) {
            selectedUris = new ArrayList<>();
        }
        if (cropedUris == null) {
            cropedUris = new ArrayList<>();
        }

        LogUtils.debug("numIid=" + updateGoodsNumIid);
    }

    private void initActionBar() {
        toolbar = getToolbar();
        View actionBarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(actionBarView);

        ((TextView) actionBarView.findViewById(R.id.actionbar_text)).setText(StringUtils.isEmpty(updateGoodsNumIid) ?
                R.string.goods_list_add_goods : R.string.goods_list_update_goods);
        rightActionText = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);

        // Needs rightActionText assigned just above.
        updateSubmitButton();

        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                // Taps while a submission is in progress are ignored, so the same goods are not
                // submitted twice.
                if (!addGoodsFragment.isBusy()) {
                    addGoodsFragment.submit();
                }
            }
        });

        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    /**
     * 修改发布和完成按钮
     */
    public void updateSubmitButton() {
        // Add mode always shows the release label. Edit mode shows the complete label only once
        // the fragment reports changes, and hides the button otherwise. The method is public so
        // the state can be re-evaluated whenever hasChanges may change.
        if (StringUtils.isEmpty(updateGoodsNumIid)) {
            rightActionText.setVisibility(View.VISIBLE);
            rightActionText.setText(R.string.release);
        } else {
            if (addGoodsFragment.hasChanges()) {
                rightActionText.setVisibility(View.VISIBLE);
                rightActionText.setText(R.string.complete);
            } else {
                rightActionText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While busy, back is swallowed entirely. Otherwise a confirmation dialog opens; only its
        // OK button finishes the activity, and cancel just dismisses the dialog.
        if (!addGoodsFragment.isBusy()) {
            int dialogMsgResId;
            if (StringUtils.isEmpty(updateGoodsNumIid)) {
                dialogMsgResId = R.string.confirm_quit_add_goods;
            } else {
                dialogMsgResId = R.string.confirm_quit_update_goods;
            }
            DialogUtils.createMessageDialog(this, dialogMsgResId).setPositiveButton(
                    R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(final DialogInterface dialog, final int which) {
                            VdsAgent.onClick(this, dialog, which);
                            finish();
                        }
                    }
            ).setNegativeButton(R.string.cancel, null).show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 17 and 18 both read "selected_urls" but feed the single-photo and
        // multi-photo handlers respectively. Code 161 is acted on only with result code 177, and
        // its "RESULT_HTML" extra becomes the new description.
        if (17 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // This local shadows the field, so the field is not updated here.
                ArrayList<String> selectedUris = data.getStringArrayListExtra("selected_urls");

                addGoodsFragment.onPhotoPicked(selectedUris);
            }
        } else if (18 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<String> selectedUris = data.getStringArrayListExtra("selected_urls");

                addGoodsFragment.onMultiPhotoPicked(selectedUris);
            }
        } else if (161 == requestCode) {
            // 更新描述
            if (177 == resultCode) {
                String htmlContent = data.getStringExtra("RESULT_HTML");
                addGoodsFragment.updateDescription(htmlContent);
            }
        }
    }


    /**
     * Replaces only the activity's reference; nothing here forwards the list to the fragment.
     */
    public void setSelectedUris(final ArrayList<String> uris) {
        selectedUris = uris;
    }
}
