/*
 * Shows a picture grid for picking one picture, with a folder spinner in the action bar that tells
 * the grid fragment which folder to display. onCreate builds the action bar and spinner adapter,
 * then creates the grid fragment and registers this activity as its pick listener. A pick ends the
 * screen at once, returning the chosen URI with result code 161. The back button closes the screen
 * without setting a result.
 */
package com.dornevik.wxd.business.common.choosepicture;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

public class AddSinglePicGridActivity extends BaseActivity2 implements SinglePicGridFragment.OnPicSelectedListener{


    private SinglePicSpinnerAdapter spinnerAdapter;
    private List<PicFolder> picItems = new ArrayList();
    private List<String> spinnerLabels = new ArrayList();
    private Spinner spinner;
    private SinglePicGridFragment picFragment;

    /**
     * Creates spinnerAdapter, so it has to run before setPicItems can use the adapter.
     */
    private void setupActionBar() {
        actionBar = getActionBarCompat();
        View single_menu_view = getLayoutInflater().inflate(R.layout.actionbar_back_spinner, null);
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

        // Built over spinnerLabels itself; setPicItems refills that list in place so the adapter
        // keeps the same list.
        spinnerAdapter = new SinglePicSpinnerAdapter(this,
                R.layout.pic_spinner_dropdown_item, R.id.spinner, spinnerLabels);
        spinnerAdapter.setPicFolders(picItems);

        spinnerAdapter.setNotifyOnChange(true);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            @Instrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemSelected(this, parent, view, position, id);
                // The position indexes picItems because labels are built in folder order; the
                // fragment receives the same index.
                spinnerAdapter.setSelectedPosition(position);
                picFragment.showFolder(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        setupActionBar();
        picFragment = SinglePicGridFragment.newInstance();
        // Picks made in the grid reach this activity through onPicSelected below.
        picFragment.setOnPicSelectedListener(this);
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.activity_toolbar_fragment_container, picFragment)
        .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the folders and rebuilds the labels in the same order, so spinner position n names
     * picItems.get(n); e.g. three folders give positions 0 to 2.
     */
    public void setPicItems(List<PicFolder> picItems) {
        this.picItems = picItems;
        List<String> labels = new ArrayList();
        for (int i = 0; i < picItems.size(); i++) {
            labels.add(i, picItems.get(i).getName());
        }
        spinnerAdapter.setPicFolders(picItems);
        spinnerLabels.clear();
        spinnerLabels.addAll(labels);
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPicSelected(String pic_uri) {
        Intent i = new Intent();
        i.putExtra("selected_pic_uri",pic_uri);
        setResult(161,i);
        finish();
        
    }
}
