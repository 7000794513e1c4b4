/*
 * Lets the user pick exactly one picture. FolderListFragment reports a chosen path through
 * onPictureSelected, which returns it to the caller with result code 161 and closes this screen.
 * initActionBar builds a folder spinner in the toolbar, setFolders refills it, and
 * SingleSpinnerItemSelectListener handles its selection. initActionBar must run before setFolders
 * because it creates folderAdapter.
 */
package com.dornevik.wxd.common.choosepicture;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.PicOptionsProvider;

import java.util.ArrayList;
import java.util.List;

public class AddSinglePicGridActivity extends BaseActivity2 implements FolderListFragment.PictureSelectCallback {
    FolderListFragment folderFragment;

    private Spinner spinner;
    SingleFolderSpinnerAdapter folderAdapter;
    private List<PicFolder> folders = new ArrayList<PicFolder>();
    /**
     * This list is shared with the adapter from its construction. setFolders refills this object
     * rather than assigning a new list.
     */
    private List<String> folderNames = new ArrayList<String>();

    private void initActionBar() {
        toolbar = this.getToolbar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.actionbar_back_spinner, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(customView, params);

        spinner = (Spinner) customView.findViewById(R.id.actionbar_spinner);

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new SingleBackClickListener(this));

        folderAdapter = new SingleFolderSpinnerAdapter(this,
                R.layout.dark_theme_actionbar_spinner_dropdown_item,
                R.id.spinner,
                folderNames,
                PicOptionsProvider.getOptions(),
                ImageLoader.getInstance());
        folderAdapter.setFolders(folders);
        folderAdapter.setNotifyOnChange(true);
        spinner.setAdapter(folderAdapter);
        spinner.setOnItemSelectedListener(new SingleSpinnerItemSelectListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        folderFragment = FolderListFragment.newInstance();
        // Registered before commit, so the fragment already has its callback when it is attached.
        folderFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, folderFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base behaviour, and no result from a started screen is acted on
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setFolders(List<PicFolder> folders) {
        this.folders = folders;
        // Builds the names before clearing folderNames, keeping each name at the same index as its
        // folder.
        List<String> folderNamesTemp = new ArrayList<String>();
        for (int i = 0; i < folders.size(); i++) {
            folderNamesTemp.add(i, folders.get(i).getName());
        }
        folderAdapter.setFolders(folders);
        folderNames.clear();
        folderNames.addAll(folderNamesTemp);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPictureSelected(String filePath) {
        Intent intent = new Intent();
        // The path goes back under the singular key selected_pic_uri, unlike the list key that the
        // multi-picture screens use.
        intent.putExtra("selected_pic_uri", filePath);
        setResult(161, intent);
        finish();
    }
}
