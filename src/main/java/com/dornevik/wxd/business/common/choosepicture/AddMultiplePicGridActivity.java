/*
 * Shows a picture grid for picking several pictures, with a folder spinner in the action bar and a
 * "use" label that returns the chosen URIs. The spinner switches which folder the grid fragment
 * shows. onCreate builds the action bar first, then reads the incoming selection and limit from
 * the intent and hands them to the grid fragment. The fragment's selection callback rewrites the
 * label text. The same selection list object is held by this screen, passed to the fragment and
 * placed in the result intent. Results from the pager screen either replace the selection in the
 * fragment or, with code 164, are passed straight back to this screen's caller.
 */
package com.dornevik.wxd.business.common.choosepicture;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMultiplePicGridActivity extends BaseActivity2{


    private MultiplePicSpinnerAdapter spinnerAdapter;
    private List<PicFolder> picItems = new ArrayList();
    private List<String> spinnerLabels = new ArrayList();
    private Spinner spinner;
    private MultiplePicGridFragment picGridFragment;
    private List<String> selectedPicUris;
    private TextView menuItemText;

    /**
     * Lets the grid fragment report selection changes; only the suffix is used here, appended to
     * the "use" string to form the label text.
     */
    public interface SelectionCallback {
        void onSelectionChanged(int newSelectedPicNum, int maxSelectedPicNum, String suffix);
    }

    /**
     * Creates spinnerAdapter, so it must run before onCreate or setPicItems touch the adapter.
     */
    private void setupActionBar() {
        actionBar = getActionBarCompat();
        View single_menu_view = getLayoutInflater()
                .inflate(R.layout.actionbar_back_spinner_single_menu, null);
        ActionBar.LayoutParams singleMenuLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.addView(single_menu_view, singleMenuLayoutParams);

        spinner = (Spinner) single_menu_view.findViewById(R.id.actionbar_spinner);
        single_menu_view.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        // The adapter is built over the spinnerLabels list itself, so later label updates refill
        // that list instead of replacing it.
        spinnerAdapter = new MultiplePicSpinnerAdapter(this, R.layout.pic_spinner_dropdown_item,R.id.spinner, spinnerLabels);
        spinnerAdapter.setPicFolders(picItems);
        spinnerAdapter.setNotifyOnChange(true);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                LogUtils.log("--onItemSelected--");
                // Spinner positions follow the order of picItems, so position 2 selects the third
                // folder for both the adapter highlight and the fragment.
                spinnerAdapter.setSelectedPosition(position);
                picGridFragment.showFolder(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtils.log("--onItemSelected--");
            }
        });

        menuItemText = (TextView) single_menu_view
                .findViewById(R.id.actionbar_single_menu_item_text);

        // The first label reads use(0/15) with a fixed 15; the fragment's selection callback
        // replaces it once it reports a change.
        String menuString = this.getString(R.string.use) + "(0/" + 15 + ")";
        menuItemText.setText(menuString);

        menuItemText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // selectedPicUris is read when the label is tapped, so it holds whatever the
                // intent or the last pager result stored, not its value when the listener was
                // made.
                if (selectedPicUris.size() == 0) {
                    DialogUtils.buildMessageDialog(AddMultiplePicGridActivity.this, R.string.please_select_a_mimimum_of_1_pic)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    Intent i = new Intent();
                    i.putStringArrayListExtra("selected_pic_uris",
                            (ArrayList<String>) selectedPicUris);
                    // Uses the same code 164 that onActivityResult forwards, so the caller gets
                    // one code whether the user confirms here or on the pager screen.
                    setResult(164, i);
                    finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();
        // Assigned after setupActionBar; the click handler reads this field only when tapped, so
        // the later assignment is enough.
        selectedPicUris = getIntent().getStringArrayListExtra("selected_pic_uris");
        spinnerAdapter.setPicFolders(picItems);
        spinnerAdapter.setNotifyOnChange(true);

        // A missing max_selected_pic_num extra gives a limit of 0 for the fragment.
        picGridFragment = MultiplePicGridFragment.newInstance(selectedPicUris, getIntent()
                .getIntExtra("max_selected_pic_num", 0));
        picGridFragment.setSelectionCallback(
                new SelectionCallback() {

                    @Override
                    public void onSelectionChanged(int newSelectedPicNum,
                                                   int maxSelectedPicNum, String suffix) {
                        menuItemText.setText(getString(R.string.use) + suffix);
                    }
                });
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        picGridFragment).commit();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 163 comes back from the pager screen with the updated selection
        if (161 == requestCode && 163 == resultCode) {
            selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
            // The fragment gets the returned list so its grid matches the selection changed on the
            // pager screen.
            picGridFragment.setSelectedPicUris(selectedPicUris);
        } else if (resultCode == 164) {
            setResult(resultCode, data);
            finish();
        }
    }


    /**
     * Replaces the folders and rebuilds the labels in the same order, e.g. folders [A, B] give A's
     * name at position 0 and B's name at position 1.
     */
    public void setPicItems(List<PicFolder> picItems) {
        this.picItems = picItems;
        List<String> labels = new ArrayList();
        for (int i = 0; i < picItems.size(); i++) {
            labels.add(i, picItems.get(i).getName());
        }
        spinnerAdapter.setPicFolders(picItems);
        // Clearing and refilling keeps the list object the adapter was built with;
        // notifyDataSetChanged then redraws the spinner.
        spinnerLabels.clear();
        spinnerLabels.addAll(labels);
        spinnerAdapter.notifyDataSetChanged();
    }
}
