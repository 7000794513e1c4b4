/*
 * Shows a full-screen pager for browsing pictures and changing the selection. It is started with
 * extras for the start position, the candidate URIs, the current selection, a limit and a
 * started_from code. readExtras and initActionBar must both run before updateSelectedCount and
 * before the fragment is created, because the counter reads both selectedPicUris and countText. On
 * back, the current selection is returned under a result code that depends on started_from.
 */
package com.dornevik.wxd.common.choosepicture;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class AddMultiplePicPagerActivity extends BaseActivity2 {
    private int picPosition;
    /**
     * Chooses the result code in onBackPressed. getInt makes it 0 when the extra is missing.
     */
    private int startedFrom;
    List<String> selectedPicUris;
    private List<String> picUris;
    private int maxSelectedPicNum;

    private PicPagerFragment pagerFragment;

    private TextView countText;
    private TextView titleText;

    private void readExtras(Bundle savedInstanceState) {
        // Every value comes from the launching intent's extras, not from the saved state bundle.
        Bundle args = this.getIntent().getExtras();
        picPosition = args.getInt("pic_position", 0);
        startedFrom = args.getInt("started_from");
        selectedPicUris = args.getStringArrayList("selected_pic_uris");
        picUris = args.getStringArrayList("pic_uris");
        maxSelectedPicNum = args.getInt("max_selected_pic_num");

        AppLogger.log("picPosition=" + picPosition);
        AppLogger.log("startedFrom=" + startedFrom);
        AppLogger.log("selectedPicUris=" + selectedPicUris);
        AppLogger.log("picUris=" + picUris);
        AppLogger.log("maxSelectedPicNum=" + maxSelectedPicNum);
    }

    private void initActionBar() {
        toolbar = this.getToolbar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        titleText = (TextView) customView.findViewById(R.id.actionbar_text);
        toolbar.addView(customView);

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new PagerBackClickListener(this));
        countText = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        countText.setOnClickListener(new PagerDoneClickListener(this));
    }

    /**
     * Builds the label from the "use" string plus (selected/max). For example, 3 selected out of 9
     * gives use(3/9).
     */
    public void updateSelectedCount(int selectedNum, int maxSelectedNum) {
        String countTextString = this.getString(R.string.use) + "(" + selectedNum + "/" + maxSelectedNum + ")";
        countText.setText(countTextString);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_toolbar_fragment);
        readExtras(savedInstance);
        initActionBar();
        // Needs countText, which initActionBar sets, and the list, which readExtras sets.
        updateSelectedCount(selectedPicUris.size(), maxSelectedPicNum);
        pagerFragment = PicPagerFragment.newInstance(picPosition, selectedPicUris, picUris, maxSelectedPicNum);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, pagerFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // the result code depends on which screen started the pager
        if (startedFrom == 0) {
            intent.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPicUris);
            setResult(163, intent);
        } else if (1 == startedFrom) {
            intent.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPicUris);
            setResult(164, intent);
        } else if (2 == startedFrom && selectedPicUris.size() != 0) {
            intent.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPicUris);
            setResult(19, intent);
        }
        // Called after setResult, so the result is already in place when the activity finishes.
        super.onBackPressed();
    }

}
