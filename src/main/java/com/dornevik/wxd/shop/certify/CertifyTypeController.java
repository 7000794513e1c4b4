/*
 * Switches between the two personal-certification paths with a pair of radio buttons. initViews
 * builds the fast form over the shared root, puts a general-path fragment in its container, then
 * checks the fast radio so the fast path shows first. validate and the getters follow the general
 * radio's checked state, while onActivityResult follows the fragment's visibility.
 * fillCertification restores a saved record onto the path its type names.
 */
package com.dornevik.wxd.shop.certify;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ui.certify.CertifyPersonalFragment;

public class CertifyTypeController extends CertifyPanel implements CompoundButton.OnCheckedChangeListener {

    public LinearLayout typeLayout;
    public AppCompatRadioButton fastRadio;
    public AppCompatRadioButton generalRadio;
    public CertifyFastView fastView;
    public CertifyPersonalFragment generalFragment;

    private Activity activity;
    /**
     * Passed unchanged to the fragment factory in initViews.
     */
    private boolean generalFlag = false;
    private ViewGroup selectorContainer;
    private View uploadLayout;

    public CertifyTypeController(Activity activity, boolean generalFlag) {
        this.activity = activity;
        this.generalFlag = generalFlag;
    }

    public void initViews(View root) {
        // The guard keeps a second call from creating another fast form and committing another
        // fragment.
        if (!getInitialized()) {
            fastView = new CertifyFastView(activity);
            fastView.initViews(root);

            // replace removes any fragment already in the container. commit runs asynchronously,
            // so the fragment may not be attached yet when initViews returns.
            generalFragment = CertifyPersonalFragment.newInstance("", generalFlag);
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.certify_personal_container, generalFragment)
                    .commit();

            typeLayout = (LinearLayout) root.findViewById(R.id.certify_type_personal_layout);
            selectorContainer = (ViewGroup) root.findViewById(R.id.personal_certify_selector_container);
            uploadLayout = root.findViewById(R.id.certify_type_upload_personal_info_layout);
            fastRadio = (AppCompatRadioButton) root.findViewById(R.id.certify_type_personal_fast);
            generalRadio = (AppCompatRadioButton) root.findViewById(R.id.certify_type_personal_general);

            // The listeners are set before setChecked(true), so that call fires onCheckedChanged,
            // which hides the general fragment and shows the fast layout.
            fastRadio.setOnCheckedChangeListener(this);
            generalRadio.setOnCheckedChangeListener(this);
            fastRadio.setChecked(true);

            setInitialized(true);
        }
    }

    /**
     * Both paths get the same listener; the getters below then read from whichever path is active.
     */
    public void setSubmitClickListener(View.OnClickListener listener) {
        fastView.setClickListener(listener);
        generalFragment.setSubmitClickListener(listener);
    }

    /**
     * Both paths receive the same mobile and business code, so switching paths keeps the SMS
     * setup.
     */
    public void initSmsCode(String mobile, String bizCode) {
        fastView.initSmsCode(mobile, bizCode);
        generalFragment.setSmsCodeInfo(mobile, bizCode);
    }

    // The four below answer for the path shown: the general form while its radio is checked.
    public boolean validate() {
        return generalRadio.isChecked() ? generalFragment.getGeneralView().validate() : fastView.validate();
    }

    public String getSmsCode() {
        return generalRadio.isChecked() ? generalFragment.getGeneralView().getSmsCode() : fastView.getSmsCode();
    }

    public String getName() {
        return generalRadio.isChecked() ? generalFragment.getGeneralView().getName() : fastView.getName();
    }

    public String getIdNum() {
        return generalRadio.isChecked() ? generalFragment.getGeneralView().getIdNum() : fastView.getIdNum();
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // Only a newly checked button acts. The unchecked event that each setChecked(false) fires
        // matches neither branch, so the two buttons behave as one group handled by hand.
        if (buttonView == fastRadio && isChecked) {
            generalRadio.setChecked(false);
            fastView.typeLayout.setVisibility(View.VISIBLE);
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .hide(generalFragment)
                    .commit();
        } else if (buttonView == generalRadio && isChecked) {
            fastRadio.setChecked(false);
            fastView.typeLayout.setVisibility(View.GONE);
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .show(generalFragment)
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing follows the fragment's visibility, not the radio. Until the fragment is attached
        // and shown, results go to the fast form, which reacts only to request code 177.
        if (generalFragment.isVisible()) {
            generalFragment.handleActivityResult(requestCode, resultCode, data);
        } else {
            fastView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True shows the path selector and hides the upload layout, and false does the reverse, so
     * after any call only one of the two is visible.
     */
    public void switchLayout(boolean empty) {
        if (empty) {
            selectorContainer.setVisibility(View.VISIBLE);
            uploadLayout.setVisibility(View.GONE);
        } else {
            selectorContainer.setVisibility(View.GONE);
            uploadLayout.setVisibility(View.VISIBLE);
        }
    }

    public void fillCertification(CertificationDetailModel model) {
        // certType 4 restores the fast path and 3 the general one; any other value changes
        // nothing. This mirrors onCheckedChanged, and for the general path it also checks
        // the general radio.
        if (model.certType == 4) {
            generalRadio.setChecked(false);
            fastView.typeLayout.setVisibility(View.VISIBLE);
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .hide(generalFragment)
                    .commit();
            fastView.fillCertification(model);
        } else if (model.certType == 3) {
            fastRadio.setChecked(false);
            generalRadio.setChecked(true);
            fastView.typeLayout.setVisibility(View.GONE);
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .show(generalFragment)
                    .commit();
            // Hands the whole record to the fragment, which fills the general form's fields
            // itself.
            generalFragment.setDetailModel(model);
        }
    }

}
