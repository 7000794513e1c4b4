package com.dornevik.wxd.order;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.AppTestBase;
import com.dornevik.wxd.R;
import com.dornevik.wxd.customer.ui.CustomerInfoActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Customers: one customer's page and its remark. */
public class CustomersTest extends AppTestBase {

    @Before
    public void seller() {
        grantAppPermissions();
        agreePrivacyPolicy();
        signIn();
    }

    @Test
    public void customerPageShowsTheCustomerAndSavesItsRemark() throws Exception {
        server.store.put("customers", "501", Json.obj("bid", 501, "name", "李四", "telephone", "13900000001",
                "source", CustomerInfoActivity.SOURCE_BUYER));
        // the customer's orders: two to ship, one shipped; another buyer's order to ship
        OrdersTest.trade("T91", OrdersTest.WAIT_SEND, "待你发货", "红茶", 30, 0).put("buyer_id", "501");
        OrdersTest.trade("T92", OrdersTest.WAIT_SEND, "待你发货", "绿茶", 20, 0).put("buyer_id", "501");
        OrdersTest.trade("T93", OrdersTest.SHIPPED, "已发货", "白茶", 10, 0).put("buyer_id", "501");
        OrdersTest.trade("T94", OrdersTest.WAIT_SEND, "待你发货", "黑茶", 40, 0).put("buyer_id", "502");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class)
                .putExtra("talker_id", "501").putExtra("source", CustomerInfoActivity.SOURCE_BUYER);
        CustomerInfoActivity page = launch(CustomerInfoActivity.class, intent);
        TextView name = page.findViewById(R.id.textview_mark_i);
        waitUntil("customer shown", () -> "李四".equals(name.getText().toString()));
        assertEquals("3", ((TextView) page.findViewById(R.id.textview_total_consume)).getText().toString());
        assertEquals("60.00", ((TextView) page.findViewById(R.id.textview_total_cost)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.textview_customer_order_wait_send_mark)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.textview_customer_order_ontheway_mark)).getText().toString());

        page.findViewById(R.id.button_set_remark).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textview_customer_info_remark_input)).setText("老客户");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("remark saved", () -> "老客户".equals(name.getText().toString()));
        assertEquals("老客户", server.store.get("customers", "501").get("remark"));
    }
}
