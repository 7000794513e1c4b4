/*
 * Lets the user pick one of four picture-ad layouts for a single shop template and marks which
 * layout the template currently uses. The template comes in through newInstance and is kept in a
 * field. Three cards open the ad preview route with a layout key plus that template, while the
 * no-ad card clears the ad component's link on the server. Each resume, and each finished no-ad
 * update, calls loadTemplates, which swaps the field for the server's copy with the same featureId
 * and recomputes the in-use label. Cards are disabled while a template request is pending and
 * enabled again when it answers.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.entity.ShopTemplateList;
import com.dornevik.wxd.shop.remote.ShopTemplateApi;
import com.dornevik.wxd.shop.remote.response.ShopDecorationUpdateResponse;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 图片广告模板
 */
public class ShopPictureAdTemplateFragment extends BaseFragment {

    /**
     * Template being decorated; loadTemplates replaces it with the freshly fetched object, and the
     * click handlers read this field at click time rather than capturing the item once.
     */
    private ShopTemplateItem templateItem;

    /**
     * Labels marking the layout in use; updateAdVisibility makes exactly one of them visible,
     * chosen by getAdType.
     */
    private TextView noAdUsingText;
    private TextView scrollableAdUsingText;
    private TextView twoAdsUsingText;
    private TextView guideAdUsingText;

    private CardView scrollableAdCard;
    private CardView twoAdsCard;
    private CardView guideAdCard;
    private CardView noAdCard;

    /**
     * Created on the first no-ad click and reused after that.
     */
    private ShopTemplateApi remoteService;

    /**
     * The template is set directly on the field; no arguments Bundle is used.
     */
    public static ShopPictureAdTemplateFragment newInstance(ShopTemplateItem templateItem) {
        ShopPictureAdTemplateFragment fragment = new ShopPictureAdTemplateFragment();
        fragment.templateItem = templateItem;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_shop_pic_ad_template_fragment, null);
        scrollableAdCard = (CardView) rootView.findViewById(R.id.shop_ad_banner_scrollable_ad);
        // Each preview card routes to the same preview screen and differs only in the
        // template_type_extra value; the current template travels as a Parcelable under
        // components_extra.
        scrollableAdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 滚动型广告
                ARouter.getInstance()
                        .build("/shop/decoration/ad/preview")
                        .withString("template_type_extra", "template_scrollable")
                        .withParcelable("components_extra", templateItem)
                        .navigation(getActivity());
            }
        });

        twoAdsCard = (CardView) rootView.findViewById(R.id.shop_ad_banner_two_ads);
        twoAdsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 两栏型广告
                ARouter.getInstance()
                        .build("/shop/decoration/ad/preview")
                        .withString("template_type_extra", "template_two_ads")
                        .withParcelable("components_extra", templateItem)
                        .navigation(getActivity());
            }
        });

        guideAdCard = (CardView) rootView.findViewById(R.id.shop_ad_banner_guide_ad);
        guideAdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/shop/decoration/ad/preview")
                        .withString("template_type_extra", "template_guide_ad")
                        .withParcelable("components_extra", templateItem)
                        .navigation(getActivity());
            }
        });

        noAdCard = (CardView) rootView.findViewById(R.id.shop_ad_banner_no_ad);
        noAdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remoteService == null) {
                    remoteService = ServiceProvider.create(ShopTemplateApi.class);
                }
                // If no component is "nav" or "image_ad", findAdComponentIndex falls back to 2, so
                // the component at index is checked before anything is cleared or sent.
                final int index = findAdComponentIndex();
                if (index >= templateItem.components.size()
                        || !("nav".equals(templateItem.components.get(index).componentType)
                        || "image_ad".equals(templateItem.components.get(index).componentType))) {
                    return;
                }

                // Keeps the old link so the error handler can put it back; the component is
                // cleared locally before the request because the JSON sent is built from this same
                // object.
                final String adUrl = templateItem.components.get(index).subEntry;
                templateItem.components.get(index).subEntry = "";
                // The position comes from a second findAdComponentIndex call, which yields the
                // same index as above because only subEntry changed and the search looks at
                // componentType alone; it is sent as a decimal string, so index 1 becomes "1".
                remoteService.updateComponents("" + findAdComponentIndex(), templateItem.featureId,
                        new Gson().toJson(templateItem.components.get(index)))
                        .compose(new ErrorHandlingTransformer<>(getContext()))
                        .map(new Func1<ShopDecorationUpdateResponse, Boolean>() {
                            @Override
                            public Boolean call(ShopDecorationUpdateResponse response) {
                                // Null responses and a missing inner response map to false instead
                                // of throwing.
                                return response != null
                                        && response.response != null && response.response.success;
                            }
                        })
                        .subscribe(new Action1<Boolean>() {
                            // Runs for true and false alike, so the labels are refreshed from the
                            // server whatever the result was.
                            @Override
                            public void call(Boolean aBoolean) {
                                // 获取新的模板信息
                                loadTemplates();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Only an error restores the saved link on the local component.
                                ToastUtils2.show(R.string.request_msg_failed);
                                templateItem.components.get(index).subEntry = adUrl;
                            }
                        });

            }
        });

        noAdUsingText = (TextView) rootView.findViewById(R.id.shop_ad_no_ad_using);
        scrollableAdUsingText = (TextView) rootView.findViewById(R.id.shop_ad_scrollable_ad_using);
        twoAdsUsingText = (TextView) rootView.findViewById(R.id.shop_ad_two_ads_using);
        guideAdUsingText = (TextView) rootView.findViewById(R.id.shop_ad_guide_ad_using);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All labels start hidden until loadTemplates finds a matching template and
        // updateAdVisibility picks one.
        noAdUsingText.setVisibility(View.GONE);
        scrollableAdUsingText.setVisibility(View.GONE);
        twoAdsUsingText.setVisibility(View.GONE);
        guideAdUsingText.setVisibility(View.GONE);
    }

    /**
     * Called from onConnect in loadTemplates while a request is pending; enableAdCards undoes it
     * when data or an error status arrives.
     */
    public void disableAdCards() {
        scrollableAdCard.setEnabled(false);
        twoAdsCard.setEnabled(false);
        guideAdCard.setEnabled(false);
        noAdCard.setEnabled(false);
    }

    public void enableAdCards() {
        scrollableAdCard.setEnabled(true);
        twoAdsCard.setEnabled(true);
        guideAdCard.setEnabled(true);
        noAdCard.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取新的模板信息
        loadTemplates();
    }

    /**
     * Fetches the whole template list and keeps only the entry whose featureId equals the current
     * one; if none matches, the field and labels stay as they were. Cards are re-enabled and
     * progress hidden in both onData and handleResponse, so either path ends the busy state.
     */
    public void loadTemplates() {
        ShopApi.getInstance().getTemplates(getActivity(), new ApiCallback<ShopTemplateList>() {
            @Override
            public void onData(ShopTemplateList data, int total) {
                enableAdCards();
                hideProgress();
                // Without a featureId there is nothing to match against, so the fetched list is
                // ignored.
                if (templateItem == null || templateItem.featureId == null) {
                    return;
                }
                if (data != null && data.templates != null && data.templates.size() > 0) {
                    for (ShopTemplateItem template : data.templates) {
                        if (template.featureId != null
                                && template.featureId.equals(templateItem.featureId)) {
                            // 更新当前模板
                            templateItem = template;
                            updateAdVisibility();
                            break;
                        }
                    }
                }
            }

            @Override
            public void onConnect(ApiError e) {
                disableAdCards();
                showProgress();
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                enableAdCards();
                return false;
            }
        });
    }

    public void updateAdVisibility() {
        int type = getAdType();
        // getAdType returns only 0 to 3, so after each call exactly one label is visible.
        scrollableAdUsingText.setVisibility(1 == type ? View.VISIBLE : View.GONE);
        noAdUsingText.setVisibility(0 == type ? View.VISIBLE : View.GONE);
        twoAdsUsingText.setVisibility(2 == type ? View.VISIBLE : View.GONE);
        guideAdUsingText.setVisibility(3 == type ? View.VISIBLE : View.GONE);
    }

    /**
     * 0: 无广告
     * 1: 滚动型广告
     * 2: 双栏型广告
     * 3: 引导型广告
     */
    public int getAdType() {
        // Scans components in order; the first image_ad or nav component decides the type, except
        // that an image_ad whose showMethod is neither "0" nor "1" is passed over and the scan
        // continues. An ad component with an empty subEntry ends the scan at 0. Example: a non-ad
        // component followed by an image_ad with subEntry set and showMethod "1" gives 2; the same
        // with subEntry "" gives 0.
        if (templateItem == null || templateItem.components == null) {
            return 0;
        }
        String type;
        for (ShopTemplateItem.Component component : templateItem.components) {
            type = component.componentType;
            if ("image_ad".equals(type) || "nav".equals(type)) {
                if (TextUtils.isEmpty(component.subEntry)) {
                    return 0;
                }
                if (component.componentType == null) {
                    return 0;
                }
                if (component.componentType.equals("image_ad")) {
                    if (component.showMethod.equals("0")) {
                        return 1;
                    } else if (component.showMethod.equals("1")) {
                        return 2;
                    }
                } else if (component.componentType.equals("nav")) {
                    return 3;
                }
            }
        }
        return 0;
    }

    // 获取广告组件索引
    public int findAdComponentIndex() {
        // Requires templateItem and its components to be non-null. Components with a null or empty
        // type are skipped; the first nav or image_ad wins, so a list typed [richtext, image_ad,
        // nav] gives 1.
        int size = templateItem.components.size();
        for (int i = 0; i < size; i++) {
            ShopTemplateItem.Component component = templateItem.components.get(i);
            if (TextUtils.isEmpty(component.componentType)) {
                continue;
            }
            if (component.componentType.equals("nav") || component.componentType.equals("image_ad")) {
                return i;
            }
        }
        // Fixed index returned when no ad component exists; callers must check the type at this
        // position, as the no-ad click does.
        return 2;
    }
}
