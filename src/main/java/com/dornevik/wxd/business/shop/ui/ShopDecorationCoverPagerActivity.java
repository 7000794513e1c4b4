/*
 * Full-screen pager for choosing a decoration cover. The picture list and starting index come from
 * the Intent on first launch and from the saved state after recreation, and both are handed to
 * ShopDecorationCoverPagerFragment. The toolbar title shows the position out of the total, and the
 * bottom button asks the fragment to apply a cover for the feature named in the "feature_id"
 * extra.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.entity.DecorationCoverItem;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;

import java.util.ArrayList;

public class ShopDecorationCoverPagerActivity
        extends BaseActivity2 {

    private ShopDecorationCoverPagerFragment pagerFragment;

    private Button bottomButton;

    private String featureId;

    private ArrayList<DecorationCoverItem> picInfos;

    /**
     * Zero-based index into picInfos, saved and restored under "CURRENT_PIC_INDEX" with a default
     * of 0.
     */
    private int currentIndex;

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle means a first launch, so the Intent extras are the source; otherwise the
        // saved copies are used.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            picInfos = intent.getParcelableArrayListExtra("PIC_INFOS");
            currentIndex = intent.getIntExtra("CURRENT_PIC_INDEX", 0);
        } else {
            picInfos = savedInstanceState.getParcelableArrayList("PIC_INFOS");
            currentIndex = savedInstanceState.getInt("CURRENT_PIC_INDEX", 0);
        }
    }

    private void setupToolbar() {
        toolbar = initToolbar();
        // The index is shown one-based, so index 0 of 5 pictures formats as position 1 of 5.
        // picInfos must be non-null here, which is why restoreState has to run first.
        toolbar.setTitle(String.format(getString(R.string.shop_decoration_cover_pager_title),
                currentIndex + 1,
                picInfos.size()));
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public Toolbar getToolbar() {
        return toolbar;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_decoration_cover_pager);
        restoreState(savedInstanceState);
        setupToolbar();
        LogUtils.debug("--ShopDecorationCoverPagerActivity--");
        // Read from the Intent on every create, recreation included, because it is not saved in
        // the state bundle.
        featureId = getIntent().getStringExtra("feature_id");

        pagerFragment = ShopDecorationCoverPagerFragment.newInstance(picInfos, currentIndex);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_shop_decoration_cover_pager_container, pagerFragment,
                        "ShopDecorationCoverPagerFragment")
                .commit();

        bottomButton = (Button) findViewById(R.id.activity_shop_decoration_cover_pager_bottom_btn);
        bottomButton.setOnClickListener(bottomClickListener);
    }

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a feature id the button does nothing.
            if (!StringUtils.isEmpty(featureId)) {
                pagerFragment.applyCover(featureId);
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that restoreState reads.
        outState.putParcelableArrayList("PIC_INFOS", picInfos);
        outState.putInt("CURRENT_PIC_INDEX", currentIndex);
    }
}
