/*
 * Hosts the order management screen: a toolbar with help, back and search buttons, a two-tab radio
 * row, and a content area holding one TradesListPagerFragment per tab. On creation it clears a
 * stored order status for the current shop, cancels a notification, and reads from the intent
 * which tab to open. It then fetches the order categories; the tab row stays hidden until they
 * arrive. Each tab builds fragment arguments from its category, the first for all orders and the
 * second for feedback. switchFragment then shows the cached or newly created fragment and hides
 * the previous one. fromPush survives recreation and makes leaving the screen open the main page
 * first. A network failure shows NetErrorView, whose retry reloads the categories.
 */
package com.dornevik.wxd.order.ui;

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

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.base.ui.NetErrorView;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.NotificationHelper;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.api.OrderRemoteApi;
import com.dornevik.wxd.order.entity.OrderCategory;
import com.dornevik.wxd.order.entity.OrderStatus;
import com.dornevik.wxd.web.api.entity.WebConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 已卖出的商品
 *
 */

public class OrderManageActivity extends BaseActivity implements
        NetErrorView.OnNetErrorListener {

    /**
     * Values accepted in EXTRA_ORDER_TYPE. Any other value, including the default -1, opens the
     * all-orders tab without preselecting a status.
     */
    public static final int ORDER_TYPE_WAIT_DELIVERY = 0;//待发货
    public static final int ORDER_TYPE_WAIT_FEEDBACK = 1;//维权订单
    public static final String EXTRA_ORDER_TYPE = "extra_order_type";

    private RadioGroup switchGroup;
    private RadioButton allOrderButton;
    private RadioButton safeguardOrderButton;
    /**
     * Filled from the server. Index 0 feeds the all-orders tab and index 1 feeds the feedback tab,
     * which needs at least two entries.
     */
    private List<OrderCategory> categories;
    private NetErrorView netErrorView;

    private boolean fromPush = false;
    /**
     * The fragment shown last, hidden on the next switch. It is null on a fresh or recreated
     * activity, and switchFragment handles that case.
     */
    private Fragment currentFragment = null;
    private int orderType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
        // Must run before the switchGroup and radio button fields are used below, because it is
        // what assigns them.
        initToolbar20();

        AppPreferences.removeOrderStatus(this, ShopSession.getInstance().getShopId());
        NotificationHelper.cancelNotification(this, 2);

        orderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, -1);//跳过来的时候，指定OrderType

        // A saved state takes priority over the intent. For the intent, only the presence of the
        // from_push extra matters, not its value.
        if (savedInstanceState != null) {
            fromPush = savedInstanceState.getBoolean("from_push");
        } else if (getIntent().hasExtra("from_push")) {
            fromPush = true;
        }

        categories = new ArrayList<>();

        // Kept hidden until showCategories has at least one category to show.
        switchGroup.setVisibility(View.GONE);

        netErrorView = (NetErrorView) findViewById(R.id.activity_order_manager_net_error);
        netErrorView.setOnNetErrorAction(this);

        loadCategories();
    }

    /**
     * Returns null when the category has no status list, so the fragment then gets no arguments
     * and nothing is merged. orderType does not change after onCreate, so every tab built later
     * carries the same preselected code.
     */
    private Bundle buildFragmentArguments(OrderCategory category) {
        if (null == category.statusList) {
            return null;
        }
        Bundle ret = new Bundle();
        ArrayList<String> statusList = new ArrayList<>();
        ArrayList<String> statusName = new ArrayList<>();
        for (OrderStatus state : category.statusList) {
            statusList.add(state.code);
            statusName.add(state.name);
        }
        ret.putStringArrayList("order_status_code", statusList);
        ret.putStringArrayList("order_status_name", statusName);
        // Preselects the status matching the requested order type. For -1 or any other value, no
        // selected_order_code is set.
        if (orderType == ORDER_TYPE_WAIT_DELIVERY) {
            ret.putString("selected_order_code", "WAIT_SELLER_SEND_GOODS");
        } else if (orderType == ORDER_TYPE_WAIT_FEEDBACK) {
            ret.putString("selected_order_code", "FEEDBACK_ALL");
        }

        ret.putString("order_type", category.code);
        return ret;
    }

    /**
     * Results for request code 1 from the search screen are not acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_push", fromPush);
    }

    private void initToolbar20() {
        mToolbar = getActionBarToolbar();
        // The custom action view is inflated without a parent and then added to the toolbar.
        View customActionView = getLayoutInflater().inflate(R.layout.actionbar_order_management, null);
        mToolbar.addView(customActionView);

        ImageView helpText = (ImageView) customActionView.findViewById(R.id.actionbar_single_menu_item_img);
        helpText.setImageResource(R.drawable.ic_action_info);

        ((Button) customActionView.findViewById(R.id.actionbar_single_menu_item_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WebRouter.openWebConfig(OrderManageActivity.this, WebConfig.forUrl(getResources().getString(R.string.order_management_help_url)));
                AnalyticsTracker.reportButtonClick("home.order_manage.order_help");
            }
        });

        customActionView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same exit path as onBackPressed: open the main page first when the screen came
                // from a push.
                if (fromPush) {
                    openMainPage();
                }
                finish();
            }
        });

        Button searchButton = (Button) customActionView.findViewById(R.id.actionbar_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() { // 搜索
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AnalyticsTracker.reportButtonClick("home.order_manage.search_order");
                // Opens the search screen with request code 1.
                ARouter.getInstance().build("/order/search")
                        .navigation(OrderManageActivity.this, 1);
            }
        });
        switchGroup = (RadioGroup) findViewById(R.id.switch_title);
        switchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Taps are ignored until categories have loaded. The feedback tab also needs a
                // second category.
                if (categories != null && categories.size() != 0) {
                    if (checkedId == R.id.radio_btn_all_order) {
                        Bundle arguments = OrderManageActivity.this.buildFragmentArguments(categories.get(0));
                        OrderManageActivity.this.switchFragment(TradesListPagerFragment.class, checkedId, arguments);
                    } else if (checkedId == R.id.radio_btn_safeguard_order && categories.size() > 1) {
                        Bundle arguments = OrderManageActivity.this.buildFragmentArguments(categories.get(1));
                        OrderManageActivity.this.switchFragment(TradesListPagerFragment.class, checkedId, arguments);
                    }
                }
            }
        });
        allOrderButton = (RadioButton) findViewById(R.id.radio_btn_all_order);
        safeguardOrderButton = (RadioButton) findViewById(R.id.radio_btn_safeguard_order);

    }

    private void openMainPage() {
        // FLAG_ACTIVITY_CLEAR_TOP together with create_tab_main=false returns to the existing main
        // screen rather than stacking a new one.
        ARouter.getInstance().build("/app/main")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withBoolean("create_tab_main", false)
                .navigation(this);
    }


    private void loadCategories() {
        // On failure, handleResponse hides the progress bar and shows the error view. On success,
        // the error view is hidden and its retry is disabled before the categories are shown.
        showProgressBar();
        OrderRemoteApi.getInstance().fetchOrderCategories(getApplicationContext(), new ApiCallback<List<OrderCategory>>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                netErrorView.showView();
                return false;
            }

            @Override
            public void onData(List<OrderCategory> categoryList, int statusCode) {
                super.onData(categoryList, statusCode);
                netErrorView.hideView();
                netErrorView.setRetryEnabled(false);
                showCategories(categoryList);
                dismissProgressBar();
            }
        });
    }

    private void showCategories(final List<OrderCategory> categories) {
        // Categories are appended, not replaced, so a second successful load would add them again.
        for (OrderCategory category : categories) {
            this.categories.add(category);
        }

        // An empty result leaves the tab row hidden and shows no fragment.
        if (this.categories.isEmpty()) {
            return;
        }

        switchGroup.setVisibility(View.VISIBLE);

        // The feedback tab is only opened when the server returns at least two categories.
        if (orderType == -1 || orderType == ORDER_TYPE_WAIT_DELIVERY) {
            // setChecked can also notify the group listener, which requests the same switch; the
            // explicit call below still performs it. A feedback request with fewer than two
            // categories, or an unknown type, shows the tab row with no fragment.
            allOrderButton.setChecked(true);

            switchFragment(TradesListPagerFragment.class, allOrderButton
                    .getId(), buildFragmentArguments(this.categories.get(0)));
        } else if (orderType == ORDER_TYPE_WAIT_FEEDBACK && this.categories.size() > 1) {// 跳转的时候指定为维权订单
            safeguardOrderButton.setChecked(true);//直接进入维权订单TAB

            switchFragment(TradesListPagerFragment.class, safeguardOrderButton
                    .getId(), buildFragmentArguments(this.categories.get(1)));
        }
    }

    /**
     * The tag is the class's simple name plus the tab's view id, so each tab keeps its own
     * instance, which is found again on later switches and after recreation.
     */
    public void switchFragment(Class<? extends Fragment> cls, int index, Bundle arguments) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = cls.getSimpleName() + index;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (null == fragment) {
            try {
                fragment = cls.newInstance();
                fragment.setArguments(arguments);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // New arguments are merged into a reused fragment's existing arguments so it sees the
        // current filters. Null or empty arguments leave them unchanged.
        if (arguments != null && !arguments.isEmpty()) {
            fragment.getArguments().putAll(arguments);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            transaction.hide(currentFragment);
        } else {
            // After recreation currentFragment is null while restored tab fragments may still be
            // attached, so every tab fragment other than the target is hidden to avoid showing two
            // at once.
            for (int tabId : new int[]{allOrderButton.getId(), safeguardOrderButton.getId()}) {
                Fragment restored = fragmentManager.findFragmentByTag(cls.getSimpleName() + tabId);
                if (restored != null && restored != fragment) {
                    transaction.hide(restored);
                }
            }
        }
        // The fragment is added to the container only the first time; later switches just show it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.content, fragment, tag);
        }
        transaction.show(fragment);

        // Set before the commit, so it names the target even if the commit throws.
        currentFragment = fragment;

        try {
            // commitAllowingStateLoss permits committing after the state is saved. An
            // IllegalStateException is swallowed, which leaves the screen unchanged.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }

    }

    @Override
    public void onBackPressed() {
        if (fromPush) {
            openMainPage();
        }
        finish();
    }

    @Override
    public void onNetError() {
        // The NetErrorView retry simply repeats the category request.
        loadCategories();
    }

}
