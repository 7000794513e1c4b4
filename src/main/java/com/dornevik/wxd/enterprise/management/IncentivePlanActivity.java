/*
 * Shows the incentive plan screen: the plan type comes from the launching intent, the toolbar
 * title is chosen from it, and the category list is fetched before the plan fragment exists. The
 * server response is turned into two parallel lists of status codes and names, which are handed
 * with the plan type to a fragment that replaces the container content. No fragment is shown until
 * a non-empty category list arrives.
 */
package com.dornevik.wxd.enterprise.management;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.enterprise.api.IncentiveCategoryTask;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class IncentivePlanActivity extends com.dornevik.wxd.base.BaseActivity2 {

    /**
     * statusNames and statusCodes are filled together, so the name at index i belongs to the code
     * at index i; both stay null until the first successful response.
     */
    private ArrayList<String> statusNames;
    private ArrayList<String> statusCodes;

    /**
     * 激励计划 0代表线上交易 1代表线下交易
     */
    private int planType;

    /**
     * 拉取激励计划分类类表
     */
    private void loadCategories(){
        showLoadingView();
        IncentiveCategoryTask responseHandler = new IncentiveCategoryTask(this);
        responseHandler.setCallback(new CategoriesListener());
        // No request parameters are sent; the result comes back on CategoriesListener.
        responseHandler.execute((HashMap<String,String>)null);
    }

    /**
     * 解析激励计划分类列表
     */
    private void parseCategories(JsonObject jsonElementTop) {

        JsonArray jsonArray = jsonElementTop.get("response").getAsJsonObject().get("categories").getAsJsonArray();
        // An empty category list ends here with a log and a default toast, so the plan fragment is
        // never added.
        if (null == jsonArray || jsonArray.size() == 0) {
            AppLogger.log("categories array empty!!");
            ToastUtils.showDefaultToast(this);
            return;
        }

        statusNames = new ArrayList<>();
        statusCodes = new ArrayList<>();

        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject joCategory = jsonArray.get(i).getAsJsonObject();
            // Each array element is mapped to an IncentiveCategory by Gson and split into its code
            // and its name.
            com.dornevik.wxd.enterprise.adapter.IncentiveCategory category = gson.fromJson(joCategory.toString(), com.dornevik.wxd.enterprise.adapter.IncentiveCategory.class);
            statusCodes.add(category.getCode());
            statusNames.add(category.getName());
        }
        showPlanFragment();
    }

    /**
     * 展示激励计划列表界面
     */
    private void showPlanFragment(){
        IncentivePlanFragment planFragment = IncentivePlanFragment.newInstance();

        Bundle bundle = new Bundle();
        bundle.putInt("planType", planType);
        bundle.putStringArrayList("incentive_status_code", statusCodes);
        bundle.putStringArrayList("incentive_status_name", statusNames);
        planFragment.setArguments(bundle);

        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction fragTran = fragManager.beginTransaction();
        // The tag carries the plan type, so plan type 1 gives the tag IncentivePlanFragment1;
        // replace drops whatever the container held.
        fragTran.replace(R.id.activity_toolbar_fragment_container, planFragment,
                "IncentivePlanFragment" + planType).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // getInt returns 0 when the key is absent, so a launch without planType behaves as the
            // online plan; with no extras at all planType keeps its default of 0.
            planType = bundle.getInt("planType");
        }

        // The toolbar is set up before loading because its title depends on planType.
        initToolbar();
        loadCategories();
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar() {
        toolbar = getToolbar();
        // Plan types other than 0 and 1 leave the title unset.
        if(planType == 0){
            toolbar.setTitle(R.string.enterprise_incentive_plan_sell_title);
        }else if(1 == planType){
            toolbar.setTitle(R.string.enterprise_incentive_plan_offline_title);
        }
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener() );
    }

    //点击返回键事件
    private class NavigationOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    // 分类列表请求回调
    private class CategoriesListener implements JsonResponseHandler.IServerCallback{

        @Override
        public void onJsonResponse(int action, String method, JsonObject jsonElementTop) {
            parseCategories(jsonElementTop);
        }

        @Override
        public void onJsonError(JsonResponseHandler.ResponseError error) {
            ToastUtils.showToast(IncentivePlanActivity.this, error.getMessage());
        }
    }
}
