/*
 * Shows a pager of decoration cover pictures that starts at a chosen picture, with a bottom button
 * and a toolbar title giving the position and the count. The list and the index are read from the
 * launching intent on first creation and from the saved state after recreation, under the same
 * keys that onSaveInstanceState writes. Both are then handed to DecorationCoverPagerFragment.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.adapter.DecorationCoverItem;
import com.dornevik.wxd.utils.AppLogger;

import java.util.ArrayList;

public class ShopDecorationCoverPagerActivity extends BaseActivity2 {
    DecorationCoverPagerFragment coverPagerFragment;
    private ArrayList<DecorationCoverItem> picInfos;
    private int currentPicIndex;

    private Button bottomButton;

    /**
     * The listener is built in the field initializer, so it exists before onCreate attaches it to
     * the bottom button.
     */
    private View.OnClickListener bottomButtonClickListener = new CoverBottomButtonListener(this);

    /**
     * The keys must match both the launching intent and onSaveInstanceState. A missing index
     * defaults to 0, which is the first picture.
     */
    private void readArguments(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            picInfos = intent.getParcelableArrayListExtra("PIC_INFOS");
            currentPicIndex = intent.getIntExtra("CURRENT_PIC_INDEX", 0);
        } else {
            picInfos = savedInstanceState.getParcelableArrayList("PIC_INFOS");
            currentPicIndex = savedInstanceState.getInt("CURRENT_PIC_INDEX", 0);
        }
    }

    private void setupToolbar() {
        toolbar = initToolbar();

        // The title shows a one-based position. For index 0 in a list of three pictures, the
        // format string receives 1 and 3.
        String title = String.format(getString(R.string.shop_decoration_cover_pager_title),
                (currentPicIndex + 1), picInfos.size());
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new CoverNavigationListener(this));
    }

    /**
     * Gives access to the toolbar that setupToolbar creates and titles.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_decoration_cover_pager);
        // readArguments must run before setupToolbar, because the title reads picInfos and
        // currentPicIndex.
        readArguments(savedInstanceState);
        setupToolbar();

        AppLogger.log("--ShopDecorationCoverPagerActivity--");
        coverPagerFragment = DecorationCoverPagerFragment.newInstance(picInfos,
                currentPicIndex);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_shop_decoration_cover_pager_container, coverPagerFragment,
                        "ShopDecorationCoverPagerFragment").commit();

        bottomButton = (Button) findViewById(R.id.activity_shop_decoration_cover_pager_bottom_btn);
        bottomButton.setOnClickListener(bottomButtonClickListener);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("PIC_INFOS", picInfos);
        outState.putInt("CURRENT_PIC_INDEX", currentPicIndex);
    }
}
