/*
 * Lets the user pick several pictures from a folder spinner and a picture grid, then hands the
 * choice back to its caller. The current selection and the limit arrive as intent extras and are
 * passed to PicGridFragment. Folder data comes in later through setFolders, which refills the
 * spinner adapter that initActionBar builds, so initActionBar must run before anything touches
 * folderAdapter. Results from the pager screen either refresh the grid's selection or, with code
 * 164, are passed straight on to this screen's caller.
 */
package com.dornevik.wxd.common.choosepicture;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.PicOptionsProvider;

import java.util.ArrayList;
import java.util.List;

public class AddMultiplePicGridActivity extends BaseActivity2 {
    private Spinner actionBarSpinner;
    PicGridFragment gridFragment;
    List<String> selectedPicUris;

    /**
     * Created in initActionBar and null until then, so setFolders must not be called before
     * onCreate has run it.
     */
    MultiFolderSpinnerAdapter folderAdapter;
    private List<PicFolder> folders = new ArrayList<PicFolder>();
    /**
     * This same list object is handed to the adapter's constructor. setFolders refills it in place
     * instead of assigning a new list.
     */
    private List<String> folderNames = new ArrayList<String>();
    TextView doneButton;

    private void initActionBar() {
        toolbar = this.getToolbar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.actionbar_back_spinner_single_menu, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(customView, params);

        actionBarSpinner = (Spinner) customView.findViewById(R.id.actionbar_spinner);
        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new BackClickListener(this));

        folderAdapter = new MultiFolderSpinnerAdapter(this,
                R.layout.dark_theme_actionbar_spinner_dropdown_item,
                R.id.spinner,
                folderNames,
                PicOptionsProvider.getOptions(),
                ImageLoader.getInstance());
        folderAdapter.setFolders(folders);
        folderAdapter.setNotifyOnChange(true);
        actionBarSpinner.setAdapter(folderAdapter);
        actionBarSpinner.setOnItemSelectedListener(new SpinnerItemSelectListener(this));

        doneButton = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        // Starts the label at zero, in the same "use(selected/max)" form that the pager's
        // updateSelectedCount builds.
        String doneText = this.getString(R.string.use) + "(0/15)";
        doneButton.setText(doneText);
        doneButton.setOnClickListener(new DoneClickListener(this));
    }


    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_toolbar_fragment);
        initActionBar();
        // getStringArrayListExtra gives null when the extra is absent, and that value is passed to
        // the fragment unchanged.
        selectedPicUris = this.getIntent().getStringArrayListExtra("selected_pic_uris");

        folderAdapter.setFolders(folders);
        folderAdapter.setNotifyOnChange(true);
        // The limit defaults to 0 when the caller sends no max_selected_pic_num extra. The
        // listener is attached before commit, so the fragment already has it when it is added.
        gridFragment = PicGridFragment.newInstance(selectedPicUris, getIntent().getIntExtra("max_selected_pic_num", 0));
        gridFragment.setGridPickListener(new GridPickListener(this));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, gridFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 161/163: back from the pager with an updated selection; 164: selection finished there
        if (161 == requestCode && 163 == resultCode) {
            selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
            gridFragment.updateSelectedPics(selectedPicUris);
        } else if (resultCode == 164) {
            setResult(164, data);
            finish();
        }
    }

    public void setFolders(List<PicFolder> folders) {
        this.folders = folders;
        // The names are built first, and folderNames is cleared only once the new list is ready.
        // Index i keeps name order equal to folder order: folders [A, B] give names "A" and "B" at
        // spinner positions 0 and 1.
        List<String> folderNamesTemp = new ArrayList<String>();
        for (int i = 0; i < folders.size(); i++) {
            folderNamesTemp.add(i, folders.get(i).getName());
        }
        folderAdapter.setFolders(folders);
        folderNames.clear();
        folderNames.addAll(folderNamesTemp);
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * Callback contract that carries the selection limit, the current selected count and a string
     * naming the operation.
     */
    public interface OnPicturesChangedListener {
        void onPicturesChanged(int maxSelectedPicNum, int selectedPicSize, String operateType);
    }


}
