/*
 * Hosts the enterprise tab: an action bar with search and a supplier-chat button, above a tab
 * strip and view pager of enterprise categories. onResume loads the categories whenever dataLoaded
 * is false; onCategoriesLoaded puts the known category ids into a fixed tab order and builds the
 * pager, and reminder flags are then fetched to show tab tips. Activity results go to the child
 * fragments. An EventBus subscription, registered in onCreate and unregistered in onDestroy, opens
 * an invite QR-code dialog whose send action starts a share.
 */
package com.dornevik.wxd.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.constant.ChatConstants;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.utils.ShareLinkUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.FixedViewPager;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.market.api.entity.SupplierItem;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.adapter.EnterpriseCategoryPagerAdapter;
import com.dornevik.wxd.mine.api.EnterpriseApi;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.dornevik.wxd.mine.entity.EnterpriseCategory;
import com.dornevik.wxd.mine.entity.NewsReminder;
import com.dornevik.wxd.mine.entity.NewsReminderItem;
import com.dornevik.wxd.mine.misc.MiscHolder;
import com.dornevik.wxd.mine.widget.InviteQrcodeDialog;
import com.dornevik.wxd.web.api.WebFragmentHost;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabEnterpriseFragment extends CommonFragment implements NetErrorView.OnNetErrorListener {

    private FixedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private EnterpriseCategoryPagerAdapter pagerAdapter;
    private ArrayList<EnterpriseCategory> categories;
    /**
     * Checked in onResume: a failed load sets it back to false so the next resume tries again, and
     * a success sets it to true so resumes do not reload.
     */
    private boolean dataLoaded;
    /**
     * Cached after the first successful supplier lookup, so later taps on the contact button open
     * chat without another request.
     */
    private SupplierItem supplierItem;

    public TabEnterpriseFragment() {
        dataLoaded = false;
    }

    /**
     * Both outcomes of fetching the share script start ShareActivity with the same model. The only
     * difference is the title: the short URL on success, the generic share title string on
     * failure.
     */
    private void shareInvite(final Activity activity, final String teamName, final String dedLink) {
        ShareLinkUtil.fetchShareScript(getActivity(), dedLink, new ShareLinkUtil.ShareCallback() {
            @Override
            public void onSuccess(String shortUrl) {
                // The detail URL has its access token removed with UrlParams before it goes into
                // the share model.
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(shortUrl)
                        .setPicUrl(ShopSession.getInstance().getShopLogo())
                        .setDetailUrl(UrlParams.removeAccessToken(dedLink))
                        .setText(String.format(activity.getString(R.string.enterprise_invite_to), teamName))
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(false);

                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 1);
                activity.startActivity(intent);
            }

            @Override
            public void onFailure() {
                ShareModel2 shareModel = ShareModel2.obtain()
                        .setTitle(getString(R.string.share_common_title))
                        .setPicUrl(ShopSession.getInstance().getShopLogo())
                        .setDetailUrl(UrlParams.removeAccessToken(dedLink))
                        .setText(String.format(activity.getString(R.string.enterprise_invite_to), teamName))
                        .setShareImageUrl(true)
                        .setAddCustomLogoExceptCopy(false);
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("share_model", shareModel);
                intent.putExtra("share_type", 1);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so the fragment stops
        // receiving events once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_enterprise, container, false);
        // A new view has no pager yet, so the categories are fetched again for it.
        dataLoaded = false;
        categories = null;
        setupActionBar(view, inflater);
        viewPager = (FixedViewPager) view.findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabs);
        tabStrip.setIndicatorColorResource(R.color.theme_primary_color);

        return view;
    }

    private void setupPager() {
        // The adapter receives the categories list after onCategoriesLoaded has filled it in tab
        // order, so the order of tabs matches the order of that list.
        pagerAdapter = new EnterpriseCategoryPagerAdapter(getActivity(), getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);
        // With up to four categories, a limit of 3 lets every page stay alive after the first
        // visit.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setFixed(true);
        tabStrip.setViewPager(viewPager);
        //add on page change listener
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sends a result only to the web host of the page currently shown; other pages and a pager
     * that is not built yet receive nothing.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }

        WebFragmentHost host = pagerAdapter.getHost(viewPager.getCurrentItem());
        if (host != null) {
            host.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadCategories() {

        // onConnect shows progress when the call starts; the error and data callbacks both hide it
        // again.
        EnterpriseApi.getInstance().getEnterpriseCategories(getActivity(), new ApiCallback<List<EnterpriseCategory>>() {

            @Override
            public boolean handleResponse(ResultStatus result) {
                ToastUtils.showToast(getActivity(), result.getMsg());
                showNetError(TabEnterpriseFragment.this);
                hideProgress();
                // Left false so that the next onResume, or a tap on the net-error view through
                // onNetError, requests the categories again.
                dataLoaded = false;
                return false;
            }

            @Override
            public void onConnect(ApiError error) {
                showProgress();
            }

            @Override
            public void onData(List<EnterpriseCategory> categories, int code) {
                // Reminders are requested only after the tabs exist, because their results are
                // shown on tab positions found in categories.
                onCategoriesLoaded(categories);
                loadNewsReminders();
                hideNetError();
                hideProgress();
                dataLoaded = true;
            }
        });
    }

    private void loadNewsReminders() {
        Map<String, String> param = new HashMap<>();
        // Asks for the two reminder names that onData handles below; each one switches the tip on
        // one tab.
        param.put("access_token", UserSession.getToken());
        param.put("name", "mainGoods,IMMessage");
        EnterpriseApi.getInstance().getNewsReminder(getActivity(), param,
                new ApiCallback<NewsReminder>() {
                    @Override
                    public void onData(NewsReminder entity, int code) {
                        // An IMMessage item switches the tip on the enterprise-trends tab and a
                        // mainGoods item switches it on the main-goods tab; active makes the tip
                        // visible, inactive hides it.
                        if (entity != null && entity.totalResults > 0 && entity.newsReminder != null) {
                            for (NewsReminderItem item : entity.newsReminder) {
                                if (item.name.equals("IMMessage")) {
                                    if (item.active) {
                                        tabStrip.setTipVisibility(findEnterpriseTrendsIndex(), View.VISIBLE);
                                    } else {
                                        tabStrip.setTipVisibility(findEnterpriseTrendsIndex(), View.GONE);
                                    }
                                } else if (item.name.equals("mainGoods")) {
                                    if (item.active) {
                                        tabStrip.setTipVisibility(findMainGoodsIndex(), View.VISIBLE);
                                    } else {
                                        tabStrip.setTipVisibility(findMainGoodsIndex(), View.GONE);
                                    }
                                }
                            }

                        }
                    }

                });
    }

    /**
     * Puts the fetched categories into a fixed order, not the server's order. The ids used are
     * 102, then 104, 101 and 103, and a category with any other id gets no tab.
     */
    private void onCategoriesLoaded(List<EnterpriseCategory> fetchedCategories) {

        if (categories == null) {
            categories = new ArrayList<>();
        }
        // An empty result builds no pager and leaves the tab strip as it was.
        if (!fetchedCategories.isEmpty()) {
            EnterpriseCategory systemHomeNews = null;
            EnterpriseCategory artciles = null;
            EnterpriseCategory mainGoods = null;
            EnterpriseCategory enterpriseTrends = null;
            // If an id appears more than once, the last category with that id is the one kept.
            for (EnterpriseCategory category : fetchedCategories) {
                String categoryId = category.categoryId;
                if ("101".equals(categoryId)) {
                    mainGoods = category;
                } else if ("102".equals(categoryId)) {
                    artciles = category;
                } else if ("103".equals(categoryId)) {
                    systemHomeNews = category;
                } else if ("104".equals(categoryId)) {
                    enterpriseTrends = category;
                }
            }

            if (artciles != null) {
                categories.add(artciles);
            }
            if (enterpriseTrends != null) {
                categories.add(enterpriseTrends);
            }
            if (mainGoods != null) {
                categories.add(mainGoods);
            }
            if (systemHomeNews != null) {
                categories.add(systemHomeNews);
            }
            setupPager();
            // A single tab hides the strip; for example, if only id 101 came back, categories has
            // size 1 and the strip is gone.
            if (categories.size() >= 2) {
                tabStrip.setVisibility(View.VISIBLE);
            } else {
                tabStrip.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the position of the first category that reports isEnterpriseTrends, or -1 when
     * categories is null or has none.
     */
    private int findEnterpriseTrendsIndex() {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isEnterpriseTrends()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same search as findEnterpriseTrendsIndex, using isMainGoods.
     */
    private int findMainGoodsIndex() {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).isMainGoods()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setupActionBar(View parentView, LayoutInflater inflater) {
        Toolbar toolbarActionBar = (Toolbar) parentView.findViewById(R.id.toolbar_actionbar);
        toolbarActionBar.setContentInsetsRelative(0, 0);
        // The custom layout is inflated with no parent and then added to the toolbar with
        // match-parent parameters, so it fills the whole toolbar.
        View actionBarLayout = inflater.inflate(R.layout.actionbar_tab_enterprise, null);

        toolbarActionBar.addView(actionBarLayout,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        TextView searchEdit = (TextView) actionBarLayout.findViewById(R.id.actionbar_search_edit);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens the goods search route for the current supplier id; CLEAR_TOP
                // brings an existing instance of that screen to the top instead of stacking a new
                // one.
                ARouter.getInstance().build("/market/searchgoods")
                        .withString("SUPPLIER_KDT_ID", ShopSession.getInstance().getSupplierId())
                        .withInt("SEARCH_TYPE", 163)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(getActivity());
            }
        });
        TextView contactBtn = (TextView) parentView.findViewById(R.id.actionbar_enterprise_contact_btn);
        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the supplier team and shows progress while it waits; later
                // taps use the cached supplierItem.
                if (supplierItem == null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("supplier_kdt_id", ShopSession.getInstance().getSupplierId());
                    PersonalApi.getInstance().getSupplierTeam(getActivity(), map, new ApiCallback<SupplierItem>() {

                        @Override
                        public boolean handleResponse(ResultStatus result) {
                            hideProgress();
                            // On an error response, openSupplierChat is called with null.
                            openSupplierChat(null);
                            return true;
                        }

                        @Override
                        public void onData(SupplierItem item, int code) {
                            hideProgress();
                            // A result is cached and used only when it has a non-empty team name;
                            // otherwise the tap ends after progress is hidden.
                            if (item != null && !StringUtils.isEmpty(item.teamName)) {
                                supplierItem = item;
                                openSupplierChat(supplierItem);
                            }
                        }

                        @Override
                        public void onConnect(ApiError error) {
                            showProgress();
                        }
                    });
                } else {
                    openSupplierChat(supplierItem);
                }
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNetErrorView().setReadyForActionBar(true);
    }

    //显示对话框
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowInviteDialogEvent(MiscHolder holder) {
        showInviteDialog();
    }

    private void showInviteDialog() {
        // The dialog reports the team name and link through its listener, and the share is then
        // built with the current activity.
        new InviteQrcodeDialog(getActivity()).setListener(new InviteQrcodeDialog.InviteSendListener() {
            @Override
            public void onSendInvite(final String teamName, final String dedLink) {
                shareInvite(getActivity(), teamName, dedLink);
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Categories load on the first resume and after a failed load, but not after a successful
        // one, until createContentView resets the flag.
        if (!dataLoaded) {
            loadCategories();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to every child fragment that is neither detached nor being removed,
        // so each page can react to it.
        FragmentManager manager = getChildFragmentManager();
        if (null == manager) {
            return;
        }
        List<Fragment> fragments = manager.getFragments();
        if (null == fragments || 0 == fragments.size()) {
            return;
        }
        for (Fragment item : fragments) {
            if (item != null && !item.isDetached() && !item.isRemoving()) {
                item.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onNetError() {
        // Tapping the net-error view retries the category request; a success hides the error view
        // again in onData.
        loadCategories();
    }

    /**
     * Builds the chat arguments from the supplier id and opens supplier chat only when a
     * SupplierItem is given, adding its homepage, contact and team name.
     */
    private void openSupplierChat(SupplierItem supplierItem1) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("is_from", ChatConstants.ChatType.SUPPLIER_HOME_PAGE);
        bundle.putString("kdt_id", ShopSession.getInstance().getSupplierId());

        if (supplierItem1 != null) {
            bundle.putString("supplier_home_page", supplierItem1.homepage);
            bundle.putString("supplier_more_contact", supplierItem1.homepageContact);
            ARouter.getInstance().build("/chat/distributor/supplier/chat")
                    .with(bundle)
                    .withString("supplier_name", supplierItem1.teamName)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(getActivity());
        }
    }
}
