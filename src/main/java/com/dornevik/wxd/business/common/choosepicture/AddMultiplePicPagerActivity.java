/*
 * Shows pictures one at a time in a pager fragment so the user can review them and change which
 * are selected. A "use" label shows the selected and maximum counts and returns the selection with
 * code 164. onCreate reads all input from intent extras, builds the action bar, sets the count
 * label, then creates the pager fragment with the start position, selection, picture list and
 * limit. The selection list object passed to the fragment is also the one later put into the
 * result intent. Leaving by the back button or back key returns the selection with a result code
 * chosen by the started_from extra.
 */
package com.dornevik.wxd.business.common.choosepicture;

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

import java.util.ArrayList;
import java.util.List;

public class AddMultiplePicPagerActivity extends BaseActivity2{


    private int picPosition;
    private List<String> picUris;
    private TextView countText;
    private MultiplePicPagerFragment pagerFragment;
    private int maxSelectedPicNum;
    private List<String> selectedPicUris;
    private TextView titleText;
    private int startedFrom;

    /**
     * started_from and max_selected_pic_num default to 0 when absent, so an intent without
     * started_from is handled as case 0 on going back.
     */
    private void readExtras(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        picPosition = extras.getInt("pic_position", 0);
        startedFrom = extras.getInt("started_from");
        selectedPicUris = extras.getStringArrayList("selected_pic_uris");
        picUris = extras.getStringArrayList("pic_uris");
        maxSelectedPicNum = extras.getInt("max_selected_pic_num");

        LogUtils.log("picPosition=" + picPosition);
        LogUtils.log("startedFrom=" + startedFrom);
        LogUtils.log("selectedPicUris=" + selectedPicUris);
        LogUtils.log("picUris=" + picUris);
        LogUtils.log("maxSelectedPicNum=" + maxSelectedPicNum);

    }

    private void setupActionBar() {
        actionBar = getActionBarCompat();
        View back_text_single_menu_btn_view = getLayoutInflater().inflate(
                R.layout.actionbar_back_text_single_menu_btn, null);
        titleText = (TextView) back_text_single_menu_btn_view
                .findViewById(R.id.actionbar_text);
        actionBar.addView(back_text_single_menu_btn_view);
        back_text_single_menu_btn_view.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Routed through onBackPressed rather than finish, so the back button sets
                        // the same result as the system back key.
                        onBackPressed();
                    }
                });

        countText = (TextView) back_text_single_menu_btn_view
                .findViewById(R.id.actionbar_single_menu_item_text);
        countText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // An empty selection shows a dialog and keeps the screen open; otherwise the
                // selection returns with code 164.
                if (selectedPicUris.size() == 0) {
                    DialogUtils.buildMessageDialog(AddMultiplePicPagerActivity.this, R.string.please_select_a_mimimum_of_1_pic)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                } else {
                    Intent i = new Intent();
                    i.putStringArrayListExtra("selected_pic_uris",
                            (ArrayList<String>) selectedPicUris);
                    setResult(164, i);
                    finish();
                }
            }
        });
    }

    /**
     * Builds the label as the "use" string followed by (selected/max), e.g. 3 of 9 gives use(3/9).
     */
    public void updateCountText(int selectedPicNum, int maxSelectedPicNum) {
        String countString = getString(R.string.use) + "(" + selectedPicNum + "/"
                + maxSelectedPicNum + ")";
        countText.setText(countString);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        readExtras(savedInstanceState);
        setupActionBar();
        // Must follow readExtras, which fills selectedPicUris and maxSelectedPicNum, and
        // setupActionBar, which finds countText.
        updateCountText(selectedPicUris.size(), maxSelectedPicNum);
        

        pagerFragment = MultiplePicPagerFragment.newInstance(picPosition, selectedPicUris, picUris,
                maxSelectedPicNum);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, pagerFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // The result code depends on which screen started the pager
        if(startedFrom == 0){
           i.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPicUris);
           setResult(163,i);
       }else if(1 == startedFrom){
           i.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPicUris);
           setResult(164,i);
       }else if(2 == startedFrom){
           // With started_from 2 an empty selection sets no result, and values other than 0, 1 or
           // 2 set none either.
           if(selectedPicUris.size() != 0){
               i.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPicUris);
               setResult(19,i);
           }
           
       }
        // The result is set before the superclass call, because that call finishes the activity.
        super.onBackPressed();
    }
}
