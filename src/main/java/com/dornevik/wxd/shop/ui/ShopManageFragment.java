/*
 * Shows and edits a shop's settings screen (name, intro, logo and certification status), taking
 * initial values from ShopSession. The name and intro editors are opened with request codes 2 and
 * 10, and their results come back through onActivityResult. The logo flow runs from a picker to a
 * cropper to uploadLogo; a successful upload reloads the current shop and stores its logo in the
 * session. Certification status is fetched by queryWhiteList, which chooses between a unified
 * status query and a detail query. The whitelist flag and the loaded detail then decide where
 * openCertification navigates, so certService and the label map must be set up in onViewCreated
 * before any query runs.
 */
package com.dornevik.wxd.shop.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.youzan.edward.ImageCropper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.kdt.business.team.remote.response.ShopCerifyStatusData;
import com.dornevik.kdt.business.team.remote.response.ShopCertifyFilterResponse;
import com.dornevik.kdt.business.team.remote.response.ShopCertifyStatusResponse;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.common.business.entity.CertificationDetailResponse;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.certification.CertificationApi;
import com.dornevik.wxd.common.utils.ImagePickerHelper;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.AppStorageUtil;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.ImageSaveUtil;
import com.dornevik.wxd.common.widget.RoundProgressDialog;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.service.ShopApi;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.net.http.ProgressListener;
import com.youzan.http.ApiError;
import com.youzan.mobile.config.ConfigManager;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.reactive.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * 店铺管理
 */
public class ShopManageFragment extends BaseFragment {
    private View nameRow;
    private TextView nameText;
    private TextView introText;
    /**
     * Last known intro text. It is passed to the intro editor and replaced by onIntroResult, so
     * each edit starts from the latest saved text.
     */
    private String shopIntro;
    private View logoView;
    private ImageView logoImage;
    /**
     * File path prepared by launchLogoPicker; onLogoPickResult reads it back through getLogoPath
     * when the picker returns without extras.
     */
    private String logoPath = "";
    /**
     * Set to true at the start of uploadLogo and set back to false only in the refreshShopLogo
     * callbacks; isUploading exposes it.
     */
    private boolean uploading = false;
    private boolean updateRunning;
    /**
     * Destination file for the cropper, recreated on every pick result; a cancelled crop deletes
     * it.
     */
    private String photoPath;
    private TextView authText;
    /**
     * Created in onViewCreated, and every certification query goes through it, so no query may run
     * before that point.
     */
    CertificationApi certService;

    public static ShopManageFragment newInstance() {
        return new ShopManageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_manage, container, false);
        introText = (TextView) view.findViewById(R.id.shop_settings_shop_intro_text);
        // The intro comes from the session cache; an empty value shows the not-set tip instead,
        // the same rule onIntroResult applies.
        shopIntro = ShopSession.getInstance().getShopIntro();
        if (!StringUtils.isEmpty(shopIntro)) {
            introText.setText(shopIntro);
        } else {
            introText.setText(R.string.shop_settings_not_set_tip);
        }

        nameRow = view.findViewById(R.id.shop_settings_name_rela);
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult and routed to onShopNameResult.
                ARouter.getInstance().build("/shop/manage/name").navigation(getActivity(), 2);

                AnalyticsTracker.reportButtonClick("home.shop_manage.name");
            }
        });
        nameText = (TextView) view.findViewById(R.id.shop_settings_name_text);
        nameText.setText(ShopSession.getInstance().getShopName());

        authText = (TextView) view.findViewById(R.id.shop_settings_authentication_text);
        view.findViewById(R.id.shop_settings_authentication_rela).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCertification();
                        AnalyticsTracker.reportButtonClick("home.shop_manage.verifier_info");
                    }
                });

        view.findViewById(R.id.shop_settings_shop_intro_rela).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openIntroEditor(shopIntro);
                        AnalyticsTracker.reportButtonClick("home.shop_manage.intro");
                    }
                }
        );
        view.findViewById(R.id.shop_decoration).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/shop/decoration/template").navigation(ShopManageFragment.this.getActivity());
                        AnalyticsTracker.reportButtonClick("home.shop_manage.decorate");
                    }
                }
        );
        logoImage = (ImageView) view.findViewById(R.id.fragment_shop_decoration_logo_img);
        // A fixed suffix is appended to the session logo URL as-is before the image is loaded into
        // logoImage.
        ImageSaveUtil.showImage(container.getContext(), logoImage, ShopSession.getInstance().getShopLogo() + "!200x200.jpg", null,
                R.drawable.goods_empty);
        logoView = view.findViewById(R.id.fragment_shop_decoration_logo_view);
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 goes to the picker. onActivityResult in this class routes only
                // codes 10 and 2; the logo results are handled by the public onLogoPickResult and
                // onLogoCropResult.
                launchLogoPicker(1);
                AnalyticsTracker.reportButtonClick("home.shop_manage.logo");
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here: certService must exist and statusLabels must be filled before
        // queryWhiteList runs, because its callback may call queryCertStatus, which reads
        // statusLabels.
        certService = ServiceProvider.create(CertificationApi.class);
        initStatusLabels();
        queryWhiteList();
    }

    // 标记置位时重新查询认证状态，并复位标记
    @Override
    public void onResume() {
        super.onResume();
        if (ShopModule.enabled) {
            // onResume runs after onViewCreated, so certService already exists when this re-query
            // fires.
            queryWhiteList();
            ShopModule.enabled = false;
        }
    }

    public void setShopName(String name) {
        nameText.setText(name);
    }

    /**
     * Fetches the certification detail for the session's kdtId, unwraps its response field and
     * hands it to showCertStatus; this path runs only when the shop is not on the whitelist.
     */
    private void loadCertification() {
        certService.getCertificationDetail(ShopSession.getInstance().getKdtId())
                .compose(new ErrorHandlingTransformer(getContext()))
                .map(new Func1<CertificationDetailResponse, CertificationDetailModel>() {
                    @Override
                    public CertificationDetailModel call(CertificationDetailResponse certificationDetailResponse) {
                        return certificationDetailResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber<Object>(getContext()) {
                    @Override
                    public void onNext(Object o) {
                        CertificationDetailModel certificationDetailModel = (CertificationDetailModel) o;
                        showCertStatus(certificationDetailModel);
                    }

                    public void onFailure(ApiException apiException) {
                        // Only error code 50300 changes the label, to the not-success text; in
                        // this handler any other failure leaves authText as it was.
                        if (50300 == apiException.code) {
                            authText.setText(R.string.shop_settings_authentication_not_success);
                        }
                    }
                });
    }

    /**
     * Caches a non-null detail in certDetail for openCertification and maps its status to the
     * label: 0 shows the cert type name, 2 shows waiting, 3 shows refused followed by the type
     * name, and 9, any other value or a null detail shows never-certified.
     */
    private void showCertStatus(CertificationDetailModel certDetail) {
        // getText and getString need the fragment to be attached, and the response can arrive
        // after it is detached, so the method returns early in that case.
        if (!isAdded()) {
            return;
        }
        if (certDetail != null) {
            this.certDetail = certDetail;
            switch (this.certDetail.status) {
                case 0:
                    authText.setText(certTypeName(this.certDetail.certType));
                    break;
                case 2:
                    authText.setText(getText(R.string.shop_settings_authentication_waiting));
                    // A waiting quick personal check (type 4) triggers reloadCertification, whose
                    // success runs queryWhiteList again, so the whole status lookup starts over.
                    if (this.certDetail.certType == 4) {
                        reloadCertification();
                    }
                    break;
                case 3:
                    authText.setText(getString(R.string.shop_settings_authentication_refuse) + certTypeName
                            (this.certDetail.certType));
                    break;
                case 9:
                    authText.setText(R.string.shop_settings_authentication_never);
                    break;
                default:
                    authText.setText(R.string.shop_settings_authentication_never);
                    break;
            }
        } else {
            authText.setText(R.string.shop_settings_authentication_never);
        }
    }

    /**
     * Maps a cert type code to a Chinese label: 2 enterprise, 3 manual personal, 4 quick personal,
     * 10 public-welfare organisation. Any other code falls back to the enterprise label; for
     * example, 7 gives 企业认证.
     */
    private String certTypeName(int certType) {

        String name = "";
        switch (certType) {
            case 2:
                name = "企业认证";
                break;
            case 3:
                name = "个人人工认证";
                break;
            case 4:
                name = "个人快速认证";
                break;
            case 10:
                name = "公益组织认证";
                break;
            default:
                name = "企业认证";
                break;
        }
        return name;
    }

    /**
     * Calls redirectToTeamCertification and, on a response, restarts the status lookup through
     * queryWhiteList; the response body itself is not read.
     */
    private void reloadCertification() {
        certService.redirectToTeamCertification()
                .compose(new ErrorHandlingTransformer(getActivity()))
                .subscribe(new ToastSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object o) {
                        BaseResponse certificationDetailResponse = (BaseResponse) o;
                        showRedirectDialog(certificationDetailResponse);
                    }

                    public void showRedirectDialog(BaseResponse certificationDetailResponse) {
                        queryWhiteList();
                    }
                });
    }

    private String certStatusText;
    private Map<String, String> statusLabels;

    /**
     * Labels for the certStateView values returned by the unified status query; this map must be
     * built before queryCertStatus runs.
     */
    private void initStatusLabels() {
        statusLabels = new HashMap<>();
        statusLabels.put("NONE", "未认证");
        statusLabels.put("WAIT_SUBMIT", "待提交");
        statusLabels.put("WAIT_AUDIT", "待审核");
        statusLabels.put("REJECT", "认证未通过");
        statusLabels.put("LOSE_EFFICACY", "认证已失效");
    }

    /**
     * Queries the unified certification status with the kdtId as sourceId of type KDT_ID. It is
     * reached only when queryWhiteList finds the shop on the whitelist.
     */
    private void queryCertStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("sourceId", ShopSession.getInstance().getKdtId());
            params.put("sourceIdType", "KDT_ID");
            certService.getShopCertifyStatus(params.toString(), "appQueryMJCertStatus", "youzan.pay.customer.api.cert.UnifiedCertQueryCarmenService", "1.0.0")
                    .compose(new ErrorHandlingTransformer(getActivity()))
                    .subscribe(new ToastSubscriber(getContext()) {
                        @Override
                        public void onNext(Object obj) {
                            ShopCertifyStatusResponse response = (ShopCertifyStatusResponse) obj;
                            ShopCerifyStatusData data = response.parseShopCertifyStatusData();
                            if (data != null) {
                                // CUSTOM_TYPE means the server supplies its own text. Any other
                                // state is looked up in statusLabels, and a state missing from the
                                // map yields null, which is what gets passed to setText.
                                if ("CUSTOM_TYPE".equals(data.getCertStateView())) {
                                    certStatusText = data.getCustomTypeValue();
                                } else {
                                    certStatusText = statusLabels.get(data.getCertStateView());
                                }
                                authText.setText(certStatusText);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by queryWhiteList and false until its response arrives, so a tap on the certification
     * row before then takes the non-whitelist branch of openCertification.
     */
    private boolean inWhiteList = false;

    /**
     * Entry point of the status lookup: asks the white-list filter service whether the kdtId is
     * listed and stores the answer. A listed shop then gets the unified status query; an unlisted
     * one gets the certification detail.
     */
    private void queryWhiteList() {
        JSONObject params = new JSONObject();
        try {
            params.put("kdtId", ShopSession.getInstance().getKdtId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String filterType = "white";
        String api = "youzan.pay.unified.cert.api.WhiteListService";
        String version = "1.0.0";
        certService.getShopCertifyFilter(params.toString(), filterType, api, version)
                .compose(new ErrorHandlingTransformer(getActivity()))
                .subscribe(new ToastSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object obj) {
                        ShopCertifyFilterResponse response = (ShopCertifyFilterResponse) obj;
                        inWhiteList = response.isInList();
                        if (inWhiteList) {
                            queryCertStatus();
                        } else {
                            loadCertification();
                        }
                    }
                });
    }

    /**
     * The destination depends on state gathered by the queries. A whitelisted shop opens the
     * configured H5 page with the OAuth token appended; otherwise the cached certDetail status
     * picks a native page, and with no detail loaded the team page opens without a status.
     */
    private void openCertification() {
        String url;
        if (inWhiteList) {
            url = ConfigManager.Companion.getInstance().getString("com.dornevik.weixiaodian", "h5-verification",
                    "https://cert.example/online/wap/result");
            String access_token = UserSession.getAccessToken();

            // Example: for a URL with no query, the first call gives url?access_token=T and the
            // second adds &access_token_type=oauth.
            url = appendQueryParam(url, "access_token", access_token);
            url = appendQueryParam(url, "access_token_type", "oauth");
            // Opens the page in the web container with refreshing turned off.
            WebRouter.replaceWebConfig(getContext(), WebConfig.forUrl(url)
                    .setCanRefresh(false));
        } else if (certDetail != null) {
            switch (certDetail.status) {
                // Status 0, which showCertStatus labels with the cert type, opens the detail page
                // with the ID name and number. Statuses 2, 3 and 9 open the team page carrying the
                // status; any other status does nothing.
                case 0:
                    ARouter.getInstance().build("/shop/certify/detail")
                            .withString("IDENTITY_NAME", certDetail.idCardName)
                            .withString("IDENTITY_ID", certDetail.idCardNo)
                            .navigation(getActivity());
                    break;
                case 2:
                case 3:
                case 9:
                    ARouter.getInstance().build("/shop/certify/team")
                            .withInt("CERTIFICATION_STATUS", certDetail.status)
                            .navigation(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            ARouter.getInstance().build("/shop/certify/team").navigation(getActivity());
        }
    }

    /**
     * Appends key=value after ? or & unless the query part already contains the text key=; the
     * value is used as given. A null or empty originUrl returns an empty string, and an empty key
     * or value returns the URL unchanged. Example: a?x=1 with key y and value 2 gives a?x=1&y=2,
     * and calling it again with y and 3 leaves a?x=1&y=2.
     */
    public static String appendQueryParam(String originUrl, String key, String value) {
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = "";
        } else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            int queryIndex = originUrl.indexOf("?");
            if (-1 == queryIndex) {
                originUrl = originUrl + "?" + key + "=" + value;
            } else {
                // The search starts at the ? so matching text in the path is ignored. It is a
                // plain substring match, so for key token a query holding mytoken= counts as
                // already present.
                int keyIndex = originUrl.indexOf(key + "=", queryIndex);
                if (-1 == keyIndex) {
                    originUrl = originUrl + "&" + key + "=" + value;
                }
            }
        }

        return originUrl;
    }

    /**
     * Handles request code 10. Only a RESULT_OK result with data updates the field, the session
     * and the label; a cancel leaves all three unchanged.
     */
    private void onIntroResult(Intent data, int resultCode) {
        if (data != null && Activity.RESULT_OK == resultCode) {
            shopIntro = data.getStringExtra("shop_intro");
            ShopSession.getInstance().setShopIntro(shopIntro);

            if (!StringUtils.isEmpty(shopIntro)) {
                introText.setText(shopIntro);
            } else {
                introText.setText(R.string.shop_settings_not_set_tip);
            }
        }
    }

    public void onShopNameResult(Intent data, int resultCode) {
        // Expects result code 1 from the name editor rather than RESULT_OK, and ignores an empty
        // name so the current label stays.
        if (data != null && 1 == resultCode) {
            String shopName = data.getStringExtra("extra_shop_name");
            if (!StringUtils.isEmpty(shopName)) {
                setShopName(shopName);
            }
        }
    }

    public void onLogoPickResult(Intent data, int resultCode) {
        photoPath = AppStorageUtil.recreateImageFile().getPath();
        if (161 == resultCode) {
            if (data != null) {
                String uriString = data.getStringExtra("selected_pic_uri");
                if (uriString != null) {
                    ImagePickerHelper.cropImage(getActivity(), uriString, photoPath, 4);
                }
            }
        } else if (Activity.RESULT_OK == resultCode) {
            if (data == null || data.getExtras() == null) {
                String path = getLogoPath();
                ImagePickerHelper.cropImage(getActivity(), "file://" + path, photoPath, 3);
            }
        }
    }

    /**
     * The output URI is dereferenced without a null check, so a RESULT_OK crop must carry the
     * cropper's output. A cancel deletes the prepared photoPath file.
     */
    public void onLogoCropResult(Intent data, int resultCode) {
        if (Activity.RESULT_OK == resultCode) {
            if (photoPath != null) {
                String path = ImageCropper.getOutput(data).toString().replace("file://", "");
                uploadLogo(path);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            AppStorageUtil.deleteMediaFile(getActivity(), photoPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the name and intro editors report here; codes 2 and 10 match the navigation calls
        // in onCreateView and openIntroEditor.
        switch (requestCode) {
            case 10://编辑店铺简介
                onIntroResult(data, resultCode);
                break;
            case 2://修改店铺名称
                onShopNameResult(data, resultCode);
                break;
            default:
                break;
        }
    }

    private void launchLogoPicker(int requestCode) {
        // A fresh file is created for each launch and kept in logoPath, so the pick result can
        // find it later through getLogoPath.
        logoPath = AppStorageUtil.recreateImageFile().getPath();
        ImagePickerHelper.showPicSourceDialog(getActivity(), 1,
                new ArrayList<>(), requestCode, logoPath, true);
    }

    public String getLogoPath() {
        return logoPath;
    }

    /**
     * The progress dialog tracks the upload: onConnect shows it and onProgress fills it. On
     * success, dismissing it shows the local file, refreshes the shop from the server and shows a
     * success toast; a failed result only hides the dialog.
     */
    public void uploadLogo(final String path) {
        uploading = true;
        final RoundProgressDialog dialog = new RoundProgressDialog(getActivity());
        ShopApi.getInstance().updateLogo(getActivity(), path, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dialog.hide();
                return false;
            }

            @Override
            public void onData(Boolean result, int page) {
                if (result) {
                    dialog.getProgressBar().complete();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showLogo(path);
                            refreshShopLogo();
                            ToastUtils.show(getActivity(), R.string.update_success);
                        }
                    });
                } else {
                    dialog.hide();
                }

            }

            @Override
            public void onConnect(ApiError error) {
                // cancelFlag false here marks the progress bar as not yet started; onProgress sets
                // it to true on its first call.
                dialog.setCancelFlag(false);
                dialog.setMessage("file://" + path);
                dialog.show();
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(long contentLength, long bytesRead, boolean done) {
                // The first progress callback starts the bar and sets its max to contentLength
                // once; later calls only update the progress. Both longs are narrowed to int.
                if (!dialog.isCancelFlag()) {
                    dialog.getProgressBar().start();
                    dialog.getProgressBar().setMax((int) contentLength);
                    dialog.setCancelFlag(true);
                }
                dialog.getProgressBar().setProgress((int) bytesRead);
            }
        });

    }

    /**
     * Reloads the current shop so the session holds the server's logo URL rather than the local
     * file. Both callbacks clear uploading.
     */
    private void refreshShopLogo() {
        ShopApi.getInstance().getCurrentShop(getActivity(), new ApiCallback<ShopItem>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                updateRunning = false;
                uploading = false;
                return false;
            }

            @Override
            public void onData(ShopItem shop, int page) {
                updateRunning = false;
                uploading = false;
                if (shop != null) {
                    ShopSession.getInstance().setShopLogo(shop.logo);
                }
            }
        });

    }

    public void showLogo(String path) {
        String imgWithPrefix = "file://" + path;
        ImageLoader.getInstance().createRequest(getActivity())
                .load(imgWithPrefix)
                .into(logoImage)
                .start();
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Request code 10 sends the editor result to onIntroResult; the current intro is passed along
     * under shop_intro.
     */
    private void openIntroEditor(String shopIntro) {
        ARouter.getInstance().build("/shop/manage/intro")
                .withString("shop_intro", shopIntro)
                .navigation(getActivity(), 10);


    }

    /**
     * Set only by showCertStatus with a non-null detail. While it is null, a tap from a
     * non-whitelisted shop opens the team page without a status.
     */
    private CertificationDetailModel certDetail;
}
