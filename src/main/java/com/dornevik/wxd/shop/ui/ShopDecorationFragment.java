/*
 * Shows one shop decoration template. It lets the merchant open editors for the cover, the product
 * list style and the ad layout, preview the shop or the template page, and apply the template as
 * the shop homepage. The template comes in as the parcelable "template_item" argument in onCreate.
 * onCreateView binds it to the cover, the example image and the current/set layouts, and
 * onViewCreated fills the style and ad labels. Editors start with request codes 9 (cover), 17
 * (product style) and 16 (ad template), and onActivityResult uses those codes to refresh the cover
 * image or one of the two labels.
 */
package com.dornevik.wxd.shop.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ImageSaveUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;
import com.dornevik.wxd.shop.service.ShopApi;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.http.ApiError;

/**
 * 店铺装修模板Fragment
 */
public class ShopDecorationFragment extends BaseFragment {

    public static String classicNoAdType = "no_ad";
    public static String scrollableAdType = "scrollable_ad";
    public static String twoAdsType = "two_ads";
    public static String guideAdType = "guide_ad";

    private ImageView coverImage;
    private ImageView exampleImage;
    private TextView styleText;
    private TextView adText;

    private boolean ready = false;
    private ShopTemplateItem templateItem;

    /**
     * If a template's title equals one of these entries, onCreateView hides its picture-ad row.
     */
    public static final String[] classicTemplateTitles = new String[]{"经典模板1", "经典模板2"};

    /**
     * No arguments are set here, so templateItem stays null unless the caller adds a
     * "template_item" bundle before the fragment is created.
     */
    public static ShopDecorationFragment newInstance() {
        ShopDecorationFragment fragment = new ShopDecorationFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This is null when the bundle has no "template_item" entry, and onCreateView then
            // skips all template binding.
            templateItem = getArguments().getParcelable("template_item");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop_decoration, container, false);

        coverImage = (ImageView) rootView.findViewById(R.id.fragment_shop_decoration_cover_img);

        exampleImage = (ImageView) rootView.findViewById(R.id.shop_decoration_template_example_view);
        //编辑封面
        rootView.findViewById(R.id.fragment_shop_decoration_cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Request code 9 selects the cover branch of onActivityResult, which either loads
                // a cropped local file or a returned image URL into coverImage.
                ARouter.getInstance().build("/shop/decoration/cover").withParcelable("template_item", templateItem).navigation(getActivity(),
                        9);
            }
        });
        //商品展示样式
        rootView.findViewById(R.id.fragment_shop_decoration_product_show_style_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Request code 17 pairs with the branch that reads "goods_style_extra".
                // ShopDecorationProductShowStyleActivity returns the chosen style name under that
                // key whether the user leaves by its toolbar back button or the back key.
                ARouter.getInstance().build("/shop/decoration/productshow").withParcelable("template_item", templateItem).navigation(getActivity(),
                        17);
            }
        });

        //模板广告
        rootView.findViewById(R.id.fragment_shop_decoration_pic_ad_rela).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The ad editor gets the same item under "components_extra" rather than
                // "template_item", and request code 16 routes its "ad_template_extra" result into
                // adText.
                ARouter.getInstance().build("/shop/decoration/ad/template")
                        .withParcelable("components_extra", templateItem).navigation(getActivity(), 16);
            }
        });

        //立即加入店铺
        rootView.findViewById(R.id.btn_append_to_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                appendToShop();
            }
        });

        //查看模板页面
        rootView.findViewById(R.id.distribution_goods_buybuybuy_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openFeatureUrl();
            }
        });

        //预览店铺
        rootView.findViewById(R.id.shop_decoration_look_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the shop's own URL from ShopSession with pull-to-refresh turned off and
                // with automatic access-token adding turned off.
                Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl
                        (ShopSession.getInstance().getShopUrl()).setCanRefresh(false).setAutoAddAccessToken(false));
                ARouter.getInstance().build("/shop/info").with(bundle).navigation(getActivity());
            }
        });

        styleText = (TextView) rootView.findViewById(R.id.fragment_shop_decoration_product_show_style_choosen_style_text);
        adText = (TextView) rootView.findViewById(R.id.fragment_shop_decoration_product_show_pic_ad_choosen_text);

        if (templateItem != null) {

            // Sizes the example image from the screen width before the image is loaded, and the
            // FIT_XY scale type below stretches the picture to fill that box.
            ViewGroup.LayoutParams params = exampleImage.getLayoutParams();
            params.height = getExampleHeight();
            exampleImage.setLayoutParams(params);

            ImageSaveUtil.showImage(container.getContext(), coverImage, templateItem.coverThumbUrl, null,
                    1);
            ImageSaveUtil.showImage(container.getContext(), exampleImage, templateItem.imageUrl, null,
                    1);

            exampleImage.setScaleType(ImageView.ScaleType.FIT_XY);

            // A template that is already current shows the current-state layout; any other
            // template shows the layout that offers to set it.
            if (templateItem.isCurrent) {
                rootView.findViewById(R.id.fragment_shop_decoration_current_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.fragment_shop_decoration_set_layout).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.fragment_shop_decoration_current_layout).setVisibility(View.GONE);
                rootView.findViewById(R.id.fragment_shop_decoration_set_layout).setVisibility(View.VISIBLE);
            }

            for (String t : classicTemplateTitles)
                if (t.equals(templateItem.title))
                    rootView.findViewById(R.id.pic_ad_layout).setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView and reads templateItem and its fields directly, so it
        // expects the "template_item" argument to have been supplied.
        styleText.setText(templateItem.goodsListStyle);
        adText.setText(getTemplateLabel());
    }

    /**
     * Keeps 80 pixels of the screen width as margin and uses a 3:4 width-to-height ratio. The
     * multiplication happens before the integer division, so a 1080-pixel-wide screen gives (1000
     * * 4) / 3 = 1333.
     */
    private int getExampleHeight() {
        return (getActivity().getResources().getDisplayMetrics().widthPixels - 80) * 4 / 3;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Does nothing when there is no template or its featureId is empty. The callback's onConnect
     * shows the progress indicator, and handleResponse and onData hide it. Only a true result
     * shows the success toast, sets RESULT_OK on the host activity and finishes it, which lets
     * whoever started that activity see the template was applied.
     */
    private void appendToShop() {
        if (templateItem != null) {

            if (!StringUtils.isEmpty(templateItem.featureId)) {
                ShopApi.getInstance().setHomepageFeature(getActivity(), templateItem.featureId, new ApiCallback<Boolean>() {
                    @Override
                    public boolean handleResponse(ResultStatus resultStatus) {
                        hideProgress();
                        return false;
                    }

                    @Override
                    public void onData(Boolean isSuccess, int statusCode) {
                        hideProgress();
                        if (isSuccess) {
                            ToastUtils.show(getActivity(), R.string.shop_decoration_cover_set_success);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onConnect(ApiError apiError) {
                        showProgress();
                    }
                });
            }
        }
    }

    /**
     * Opens the template page in the web view with refresh turned off; there is no action when the
     * template is null or its featureUrl is empty.
     */
    private void openFeatureUrl() {
        if (templateItem != null) {
            if (!StringUtils.isEmpty(templateItem.featureUrl)) {
                WebRouter.openWebConfig(getActivity(), WebConfig.forUrl(templateItem.featureUrl).setCanRefresh(false));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (9 == requestCode) {
            if (Activity.RESULT_OK == resultCode && intent != null) {
                final String filePath = intent.getStringExtra("CROP_PIC_PATH");

                ImageLoader.getInstance().createRequest(getActivity())
                        .load("file://" + filePath)
                        .intoWithCallback(coverImage, new ImageLoader.ImageCallback() {
                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        AppStorageUtil.deleteMediaFile(getActivity(), filePath);
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                }
                        ).start();
            }else if (17 == resultCode && intent != null){
                // Inside the cover request, a result code of 17 carries a remote image URL under
                // "EXTRA_IMAGE_URL", which is loaded straight into the cover without a callback.
                String imageUrl = intent.getStringExtra("EXTRA_IMAGE_URL");
                ImageLoader.getInstance().createRequest(getActivity())
                        .load(imageUrl)
                        .into(coverImage)
                        .start();
            }
        } else if (16 == requestCode && Activity.RESULT_OK == resultCode && intent != null) {
            adText.setText(intent.getStringExtra("ad_template_extra"));
        }else if (17 == requestCode && Activity.RESULT_OK == resultCode && intent != null) {
            styleText.setText(intent. getStringExtra("goods_style_extra"));
        }
    }

    /**
     * The first component of type "image_ad" or "nav" that yields a label decides the result. An
     * empty subEntry gives "no ad", "image_ad" with showMethod "0" gives scrollable ads and "1"
     * gives two ads, and "nav" gives the guide label. An "image_ad" with any other showMethod
     * falls through to the next component, and if no component decides, the result is "no ad". For
     * example, [image_ad with showMethod "2", nav with subEntry set] yields the guide label. This
     * expects templateItem and its components list to be non-null.
     */
    public String getTemplateLabel() {
        for (ShopTemplateItem.Component component : templateItem.components) {
            if ("image_ad".equals(component.componentType) || "nav".equals(component.componentType)) {
                if (TextUtils.isEmpty(component.subEntry)) {
                    return getActivity().getString(R.string.shop_decoration_template_no_ad);
                }

                if (component.componentType == null) {
                    return getActivity().getString(R.string.shop_decoration_template_no_ad);
                }

                if (component.componentType.equals("image_ad")) {
                    if (component.showMethod.equals("0")) {
                        return getActivity().getString(R.string.shop_decoration_template_scrollable_ad);
                    } else if (component.showMethod.equals("1")) {
                        return getActivity().getString(R.string.shop_decoration_template_two_ads);
                    }
                } else if (component.componentType.equals("nav")) {
                    return getActivity().getString(R.string.shop_decoration_template_guide_ad);
                }
            }
        }

        return getActivity().getString(R.string.shop_decoration_template_no_ad);
    }
}
