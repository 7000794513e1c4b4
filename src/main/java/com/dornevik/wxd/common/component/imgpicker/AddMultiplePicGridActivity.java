/*
 * Hosts the local-image picking grid and returns the chosen image URIs to whichever screen started
 * it. onCreate reads the initial selection and the maximum count from the intent and passes both
 * to an AddMultiplePicGridFragment. The toolbar holds a back button, a folder spinner and a count
 * button. The fragment loads the folders in the background and hands them to notifySpinner.
 * Picking a spinner entry calls gridFragment.selectFolder with the same index. The fragment opens
 * the preview activity through this activity, so preview results arrive in onActivityResult. There
 * they either update the fragment's selection or are passed straight back to the caller.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地或拍照多图的展示画面
 */
public class AddMultiplePicGridActivity extends BaseActivity {

    /**
     * Extra key for both the incoming selection and the returned one. It is the same string as the
     * preview activity's key, so a list returned by the preview reads back under this constant.
     */
    public static final String SELECTED_PIC_URIS = "selected_pic_uris";
    /**
     * Read with a default of 0 in onCreate when the caller leaves it out.
     */
    public static final String MAX_SELECTED_PIC_NUM = "max_selected_pic_num";
    private AddMultiplePicGridFragment gridFragment;
    private MultiPicFolderAdapter spinnerAdapter;
    private List<String> selectedPicUris;
    private TextView selectPicNumView;
    /**
     * Replaced by notifySpinner with the fragment's folder list, so spinner positions line up with
     * the fragment's folder indexes.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    /**
     * The adapter is built on this exact list object, so notifySpinner refills it in place instead
     * of assigning a new list.
     */
    private List<String> folderNames = new ArrayList<>();

    private Spinner spinner;

    /**
     * Creates spinnerAdapter, which onCreate uses right after this call, so this must run first in
     * onCreate.
     */
    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_spinner_single_menu, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(view, layoutParams);

        spinner = (Spinner) view.findViewById(R.id.actionbar_spinner);

        view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // actionbar的左上角的回箭头的回退
                finish();
            }
        });

        spinnerAdapter = new MultiPicFolderAdapter(this, R.layout.pic_spinner_dropdown_item,
                R.id.spinner, folderNames);
        spinnerAdapter.setFolders(folders);
        spinnerAdapter.setNotifyOnChange(true);

        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                LogUtil.log("--onItemSelected--");
                spinnerAdapter.setSelectedIndex(position);
                // gridFragment is assigned later in onCreate; selection events arrive once the
                // spinner has entries, after the fragment has loaded its folders.
                gridFragment.selectFolder(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log("--onItemSelected--");
            }

        });

        selectPicNumView = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        // Placeholder text, replaced as soon as the fragment reports the real count through the
        // listener set in onCreate.
        String text = getString(R.string.use) + "(0/15)";
        selectPicNumView.setText(text);
        selectPicNumView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With nothing selected, a dialog asks for at least one picture and the activity
                // stays open.
                if (selectedPicUris.size() == 0) {
                    //   没有选择，提示
                    DialogUtils.buildMessageDialog(AddMultiplePicGridActivity.this, R.string.please_select_a_mimimum_of_1_pic)
                            .setPositiveButton(R.string.ok, null).show();
                } else {
                    Intent intent = new Intent();
                    // The cast holds because the list came from getStringArrayListExtra, which
                    // returns an ArrayList.
                    intent.putStringArrayListExtra(SELECTED_PIC_URIS, (ArrayList<String>) selectedPicUris);
                    setResult(RESULT_CODE_SET_SELECTED_URIS, intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();

        Intent intent = getIntent();
        // The same list object goes to the fragment, so both share it until onActivityResult
        // replaces it.
        selectedPicUris = intent.getStringArrayListExtra(SELECTED_PIC_URIS);

        spinnerAdapter.setFolders(folders);
        spinnerAdapter.setNotifyOnChange(true);

        gridFragment = AddMultiplePicGridFragment.newInstance(selectedPicUris, intent.getIntExtra(MAX_SELECTED_PIC_NUM, 0));
        // The message arrives already formatted, for example "(2/9)", and is appended to the use
        // string.
        gridFragment.setSelectionListener(new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int currentSelected, int max, String message) {
                selectPicNumView.setText(getString(R.string.use) + message);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, gridFragment).commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is what the fragment's openPreview uses. RESULT_CODE means the user backed
        // out of a preview opened from this grid, so the returned list replaces the fragment's
        // selection.
        if (REQUEST_CODE == requestCode && RESULT_CODE == resultCode) {    // RESULT_CODE 表示从多图大图查看画面返回
            selectedPicUris = data.getStringArrayListExtra(SELECTED_PIC_URIS);
            gridFragment.setSelectedPics(selectedPicUris);
        } else if (resultCode == RESULT_CODE_SET_SELECTED_URIS) {  // 将选择结果传回上一画面
            setResult(RESULT_CODE_SET_SELECTED_URIS, data);
            finish();
        }
    }

    /**
     * Builds the names in the same order as the folders, so spinner position i shows folders[i].
     * That is the index selectFolder later looks up.
     */
    public void notifySpinner(List<ImageFolder> folders) {
        this.folders = folders;
        List<String> tempFolderNames = new ArrayList<>();
        for (int i = 0; i < folders.size(); i++) {
            tempFolderNames.add(i, folders.get(i).getName());
        }
        spinnerAdapter.setFolders(folders);
        folderNames.clear();
        folderNames.addAll(tempFolderNames);
        spinnerAdapter.notifyDataSetChanged();

    }

    //    ---------multi pic picker common code    ------ start----------------

    public interface OnSelectionChangedListener {
        /**
         * @param currentSelected 当前已经选中图片数量
         * @param max             你页面要求的最大选图数量
         * @param message         当前选图数量信息，为 “(1/3)”
         */
        void onSelectionChanged(int currentSelected, int max, String message);
    }

    public static final int REQUEST_CODE = 161;
    public static final int RESULT_CODE = 163;  // 点击上一页的返回按钮，回到俩格界面时的resultcode
    public static final int RESULT_CODE_SET_SELECTED_URIS = 164; // 点击“使用”按钮，返回选中图片时的resultcode

    public static final int REQUEST_CODE_FIRST_ADD_PIC = 162;
}
