/*
 * Shows the result of a finished shop certification review. onCreateView binds the views, creates
 * the certification API client and starts one detail request for the current shop. When the model
 * arrives, it is stored, marked as loaded and rendered as a type line and a reason line. The
 * next-step button then opens the team certification route, carrying that model. onDestroyView
 * cancels the request if it is still pending.
 */
package com.dornevik.wxd.shop.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.common.business.entity.CertificationDetailResponse;
import com.dornevik.wxd.common.certification.CertificationApi;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.shop.R;
import com.youzan.mobile.remote.ServiceProvider;
import com.youzan.mobile.remote.reactive.transformer.ErrorHandlingTransformer;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

/**
 * 认证结果页面
 */
public class CertifyResultFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set to true only in onNext, after detailModel is assigned, so onClick can use it to know a
     * model is ready to pass on.
     */
    private boolean detailLoaded;
    private TextView certifyTypeText;
    private TextView certifyReasonText;
    private Button nextStepButton;
    private CertificationApi certifyApi;
    private CertificationDetailModel detailModel;
    /**
     * Kept so onDestroyView can cancel the request. Each call to loadCertifyDetail overwrites it.
     */
    private Subscription detailSubscription;

    public static CertifyResultFragment newInstance() {
        CertifyResultFragment fragment = new CertifyResultFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_certify_result, container, false);
        certifyTypeText = (TextView)rootView.findViewById(R.id.frag_certify_tv_result_certify_type);
        certifyReasonText = (TextView)rootView.findViewById(R.id.frag_certify_tv_result_certify_reason);
        nextStepButton = (Button) rootView.findViewById(R.id.frag_certify_btn_result_certify_reason_next_step);
        nextStepButton.setOnClickListener(this);

        // Must be created before loadCertifyDetail runs, because that method calls certifyApi
        // straight away.
        certifyApi = ServiceProvider.create(CertificationApi.class);
        loadCertifyDetail();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops a late onNext from calling showCertifyInfo after the views of this
        // fragment are gone.
        if (detailSubscription != null) {
            detailSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps that come before the detail has loaded, or from any other view, do nothing.
        if(v.equals(nextStepButton) && detailLoaded) {
            // The model goes under CertifyTeamActivity's EXTRA_CERTIFY_INFO key. In
            // CertifyTeamActivity, the presence of that extra switches the toolbar title to the
            // recertify text.
            ARouter.getInstance()
                    .build("/shop/certify/team")
                    .withParcelable(CertifyTeamActivity.EXTRA_CERTIFY_INFO, detailModel)
                    .withFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                    .navigation(getActivity());
        }

    }

    private void showCertifyInfo() {
        String certType = "";
        // Codes 2, 3 and 4 put the company, personal-general or personal-fast label into the same
        // title template. Any other code leaves the type text empty.
        switch (detailModel.certType) {
            case 2:
                certType = String.format(getActivity().getString(R.string.certify_team_type_title), getActivity().getString(R.string.certify_team_type_company));
                break;
            case 3:
                certType = String.format(getActivity().getString(R.string.certify_team_type_title), getActivity().getString(R.string.certify_type_personal_general));
                break;
            case 4:
                certType = String.format(getActivity().getString(R.string.certify_team_type_title), getActivity().getString(R.string.certify_type_personal_fast));
                break;
        }
        certifyTypeText.setText(certType);

        // For example, notice "A" with extra_notice "B" shows "A\nB". An empty extra_notice shows
        // just "A".
        String extraNotice = "";
        JSONObject checkedResultJsonObject = null;
        try {
            // Any parse failure or a missing "extra_notice" key throws JSONException, and then only
            // the plain notice is shown.
            checkedResultJsonObject = new JSONObject(detailModel.checkedResult);
            extraNotice = checkedResultJsonObject.getString("extra_notice");

            String notice = detailModel.notice;
            if(! TextUtils.isEmpty(extraNotice)) {
                notice += "\n" + extraNotice;
            }
            certifyReasonText.setText(notice);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            // Whatever failed while parsing, the reason line still shows the plain notice.
            certifyReasonText.setText(detailModel.notice);
        }
    }

    private void loadCertifyDetail() {
        detailLoaded = false;
        // The request uses the shop id from the session and goes through ErrorHandlingTransformer
        // with this fragment's context. The map step unwraps the response field, so onNext gets
        // only the model.
        detailSubscription = certifyApi.getCertificationDetail(ShopSession.getInstance().getShopId())
            .compose(new ErrorHandlingTransformer<CertificationDetailResponse>(getContext()))
            .map(new Func1<CertificationDetailResponse, CertificationDetailModel>() {
                @Override
                public CertificationDetailModel call(CertificationDetailResponse response) {
                    return response.response;
                }
            })
            .subscribe(new Subscriber<CertificationDetailModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }

                @Override
                public void onNext(CertificationDetailModel model) {
                    // Must be assigned before showCertifyInfo, which reads detailModel.
                    detailModel = model;
                    detailLoaded = true;
                    showCertifyInfo();
                }
            });
    }
}
