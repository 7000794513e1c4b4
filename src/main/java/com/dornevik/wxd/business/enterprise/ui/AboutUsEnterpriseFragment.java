package com.dornevik.wxd.business.enterprise.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.CommonFragment;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.dornevik.wxd.mine.entity.SettingsItemList;
import com.dornevik.wxd.mine.widget.FormLabelLayout;
import com.dornevik.wxd.mine.widget.FromLabelButtonView;
import com.dornevik.wxd.mine.ui.FormLabelClickListener;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the enterprise "about us" menu as rows of labels. The data comes from saved state when
 * there is some, otherwise from the server. The network error view triggers a new request.
 */
public class AboutUsEnterpriseFragment extends CommonFragment implements NetErrorView.OnNetErrorListener {

    private LinearLayout formContainer;

    private SettingsItemList settingsItems;

    private List<FromLabelButtonView> labelLayouts;

    @Override
    public View createContentView(ViewGroup container, LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consumer_no_toolbar, container, false);
        formContainer = (LinearLayout) rootView.findViewById(R.id.consumer_form_container_linear);
        getNetErrorView().setReadyForActionBar(true);
        loadSavedData(savedInstanceState);
        return rootView;
    }

    /**
     * Saved data is used only if it holds at least one label group; otherwise the data is
     * requested again. The key "sign_data" must match the one written in onSaveInstanceState.
     */
    private void loadSavedData(Bundle savedInstanceState) {
        settingsItems = null;
        if (savedInstanceState != null) {
            settingsItems = (SettingsItemList) savedInstanceState.getParcelable("sign_data");
        }
        if (settingsItems != null && settingsItems.labelItemList != null && settingsItems.labelItemList.size() > 0) {
            fillLabels();
        } else {
            loadFromServer();
        }
    }

    /**
     * Rebuilds the form from scratch. It clears labelLayouts and the container first, so repeated
     * calls do not stack rows. It does nothing until the view exists.
     */
    private void fillLabels() {
        if (formContainer == null) {
            return;
        }
        if (labelLayouts == null) {
            labelLayouts = new ArrayList<>();
        }
        labelLayouts.clear();
        formContainer.removeAllViews();
        for (List items : settingsItems.labelItemList) {
            // A detached fragment has no activity to build views with, so rows are skipped then.
            if (isAdded()) {
                FormLabelLayout layout = new FormLabelLayout(getActivity(), items,
                        FormLabelClickListener.create(getActivity(), "CONSUMER"), labelLayouts);
                formContainer.addView(layout);
            }
        }
    }

    /**
     * The supplier id is sent under "supplier_kdt_id".
     */
    private void loadFromServer() {
        showProgress();

        HashMap<String, String> params = new HashMap<>();
        params.put("supplier_kdt_id", ShopSession.getInstance().getSupplierId());
        PersonalApi.getInstance().getEnterpriseAboutUs(getActivity(), params, new ApiCallback<SettingsItemList>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                hideProgress();
                return false;
            }

            @Override
            public void onData(SettingsItemList settingsItemList, int flags) {
                hideProgress();
                settingsItems = settingsItemList;
                // A null or empty result still replaces settingsItems but leaves the rows already
                // on screen unchanged.
                if (settingsItemList != null && settingsItemList.labelItemList != null &&
                        settingsItemList.labelItemList.size() > 0) {
                    fillLabels();
                }
            }

            @Override
            public void onConnect(ApiError error) {
                super.onConnect(error);
                showProgress();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null && settingsItems != null) {
            outState.putParcelable("sign_data", settingsItems);
        }
    }

    @Override
    public void onNetError() {
        loadFromServer();
    }
}
