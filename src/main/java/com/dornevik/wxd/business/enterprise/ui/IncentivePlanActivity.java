/*
 * Loads the incentive categories from IncentiveRepository and, once they arrive, passes their
 * codes and names, the plan type and the tab type to an IncentivePlanFragment. onCreate reads the
 * intent extras before anything else, so initToolbar and the fragment arguments both see planType
 * and tabType. The fragment is added only from the success callback, after showCategories has
 * filled the two parallel lists. A null or empty category list shows a default error, and no
 * fragment is added.
 */
package com.dornevik.wxd.business.enterprise.ui;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.enterprise.data.IncentiveRepository;
import com.dornevik.wxd.business.enterprise.entity.IncentiveCategory;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.api.ApiError;
import com.dornevik.wxd.medium.utils.LogUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.youzan.network.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class IncentivePlanActivity extends BaseActivity2 {

    /**
     * Taken from the intent extras and stays 0 when there are none. A value of 0 picks the sales
     * title and 1 picks the offline title; any other value leaves the title unset. The value is
     * also appended to the fragment tag.
     */
    private int planType;
    /**
     * Parallel to statusNames: index i of both lists comes from the same category, in the order
     * the repository returned them.
     */
    private ArrayList<String> statusCodes;
    private ArrayList<String> statusNames;
    private String tabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar_fragment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            planType = bundle.getInt("planType");
            tabType = bundle.getString("tab_type");
        }

        initToolbar();
        loadCategories();
    }

    private void initToolbar() {
        toolbar = getToolbar();
        // The int constant is placed on either side of the comparison, but both branches use plain
        // equality on planType.
        if (planType == 0) {
            toolbar.setTitle(R.string.enterprise_incentive_plan_sell_title);
        } else if (1 == planType) {
            toolbar.setTitle(R.string.enterprise_incentive_plan_offline_title);
        }

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    private void loadCategories() {
        IncentiveRepository.getInstance().fetchCategories(this, new ApiCallback<List<IncentiveCategory>>() {
            @Override
            public boolean onError(ApiError apiError) {
                // On an API error, the message is shown as a toast and loading is dismissed; no
                // fragment is added.
                ToastUtils.showToast(IncentivePlanActivity.this, apiError.getMessage());
                dismissLoading();
                return false;
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // A transport failure shows the load-failed state instead of a toast.
                showLoadFailed();
            }

            @Override
            public void onSuccess(List<IncentiveCategory> data, int page) {
                showCategories(data);
                dismissLoading();
            }
        });
    }

    private void showCategories(List<IncentiveCategory> categoryList) {
        // A null list and an empty list are handled the same way: the problem is logged, the
        // default error is shown, and the method returns before the lists are built.
        if (categoryList == null || categoryList.size() == 0) {
            LogUtils.log("categories array empty!!");
            ToastUtils.showDefaultError(this);
            return;
        }

        statusNames = new ArrayList<>();
        statusCodes = new ArrayList<>();

        for (IncentiveCategory category : categoryList) {
            statusCodes.add(category.code);
            statusNames.add(category.name);
        }

        // Reached only with at least one category, so both lists hold at least one entry when the
        // fragment reads them.
        showPlanFragment();
    }

    private void showPlanFragment() {
        IncentivePlanFragment planFragment = IncentivePlanFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("planType", planType);
        bundle.putStringArrayList("incentive_status_code", statusCodes);
        bundle.putStringArrayList("incentive_status_name", statusNames);
        bundle.putString("tab_type", tabType);

        planFragment.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container,
                        planFragment,
                        "IncentivePlanFragment" + planType)
                .commit();
    }
}
