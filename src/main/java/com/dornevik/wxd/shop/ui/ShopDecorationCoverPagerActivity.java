/*
 * Shows the cover images handed over by the settings screen full-screen, one page at a time, and
 * lets the user make the visible one the template cover. The image list and start index come from
 * the launching intent, or from saved state after recreation. They are passed to
 * ShopDecorationCoverPagerFragment, which does the paging and the network call. The fragment calls
 * back through getToolbar to keep the "current of total" title in step with the page, and the
 * bottom button passes the feature id to the fragment's setCover.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.DecorationCoverItem;

import java.util.ArrayList;

/**
 * 店铺装修封面图展示页面
 *
 */
public class ShopDecorationCoverPagerActivity extends BaseActivity {
    /**
     * Extra and state keys for the image list and the start index; the fragment's arguments and
     * the settings fragment's navigation to this screen use the same keys.
     */
    public static final String PIC_INFOS = "PIC_INFOS";
    public static final String CURRENT_PIC_INDEX = "CURRENT_PIC_INDEX";

    private ArrayList<DecorationCoverItem> picInfos;
    private int currentPicIndex;
    private ShopDecorationCoverPagerFragment pagerFragment;
    private String featureId;
    private Button bottomButton;

    /**
     * Reads from the intent on first launch and from the saved bundle after recreation; the index
     * falls back to 0 when absent.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (null == savedInstanceState) {
            final Intent intent = getIntent();
            this.picInfos = intent.getParcelableArrayListExtra(PIC_INFOS);
            this.currentPicIndex = intent.getIntExtra(CURRENT_PIC_INDEX, 0);
        } else {
            this.picInfos = savedInstanceState.getParcelableArrayList(PIC_INFOS);
            this.currentPicIndex = savedInstanceState.getInt(CURRENT_PIC_INDEX, 0);
        }
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        // Must run after restoreState, because the title needs picInfos; index 0 in a five-item
        // list gives the format arguments 1 and 5.
        mToolbar.setTitle(String.format(getString(R.string.shop_decoration_cover_pager_title),
                currentPicIndex + 1, picInfos.size()));
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shop_decoration_cover_pager);
        restoreState(savedInstanceState);
        initToolbar();
        LogUtil.log("--ShopDecorationCoverPagerActivity--");
        // Supplied by the settings fragment when it opens this screen; when absent or empty, the
        // bottom button does nothing.
        featureId = getIntent().getStringExtra("feature_id");
        pagerFragment = ShopDecorationCoverPagerFragment.newInstance(picInfos, currentPicIndex);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_shop_decoration_cover_pager_container, pagerFragment, "ShopDecorationCoverPagerFragment")
                .commit();

        bottomButton = (Button) findViewById(R.id.activity_shop_decoration_cover_pager_bottom_btn);
        bottomButton.setOnClickListener(bottomClickListener);
    }

    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (!StringUtils.isEmpty(featureId)) {
                pagerFragment.setCover(featureId);
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(PIC_INFOS, picInfos);
        outState.putInt(CURRENT_PIC_INDEX, currentPicIndex);
    }
}
