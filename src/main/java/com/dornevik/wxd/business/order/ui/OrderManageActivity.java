/*
 * Loads the shop's order types and shows up to two of them as radio tabs. Each tab is backed by an
 * OrderTabFragment that receives that type's status codes and names. The tab group stays hidden
 * until at least one type arrives, and a load error shows NetErrorView, whose retry repeats the
 * load. The "extra_order_type" intent value chooses the opening tab and a preselected status.
 * switchFragment keeps one fragment per tab, found by tag, and hides the previous one rather than
 * replacing it. A "from_push" start sends back navigation through TabMainActivity.
 */
package com.dornevik.wxd.business.order.ui;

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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.global.tracker.EventTracker;
import com.dornevik.wxd.business.main.TabMainActivity;
import com.dornevik.wxd.business.order.api.OrderApi;
import com.dornevik.wxd.business.order.entity.OrderStatusItem;
import com.dornevik.wxd.business.order.entity.OrderTypeItem;
import com.dornevik.wxd.business.shop.manager.ShopManager;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.AccountUtils;
import com.dornevik.wxd.medium.utils.ActivityUtils;
import com.dornevik.wxd.medium.widget.NetErrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面.
 */
public class OrderManageActivity extends BaseActivity2 implements NetErrorView.NetErrorListener {


    /**
     * Comes from the presence of the intent extra or from saved state, and decides whether leaving
     * opens TabMainActivity.
     */
    private boolean fromPush = false;

    /**
     * Fragment last shown by switchFragment. It is null on a fresh or recreated activity, and in
     * that case switchFragment hides any restored tab fragments instead.
     */
    private Fragment currentFragment = null;
    private RadioButton allOrderRadio;
    private RadioButton safeguardRadio;
    /**
     * Order types in server order: index 0 backs the first tab and index 1 the second.
     */
    private List<OrderTypeItem> orders;
    /**
     * -1 when the extra is absent. A value of 0 or 1 selects the first or second tab and a
     * preselected status in buildOrderArgs.
     */
    private int orderType = -1;
    private RadioGroup tabGroup;
    private NetErrorView netErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
        // Must run before tabGroup is used below, because it assigns tabGroup and both radio
        // buttons.
        setupActionBar();
        AccountUtils.setCurrentShop(this, ShopManager.getInstance().getShopId());
        ActivityUtils.applyStyle(this, 2);

        orderType = getIntent().getIntExtra("extra_order_type", -1);

        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else if (getIntent().hasExtra("from_push")) {
            fromPush = true;
        }
        orders = new ArrayList<>();
        tabGroup.setVisibility(View.GONE);

        //网络错误页面和点击重试事件监听
        netErrorView = (NetErrorView) findViewById(R.id.activity_order_manager_net_error);
        netErrorView.setOnNetErrorAction(this);

        loadOrders();
    }

    /**
     * Turns a type into fragment arguments: parallel code and name lists in status order, the type
     * code, and a preselected status when orderType is 0 or 1. For example, orderType 0 with
     * statuses [A, B] gives codes [A, B] and selects "WAIT_SELLER_SEND_GOODS", while orderType -1
     * adds no selection. A null status list returns null, so a new fragment gets no arguments.
     */
    private Bundle buildOrderArgs(OrderTypeItem orderTypeItem) {
        List<OrderStatusItem> statusList = orderTypeItem.statusList;

        if (statusList == null) {
            return null;
        }

        Bundle args = new Bundle();
        ArrayList<String> codeList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();

        for (OrderStatusItem item : statusList) {
            codeList.add(item.code);
            nameList.add(item.name);
        }

        args.putStringArrayList("order_status_code", codeList);
        args.putStringArrayList("order_status_name", nameList);
        if (orderType == 0) {
            args.putString("selected_order_code", "WAIT_SELLER_SEND_GOODS");
        } else if (orderType == 1) {
            args.putString("selected_order_code", "FEEDBACK_ALL");
        }

        args.putString("order_type", orderTypeItem.code);
        return args;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_push", fromPush);

    }

    private void setupActionBar() {

        toolbar = getToolbar();
        View actionbarView = getLayoutInflater()
                .inflate(R.layout.actionbar_order_management, null);
        toolbar.addView(actionbarView);

        ((ImageView) actionbarView.findViewById(R.id.actionbar_single_menu_item_img))
                .setImageResource(R.drawable.ic_action_info);
        ((Button) actionbarView.findViewById(R.id.actionbar_single_menu_item_btn)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        YouzanWeb.create(OrderManageActivity.this)
                                .setUrlRes(R.string.order_management_help_url)
                                .start(WebActivity.class);
                        EventTracker.track("home.order_manage.order_help");
                    }
                }
        );
        actionbarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (fromPush) {
                            openHome();
                        }
                        finish();
                    }
                }
        );
        Button search = (Button) actionbarView.findViewById(R.id.actionbar_search_btn);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                EventTracker.track("home.order_manage.search_order");
                Intent intent = new Intent(OrderManageActivity.this, OrderManagementSearchActivity.class);
                startActivityForResult(intent, 1);

            }
        });

        // Tab 0 uses the first loaded order type and tab 1 the second, which opens only when at
        // least two types were loaded.
        tabGroup = (RadioGroup) findViewById(R.id.switch_title);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                VdsAgent.onCheckedChanged(this, radioGroup, i);
                switch (i) {
                    case R.id.radio_btn_all_order:
                        switchFragment(OrderTabFragment.class, i, buildOrderArgs(orders.get(0)));
                        break;
                    case R.id.radio_btn_safeguard_order:
                        if (orders.size() > 1) {
                            switchFragment(OrderTabFragment.class, i, buildOrderArgs(orders.get(1)));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        allOrderRadio = (RadioButton) findViewById(R.id.radio_btn_all_order);
        safeguardRadio = (RadioButton) findViewById(R.id.radio_btn_safeguard_order);
    }

    private void openHome() {
        Intent intent = new Intent(this, TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("create_tab_main", false);
        startActivity(intent);
    }


    /**
     * Shows the loading indicator, then fetches the order types using the application context. An
     * error hides the indicator and shows the error view; success hides the error view before
     * building the tabs.
     */
    private void loadOrders() {
        showLoading();

        OrderApi.getInstance().loadOrderTypes(getApplicationContext(),
                new ApiCallback<List<OrderTypeItem>>() {
                    @Override
                    public boolean onError(ApiError error) {
                        hideLoading();
                        netErrorView.showError();
                        return false;
                    }

                    @Override
                    public void onSuccess(List<OrderTypeItem> orderTypeItems, int statusCode) {
                        super.onSuccess(orderTypeItems, statusCode);
                        netErrorView.hideError();
                        netErrorView.setVisible(false);
                        showOrders(orderTypeItems);
                        hideLoading();
                    }
                });
    }


    /**
     * Appends the loaded types, then opens the tab chosen by orderType: -1 or 0 opens the first,
     * and 1 opens the second only when two or more types exist. Other cases, such as orderType 1
     * with a single type, show the tabs with none selected. An empty list returns early and leaves
     * the tab group hidden.
     */
    private void showOrders(List<OrderTypeItem> orderTypeItems) {

        for (OrderTypeItem item : orderTypeItems) {
            orders.add(item);
        }

        if (orders.isEmpty()) {
            return;
        }

        tabGroup.setVisibility(View.VISIBLE);
        if (orderType == -1 || orderType == 0) {
            allOrderRadio.setChecked(true);
            switchFragment(OrderTabFragment.class, allOrderRadio.getId(), buildOrderArgs(orders.get(0)));
        } else if (orderType == 1 && orders.size() > 1) {
            safeguardRadio.setChecked(true);
            switchFragment(OrderTabFragment.class, safeguardRadio.getId(), buildOrderArgs(orders.get(1)));
        }
    }

    /**
     * Shows the fragment for a tab, creating it on first use. The tag is the class's simple name
     * followed by the radio button id, so each tab keeps a single fragment in the FragmentManager
     * across switches and recreation.
     */
    public void switchFragment(Class<? extends Fragment> fragmetClass, int id, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = fragmetClass.getSimpleName() + id;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = fragmetClass.newInstance();
                fragment.setArguments(args);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // A reused fragment gets the new args merged into its existing arguments, so keys such as
        // the selected code are overwritten with fresh values.
        if (args != null && !args.isEmpty()) {
            fragment.getArguments().putAll(args);
        }


        FragmentTransaction tran = manager.beginTransaction();

        // With no current fragment, as after recreation, restored fragments of either tab other
        // than the target are hidden so that only one stays visible.
        if (currentFragment != null) {
            tran.hide(currentFragment);
        } else {
            for (int tabId : new int[]{allOrderRadio.getId(), safeguardRadio.getId()}) {
                Fragment restored = manager.findFragmentByTag(fragmetClass.getSimpleName() + tabId);
                if (restored != null && restored != fragment) {
                    tran.hide(restored);
                }
            }
        }
        if (!fragment.isAdded()) {
            tran.add(R.id.content, fragment, tag);
        }
        tran.show(fragment);
        currentFragment = fragment;
        // commitAllowingStateLoss lets the switch go through even after state has been saved; an
        // IllegalStateException from the commit is ignored.
        try {
            tran.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Follows the same push rule as the toolbar's back button.
     */
    @Override
    public void onBackPressed() {
        if (fromPush) {
            openHome();
        }
        finish();
    }

    /**
     * A retry from the error view reloads the order types.
     */
    @Override
    public void onRetry() {
        loadOrders();

    }
}
