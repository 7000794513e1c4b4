/*
 * Hosts a single-pick picture grid fragment under a toolbar whose spinner lists image folders. The
 * fragment loads the folders and pushes them here through notifySpinner. Choosing a spinner entry
 * updates the adapter's highlight and tells the fragment which folder index to show. Tapping a
 * grid cell calls onGridItemClicked, which returns the picture URI as the result and closes the
 * screen.
 */
package com.dornevik.wxd.common.component.imgpicker;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * activity to display single-select picture grid and other image folders
 */
public class AddSinglePicGridActivity extends BaseActivity implements AddSinglePicGridFragment.OnGridItemClickListener {

    /**
     * Result code given to setResult when a picture is picked; the caller reads the path under
     * SELECTED_PIC_URI.
     */
    public static final int RESULT_CODE_SET_SELECTED_URI = 161;
    public static final String SELECTED_PIC_URI = "selected_pic_uri";
    public static final String MAX_SELECTED_PIC_NUM = "max_selected_pic_num";
    private AddSinglePicGridFragment gridFragment;
    private SinglePicFolderAdapter folderAdapter;
    private Spinner folderSpinner;
    /**
     * Holds the same order as folderNames, so one spinner position indexes both lists and the
     * fragment's folder list.
     */
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    /**
     * This exact list object is handed to the adapter, so it is refilled in place and never
     * reassigned.
     */
    private List<String> folderNames = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        gridFragment = AddSinglePicGridFragment.newInstance();
        // Set before the transaction so grid taps reach onGridItemClicked.
        gridFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, gridFragment).commit();
    }

    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_spinner, null);
        // The custom bar fills the toolbar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(view, lp);

        folderSpinner = (Spinner) view.findViewById(R.id.actionbar_spinner);
        View backView = view.findViewById(R.id.actionbar_back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        folderAdapter = new SinglePicFolderAdapter(this,
                R.layout.pic_spinner_dropdown_item, R.id.spinner, folderNames);

        folderAdapter.setFolders(folders);
        folderAdapter.setNotifyOnChange(true);
        folderSpinner.setAdapter(folderAdapter);
        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemSelected(this, adapterView, view, position, id);
                // Records the highlighted entry, then has the fragment switch the grid to the
                // folder at the same index.
                folderAdapter.setSelectedIndex(position);
                gridFragment.onFolderSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void notifySpinner(List<ImageFolder> folders) {
        this.folders = folders;
        // Names are built in folder order, so spinner position i names folder i.
        List<String> folderNames = new ArrayList<String>();
        for (int i = 0; i < folders.size(); i++) {
            folderNames.add(i, folders.get(i).getName());
        }
        folderAdapter.setFolders(folders);
        // Refills the list object given to the adapter's constructor, then notifies explicitly so
        // the spinner redraws.
        this.folderNames.clear();
        this.folderNames.addAll(folderNames);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGridItemClicked(String path) {
        // Returns the tapped URI to the caller with result code 161 and closes the screen.
        Intent data = new Intent();
        data.putExtra(SELECTED_PIC_URI, path);
        setResult(RESULT_CODE_SET_SELECTED_URI, data);
        finish();
    }
}
