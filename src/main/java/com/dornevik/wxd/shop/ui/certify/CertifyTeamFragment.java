/*
 * Runs the team certification page, which has three forms: personal (certType 4), company (2) and
 * public (10). On startup, loadShopInfo supplies the contact mobile, and the lookup key goes to
 * checkTeamName. The page stays invisible until applyCertifyResult restores the form that matches
 * the activity's CertificationDetailModel. Every submit first validates the active form and
 * verifies the SMS captcha. The personal path then opens a payment popup that leads to a prepay
 * request and a WXAPI PayReq, and a local broadcast later triggers the pay-status query. The
 * company and public paths compress and upload their photos, and CertifyHandler counts the upload
 * callbacks before submitCertify posts the form; certType, submitting, the two upload counters and
 * the three URI fields carry this state between steps.
 */
package com.dornevik.wxd.shop.ui.certify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.network.upload.UploadCallback;
import com.dornevik.wxd.common.network.upload.UploadTask;
import com.dornevik.wxd.common.utils.DialogUtils2;
import com.dornevik.wxd.common.utils.ImageUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.widget.RoundProgressDialog;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.request.NetErrorHelper;
import com.dornevik.wxd.shop.request.ShopApi;
import com.dornevik.wxd.shop.certify.CertifyCompanyView;
import com.dornevik.wxd.shop.certify.CertifyOfficialView;
import com.dornevik.wxd.shop.certify.CertifyPublicForm;
import com.dornevik.wxd.shop.certify.CertifyTypeController;
import com.dornevik.wxd.shop.certify.CertificationFormBase;
import com.dornevik.wxd.shop.entity.CertificationResult;
import com.dornevik.wxd.shop.entity.ShopInfoEntity;
import com.dornevik.wxd.shop.entity.StoreInfoItem;
import com.dornevik.wxd.shop.entity.WXPrePayItem;
import com.dornevik.wxd.shop.remote.ShopTemplateApi;
import com.dornevik.wxd.shop.remote.response.CertificationResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.http.ApiError;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;
import com.youzan.mobile.zui.CommonPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * Hosted only by CertifyTeamActivity, because onCreate casts the activity to read its
 * certification detail. The fragment is its own click and checked-change listener for all three
 * forms.
 */
public class CertifyTeamFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // Counts finished image uploads and submits once every image has been uploaded successfully.
    static class CertifyHandler extends Handler {
        /**
         * Holding the fragment weakly means a queued upload message does not keep it alive. If the
         * fragment has been collected, handleMessage drops the message.
         */
        private final WeakReference<CertifyTeamFragment> fragmentRef;

        CertifyHandler(CertifyTeamFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CertifyTeamFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // The what values match those that uploadImages passes to uploadFiles: 11 for the
            // company form and 12 for the public form.
            switch (msg.what) {
                case 11:
                    fragment.uploadedCount += 1;
                    // Each upload callback posts one message, so uploadedCount counts finished
                    // uploads. For example, with two photos missing, the first message leaves 1 !=
                    // 2. The second reaches 2 == 2, and the form is submitted only if both
                    // listeners also raised uploadSuccessCount to 2.
                    int companyImageCount = fragment.companySection.countMissingPhotos();
                    if (fragment.uploadedCount == companyImageCount) {
                        if (fragment.uploadSuccessCount == companyImageCount) {
                            fragment.submitByType(fragment.companySection);
                        } else {
                            // Clearing the flag re-enables the submit buttons and the type radios,
                            // so the user can retry.
                            fragment.submitting = false;
                            DialogUtils2.showDialog(fragment.getActivity(), R.string.certify_team_certify_fail,
                                    R.string.please_check_network_state, R.string.know, false);
                        }
                    }
                    break;
                case 12:
                    fragment.uploadedCount += 1;
                    // Same rule as the company case, counted against the public form's missing
                    // photos.
                    int publicCount = fragment.publicSection.getMissingPhotoCount();
                    if (fragment.uploadedCount == publicCount) {
                        if (fragment.uploadSuccessCount == publicCount) {
                            fragment.submitByType(fragment.publicSection);
                        } else {
                            fragment.submitting = false;
                            DialogUtils2.showDialog(fragment.getActivity(), R.string.certify_team_certify_fail,
                                    R.string.please_check_network_state, R.string.know, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private final int pageType = 6;
    private CertifyPublicForm publicSection;
    private CertifyCompanyView companySection;
    private CertifyOfficialView officialSection;
    private CertifyTypeController personalSection;
    /**
     * Photo URIs sent by submitCertify. They are filled by the upload listeners or by
     * fillCompanyForm, and submitCertify replaces them with the detail's values when those are
     * non-empty.
     */
    private String businessLicenseUri = "";
    private String idCardFrontUri = "";
    private String idCardBackUri = "";
    private CertificationDetailModel certificationDetail;
    private RadioButton personalRadio;
    private RadioButton companyRadio;
    private RadioButton publicRadio;
    private ViewGroup upgradeTipsContainer;
    private TextView upgradeTipsView;
    private ShopTemplateApi certifyApi;
    private StoreInfoItem storeInfo;
    /**
     * Active form: 4 personal, 2 company, 10 public. Only onCheckedChanged and applyCertifyResult
     * assign it, and onSubmit and verifyAndSubmit branch on it.
     */
    private int certType = 4;
    /**
     * Set only through newInstance; onCreateView passes mode == 3 to the personal controller.
     */
    private int mode = 2;
    private CommonPopupWindow popupWindow;
    private RoundProgressDialog loadingDialog;
    private IWXAPI wxApi;
    /**
     * Set after a PayReq is sent; onResume clears it and hides the progress indicator.
     */
    private boolean waitingPayResult = false;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Name checked by checkTeamName. It comes from setLookupKey, from an activity result with
     * request code 0, or from the shop name when nothing else set it.
     */
    private String lookupKey;
    private String mobile;
    /**
     * Result of checkTeamName; while it is null, applyCertifyResult stops before the page is made
     * visible.
     */
    private Integer certifyResult;
    /**
     * True while an upload or submit is running. It blocks new submits in onClick and form
     * switching in onCheckedChanged; uploadImages and submitCertify set it, and the failure paths
     * and showSuccessDialog clear it.
     */
    private boolean submitting = false;
    /**
     * Reset to zero at the start of each uploadImages run. Each upload listener raises it only
     * when the server reply has code 0.
     */
    private int uploadSuccessCount;
    private final CertifyHandler uploadHandler = new CertifyHandler(this);
    private String idCardName;
    private String idCardNo;

    /**
     * Registered in onActivityCreated and removed in onDestroyView. Any broadcast with the
     * pay-result action hides progress and asks the server for the real pay status.
     */
    private final BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("pay_result", 3);
            hideProgress();
            queryPayResult();
        }
    };
    /**
     * Counts every upload callback, success or error, and is reset with uploadSuccessCount.
     */
    private int uploadedCount;

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    /**
     * Mode must be set through this factory; a fragment built any other way keeps the default 2.
     */
    public static CertifyTeamFragment newInstance(int mode) {
        CertifyTeamFragment fragment = new CertifyTeamFragment();
        fragment.setMode(mode);
        return fragment;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app is registered once here with the module's app id; startWxPay sends requests that
        // carry that same id.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        wxApi.registerApp(ShopModule.getWechatAppId());
        certifyApi = ServiceProvider.getService(ShopTemplateApi.class);
        // Throws ClassCastException if the host is not CertifyTeamActivity. The detail may be
        // null, which is why most fill and submit steps check it.
        certificationDetail = ((CertifyTeamActivity) getActivity()).mCertificationDetailModel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The action string must match the one the pay-result sender broadcasts, or queryPayResult
        // never runs.
        IntentFilter intentFilter = new IntentFilter("com.dornevik.kdt.activity.team.ui.CertifyTeamFragment.PAYRESULT");
        localBroadcastManager.registerReceiver(payResultReceiver, intentFilter);
    }

    /**
     * Each form sees every result first, for its own photo or picker requests. The fragment then
     * handles request 5 from the personal route opened in onClick, and request 0, which returns a
     * new lookup key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        personalSection.onActivityResult(requestCode, resultCode, data);
        companySection.onActivityResult(requestCode, resultCode, data);
        publicSection.onActivityResult(requestCode, resultCode, data);
        if (5 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Result code 6 tells the caller that certification finished through the personal
                // route.
                getActivity().setResult(6);
                ShopModule.enabled =true;
                getActivity().finish();
            }
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String value = data.getStringExtra("value");
                if (!TextUtils.isEmpty(value)) {
                    lookupKey = value;
                    queryCertifyLevel();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onActivityCreated, so the receiver does not outlive the
        // view.
        localBroadcastManager.unregisterReceiver(payResultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the user comes back after sendReq; the actual pay status arrives through the
        // broadcast, not here.
        if (waitingPayResult) {
            hideProgress();
            waitingPayResult = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_certify_page, container, false);

        upgradeTipsContainer = rootView.findViewById(
                R.id.certification_upgrade_tips_container);
        upgradeTipsView = upgradeTipsContainer.findViewById(
                R.id.certification_upgrade_tips);

        personalRadio = rootView.findViewById(R.id.certify_team_personal);
        companyRadio = rootView.findViewById(R.id.certify_team_company);
        publicRadio = rootView.findViewById(R.id.certify_team_public);

        // The controller receives mode == 3 as a flag; the SMS views are initialised here, and the
        // mobile is supplied later by loadShopInfo.
        personalSection = new CertifyTypeController(getActivity(), mode == 3);
        personalSection.initViews(rootView);
        personalSection.fastView.smsCodeView.init();

        companySection = new CertifyCompanyView(getActivity());
        companySection.bindViews(rootView);
        companySection.smsCodeView.init();

        officialSection = new CertifyOfficialView(getActivity());
        officialSection.bindViews(rootView);

        publicSection = new CertifyPublicForm(getActivity());
        publicSection.bindViews(rootView);
        publicSection.smsCodeView.init();

        // Kept invisible until applyCertifyResult gets a non-null checkTeamName result.
        rootView.setVisibility(View.INVISIBLE);

        // The listeners must be bound before applyCertType, so that its setChecked calls run
        // onCheckedChanged and set the visible form and certType. bindListeners also starts the
        // shop-info and level queries.
        bindListeners();
        applyCertType();
        return rootView;
    }

    /**
     * Only the radio that became checked acts, so the uncheck events of the other radios change
     * nothing. While submitting, the radio still toggles but the visible form and certType stay as
     * they were.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (submitting) {
            return;
        }
        if (buttonView == personalRadio && isChecked) {
            personalSection.typeLayout.setVisibility(View.VISIBLE);
            companySection.companyLayout.setVisibility(View.GONE);
            officialSection.officialLayout.setVisibility(View.GONE);
            publicSection.typeLayout.setVisibility(View.GONE);
            certType = 4;
        } else if (buttonView == companyRadio && isChecked) {
            personalSection.typeLayout.setVisibility(View.GONE);
            companySection.companyLayout.setVisibility(View.VISIBLE);
            officialSection.officialLayout.setVisibility(View.GONE);
            publicSection.typeLayout.setVisibility(View.GONE);
            certType = 2;
        } else if (buttonView == publicRadio && isChecked) {
            personalSection.typeLayout.setVisibility(View.GONE);
            companySection.companyLayout.setVisibility(View.GONE);
            officialSection.officialLayout.setVisibility(View.GONE);
            publicSection.typeLayout.setVisibility(View.VISIBLE);
            certType = 10;
        }
    }

    /**
     * Preselects the form from the saved detail: 3 and 4 select personal, 2 company, 10 public,
     * and other types leave the radios alone. Nothing happens when there is no detail.
     */
    private void applyCertType() {
        if (certificationDetail == null) {
            return;
        }
        switch (certificationDetail.certType) {
            case 4:
            case 3:
                // Because the listeners are already bound, checking the radio also runs
                // onCheckedChanged, which sets certType to 4 even when the saved type is 3.
                this.personalRadio.setChecked(true);
                this.companyRadio.setChecked(false);
                this.publicRadio.setChecked(false);
                this.personalSection.fillCertification(certificationDetail);
                break;
            case 2:
                this.personalRadio.setChecked(false);
                this.companyRadio.setChecked(true);
                this.publicRadio.setChecked(false);
                this.companySection.fillDetail(certificationDetail);
                break;
            case 10:
                this.personalRadio.setChecked(false);
                this.companyRadio.setChecked(false);
                this.publicRadio.setChecked(true);
                this.publicSection.bindDetail(certificationDetail);
                break;
            default:
                break;
        }
    }

    private boolean hasLookupKey() {
        return !TextUtils.isEmpty(lookupKey);
    }

    /**
     * Does nothing without a key. onConnect shows progress and onComplete hides it, while onData
     * stores the result and rebuilds the form.
     */
    private void queryCertifyLevel() {
        if (TextUtils.isEmpty(lookupKey)) {
            return;
        }
        ShopApi shopApi = new ShopApi();
        shopApi.checkTeamName(getContext(), lookupKey, new ApiCallback<Integer>() {
            @Override
            public void onData(Integer result, int statusCode) {
                certifyResult = result;
                applyCertifyResult();
            }


            @Override
            public void onConnect(ApiError error) {
                showProgress();
            }


            @Override
            public void onComplete() {
                hideProgress();
            }
        });
    }

    /**
     * Always falls back to the company form first and sets the layouts directly, so the switch
     * holds even when onCheckedChanged returns early during a submit. The saved detail type then
     * decides whether a different form is restored.
     */
    private void applyCertifyResult() {
        companyRadio.setChecked(true);
        personalSection.typeLayout.setVisibility(View.GONE);
        companySection.companyLayout.setVisibility(View.VISIBLE);
        officialSection.officialLayout.setVisibility(View.GONE);
        publicSection.typeLayout.setVisibility(View.GONE);
        certType = 2;

        // A null level result leaves the page invisible on the company form.
        if (certifyResult == null) {
            return;
        }
        personalSection.switchLayout(false);
        upgradeTipsContainer.setVisibility(View.GONE);
        officialSection.updateState(false, null);

        // The view may already be gone when the network callback arrives.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }

        // When the level calls for official certification, only the official section is updated,
        // and the saved form is not restored.
        if (CertificationResult.needOfficialCertify(certifyResult)) {
            officialSection.updateState(true, CertificationResult.toOfficialName(getActivity(), certifyResult));
            return;
        }

        if (certificationDetail == null) {
            return;
        }

        personalSection.switchLayout(true);
        // Cases 6 to 10 all map to the public radio but fill no fields. Types 3 and 4 pick the
        // personal sub-form: 4 is the fast form (refilled from the detail) and 3 is the general
        // form. applyCertType has already checked the public radio for 10, so it is checked
        // again here to switch the form back from company.
        switch (certificationDetail.certType) {
            case 4:
                fillPersonalForm();
                personalSection.fastRadio.setChecked(true);
                personalRadio.setChecked(true);
                break;
            case 3:
                personalSection.generalRadio.setChecked(true);
                personalRadio.setChecked(true);
                break;
            case 2:
                this.fillCompanyForm();
                companyRadio.setChecked(true);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                publicRadio.setChecked(true);
                break;
            case 10:
                companyRadio.setChecked(false);
                publicRadio.setChecked(false);
                publicRadio.setChecked(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Any of the submit buttons (the personal section has one per path) leads to the same flow;
        // certType decides which form is validated.
        if (v == personalSection.fastView.submitButton
                || v.getId() == R.id.certify_button_submit_personal_info
                || v == companySection.submitButton
                || v == publicSection.submitButton) {
            if (!submitting) {
                onSubmit();
            }
        } else if (v == personalSection.fastView.upperTitleView) {
            // The personal certification screen gets the shop mobile and reports back under
            // request code 5, which onActivityResult turns into result code 6.
            ARouter.getInstance().build("/shop/certify/personal")
                    .withString("mobile_num", mobile)
                    .navigation(getActivity(), 5);
        }
    }

    /**
     * Maps the server reply to a popup state. A response whose pay_success is true shows 2
     * (success); a missing body, a missing response member or false shows 3, which offers a new
     * payment.
     */
    private void queryPayResult() {
        new ShopApi().fetchTeamCertificationRedirect(getActivity(), new ApiCallback<JsonObject>() {
            @Override
            public void onData(JsonObject result, int statusCode) {
                if (result == null || !result.has("response")) {
                    showResultPopup(3);
                } else {
                    if (result
                            .get("response")
                            .getAsJsonObject()
                            .get("pay_success")
                            .getAsBoolean()) {
                        showResultPopup(2);
                    } else {
                        showResultPopup(3);
                    }
                }
            }

        });
    }


    /**
     * Validates only the active form; if validation fails, nothing is sent. A certType outside 2,
     * 4 and 10 does nothing.
     */
    private void onSubmit() {
        if (certType == 2) {
            if (companySection.validateInput()) {
                verifyAndSubmit();
            }
        } else if (certType == 4) {
            if (personalSection.validate()) {
                verifyAndSubmit();
            }
        } else if (certType == 10) {
            if (publicSection.validateForm()) {
                verifyAndSubmit();
            }
        }
    }

    /**
     * The SMS code comes from the active form and is checked against the shop mobile from
     * loadShopInfo, under the same captcha scene the SMS views were set up with. Progress is shown
     * on subscribe and hidden on success or error.
     */
    private void verifyAndSubmit() {
        String smsCode = "";
        if (certType == 2) {
            smsCode = companySection.getSmsCode();
        } else if (certType == 4) {
            smsCode = personalSection.getSmsCode();
        } else if (certType == 10) {
            smsCode = publicSection.getSmsCode();
        }
        ZanAccount.services()
                .getService(CaptchaAPI.class)
                .verifyCaptcha(
                        mobile,
                        smsCode,
                        "certificate_team_captcha",
                        ShopModule.getAppToken())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new rx.functions.Action1<Boolean>() {
                       @Override
                       public void call(Boolean isValid) {
                           // A null or false verification ends the flow without a message.
                           if (isValid == null || !isValid) {
                               return;
                           }
                           switch (certType) {
                               case 2:
                                   // Uploads are needed only when the form reports missing photos;
                                   // when none are missing, the form is submitted at once with the
                                   // URIs it already holds.
                                   if (companySection.countMissingPhotos() != 0) {
                                       uploadImages(companySection);
                                   } else {
                                       submitByType(companySection);
                                   }
                                   break;
                               case 4:
                                   // The personal form is not submitted here; it goes to the
                                   // payment prompt, and its data is sent by createWxPrepay.
                                   showResultPopup(1);
                                   break;
                               case 10:
                                   if (publicSection.getMissingPhotoCount() != 0) {
                                       uploadImages(publicSection);
                                   } else {
                                       submitByType(publicSection);
                                   }
                                   break;
                               default:
                                   break;
                           }
                       }
                   },
                        new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                try {
                                    // Rethrowing splits the error by type: API errors are shown to
                                    // the user, and anything else is only logged.
                                    com.dornevik.wxd.common.utils.ErrorHandler.rethrow(throwable);
                                } catch (ApiException ae) {
                                    NetErrorHelper.showError(getActivity(), ae);
                                } catch (Throwable t) {
                                    ThrowableExtension.printStackTrace(t);
                                }
                            }
                        }
                );
    }

    /**
     * The ID name and number are read from the personal form and kept in fields. They are posted
     * with the account name and payment_method "2", and the result object inside the response is
     * passed to startWxPay.
     */
    private void createWxPrepay() {
        idCardName = personalSection.getName();
        idCardNo = personalSection.getIdNum();

        com.dornevik.wxd.common.utils.KeyboardUtils.hideKeyboard(getActivity());

        HashMap<String, String> prepayParams = new HashMap<>();
        // certType is sent as a decimal string, for example "4" for the personal form.
        prepayParams.put("cert_type", ("" + certType));
        prepayParams.put("id_card_name", idCardName);
        prepayParams.put("id_card_no", idCardNo);
        prepayParams.put("account_name", UserInfoStore.getInstance().getAccount());
        prepayParams.put("payment_method", "2");

        new ShopApi().submitCertification(
                getActivity(),
                prepayParams,
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onData(JsonObject result, int statusCode) {
                        // Without a response member, no payment starts; onComplete still hides the
                        // progress indicator.
                        if (result != null && result.has("response")) {
                            startWxPay(result
                                    .get("response")
                                    .getAsJsonObject()
                                    .get("result")
                                    .getAsJsonObject());
                        }
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }
                }
        );
    }

    /**
     * The prepay JSON is mapped by Gson onto WXPrePayItem, and its fields are copied into a PayReq
     * signed by the server. The pay outcome comes back through the local broadcast, not as a
     * return value.
     */
    private void startWxPay(JsonObject result) {
        if (result == null) {
            return;
        }
        WXPrePayItem wxPrePay = new Gson().fromJson(result, WXPrePayItem.class);

        PayReq request = new PayReq();
        request.appId = ShopModule.getWechatAppId();
        request.partnerId = wxPrePay.partnerid;
        request.prepayId = wxPrePay.prepayid;
        request.timeStamp = wxPrePay.timestamp;
        request.nonceStr = wxPrePay.noncestr;
        request.packageValue = wxPrePay.mpackage;
        request.sign = wxPrePay.sign;
        wxApi.sendReq(request);
        waitingPayResult = true;
    }

    /**
     * Compresses the three photos into cache files, then queues for upload only those not already
     * stored remotely, or all three when there is no saved detail. The paths list and the
     * listeners list are built in step, so index i of one matches index i of the other.
     */
    private void uploadImages(final CertificationFormBase section) {
        submitting = true;

        uploadedCount = 0;
        uploadSuccessCount = 0;
        // Fixed file names mean each run overwrites the previous compressed copy.
        String targetLicensePath = getActivity().getCacheDir() + File.separator + "licence.jpg";
        String targetCompressedLicensePath = ImageUtils.compressImage(
                "file://" + section.getLicensePhotoPath(),
                targetLicensePath, 1000, 0, 0);
        // An empty result keeps the original path, so the uncompressed photo is uploaded instead.
        if (!"".equals(targetCompressedLicensePath)) {
            section.setLicensePhotoPath(targetCompressedLicensePath);
        }

        String targetIdCardFrontPath = getActivity().getCacheDir() + File.separator + "front.jpg";
        String targetCompressedIdCardFrontPath = ImageUtils.compressImage(
                "file://" + section.getIdCardFrontPath(),
                targetIdCardFrontPath, 1000, 0, 0);
        if (!"".equals(targetCompressedIdCardFrontPath)) {
            section.setIdCardFrontPath(targetCompressedIdCardFrontPath);
        }

        String targetIdCardBackPath = getActivity().getCacheDir() + File.separator + "back.jpg";
        String targetCompressedIdCardBackPath = ImageUtils.compressImage(
                "file://" + section.getIdCardBackPath(),
                targetIdCardBackPath, 1000, 0, 0);
        if (!"".equals(targetCompressedIdCardBackPath)) {
            section.setIdCardBackPath(targetCompressedIdCardBackPath);
        }

        List<String> sectionPhotoPaths = new ArrayList<>();
        List<CertificationFormBase.ImageResultListener> listeners = new ArrayList<>();

        // Clearing the field first means a failed upload leaves an empty URI, not a stale one.
        if (certificationDetail == null || !section.isLicenseRemote()) {
            businessLicenseUri = "";
            sectionPhotoPaths.add(section.getLicensePhotoPath());
            listeners.add(new CertificationFormBase.ImageResultListener() {

                @Override
                public void onResult(JsonObject imageResult) {
                    // Code 0 means success. The URL is also written into the detail, because
                    // submitCertify prefers non-empty detail values: type 2 stores it as the
                    // business licence, and type 10 as the credential.
                    if (imageResult.get("code").getAsInt() == 0) {
                        businessLicenseUri = extractAttachmentUrl(imageResult);
                        if (certificationDetail != null) {
                            if (certificationDetail.certType == 2) {
                                certificationDetail.businessLicensePhotoUri = businessLicenseUri;
                            } else if (certificationDetail.certType == 10) {
                                certificationDetail.credentialPhotoUri = businessLicenseUri;
                            }
                        }
                        // The listener runs before onUploaded posts its handler message, so the
                        // success count is current when the handler compares it.
                        uploadSuccessCount += 1;
                    } else {
                        dismissLoading(false);
                        ToastUtils.showNetworkError(getActivity());
                    }
                }
            });
        }

        if (certificationDetail == null || !section.isIdCardFrontRemote()) {
            idCardFrontUri = "";
            sectionPhotoPaths.add(section.getIdCardFrontPath());
            listeners.add(new CertificationFormBase.ImageResultListener() {

                @Override
                public void onResult(JsonObject imageResult) {
                    if (imageResult.get("code").getAsInt() == 0) {
                        idCardFrontUri = extractAttachmentUrl(imageResult);
                        if (certificationDetail != null) {
                            certificationDetail.idCardFrontPhotoUri = idCardFrontUri;
                        }
                        uploadSuccessCount += 1;
                    } else {
                        dismissLoading(false);
                        ToastUtils.showNetworkError(getActivity());
                    }
                }

            });
        }

        if (certificationDetail == null || !section.isIdCardBackRemote()) {
            idCardBackUri = "";
            sectionPhotoPaths.add(section.getIdCardBackPath());
            listeners.add(new CertificationFormBase.ImageResultListener() {

                @Override
                public void onResult(JsonObject imageResult) {
                    if (imageResult.get("code").getAsInt() == 0) {
                        idCardBackUri = extractAttachmentUrl(imageResult);
                        if (certificationDetail != null) {
                            certificationDetail.idCardBackPhotoUri = idCardBackUri;
                        }
                        uploadSuccessCount += 1;
                    } else {
                        dismissLoading(false);
                        ToastUtils.showNetworkError(getActivity());
                    }
                }
            });
        }

        // The what value selects the handler case that knows how many photos this form needs.
        if (section instanceof CertifyCompanyView) {
            uploadFiles(sectionPhotoPaths, listeners, 11);
        } else if (section instanceof CertifyPublicForm) {
            uploadFiles(sectionPhotoPaths, listeners, 12);
        }
    }

    /**
     * Reads data.attachment_url from the upload reply; this is called only after the code has been
     * checked as 0.
     */
    private String extractAttachmentUrl(JsonObject imageResult) {
        return imageResult
                .getAsJsonObject("data").get("attachment_url")
                .getAsString();
    }

    /**
     * One progress dialog is created per run and kept in loadingDialog, so the success and failure
     * paths can dismiss it later.
     */
    private void uploadFiles(
            final List<String> sectionPhotoPaths,
            final List<CertificationFormBase.ImageResultListener> listeners,
            final int what) {
        loadingDialog = new RoundProgressDialog(getActivity());
        UploadTask task = new UploadTask(getActivity());
        task.setProgressDialog(loadingDialog)
                .setFilePaths(sectionPhotoPaths)
                .useTokenVerify()
                .setCallback(new UploadCallback() {
                    @Override
                    public void onUploaded(JsonObject imageResult, int index) {
                        // The index is treated as 1-based: index 1 maps to listener 0, the licence
                        // if it was queued.
                        CertificationFormBase.ImageResultListener listener = listeners.get(index - 1);
                        listener.onResult(imageResult);
                        // A message is posted even when the reply code is non-zero, so
                        // uploadedCount still advances while uploadSuccessCount does not.
                        uploadHandler.sendEmptyMessage(what);
                    }

                    @Override
                    public void onError(ResultStatus errorStatus) {
                        super.onError(errorStatus);
                        // Errors also advance the count, so the handler can reach the total and
                        // show the failure dialog.
                        uploadHandler.sendEmptyMessage(what);
                        dismissLoading(false);
                        ToastUtils.showNetworkError(getActivity());
                    }

                    @Override
                    public void onTokenMissing(JsonObject response) {
                        super.onTokenMissing(response);
                        // This path and onFailure post no handler message; they only close the
                        // dialog and clear submitting.
                        dismissLoading(false);
                    }

                    @Override
                    public void onFailure(ResultStatus errorStatus) {
                        super.onFailure(errorStatus);
                        dismissLoading(false);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                }).start();
    }

    /**
     * Popup states: 1 is the personal payment prompt, 2 is success, which closes the activity, and
     * 3 is failure, with close and pay-again buttons. The personal form's name is formatted into
     * the text of states 1 and 3.
     */
    private void showResultPopup(int payState) {
        popupWindow = new CommonPopupWindow(
                getActivity(), R.layout.popup_window_certify);
        TextView title = (TextView) popupWindow.getView(R.id.title);
        TextView content = (TextView) popupWindow.getView(R.id.content);
        View leftDivider = popupWindow.getView(R.id.vertical_line);
        TextView leftButton = (TextView) popupWindow.getView(R.id.left_button);
        TextView rightButton = (TextView) popupWindow.getView(R.id.right_button);

        if (payState == 1) {
            title.setText(R.string.certify_popup_title_weixin_pay_warning);
            content.setText(String.format(
                    getString(R.string.certify_popup_content_weixin_pay_content),
                    personalSection.getName()));
            leftDivider.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setTextColor(getActivity().getResources().getColor(R.color.item_text));
            leftButton.setText(R.string.certify_popup_button_weixin_pay);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prepay request starts before the popup closes, so a rebuilt popup from
                    // the pay result is independent of this one.
                    createWxPrepay();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else if (payState == 2) {
            title.setText(R.string.certify_popup_title_success);
            content.setText(R.string.certify_popup_content_success);
            leftDivider.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
            leftButton.setText(R.string.confirm);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    ShopModule.enabled =true;
                    getActivity().finish();
                }
            });
        } else if (payState == 3) {
            title.setText(R.string.certify_popup_title_failed);
            content.setText(
                    String.format(getString(R.string.certify_popup_content_failed),
                            personalSection.getName()));
            // Only the failure state shows both buttons and the divider between them.
            leftDivider.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
            rightButton.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
            leftButton.setText(R.string.certify_popup_left_button_failed);
            rightButton.setText(R.string.certify_popup_right_button_failed);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createWxPrepay();
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        // For success, any dismissal, including a back press or an outside tap, ends the activity.
        if (payState == 2) {
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ShopModule.enabled =true;
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Binding happens before any radio is set programmatically. If a lookup key exists, the level
     * is queried at once; otherwise loadShopInfo later uses the shop name.
     */
    private void bindListeners() {
        personalRadio.setOnCheckedChangeListener(this);
        companyRadio.setOnCheckedChangeListener(this);
        publicRadio.setOnCheckedChangeListener(this);

        companySection.setSubmitClickListener(this);
        personalSection.setSubmitClickListener(this);
        officialSection.setRenameClickListener(this);
        publicSection.setSubmitListener(this);

        if (hasLookupKey()) {
            queryCertifyLevel();
        }

        loadShopInfo();
    }

    // Returns the first path segment after the host of a URL with a query string.
    private String extractPath(String imageUrl) {
        // A value without a query string is returned unchanged. For a URL with scheme https, host
        // h, path a/b.jpg and query x, the part before "?" minus the scheme splits into h, a,
        // b.jpg, and element 1, "a", is returned.
        if (!imageUrl.contains("?")) {
            return imageUrl;
        }
        String imageTempUrl = imageUrl.split("\\?")[0].replace("http://", "").replace("https://", "");
        String urlArray[] = imageTempUrl.split("/");
        return urlArray[1];
    }

    /**
     * Applies only to a saved company detail. It shows the remote photos and names, and stores the
     * shortened URI forms in the fields, though submitCertify later prefers the detail's full
     * values when they are non-empty.
     */
    private void fillCompanyForm() {
        if (certificationDetail == null) {
            return;
        }
        if (certificationDetail.certType == 2) {
            companySection.showRemoteLicense(certificationDetail.businessLicensePhotoUri);
            companySection.showRemoteIdCardBack(certificationDetail.idCardBackPhotoUri);
            companySection.showRemoteIdCardFront(certificationDetail.idCardFrontPhotoUri);

            companySection.setCompanyName(certificationDetail.companyName);
            companySection.setLegalEntity(certificationDetail.idCardName);

            idCardBackUri = extractPath(certificationDetail.idCardBackPhotoUri);
            businessLicenseUri = extractPath(certificationDetail.businessLicensePhotoUri);
            idCardFrontUri = extractPath(certificationDetail.idCardFrontPhotoUri);
        }
    }


    /**
     * Refills only the fast personal form, and only for a saved type 4 detail.
     */
    private void fillPersonalForm() {
        if (certificationDetail == null) {
            return;
        }
        if (certificationDetail.certType == 4) {
            personalSection.fastView.setName(certificationDetail.idCardName);
            personalSection.fastView.setIdNum(certificationDetail.idCardNo);
            personalSection.fastView.setCardType(certificationDetail.idCardType);
        }

    }

    /**
     * A reply without a shop is ignored, which leaves mobile null for the captcha check. Each of
     * the three SMS views receives the same mobile and captcha scene that verifyAndSubmit uses.
     */
    private void loadShopInfo() {
        ShopApi shopApi = new ShopApi();
        shopApi.fetchShopInfo(getActivity(), new ApiCallback<ShopInfoEntity>() {
            @Override
            public void onData(ShopInfoEntity result, int statusCode) {
                if (result == null || result.getShop() == null) {
                    return;
                }
                storeInfo = result.getShop();
                mobile = storeInfo.getContactMobile();

                companySection.reportEvent(mobile, "certificate_team_captcha");
                personalSection.initSmsCode(mobile, "certificate_team_captcha");
                publicSection.setSmsCodeInfo(mobile, "certificate_team_captcha");

                // The shop name serves as the lookup key only when no key was given before.
                if (!hasLookupKey()) {
                    lookupKey = storeInfo.getName();
                    queryCertifyLevel();
                }
            }
        });
    }

    /**
     * Only the company and public forms are submitted here; the personal form goes through payment
     * instead.
     */
    private void submitByType(CertificationFormBase section) {
        switch (certType) {
            case 2:
            case 10:
                submitCertify(section);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the form and the three URI fields, then shows either the success
     * dialog or the server's error message. Errors from the observable show the network failure
     * dialog and clear submitting.
     */
    private void submitCertify(CertificationFormBase section) {
        submitting = true;

        if (certificationDetail != null) {
            // The credential URI wins over the business licence URI. Because the upload listeners
            // copy new URLs into the detail, this picks up freshly uploaded photos as well as
            // saved ones.
            if (!TextUtils.isEmpty(certificationDetail.credentialPhotoUri)) {
                businessLicenseUri = certificationDetail.credentialPhotoUri;
            } else if (!TextUtils.isEmpty(certificationDetail.businessLicensePhotoUri)) {
                businessLicenseUri = certificationDetail.businessLicensePhotoUri;
            }

            if (!TextUtils.isEmpty(certificationDetail.idCardFrontPhotoUri)) {
                idCardFrontUri = certificationDetail.idCardFrontPhotoUri;
            }

            if (!TextUtils.isEmpty(certificationDetail.idCardBackPhotoUri)) {
                idCardBackUri = certificationDetail.idCardBackPhotoUri;
            }
        }

        HashMap<String, String> submitCertifyParams = new HashMap<>();

        // The same name goes out under both keys, and the licence URI is sent as both photo
        // fields, so one request serves both form types.
        submitCertifyParams.put("company_name", section.getCompanyName());
        submitCertifyParams.put("organization_name", section.getCompanyName());
        submitCertifyParams.put("id_card_name", section.getIdCardName());
        submitCertifyParams.put("business_license_photo_uri", businessLicenseUri);
        submitCertifyParams.put("credential_photo_uri", businessLicenseUri);
        submitCertifyParams.put("id_card_front_photo_uri", idCardFrontUri);
        submitCertifyParams.put("id_card_back_photo_uri", idCardBackUri);
        submitCertifyParams.put("cert_type", String.valueOf(certType));
        submitCertifyParams.put("business_license", section.getBusinessLicense());

        certifyApi.submitCertification(submitCertifyParams)
                .compose(new ErrorHandlingTransformer(getContext()))
                .subscribe(new Subscriber<CertificationResponse>() {

                    @Override
                    public void onNext(CertificationResponse certificationResponse) {
                        // A null errorResponse counts as success; otherwise its msg is shown, and
                        // submitting is cleared so the user can retry.
                        if (certificationResponse.errorResponse == null) {
                            showSuccessDialog();
                        } else {
                            DialogUtils2.showDialog(getActivity(),
                                    getActivity().getString(R.string.certify_team_certify_fail),
                                    certificationResponse.errorResponse.msg,
                                    R.string.know, false);
                            submitting = false;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            DialogUtils2.showDialog(getActivity(), R.string.certify_team_certify_fail,
                                    R.string.please_check_network_state, R.string.know, false);
                            submitting = false;
                            hideProgress();
                            ThrowableExtension.printStackTrace(e);
                        } catch (Throwable t) {
                            ThrowableExtension.printStackTrace(t);
                        }
                    }
                });
    }

    /**
     * If the upload progress dialog is still showing, the success dialog waits for its dismissal
     * so the two do not overlap. Confirming opens the shop management route and finishes the
     * activity.
     */
    private void showSuccessDialog() {
        submitting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogUtils2.showDialog(getActivity(),
                            R.string.certify_dialog_request_suceess_title,
                            getActivity().getString(R.string.certify_dialog_request_suceess_msg),
                            R.string.know, new DialogUtils2.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ARouter.getInstance().build("/shop/manage").navigation(getActivity());
                                    ShopModule.enabled =true;
                                    getActivity().finish();
                                }
                            }, false);
                }
            });
            loadingDialog.dismissDialog();
        } else {
            hideProgress();
            DialogUtils2.showDialog(getActivity(), R.string.certify_dialog_request_suceess_title,
                    getActivity().getString(R.string.certify_dialog_request_suceess_msg),
                    R.string.know, new DialogUtils2.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ARouter.getInstance().build("/shop/manage").navigation(getContext());
                            ShopModule.enabled =true;
                            getActivity().finish();
                        }
                    }, false);
        }
    }

    /**
     * Clears submitting and closes the progress dialog, or the generic progress indicator when
     * none is showing. The failure dialog appears only when error is true, and every call shown
     * here passes false.
     */
    private void dismissLoading(boolean error) {
        submitting = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (error) {
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogUtils2.showDialog(getActivity(), R.string.certify_team_certify_fail,
                                R.string.please_check_network_state, R.string.know, false);
                    }
                });
            }
            loadingDialog.dismissDialog();
        } else {
            hideProgress();
        }
    }

    /**
     * Exposes the submit flag to the host activity.
     */
    public boolean isSubmitting() {
        return submitting;
    }

}
