package com.dornevik.wxd.shop.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.certify.CertifyGeneralView;

/**
 * The general personal certification form (ID type, name, number, photos) inside the team
 * certification page.
 */
public class CertifyPersonalFragment extends BaseFragment {

    private static final String ARG_MOBILE = "mobile_num";
    private static final String ARG_GENERAL = "general_flag";

    private CertifyGeneralView generalView;
    private CertificationDetailModel detailModel;
    private View.OnClickListener submitListener;
    private String smsMobile;
    private String smsBizCode;

    public static CertifyPersonalFragment newInstance(String mobile, boolean generalFlag) {
        CertifyPersonalFragment fragment = new CertifyPersonalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        args.putBoolean(ARG_GENERAL, generalFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_certify_personal, container, false);
        generalView = new CertifyGeneralView(getActivity());
        generalView.initViews(rootView);
        generalView.setSubmitClickListener(submitListener);
        if (smsMobile != null) {
            generalView.initSmsCode(smsMobile, smsBizCode);
        }
        if (detailModel != null) {
            fillDetail();
        }
        return rootView;
    }

    /** Kept until the view exists, like the SMS mobile below. */
    public void setSubmitClickListener(View.OnClickListener listener) {
        submitListener = listener;
    }

    public void setSmsCodeInfo(String mobile, String bizCode) {
        smsMobile = mobile;
        smsBizCode = bizCode;
        if (generalView != null) {
            generalView.initSmsCode(mobile, bizCode);
        }
    }

    public CertifyGeneralView getGeneralView() {
        return generalView;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (generalView != null) {
            generalView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the form from an earlier certification; kept until the view exists.
     */
    public void setDetailModel(CertificationDetailModel model) {
        detailModel = model;
        if (generalView != null && generalView.getInitialized()) {
            fillDetail();
        }
    }

    private void fillDetail() {
        generalView.setCardTypeIfValid(detailModel.idCardType);
        generalView.setName(detailModel.idCardName);
        generalView.setIdNum(detailModel.idCardNo);
        if (detailModel.idCardFrontPhotoUri != null) {
            generalView.applyFrontPhoto(detailModel.idCardFrontPhotoUri);
        }
    }
}
