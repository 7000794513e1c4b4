package com.dornevik.wxd.order;

import static com.dornevik.wxd.order.OrdersTest.SHIPPED;
import static com.dornevik.wxd.order.OrdersTest.WAIT_SEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.network.HostRedirect;
import com.dornevik.wxd.common.share.entity.ShareModel2;
import com.dornevik.wxd.common.share.ui.BaseShareActivity;
import com.dornevik.wxd.common.share.ui.ShareActivity;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.customer.ui.CustomerInfoActivity;
import com.dornevik.wxd.customer.ui.CustomerShareActivity;
import com.dornevik.wxd.customer.ui.CustomerManagementPager0Fragment;
import com.dornevik.wxd.customer.ui.CustomerManagementSearchActivity;
import com.dornevik.wxd.order.ui.CustomerOrderActivity;
import com.dornevik.wxd.order.ui.CustomerOrderListFragment;
import com.dornevik.wxd.shop.CustomerManagementActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Customers: the list and its search, one customer's orders and remark, calling and texting. */
public class CustomerJobsTest extends SellerTestBase {

    @Before
    public void seller() throws Exception {
        openAsSeller();
    }

    private static Map<String, Object> customer(long bid, String name, String phone) {
        return server.store.put("customers", String.valueOf(bid), Json.obj("bid", bid, "name", name, "telephone", phone,
                "source", CustomerInfoActivity.SOURCE_BUYER));
    }

    private static void buyerTrade(String tid, String status, long buyer, String title) {
        OrdersTest.trade(tid, status, status, title, 20, 0).putAll(Json.obj("buyer_id", String.valueOf(buyer), "price", 20));
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (Object item : items(list)) {
            if (item instanceof CustomerItem) {
                names.add(((CustomerItem) item).name);
            }
        }
        return names;
    }

    @Test
    public void customersOrdersToShipAreListedAndTheBuyerRemarkSaved() throws Exception {
        customer(601, "王五", "13900000601");
        buyerTrade("T61", WAIT_SEND, 601, "红茶");
        buyerTrade("T62", SHIPPED, 601, "绿茶");
        buyerTrade("T63", WAIT_SEND, 602, "白茶");
        Intent next = shadowOf(tapOrdersToShip(601, "王五", "13900000601")).getNextStartedActivity();
        assertEquals(CustomerOrderActivity.class.getName(), next.getComponent().getClassName());

        CustomerOrderActivity orders = launch(CustomerOrderActivity.class, next);
        waitUntil("orders to ship", () -> shown(orders, WAIT_SEND).contains("T61"));
        assertFalse(shown(orders, WAIT_SEND).contains("T62"));
        assertFalse(shown(orders, WAIT_SEND).contains("T63"));

        orders.findViewById(R.id.button_set_remark).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textview_customer_info_remark_input)).setText("常客");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView remark = orders.findViewById(R.id.textview_mark_i);
        waitUntil("remark shown", () -> "常客".equals(remark.getText().toString()));
        assertEquals("常客", server.store.get("customers", "601").get("remark"));
    }

    /** The buyer's page, opened with its customer as the customer list opens it, after a tap on its orders to ship. */
    private CustomerInfoActivity tapOrdersToShip(long bid, String name, String telephone) {
        CustomerItem item = new CustomerItem();
        item.bid = bid;
        item.name = name;
        item.telephone = telephone;
        item.source = CustomerInfoActivity.SOURCE_BUYER;
        CustomerInfoActivity info = launch(CustomerInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class)
                        .putExtra(CustomerInfoActivity.CUSTOMER_METADATA, item));
        info.findViewById(R.id.rl_customer_order_wait_send).performClick();
        return info;
    }

    /** The order-number lines the customer's order page of the given status shows. */
    private static String shown(CustomerOrderActivity orders, String status) {
        StringBuilder shown = new StringBuilder();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && status.equals(f.getArguments().getString("order_status"))) {
                ListView list = f.getView().findViewById(R.id.drop_down_list);
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    TextView id = list.getAdapter().getView(i, null, list).findViewById(R.id.pOrderID);
                    if (id != null) {
                        shown.append(id.getText()).append('\n');
                    }
                }
            }
        }
        return shown.toString();
    }

    @Test
    public void anOrderShippedFromItsDetailLeavesTheCustomersToShipPage() throws Exception {
        customer(611, "孙八", "13900000611");
        buyerTrade("T65", WAIT_SEND, 611, "普洱");
        CustomerOrderActivity orders = launch(CustomerOrderActivity.class,
                shadowOf(tapOrdersToShip(611, "孙八", "13900000611")).getNextStartedActivity());
        waitUntil("order to ship", () -> shown(orders, WAIT_SEND).contains("T65"));

        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && WAIT_SEND.equals(f.getArguments().getString("order_status"))) {
                ListView list = f.getView().findViewById(R.id.drop_down_list);
                list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            }
        }
        Intent detail = shadowOf(orders).getNextStartedActivityForResult().intent;
        shadowOf(orders).receiveResult(detail, Activity.RESULT_OK, null);
        idle();
        assertFalse(shown(orders, WAIT_SEND).contains("T65"));
    }

    @Test
    public void aRefreshThatFindsNoMoreOrdersToShipEmptiesThePage() throws Exception {
        customer(621, "郑十", "13900000621");
        for (int i = 0; i < 21; i++) {
            buyerTrade("T7" + i, WAIT_SEND, 621, "花茶");
        }
        CustomerOrderActivity orders = launch(CustomerOrderActivity.class,
                shadowOf(tapOrdersToShip(621, "郑十", "13900000621")).getNextStartedActivity());
        waitUntil("first page", () -> shown(orders, WAIT_SEND).contains("T70"));
        for (int i = 0; i < 21; i++) {
            server.store.get("trades", "T7" + i).put("status", SHIPPED);
        }
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && WAIT_SEND.equals(f.getArguments().getString("order_status"))) {
                DropDownListView list = f.getView().findViewById(R.id.drop_down_list);
                assertTrue(list.isHasMore());
                boolean[] told = new boolean[1];
                list.getAdapter().registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        told[0] = true;
                    }
                });
                ((CustomerOrderListFragment) f).onRefresh();
                waitUntil("refreshed", () -> shown(orders, WAIT_SEND).isEmpty());
                assertTrue(told[0]);
                assertFalse(list.isHasMore());
            }
        }
    }

    @Test
    public void aFailedRefreshOrNextPageOfOrdersToShipCanBeTriedAgain() throws Exception {
        customer(631, "冯九", "13900000631");
        for (int i = 0; i < 21; i++) {
            buyerTrade("T8" + i, WAIT_SEND, 631, "乌龙");
        }
        CustomerOrderActivity orders = launch(CustomerOrderActivity.class,
                shadowOf(tapOrdersToShip(631, "冯九", "13900000631")).getNextStartedActivity());
        waitUntil("first page", () -> shown(orders, WAIT_SEND).contains("T80"));
        String reachable = System.getProperty(HostRedirect.SETTING);
        System.setProperty(HostRedirect.SETTING, "http://127.0.0.1:1");
        try {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && WAIT_SEND.equals(f.getArguments().getString("order_status"))) {
                    SwipeRefreshLayout swipe = f.getView().findViewById(R.id.swipe_layout);
                    DropDownListView list = f.getView().findViewById(R.id.drop_down_list);
                    swipe.setRefreshing(true);
                    ((CustomerOrderListFragment) f).onRefresh();
                    waitUntil("the refresh spinner stops", () -> !swipe.isRefreshing());
                    list.getFooterView().performClick();
                    assertEquals("加载中…", list.getFooterView().getText().toString());
                    waitUntil("the next page can be asked for again",
                            () -> "点击加载更多".equals(list.getFooterView().getText().toString()));
                }
            }
        } finally {
            System.setProperty(HostRedirect.SETTING, reachable);
        }
    }

    @Test
    public void aRecreatedCustomerOrderPageStillListsOnlyThatCustomersOrders() throws Exception {
        customer(641, "韩一", "13900000641");
        buyerTrade("T95", WAIT_SEND, 641, "岩茶");
        buyerTrade("T96", WAIT_SEND, 642, "黄茶");
        ActivityController<CustomerOrderActivity> controller = Robolectric.buildActivity(CustomerOrderActivity.class,
                shadowOf(tapOrdersToShip(641, "韩一", "13900000641")).getNextStartedActivity()).setup();
        waitUntil("order to ship", () -> shown(controller.get(), WAIT_SEND).contains("T95"));

        CustomerOrderActivity again = controller.recreate().get();   // as after a rotation
        waitUntil("order to ship again", () -> shown(again, WAIT_SEND).contains("T95"));
        assertFalse(shown(again, WAIT_SEND).contains("T96"));
    }

    @Test
    public void customersAreListedSearchedAndCalledOrTexted() throws Exception {
        customer(701, "赵六", "13900000701");
        customer(702, "钱七", "13900000702");
        CustomerManagementActivity manage = launch(CustomerManagementActivity.class);
        ListView[] list = new ListView[1];
        waitUntil("customers listed", () -> {
            for (Fragment f : manage.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomerManagementPager0Fragment && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.listview_customer);
                }
            }
            return names(list[0]).contains("赵六") && names(list[0]).contains("钱七");
        });

        list[0].getAdapter().getView(0, null, list[0]).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(CustomerManagementSearchActivity.class.getName(), next.getComponent().getClassName());
        CustomerManagementSearchActivity search = launch(CustomerManagementSearchActivity.class, next);
        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        input.setText("钱七");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("customer found", () -> names(search.getListView()).equals(java.util.Collections.singletonList("钱七")));

        ListView found = search.getListView();
        int row = items(found).indexOf(search.getAdapter().getItem(0));
        found.performItemClick(found.getAdapter().getView(row, null, found), row, row);
        Intent infoIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        CustomerInfoActivity info = launch(CustomerInfoActivity.class, infoIntent);

        info.findViewById(R.id.button_make_call).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000702", call.getDataString());
        info.findViewById(R.id.button_send_sms).performClick();
        Intent sms = shadowOf(info).getNextStartedActivity();
        assertEquals("smsto:13900000702", sms.getDataString());
        assertEquals("钱七,您好", sms.getStringExtra("sms_body"));
    }

    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        customer(801, "孙八", "13900000801");
        CustomerManagementSearchActivity search = launch(CustomerManagementSearchActivity.class);
        EditText input = find(search.getWindow().getDecorView(), EditText.class);
        input.setText("周九");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String none = search.getString(R.string.label_no_such_info);
        waitUntil("no match told", () -> {
            List<TextView> texts = new ArrayList<>();
            collect(search.getWindow().getDecorView(), texts);
            for (TextView t : texts) {
                if (t.getVisibility() == View.VISIBLE && none.equals(t.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(0, search.getAdapter().getCount());
    }

    private static void collect(View root, List<TextView> texts) {
        if (root instanceof TextView) {
            texts.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aShareIsTextedToTheChosenCustomer() throws Exception {
        customer(901, "吴十", "13900000901");
        ShareModel2 model = ShareModel2.obtain().setTitle("羊毛衫").setText("暖和")
                .setDetailUrl("https://h5.shop.example/goods/1").setShareType("share_goods");
        ShareActivity panel = launch(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(BaseShareActivity.EXTRA_SHARE_TYPE, BaseShareActivity.SHARE_TYPE_COMMON)
                .putExtra(BaseShareActivity.EXTRA_SHARE_MODE, model));
        GridView channels = panel.findViewById(R.id.activity_share_common).findViewById(R.id.grid_view);
        int last = channels.getAdapter().getCount() - 1;   // 发给客户
        channels.performItemClick(channels.getAdapter().getView(last, null, channels), last, last);
        Intent[] open = new Intent[1];
        waitUntil("the customer picker", () -> {   // passes over the splash's start
            for (Intent next = shadowOf(panel).getNextStartedActivity(); next != null && open[0] == null;
                    next = shadowOf(panel).getNextStartedActivity()) {
                open[0] = CustomerShareActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return open[0] != null;
        });
        CustomerShareActivity picker = launch(CustomerShareActivity.class, open[0]);
        ListView list = picker.findViewById(R.id.listview_customer_selected);
        waitUntil("customers listed", () -> names(list).contains("吴十"));
        int row = names(list).indexOf("吴十");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        // A phone with a messaging app.
        android.content.pm.ResolveInfo messages = new android.content.pm.ResolveInfo();
        messages.activityInfo = new android.content.pm.ActivityInfo();
        messages.activityInfo.packageName = "com.example.sms";
        messages.activityInfo.name = "Compose";
        shadowOf(picker.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("smsto:13900000901")), messages);
        picker.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        Intent sms = shadowOf(picker).getNextStartedActivity();
        assertEquals("smsto:13900000901", sms.getDataString());
        String prefix = "【" + server.store.currentShop().get("name") + "】羊毛衫,暖和 https://s.shop.example/";
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith(prefix));
    }
}
