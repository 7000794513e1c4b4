/*
 * The order management screen. It fetches order categories from the server and then shows an order
 * list fragment for the chosen status tab. onCreate hides the status radio group and starts an
 * OrderCategoryRequest behind a progress dialog, with results going to CategoryLoadCallback.
 * parseCategories turns a response into the categories list, reveals the radio group and shows the
 * first category under the "all orders" button's id. showFragment keeps one fragment per class and
 * button id, reusing it by tag and hiding the previous one, so switching tabs does not recreate
 * lists.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.shop.adapter.OrderCategory;
import com.dornevik.wxd.shop.adapter.OrderStatus;
import com.dornevik.wxd.shop.request.OrderCategoryRequest;
import com.dornevik.wxd.utils.ActivityHelper;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单管理页面
 */
public class OrderManageActivity extends BaseActivity2 {

    private RadioGroup statusGroup;
    private RadioButton allOrderRadio;
    /**
     * Filled in server order; index 0 backs the "all orders" tab.
     */
    List<OrderCategory> categories;
    boolean fromPush = false;
    /**
     * The fragment now visible, hidden when another is shown.
     */
    private Fragment currentFragment = null;
    private boolean categoriesLoaded = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_manage);
        initActionBar();
        AppStartHelper.updateKdtId(this, SessionManager.getKdtId());
        ActivityHelper.cancelNotification(this, 2);
        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else {
            if (getIntent().hasExtra("from_push")) {
                fromPush = true;
            }
        }

        categories = new ArrayList<OrderCategory>();
        // Stays hidden until categories are parsed, so an empty or failed load shows no tabs.
        statusGroup.setVisibility(View.GONE);
        loadCategories();
    }

    /**
     * Returns null when the category has no status list; otherwise codes and names go into two
     * parallel lists in the same order. For example, statuses (a, A) and (b, B) give codes [a, b]
     * and names [A, B].
     */
    private Bundle buildCategoryArgs(OrderCategory category) {

        List<OrderStatus> statusList = category.getStatusList();

        if (statusList == null) {
            return null;
        }

        Bundle bundle = new Bundle();

        ArrayList<String> statusCodeList = new ArrayList<String>();
        ArrayList<String> statusNameList = new ArrayList<String>();

        for (OrderStatus status : statusList) {
            statusCodeList.add(status.getCode());
            statusNameList.add(status.getName());
        }
        bundle.putStringArrayList("order_status_code",
                statusCodeList);
        bundle.putStringArrayList("order_status_name",
                statusNameList);
        bundle.putString("order_type",
                category.getCode());
        return bundle;
    }

    @SuppressWarnings("deprecation") @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("from_push", fromPush);
    }

    private void initActionBar() {
        toolbar = getToolbar();

        View actionBarContentView = getLayoutInflater().inflate(
                R.layout.actionbar_order_management, null);
        toolbar.addView(actionBarContentView);
        ImageView menuImg = (ImageView) actionBarContentView.findViewById(R.id.actionbar_single_menu_item_img);
        menuImg.setImageResource(R.drawable.ic_action_info);
        Button menuBtn = (Button) actionBarContentView.findViewById(R.id.actionbar_single_menu_item_btn);
        menuBtn.setOnClickListener(new OrderManageMenuListener(this));
        actionBarContentView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new OrderManageBackListener(this));

        statusGroup = (RadioGroup) findViewById(R.id.switch_title);
        statusGroup.setOnCheckedChangeListener(new StatusCheckedListener(this));
        allOrderRadio = (RadioButton) findViewById(R.id.radio_btn_all_order);
    }

    final void backToMainTab() {
        Intent intent = new Intent(OrderManageActivity.this, TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("create_tab_main", false);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private void loadCategories() {
        showProgressDialog();
        OrderCategoryRequest request = new OrderCategoryRequest(this);
        request.setCallback(new CategoryLoadCallback(this));
        request.execute((HashMap<String, String>) null);
    }

    /**
     * Expects a JSON object whose "response" member holds a "categories" array. Each item is
     * mapped to OrderCategory by Gson, and its "status" array is parsed separately through a type
     * token.
     */
    private void parseCategories(JsonObject object) {
        JsonArray categoriesArray = object.get("response").getAsJsonObject()
                .get("categories").getAsJsonArray();
        // A null or empty array logs, shows an error toast and returns, leaving the tabs hidden
        // and no fragment shown.
        if (categoriesArray == null || categoriesArray.size() == 0) {
            AppLogger.log("categories array empty!!");
            ToastUtils.showError(this);
            return;
        }
        Gson gson = new Gson();
        int count = categoriesArray.size();
        for (int i = 0; i < count; i++) {
            JsonObject itemObject = categoriesArray.get(i).getAsJsonObject();
            OrderCategory category = gson
                    .fromJson(itemObject.toString(), OrderCategory.class);

            JsonArray statusArray = itemObject.get("status").getAsJsonArray();
            // Only a non-empty status array is set as the category's status list; otherwise the
            // list stays as Gson produced it.
            if (statusArray != null && statusArray.size() != 0) {
                Type statusType = new OrderStatusTypeToken(this).getType();
                category.setStatusList((List<OrderStatus>) gson.fromJson(
                        statusArray.toString(), statusType));
            }
            categories.add(category);
        }
        statusGroup.setVisibility(View.VISIBLE);
        // The tag here becomes "OrderListFragment2" followed by the all-order button's id, which a
        // later tab switch to that button will find again.
        showFragment(OrderListFragment2.class,
                allOrderRadio.getId(), buildCategoryArgs(categories.get(0)));
    }

    /**
     * The tag is the class's simple name plus id, so the same class under two buttons gives two
     * separate fragments.
     */
    public void showFragment(Class<? extends Fragment> clazz, int id, Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = clazz.getSimpleName() + id;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                // Reflective creation needs a public no-argument constructor; either failure only
                // prints the stack trace.
                fragment = clazz.newInstance();
                fragment.setArguments(args);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Non-empty args are merged into the fragment's existing arguments, so a reused fragment
        // sees the newest values under the same keys.
        if (args != null && !args.isEmpty()) {
            Bundle bundle = fragment.getArguments();
            bundle.putAll(args);
        }

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // hide current fragment
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        // add new fragment if not added.
        if (!fragment.isAdded()) {
            // A fragment is added only once; later calls just show it again.
            fragmentTransaction.add(R.id.content, fragment, tag);
        }
        fragmentTransaction.show(fragment);
        currentFragment = fragment;
        // Allowing state loss lets this commit run even after the state has been saved, for
        // example when the category response arrives after the activity has stopped; such a
        // transaction may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Same as the order detail page: a push-opened screen also brings up the main tab before
        // finishing.
        if (fromPush) {
            backToMainTab();
        }
        finish();
    }
}
