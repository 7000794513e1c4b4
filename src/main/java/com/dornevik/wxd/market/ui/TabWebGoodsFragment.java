/*
 * Hosts a set of web pages in a pager, with a toolbar that shows either one title or a row of
 * radio tabs. onCreate builds the pager adapter from the "sign_web_tag" tag list in the arguments.
 * onCreateView sets up the toolbar and then draws the tabs from the adapter's tags, and
 * onViewCreated finally attaches the adapter. Each tab's generated view id is written onto its
 * WebTagItem, so a checked tab can be mapped back to a page index. Activity results are forwarded
 * to the page currently shown.
 */
package com.dornevik.wxd.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.widget.FixedViewPager;
import com.dornevik.wxd.market.R;
import com.dornevik.wxd.market.adapter.WebTagPagerAdapter;
import com.dornevik.wxd.market.entity.WebTagItem;
import com.dornevik.wxd.market.ui.search.GoodsSearchActivity;
import com.dornevik.wxd.web.api.WebFragmentHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品tab及 ViewPager容器fragment
 */

public class TabWebGoodsFragment extends BaseFragment {

    /**
     * Assigned in initActionBar from the custom toolbar view, so populateTabs must run after it.
     */
    private RadioGroup mTabGroup;
    private FixedViewPager mViewPager;
    private WebTagPagerAdapter mPagerAdapter;
    private Toolbar mToolbar;
    /**
     * Kept from onCreateView so that addTab can inflate the radio buttons later.
     */
    private LayoutInflater mInflater;
    private TextView mTitle;

    public TabWebGoodsFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPagerAdapter();
    }

    private void initPagerAdapter() {
        // With no arguments the adapter gets a null list; populateTabs then hides both the title
        // and the tab group.
        ArrayList<WebTagItem> webTagItems = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            webTagItems = bundle.getParcelableArrayList("sign_web_tag");
        }
        mPagerAdapter = new WebTagPagerAdapter(getChildFragmentManager(), getActivity(), webTagItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_web_goods, container, false);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_actionbar);
        mViewPager = (FixedViewPager) rootView.findViewById(R.id.fragment_web_goods_viewpager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild nearby pages.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setFixed(true);

        // Must come before populateTabs, which uses mTabGroup and mTitle, both set here.
        initActionBar(inflater, rootView);
        populateTabs(mTabGroup, mPagerAdapter.getTags());
        return rootView;
    }

    private void initActionBar(LayoutInflater inflater, View rootView) {
        mToolbar.setContentInsetsRelative(0, 0);
        // Passing a null parent means the custom view's size comes from the params given to
        // addView below.
        View customView = inflater.inflate(R.layout.fragment_tab_web_goods_actionbar, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mToolbar.addView(customView, params);

        mTabGroup = (RadioGroup) customView.findViewById(R.id.switch_title);
        mTitle = (TextView) customView.findViewById(R.id.actionbar_title_text);

        customView.findViewById(R.id.action_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(), GoodsSearchActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses a search screen already in the task by closing
                // the activities above it, rather than stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SEARCH_TYPE", 161);
                startActivity(intent);
            }
        });

        mTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Maps the generated radio id back to its position in the adapter's tags.
                int index = indexOfUniqueId(checkedId);
                mViewPager.setCurrentItem(index);
            }
        });
    }

    /**
     * Both null checks cover calls that arrive before onCreate or onCreateView have run; if no
     * page is found, the result is dropped.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mPagerAdapter && null != mViewPager) {
            WebFragmentHost currentFragment = mPagerAdapter.getPageAt(mViewPager.getCurrentItem());
            if (null != currentFragment) {
                currentFragment.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Picks a layout from the tag count: for 0 tags everything is hidden, and for 1 tag only the
     * title text shows. For 4 tags the output is left, middle, middle, right, since the loop
     * covers indices 1 to size-2.
     */
    private void populateTabs(RadioGroup group, List<WebTagItem> tags) {
        if (null == tags || 0 == tags.size()) {
            mTitle.setVisibility(View.GONE);
            mTabGroup.setVisibility(View.GONE);
            return;
        }

        int size = tags.size();

        if (size == 1) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(tags.get(0).title);
            mTabGroup.setVisibility(View.GONE);
        } else if (size == 2) {
            mTitle.setVisibility(View.GONE);
            mTabGroup.setVisibility(View.VISIBLE);

            addTab(tags.get(0), R.layout.layout_radio_tab_left);
            addTab(tags.get(1), R.layout.layout_radio_tab_right);
        } else if (size > 2) {
            mTitle.setVisibility(View.GONE);
            mTabGroup.setVisibility(View.VISIBLE);

            addTab(tags.get(0), R.layout.layout_radio_tab_left);
            for (int i = 1; i <= size - 2; ++i) {
                addTab(tags.get(i), R.layout.layout_radio_tab_middle);
            }
            addTab(tags.get(tags.size() - 1), R.layout.layout_radio_tab_right);
        }

        // A single tag gets no button and no uniqueId, so a default check only makes sense for two
        // or more.
        if (size > 1) {
            // 默认选中第一个tab
            mTabGroup.check(tags.get(0).uniqueId);
        }

    }

    private void addTab(WebTagItem tag, int layoutId) {
        // The fresh id is stored on the tag itself, and indexOfUniqueId later searches for it.
        tag.uniqueId = KeyboardUtils.generateViewId();
        RadioButton button = (RadioButton) mInflater.inflate(layoutId, mTabGroup, false);
        button.setText(tag.title);
        button.setId(tag.uniqueId);
        mTabGroup.addView(button);
    }

    /**
     * Returns the first tag index whose uniqueId matches, or -1 when the list is null or nothing
     * matches.
     */
    private int indexOfUniqueId(int tabUniqueId) {
        List<WebTagItem> webTagItems = mPagerAdapter.getTags();
        if (null != webTagItems) {
            for (int index = 0; index < webTagItems.size(); ++index) {
                if (webTagItems.get(index).uniqueId == tabUniqueId) {
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached only here, after the tabs were built in onCreateView.
        mViewPager.setAdapter(mPagerAdapter);
    }
}
