/*
 * Opens an incentive plan screen for one plan type. It reads the plan type and an optional tab
 * type from the launching intent and titles the toolbar to match. It then fetches the award
 * categories and splits them into parallel code and name lists. Those lists go, with the plan and
 * tab types, to an IncentivePlanFragment placed in the container.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.EnterpriseApi;
import com.dornevik.wxd.mine.entity.IncentiveCategory;
import com.youzan.http.ApiError;

import java.util.ArrayList;
import java.util.List;

public class IncentivePlanActivity extends BaseActivity {

    /**
     * Extra keys the launcher uses for the plan type and the preselected tab.
     */
    public static final String SIGN_PLAN_TYPE = "planType";
    public static final String TAB_TYPE = "tab_type";
    /**
     * Stays 0 when the intent has no extras, which gives the sell title.
     */
    private int planType;
    private ArrayList<String> statusCodes;
    private ArrayList<String> statusNames;
    private String tabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            planType = bundle.getInt(SIGN_PLAN_TYPE);
            tabType = bundle.getString(TAB_TYPE);
        }
        setupToolbar();
        loadCategories();
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        // 0 selects the sell title and 1 the offline title; any other value leaves the toolbar
        // title unchanged.
        if (planType == 0) {
            mToolbar.setTitle(R.string.enterprise_incentive_plan_sell_title);
        } else if (1 == planType) {
            mToolbar.setTitle(R.string.enterprise_incentive_plan_offline_title);
        }

        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    private void loadCategories() {
        // onConnect shows progress, handleResponse toasts the status message and hides it, and
        // onData hands the list on before hiding it.
        EnterpriseApi.getInstance().getAwardCategories(this, new ApiCallback<List<IncentiveCategory>>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                ToastUtils.showToast(IncentivePlanActivity.this, resultStatus.getMsg());
                dismissProgressBar();
                return false;
            }

            @Override
            public void onConnect(ApiError error) {
                showProgressBar();
            }

            @Override
            public void onData(List<IncentiveCategory> incentiveCategories, int i) {
                onCategoriesLoaded(incentiveCategories);
                dismissProgressBar();
            }
        });
    }

    private void onCategoriesLoaded(List<IncentiveCategory> incentiveCategories) {
        // A null or empty list logs, shows the default toast and adds no fragment, so nothing is
        // shown below the toolbar.
        if (null == incentiveCategories || incentiveCategories.size() == 0) {
            LogUtil.log("categories array empty!!");
            ToastUtils.showDefaultToast(IncentivePlanActivity.this);
        } else {
            // The two lists are filled in step, so index i holds the code and the name of the same
            // category.
            statusNames = new ArrayList<String>();
            statusCodes = new ArrayList<String>();
            for (IncentiveCategory incentiveCategory : incentiveCategories) {
                statusCodes.add(incentiveCategory.code);
                statusNames.add(incentiveCategory.name);
            }
            showPlanFragment();
        }
    }

    private void showPlanFragment() {
        IncentivePlanFragment incentivePlanFragment = IncentivePlanFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("planType", planType);
        bundle.putStringArrayList("incentive_status_code", statusCodes);
        bundle.putStringArrayList("incentive_status_name", statusNames);
        bundle.putString("tab_type", tabType);
        incentivePlanFragment.setArguments(bundle);
        // The tag includes the plan type, for example "IncentivePlanFragment1".
        // commitAllowingStateLoss lets a response that arrives after state is saved still commit,
        // at the risk of losing the change on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        incentivePlanFragment, "IncentivePlanFragment" + planType)
                .commitAllowingStateLoss();
    }
}
