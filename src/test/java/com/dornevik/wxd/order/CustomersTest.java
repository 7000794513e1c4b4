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
                "source", CustomerInfoActivity.SOURCE_BUYER, "trade_count", 3, "total_amount", "120.00",
                "trade_to_send", 1, "trade_send", 1, "trade_finish", 1, "trade_closed", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class)
                .putExtra("talker_id", "501").putExtra("source", CustomerInfoActivity.SOURCE_BUYER);
        CustomerInfoActivity page = launch(CustomerInfoActivity.class, intent);
        TextView name = page.findViewById(R.id.textview_mark_i);
        waitUntil("customer shown", () -> "李四".equals(name.getText().toString()));
        assertEquals("3", ((TextView) page.findViewById(R.id.textview_total_consume)).getText().toString());

        page.findViewById(R.id.button_set_remark).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textview_customer_info_remark_input)).setText("老客户");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("remark saved", () -> "老客户".equals(name.getText().toString()));
        assertEquals("老客户", server.store.get("customers", "501").get("remark"));
    }
}
