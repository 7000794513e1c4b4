package com.dornevik.wxd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.goods.ui.AddGoodsActivity;
import com.dornevik.wxd.goods.ui.ProductManagePopupActivity;
import com.dornevik.wxd.goods.ui.ProductManagementActivity;
import com.dornevik.wxd.shop.SellerTestBase;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The add-goods popup of the goods list: its entries, and the recommended items a shake brings. */
public class GoodsPopupTest extends SellerTestBase {

    @Test
    public void shakeShowsTheRecommendedItems() throws Exception {
        int recommended = server.store.rows("market_goods").size();
        ProductManagePopupActivity popup = openPopupWithAccelerometer();
        shake(popup);
        ViewPager results = popup.findViewById(R.id.search_result_view);
        waitUntil("the recommended items", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(recommended, results.getAdapter().getCount());
        advance(100);
        assertTrue("the results get no height", results.getHeight() > 0);
        assertEquals(View.GONE, popup.findViewById(R.id.shake_result_error).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.search_progress_view).getVisibility());
        // The card's texts show once its picture (the stand-in's grey PNG) has loaded; Picasso hands
        // it on after a 200 ms batch on the test clock, which moves only when advanced.
        TextView cost = results.getChildAt(0).findViewById(R.id.product_price);
        waitUntil("the first card's texts", () -> { advance(200); return cost.getText().length() > 0; });
        assertTrue(cost.isShown());
        assertEquals("成本价：39.0", cost.getText().toString());
        assertEquals("利润：￥20.0/件", ((TextView) results.getChildAt(0).findViewById(R.id.product_profit)).getText().toString());
    }

    @Test
    public void aCardWhosePictureFailsStillShowsItsTexts() throws Exception {
        server.store.table("market_goods").clear();
        server.store.put("market_goods", "5101", Json.obj("id", 5101, "alias", "fx5101", "title", "陶瓷碗",
                "supplier", 3001, "fx_price", "12.00", "retail_price", "18.00", "profit", "6.00", "stock", 100));
        server.on("img.cdn.example/market-5101.png", call -> { throw new IllegalStateException("picture host down"); });
        ProductManagePopupActivity popup = openPopupWithAccelerometer();
        shake(popup);
        ViewPager results = popup.findViewById(R.id.search_result_view);
        waitUntil("the recommended item", () -> results.getVisibility() == View.VISIBLE);
        TextView cost = results.getChildAt(0).findViewById(R.id.product_price);
        waitUntil("the card's texts", () -> { advance(200); return cost.getText().length() > 0; });
        assertEquals("陶瓷碗", ((TextView) results.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
        assertEquals("成本价：12.0", cost.getText().toString());
    }

    @Test
    public void shakeWithNothingToRecommendShowsTheError() throws Exception {
        server.store.table("market_goods").clear();
        ProductManagePopupActivity popup = openPopupWithAccelerometer();
        shake(popup);
        View error = popup.findViewById(R.id.shake_result_error);
        waitUntil("the error", () -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, popup.findViewById(R.id.search_result_view).getVisibility());
    }

    @Test
    public void ownProductEntryOpensAddGoods() throws Exception {
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        manage.findViewById(R.id.btn_add_goods).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(manage).getNextStartedActivityForResult();
        ProductManagePopupActivity popup = launch(ProductManagePopupActivity.class, asked.intent);
        GridView entries = popup.findViewById(R.id.grid_view);
        assertEquals(2, entries.getAdapter().getCount());
        advance(100);
        assertTrue("the entries get no height", entries.getHeight() > 0);
        entries.performItemClick(entries.getAdapter().getView(1, null, entries), 1, 1);   // 自营商品
        // The slide-out never ends under the test clock: the result is already set before it.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        Intent result = shadowOf(popup).getResultIntent();
        assertEquals("ACTION_RELEASE_PRODUCT", result.getStringExtra("action_type"));

        shadowOf(manage).receiveResult(asked.intent, Activity.RESULT_OK, result);
        idle();
        Intent next = shadowOf(manage).getNextStartedActivity();
        while (next != null && !AddGoodsActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(manage).getNextStartedActivity();   // passes over the splash's start
        }
        assertNotNull("add goods not opened", next);
    }

    /** The popup the goods list opens, on a phone that has an accelerometer. */
    private ProductManagePopupActivity openPopupWithAccelerometer() throws Exception {
        openAsSeller();
        ProductManagementActivity manage = launch(ProductManagementActivity.class);
        manage.findViewById(R.id.btn_add_goods).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(ProductManagePopupActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(0, asked.requestCode);
        org.robolectric.android.controller.ActivityController<ProductManagePopupActivity> controller =
                Robolectric.buildActivity(ProductManagePopupActivity.class, asked.intent).create();
        shadowOf(sensors(controller.get())).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    /** A hard jolt, handed to the listeners as the SensorManager hands its events. */
    private void shake(ProductManagePopupActivity popup) {
        SensorManager manager = sensors(popup);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 30f, 9.8f}).build();
        shadowOf(manager).sendSensorEventToListeners(event);
        idle();
    }

    private static SensorManager sensors(Activity activity) {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }
}
