/*
 * Pages through a list of pictures so the user can preview them and change the selection, then
 * hands the selection back to the screen that opened it. readExtras takes the start position, the
 * caller kind, the selected and full URI lists and the maximum from the intent; saved state, when
 * present, overrides the selection and the position. onCreate sets up a toolbar with a title and a
 * "use (n/max)" button, then shows an AddMultiplePicPagerFragment built from those values. The use
 * button always returns the grid's set-selected code. Back returns a code chosen by startedFrom,
 * so each kind of caller knows how to treat the list.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddMultiplePicPagerActivity extends BaseActivity {

    /**
     * Same string as the grid activity's key, so the grid reads the returned list with its own
     * constant.
     */
    public static final String SELECTED_PIC_URIS = "selected_pic_uris";
    /**
     * Returned only for the camera caller, from onBackPressed.
     */
    public static final int RESULT_CODE_ADD_SELECTED_URIS = 19;
    public static final String PIC_URIS = "pic_uris";
    public static final String MAX_SELECTED_PIC_NUM = "max_selected_pic_num";
    public static final String PIC_POSITION = "pic_position"; // 要查看那个图的参数
    public static final String STARTED_FROM = "started_from";
    /**
     * Values of STARTED_FROM; onBackPressed picks the result code from them.
     */
    public static final int STARTED_FROM_ADD_PIC_GRID = 0;
    public static final int STARTED_FROM_ADD_GOODS_OVERVIEW = 1;
    public static final int STARTED_FROM_ADD_GOODS_CAMERA = 2;
    private int startedFrom;   // start this preview from other page, send the resultcode according startedFrom;

    private int picPosition;
    /**
     * Handed to the pager fragment at creation and sent back in every result this activity sets.
     */
    private List<String> selectedPicUris;
    private AddMultiplePicPagerFragment pagerFragment;
    private List<String> picUris;
    private int maxSelectedPicNum;

    //    读取外部传过来的额参数，如position位，各种url等
    private void readExtras(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        picPosition = extras.getInt(PIC_POSITION, 0);
        // A missing extra reads as 0, which is STARTED_FROM_ADD_PIC_GRID.
        startedFrom = extras.getInt(STARTED_FROM);
        selectedPicUris = extras.getStringArrayList(SELECTED_PIC_URIS);
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_PIC_URIS)) {
            selectedPicUris = savedInstanceState.getStringArrayList(SELECTED_PIC_URIS);
            picPosition = savedInstanceState.getInt(PIC_POSITION, picPosition);
        }
        picUris = extras.getStringArrayList(PIC_URIS);
        maxSelectedPicNum = extras.getInt(MAX_SELECTED_PIC_NUM);

        LogUtil.log("picPosition=" + picPosition);
        LogUtil.log("startedFrom=" + startedFrom);
        LogUtil.log("selectedPicUris=" + selectedPicUris);
        LogUtil.log("picUris=" + picUris);
        LogUtil.log("maxSelectedPicNum=" + maxSelectedPicNum);
    }

    private TextView titleView;
    private TextView selectPicNumView;

    /**
     * The toolbar back button goes through onBackPressed, so it returns the same result as the
     * system Back key.
     */
    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        titleView = (TextView) view.findViewById(R.id.actionbar_text);
        mToolbar.addView(view);

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // actionbar的左上角的回箭头的回退
                onBackPressed();
            }
        });

        selectPicNumView = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        selectPicNumView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Returns the grid activity's set-selected code whichever caller started this
                // screen. When the caller is the grid activity, it passes the list on to its own
                // caller.
                if (selectedPicUris.size() == 0) {
                    //   没有选择，提示
                    DialogUtils.buildMessageDialog(AddMultiplePicPagerActivity.this, R.string.please_select_a_mimimum_of_1_pic)
                            .setPositiveButton(R.string.ok, null).show();
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(SELECTED_PIC_URIS, (ArrayList<String>) selectedPicUris);
                    setResult(AddMultiplePicGridActivity.RESULT_CODE_SET_SELECTED_URIS, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Formats the count as the use string plus "(current/total)", for example "(2/9)".
     */
    public void setSelectPicNumText(int currentSelected, int total) {
        String text = getString(R.string.use) + "(" + currentSelected + "/" + total + ")";
        selectPicNumView.setText(text);
    }

    public void setActionbarTitle(String title) {
        titleView.setText(title);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        readExtras(savedInstanceState);
        initActionBar();
        // Needs both the selection from readExtras and the button from initActionBar, hence this
        // order.
        setSelectPicNumText(selectedPicUris.size(), maxSelectedPicNum);

        pagerFragment = AddMultiplePicPagerFragment.newInstance(
                picPosition,
                selectedPicUris,
                picUris,
                maxSelectedPicNum);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, pagerFragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selectedPicUris != null) {
            // Stores a copy of the selection, with the fragment's current page as the position,
            // for readExtras to restore.
            outState.putStringArrayList(SELECTED_PIC_URIS, new ArrayList<String>(selectedPicUris));
        }
        if (pagerFragment != null) {
            outState.putInt(PIC_POSITION, pagerFragment.getPosition());
        }
    }

    /**
     * The grid caller gets RESULT_CODE and updates its grid. The overview caller gets the
     * set-selected code. The camera caller gets RESULT_CODE_ADD_SELECTED_URIS only when something
     * is selected; otherwise no result is set. super.onBackPressed then closes the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (startedFrom == STARTED_FROM_ADD_PIC_GRID) {
            intent.putStringArrayListExtra(SELECTED_PIC_URIS, (ArrayList<String>) selectedPicUris);
            setResult(AddMultiplePicGridActivity.RESULT_CODE, intent);
        } else if (STARTED_FROM_ADD_GOODS_OVERVIEW == startedFrom) {
            intent.putStringArrayListExtra(SELECTED_PIC_URIS, (ArrayList<String>) selectedPicUris);
            setResult(AddMultiplePicGridActivity.RESULT_CODE_SET_SELECTED_URIS, intent);
        } else if (STARTED_FROM_ADD_GOODS_CAMERA == startedFrom) {
            // 没有选择图片时不返回结果
            if (selectedPicUris.size() != 0) {
                intent.putStringArrayListExtra(SELECTED_PIC_URIS, (ArrayList<String>) selectedPicUris);
                setResult(RESULT_CODE_ADD_SELECTED_URIS, intent);
            }
        }
        super.onBackPressed();
    }
}
