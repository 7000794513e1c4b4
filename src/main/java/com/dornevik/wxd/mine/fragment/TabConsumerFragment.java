/*
 * Shows a personal tab made of a toolbar action, two server-driven banner carousels and blocks of
 * tappable form labels. onResume drives the refresh: requestSettings fetches the label blocks (an
 * enterprise menu or the personal settings, chosen by WxdShopModel.isShowEnterprise), appends
 * fixed labels and renders them into formContainer. It then checks the app version to badge the
 * about-us label, while refreshBanners requests the top and bottom banners by position. signData
 * is the shared state: it is restored from and saved to the instance-state Bundle under
 * "sign_data", so a recreated view can render without a request. Swipe-to-refresh and the
 * net-error view re-run only the settings request.
 */
package com.dornevik.wxd.mine.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.business.entity.OperateBannerItem;
import com.dornevik.wxd.common.business.entity.OperateEntity;
import com.dornevik.wxd.common.business.entity.WxdShopModel;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.coreentity.AppVersionModel;
import com.dornevik.wxd.common.coreentity.GlobalInfoItem;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.GlobalInfoPrefs;
import com.dornevik.wxd.common.utils.JsonUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.infiniteindicator.InfiniteIndicatorLayout;
import com.dornevik.wxd.common.widget.infiniteindicator.slider.BannerSlider;
import com.dornevik.wxd.common.widget.infiniteindicator.slider.SliderItem;
import com.dornevik.wxd.mine.update.EnterpriseInviteHelper;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.callback.InviteOpenListener;
import com.dornevik.wxd.mine.entity.FormLabelItem;
import com.dornevik.wxd.mine.entity.SettingsItemList;
import com.dornevik.wxd.mine.ui.FormLabelClickListener;
import com.dornevik.wxd.mine.widget.FormLabelLayout;
import com.dornevik.wxd.mine.widget.FromLabelButtonView;
import com.dornevik.wxd.web.api.WebConstants;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabConsumerFragment extends CommonFragment implements SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener, NetErrorView.OnNetErrorListener, SliderItem.OnSliderClickListener, InviteOpenListener {
    private LinearLayout formContainer;
    /**
     * Views collected while building each FormLabelLayout; updateNewSignBadge searches them by
     * their FormLabelItem tag.
     */
    private List<FromLabelButtonView> formLabelViews;
    /**
     * Position keys sent with the banner request and stored in each slider's bundle, so
     * onSliderClick can tell which carousel was tapped.
     */
    private static String topPosition = "personal_top";
    private static String bottomPosition = "personal_bottom";
    /**
     * Label blocks currently shown. Each settings response replaces them; addPrivacyLabels,
     * addUpgradeLabel and renderFormLabels change them in place, and onSaveInstanceState saves
     * them.
     */
    private SettingsItemList signData;
    /**
     * Set only when the version check reports need_upgrade; attached as a tag to the about-us
     * label view.
     */
    private AppVersionModel latestAppVersion = null;
    private InfiniteIndicatorLayout topBannerIndicator;
    private InfiniteIndicatorLayout bottomBannerIndicator;
    private LinearLayout topBannerContainer;
    private LinearLayout bottomBannerContainer;
    /**
     * True when global info carries a non-empty message-center URL; decides whether a notification
     * action appears on the toolbar button or in the popup.
     */
    private boolean hasNotification = false;
    private Toolbar toolbar;
    private String messageCenterUrl;
    private SwipeRefreshLayout swipeLayout;
    private ImageView menuImage;
    private Button actionButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_consumer, container, false);
        initToolbar(view, inflater);
        formContainer = (LinearLayout) view.findViewById(R.id.consumer_form_container_linear);
        topBannerIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.fragment_consumer_indicator_top_banner);
        bottomBannerIndicator = (InfiniteIndicatorLayout) view.findViewById(R.id.fragment_consumer_indicator_bottom_banner);
        topBannerContainer = (LinearLayout) view.findViewById(R.id.fragment_consumer_top_banner_container);
        bottomBannerContainer = (LinearLayout) view.findViewById(R.id.fragment_consumer_bottom_banner_container);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.swipe_progress_green_color, R.color.theme_primary_color);
        getNetErrorView().setReadyForActionBar(true);
        // Runs after formContainer is looked up, since renderFormLabels returns early while it is
        // null.
        loadSignData(bundle);
        return view;
    }

    private void initToolbar(View container, LayoutInflater inflater) {
        toolbar = (Toolbar) container.findViewById(R.id.toolbar_actionbar);
        toolbar.setContentInsetsRelative(0,0);
        View inflate = inflater.inflate(R.layout.fragment_tab_consumer_actionbar, null);
        toolbar.addView(inflate);
        TextView textView = (TextView) inflate.findViewById(R.id.actionbar_text);
        textView.setText(R.string.tab_label_3);
        // Global info is kept as JSON in preferences; its messageCenterUrl decides whether a
        // notification action exists.
        String globalInfoItemStr = GlobalInfoPrefs.getGlobalInfo(getActivity());
        GlobalInfoItem globalInfoItem = JsonUtil.fromJson2(globalInfoItemStr, GlobalInfoItem.class);
        menuImage = (ImageView) inflate.findViewById(R.id.actionbar_single_menu_item_img);
        actionButton = (Button) inflate.findViewById(R.id.actionbar_single_menu_item_btn);
        messageCenterUrl = globalInfoItem.messageCenterUrl;
        hasNotification = StringUtils.isNotEmpty(messageCenterUrl);

        // In enterprise mode the toolbar is set later in getInviteOpen, once the asynchronous
        // invite check answers. Otherwise the button is wired here only when a notification URL
        // exists and is left as inflated when it does not.
        if (WxdShopModel.isShowEnterprise()) {
            EnterpriseInviteHelper.getInstance().checkInviteOpen(getActivity().getApplicationContext(), this);
        } else {
            if (hasNotification) {
                actionButton.setText(R.string.tab_notification);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(messageCenterUrl).setAutoAddAccessToken(true).setTitle(getActivity().getResources().getString(R.string.tab_notification)).setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT));
                    }
                });
            }
        }
    }

    /**
     * Only called from getInviteOpen when invite is enabled and a notification URL exists, so in
     * practice both items are added; ids 1 and 2 are the ones onMenuItemClick switches on.
     */
    private void showPopupMenu(View v, boolean showEnterprise) {
        // Wraps the context in the AppCompat light popup theme so the menu is drawn with that
        // style.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.Widget_AppCompat_Light_PopupMenu);
        PopupMenu pop = new PopupMenu(wrapper, v);
        Menu menu = pop.getMenu();
        if (showEnterprise) {
            menu.add(0, 1, 0, R.string.enterprise_invite);
        }
        if (hasNotification) {
            menu.add(0, 2, 0, R.string.tab_notification);
        }
        pop.setOnMenuItemClickListener(this);
        pop.show();
    }

    /**
     * Called from onResume; onPause stops the auto-scroll that these requests start.
     */
    private void refreshBanners() {
        loadTopBanner();
        loadBottomBanner();
        configureBanners();
    }

    /**
     * Sets a 3000 ms slide interval and pauses scrolling while touched; fillBannerLayout applies
     * the same settings to freshly filled carousels.
     */
    private void configureBanners() {
        if (topBannerIndicator != null) {
            topBannerIndicator.setInterval(3000);
            topBannerIndicator.setStopScrollWhenTouch(true);
        }

        if (bottomBannerIndicator != null) {
            bottomBannerIndicator.setInterval(3000);
            bottomBannerIndicator.setStopScrollWhenTouch(true);
        }
    }

    private void loadTopBanner() {
        requestBanners(topBannerContainer, topBannerIndicator, topPosition);
    }

    private void loadBottomBanner() {
        requestBanners(bottomBannerContainer, bottomBannerIndicator, bottomPosition);
    }

    /**
     * Sizes the view to the screen width minus an 8dp margin on each side, with height from the
     * height-to-width ratio passed in. With a 1080 px screen and dip2px giving 24 px, the width is
     * 1080 - 48 = 1032, and a ratio of 0.4 gives 412 after the int cast drops the .8. Skipped when
     * the fragment is detached, since the measurements need getActivity.
     */
    private void setBannerHeight(View container, double bannerHeight) {
        if (container != null && isAdded()) {
            int screenWidth = DensityUtils.getScreenWidth(getActivity());
            int margin = DensityUtils.dip2px(getActivity(), 8.0F);
            // The shift doubles the margin to cover the left and right sides.
            int bannerWidth = screenWidth - (margin << 1);
            LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(bannerWidth, (int) (bannerWidth * bannerHeight));
            containerParam.rightMargin = margin;
            containerParam.leftMargin = margin;
            containerParam.bottomMargin = margin;
            containerParam.topMargin = margin;
            container.setLayoutParams(containerParam);
        }
    }

    /**
     * Stops both carousels while the tab is paused; onResume restarts them through refreshBanners.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (topBannerIndicator != null) {
            topBannerIndicator.stopAutoScroll();
        }

        if (bottomBannerIndicator != null) {
            bottomBannerIndicator.stopAutoScroll();
        }
    }

    /**
     * Every resume refetches the settings and both banners, so returning to the tab picks up
     * server changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestSettings();
        refreshBanners();
    }

    /**
     * Requests banners for one position and renders them when the response arrives. isShow == 1
     * with a non-empty list replaces the slides; isShow == 1 with an empty or missing list keeps
     * the current slides but still starts scrolling. Any other isShow clears the slides and hides
     * the container. Null data or a null bannerLayout leaves the views unchanged.
     */
    @SuppressWarnings("ConstantConditions")
    private void requestBanners(final ViewGroup container, final InfiniteIndicatorLayout bannerLayout, final String position) {
        // Returns early only when both views are missing; with just one present the request still
        // goes out and onData checks bannerLayout itself.
        if (container == null && bannerLayout == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        PersonalApi.getInstance().getOperateActivity(getActivity(), params, new ApiCallback<OperateEntity>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                return true;
            }

            @Override
            public void onData(OperateEntity data, int statusCode) {
                if (data != null && bannerLayout != null) {
                    if (data.isShow == 1) {
                        if (data.operateBannerEntity != null && data.operateBannerEntity.operateBannerList != null
                                && data.operateBannerEntity.operateBannerList.size() > 0) {
                            bannerLayout.removeAllSliders();
                            renderBanners(container, bannerLayout, data.operateBannerEntity.operateBannerList, position);
                        }
                        bannerLayout.startAutoScroll();
                    } else {
                        bannerLayout.removeAllSliders();
                        container.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Shows the container when fillBannerLayout reports success and hides it on false, which
     * happens only for a null list or indicator; visibility is set only when it differs.
     */
    private void renderBanners(ViewGroup container, InfiniteIndicatorLayout bannerLayout, List<OperateBannerItem> bannerItems, String position) {
        if (fillBannerLayout(bannerLayout, bannerItems, position)) {
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
        } else {
            if (container.getVisibility() != View.GONE) {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the carousel from the banner list and returns true for any non-null list and
     * indicator, even an empty one.
     */
    private boolean fillBannerLayout(InfiniteIndicatorLayout indicator, List<OperateBannerItem> bannerItems, String position) {
        if (bannerItems == null || indicator == null) {
            return false;
        }

        if (indicator.getRealCount() != 0) {
            indicator.removeAllSliders();
        }

        if (bannerItems.size() > 0) {
            OperateBannerItem firstBanner = bannerItems.get(0);
            // The first banner's height-to-width ratio sizes the whole carousel; multiplying by
            // 1.0 keeps the division in floating point, so a 300 by 750 image gives 0.4. The
            // indicator itself, not its outer container, receives the new layout params.
            setBannerHeight(indicator, (firstBanner.imageHeight * 1.0) / firstBanner.imageWidth);
        }

        for (OperateBannerItem bannerItem : bannerItems) {
            BannerSlider sliderBarView = new BannerSlider(getActivity());
            sliderBarView.image(bannerItem.imageUrl)
                    .setScaleType(SliderItem.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            // The item and its position travel in the slider's bundle under "extra" and
            // "position", the keys onSliderClick reads back.
            sliderBarView.getBundle().putParcelable("extra", bannerItem);
            sliderBarView.getBundle().putString("position", position);
            indicator.addSlider(sliderBarView);
        }

        indicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        indicator.setInterval(3000);
        indicator.setStopScrollWhenTouch(true);
        indicator.startAutoScroll();
        return true;
    }

    /**
     * Opens the banner's link and reports a click event named for the carousel; a bundle without
     * an item still reports the event.
     */
    @Override
    public void onSliderClick(SliderItem slider) {
        Bundle bundle = slider.getBundle();
        if (bundle != null) {
            OperateBannerItem operateBanner = bundle.getParcelable("extra");
            String analysisTag = bundle.getString("position");
            if (operateBanner != null) {
                WebRouter.openUrl(getActivity(), operateBanner.linkUrl);
            }
            // Compares against the same static position strings that requestBanners sent, so each
            // carousel maps to one event name.
            if (analysisTag.equals(bottomPosition)) {
                AnalyticsTracker.reportButtonClick("my_info.banner_bottom");
            } else if (analysisTag.equals(topPosition)) {
                AnalyticsTracker.reportButtonClick("my_info.banner_top");
            }
        }
    }

    /**
     * Uses label blocks saved under "sign_data" when they hold at least one block, otherwise
     * requests them. Saved data already contains the locally appended labels, so it is rendered as
     * is without appending them again.
     */
    private void loadSignData(Bundle savedInstanceState) {
        signData = null;
        if (savedInstanceState != null) {
            signData = (SettingsItemList) savedInstanceState.getParcelable("sign_data");
        }
        if (signData == null || signData.labelItemList == null || signData.labelItemList.size() <= 0) {
            requestSettings();
        } else {
            renderFormLabels();
        }
    }

    /**
     * Rebuilds the form from signData, clearing both the view list and the container first so
     * repeated calls replace rather than duplicate the labels. Each inner list becomes one
     * FormLabelLayout, which is handed formLabelViews, the list updateNewSignBadge later searches.
     * Both callers check that signData holds at least one block before calling.
     */
    private void renderFormLabels() {
        if (formContainer == null) {
            return;
        }
        if (formLabelViews == null) {
            formLabelViews = new ArrayList<>();
        }
        formLabelViews.clear();
        formContainer.removeAllViews();
        for (List<FormLabelItem> labelBlock : signData.labelItemList) {
            for (FormLabelItem consumerToolItem : labelBlock) {
                // Empty icons become the literal text "null", changing the item in signData
                // itself, so the change also reaches saved state.
                if (StringUtils.isEmpty(consumerToolItem.toolIcon)) {
                    consumerToolItem.toolIcon = "null";
                }
            }
            // Skips building layouts while the fragment is not attached, since they need the
            // activity context.
            if (isAdded()) {
                FormLabelLayout layout = new FormLabelLayout(getActivity(), labelBlock, FormLabelClickListener.create(getActivity(), "CONSUMER"), formLabelViews);
                formContainer.addView(layout);
            }
        }
    }

    /**
     * Fetches the label blocks: the enterprise menu keyed by the supplier id when
     * WxdShopModel.isShowEnterprise is set, otherwise the personal settings. Both paths hide
     * progress and stop the swipe spinner in handleResponse and onData.
     */
    private void requestSettings() {
        if (WxdShopModel.isShowEnterprise()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("supplier_kdt_id", ShopSession.getInstance().getSupplierId());
            PersonalApi.getInstance().getEnterprisePersonalMenu(getActivity(), params, new ApiCallback<SettingsItemList>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    hideProgress();
                    swipeLayout.setRefreshing(false);
                    return false;
                }

                @Override
                public void onData(SettingsItemList data, int statusCode) {
                    hideProgress();
                    signData = data;
                    // Fixed labels are appended before rendering so they appear in the same pass;
                    // checkAppVersion runs after rendering so formLabelViews already holds the
                    // views it badges.
                    addPrivacyLabels();
                    if (data != null && data.labelItemList != null && data.labelItemList.size() > 0) {
                        renderFormLabels();
                    }
                    checkAppVersion();
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void onConnect(ApiError error) {
                    // The progress indicator is shown when the request starts; handleResponse and
                    // onData hide it.
                    showProgress();
                }
            });
        } else {
            PersonalApi.getInstance().getPersonalSettings(getActivity(), new ApiCallback<SettingsItemList>() {
                @Override
                public boolean handleResponse(ResultStatus status) {
                    hideProgress();
                    swipeLayout.setRefreshing(false);
                    return false;
                }

                @Override
                public void onData(SettingsItemList data, int statusCode) {
                    hideProgress();
                    signData = data;
                    addPrivacyLabels();
                    // Only the personal path appends the upgrade label.
                    addUpgradeLabel();
                    if (data != null && data.labelItemList != null && data.labelItemList.size() > 0) {
                        renderFormLabels();
                    }
                    checkAppVersion();
                    swipeLayout.setRefreshing(false);
                }

                @Override
                public void onConnect(ApiError error) {
                    showProgress();
                }
            });
        }

    }

    /**
     * Appends three fixed entries after the server items of the first block; does nothing when
     * there is no block to add to. Each call follows a fresh response that replaced signData, so
     * the entries are added once per response.
     */
    private void addPrivacyLabels() {
        if (signData == null || signData.labelItemList == null || signData.labelItemList.isEmpty()) {
            return;
        }
        FormLabelItem privacyItem = new FormLabelItem();
        privacyItem.toolTitle = "隐私政策";
        privacyItem.toolType="gotoWebview:webPrivacy";
        privacyItem.toolIcon="https://static.example/public_files/9a18d0435f615d611d31a27f08bd9278.png";

        FormLabelItem privacySettingItem = new FormLabelItem();
        privacySettingItem.toolTitle = "隐私设置";
        privacySettingItem.toolType = "gotoNative:webPrivacySettings";
        privacySettingItem.toolIcon = "https://static.example/path/to/cdn/dir/icon_privacy_setting.png";

        FormLabelItem useProtocolItem = new FormLabelItem();
        useProtocolItem.toolTitle="用户协议";
        useProtocolItem.toolType ="gotoWebview:webUseAgreement";
        useProtocolItem.toolIcon ="https://static.example/public_files/7729336e05921395685b07a8a3f75716.png";

        signData.labelItemList.get(0).add(privacyItem);
        signData.labelItemList.get(0).add(privacySettingItem);
        signData.labelItemList.get(0).add(useProtocolItem);
    }

    /**
     * Appends one fixed entry to the fourth block (index 3); with three or fewer blocks the entry
     * is dropped.
     */
    private void addUpgradeLabel(){
        FormLabelItem upgradeItem=new FormLabelItem();
        upgradeItem.toolTitle="每天不到20元，解锁更多开店功能";
        upgradeItem.toolType="gotoWebview:advertisementGuide";
        upgradeItem.toolIcon="https://images.example/public_files/2020/03/19/9033ef6014254cb0632add698bba4356.png";
        if (signData != null && signData.labelItemList != null && signData.labelItemList.size() > 3) {
            signData.labelItemList.get(3).add(upgradeItem);
        }
    }


    /**
     * Requests the latest version to badge the about-us label. onData only proceeds when
     * need_upgrade is true, so the badge flag equals is_valid: need_upgrade true with is_valid
     * false stores the model but hides the badge.
     */
    private void checkAppVersion() {
        PersonalApi.getInstance().checkAppVersion(getActivity(), new ApiCallback<AppVersionModel>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                return true;
            }

            @Override
            public void onData(AppVersionModel data, int statusCode) {
                if (data != null && data.need_upgrade) {
                    latestAppVersion = data;
                    updateNewSignBadge("gotoNative:aboutUs", data.need_upgrade && data.is_valid);
                }
            }
        });
    }

    /**
     * Finds the first label view whose tagged FormLabelItem has the given toolType, sets its badge
     * and stops. For the about-us type it also stores latestAppVersion under the consumer_about_us
     * tag key. With no matching view nothing changes.
     */
    private void updateNewSignBadge(String toolType, boolean show) {
        if (formLabelViews != null) {
            for (FromLabelButtonView labelView : formLabelViews) {
                FormLabelItem item = (FormLabelItem) labelView.getTag();
                if (labelView != null && item != null) {
                    if (toolType.equals(item.toolType)) {
                        labelView.setNewSignVisibility(show);
                        if ("gotoNative:aboutUs".equals(toolType)) {
                            labelView.setTag(R.id.consumer_about_us, latestAppVersion);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Saves signData under the key loadSignData reads, including the labels appended locally.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && signData != null) {
            outState.putParcelable("sign_data", signData);
        }
    }

    /**
     * A net-error retry re-requests only the settings, not the banners.
     */
    @Override
    public void onNetError() {
        requestSettings();
    }

    /**
     * Ids match those added in showPopupMenu; returning false reports the click as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                EnterpriseInviteHelper.getInstance().showInviteDialog(getActivity());
                break;
            case 2:
                WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(messageCenterUrl).setAutoAddAccessToken(true).setTitle(getActivity().getResources().getString(R.string.tab_notification)).setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Receives the result of the invite check started in initToolbar. With invite enabled and a
     * notification URL, the button loses its text and opens a popup with both actions behind the
     * overflow icon. Otherwise the icon is hidden and the button gets at most one action: invite
     * when enabled, notification when a URL exists. With neither, the button keeps its inflated
     * state.
     */
    @Override
    public void getInviteOpen(final Boolean enable) {
        if (enable && hasNotification) {
            menuImage.setImageResource(R.drawable.ic_more_vert_white);
            menuImage.setVisibility(View.VISIBLE);
            actionButton.setText("");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(v, enable);
                }
            });
        } else {
            menuImage.setVisibility(View.GONE);
            if (enable) {
                actionButton.setText(R.string.enterprise_invite);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EnterpriseInviteHelper.getInstance().showInviteDialog(getActivity());
                    }
                });
            }
            if (hasNotification) {
                actionButton.setText(R.string.tab_notification);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This path appends the access token to the URL itself, where the other
                        // notification links use setAutoAddAccessToken.
                        WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(
                                UrlParams.appendAccessToken(messageCenterUrl)).setTitle(getActivity().getResources()
                                .getString(R.string.tab_notification)).setTitleStyle(WebConstants.TITLE_STYLE_DEFAULT));
                    }
                });
            }
        }
    }

    /**
     * Pull-to-refresh reloads the settings only; the spinner stops in the callbacks of
     * requestSettings.
     */
    @Override
    public void onRefresh() {
        requestSettings();
    }
}
