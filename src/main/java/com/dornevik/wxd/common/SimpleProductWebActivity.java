/*
 * Shows a product page in the base web activity with its own action bar: a back button and, when
 * the starting Intent sets show_supplier, a supplier menu item. The first tap on that item
 * requests supplier info for the Intent's kdt_id. A reply whose response.is_success is an object
 * is parsed into SupplierInfo, cached, and shown in a full-screen popup below the action bar.
 * Later taps reuse the cached SupplierInfo and the same PopupWindow, and the popup's call button
 * opens the dialer with the supplier's service number.
 */
package com.dornevik.wxd.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.shop.request.SupplierInfoRequest;
import com.dornevik.wxd.shop.adapter.SupplierInfo;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.webutil.yzweb.BaseWebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.util.HashMap;

public class SimpleProductWebActivity extends BaseWebActivity{

    /**
     * Read from the kdt_id extra and sent as the supplier request's parameter.
     */
    private String kdtId;
    /**
     * Read from the show_supplier extra; a missing extra means false.
     */
    private boolean showSupplier = false;
    /**
     * Null until a supplier reply parses. While it is null, each menu tap sends a new request, so
     * a failed or malformed reply is retried on the next tap.
     */
    SupplierInfo supplier = null;

    PopupWindow supplierPopup;

    private TextView titleText, menuText;
    View actionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentExtras();
    }

    @Override
    protected void initActionBar() {
        // actionBarLayout is inherited. The custom bar view is kept in a field because the menu
        // click also passes it as the popup's anchor.
        actionBarLayout = getActionBarLayout();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_remove_text_single_menu_btn, null);
        actionBarLayout.addView(actionBarView);
        titleText = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        menuText = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSupplierClick(actionBarView);
            }
        });
        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadIntentExtras(){
        Intent intent = getIntent();
        showSupplier = intent.getBooleanExtra("show_supplier", false);
        kdtId = intent.getStringExtra("kdt_id");
    }

    private void onSupplierClick(final View parent){
        if(supplier != null){
            showSupplierPopup(parent);
        }else{
            SupplierInfoRequest request = new SupplierInfoRequest(this);
            request.setResponseListener(new WXDJsonRequest.ResponseListener<JsonObject>() {
                @Override
                public void onResponse(WXDJsonRequest request, JsonObject response) {
                    onSupplierLoaded(parent, response);
                }
            });
            HashMap<String, String> params = new HashMap<String, String>();
            // A missing kdt_id extra puts a null value here.
            params.put("kdt_id",kdtId);
            request.send(params);
        }
    }

    private void onSupplierLoaded(View parent, JsonObject response){
        // This expects the body to be shaped as response.response.is_success. A reply without
        // either object is ignored.
        if(response == null || !response.has("response") || !response.get("response").isJsonObject()){
            return;
        }
        JsonObject inner = response.getAsJsonObject("response");
        if(!inner.has("is_success") || !inner.get("is_success").isJsonObject()){
            return;
        }
        JsonObject obj = inner.getAsJsonObject("is_success");
        supplier = new Gson().fromJson(obj.toString(), SupplierInfo.class);
        showSupplierPopup(parent);
    }

    private void showSupplierPopup(View parent){

        View view = LayoutInflater.from(this).inflate(R.layout.popup_product_manage_supplier, null);
        // The popup fills the screen, so a tap on its root view is how the user dismisses it.
        view.findViewById(R.id.popup_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (supplierPopup != null && supplierPopup.isShowing()) {
                    supplierPopup.dismiss();
                }
            }
        });
        ImageView supplierImg = (ImageView) view.findViewById(R.id.supplier_img);

        view.findViewById(R.id.call_supplier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads supplier at click time; it is set by then, because the popup is only built
                // after supplier is known.
                dialPhone(supplier.getServiceMobile());
            }
        });

        ((TextView) view.findViewById(R.id.supplier_name)).setText(supplier.getTeamName());
        ((TextView) view.findViewById(R.id.supplier_phone)).setText(supplier.getServiceMobile());

        // Load the supplier logo as a 200x200 thumbnail
        ImageLoader2.getInstance().with(this)
                .load(supplier.getLogo() + "!200x200.jpg")
                .placeholder(R.drawable.un_product)
                .target(supplierImg)
                .start();

        // The window is created on the first call only, then reused. Passing focusable true lets
        // it take the back key. The empty BitmapDrawable gives it a background, which older
        // Android versions need before outside touches can dismiss a PopupWindow.
        if(supplierPopup == null){
            supplierPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            supplierPopup.setTouchable(true);
            supplierPopup.setOutsideTouchable(true);
            supplierPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        // Anchored to the action bar view passed in from the menu click, so the popup opens just
        // below the bar.
        supplierPopup.showAsDropDown(parent);
    }

    private void dialPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, for example tel:12345, and
        // needs no call permission; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onWebPageCreated(WebView webView, YouzanWeb yzWeb) {
    }

    @Override
    public void onTitleReceived(String title) {
        // With show_supplier, a fixed product-detail string replaces the page title and the
        // supplier menu appears. Otherwise the page's own title shows and the menu is hidden, so
        // the supplier popup cannot be reached.
        if (showSupplier) {
            titleText.setText(R.string.product_detail);
            menuText.setText(R.string.product_supplier);
            menuText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(title);
            menuText.setVisibility(View.GONE);
        }
    }

}
