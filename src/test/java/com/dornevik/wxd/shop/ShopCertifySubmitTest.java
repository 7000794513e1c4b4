package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.component.imgpicker.ImagePickerActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.dornevik.wxd.shop.ui.certify.CertifyTeamActivity;
import com.dornevik.wxd.stub.Json;
import com.dornevik.wxd.stub.Store;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Certifying a shop as a company: the form with its three photos and the SMS code is checked,
 * the photos uploaded, and the certification then waits for review.
 */
public class ShopCertifySubmitTest extends SellerTestBase {

    @Test
    public void aCompanyCertificationIsSubmittedAndAwaitsReview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.store.put("certifications", "1001", Json.obj("white", false, "state", "NONE", "status", 9, "cert_type", 0));
        openAsSeller();
        ShopManageActivity manage = launch(ShopManageActivity.class);
        TextView status = manage.findViewById(R.id.shop_settings_authentication_text);
        waitUntil("the certification status", () -> "未认证".equals(status.getText().toString()));

        manage.findViewById(R.id.shop_settings_authentication_rela).performClick();
        CertifyTeamActivity form = open(manage, CertifyTeamActivity.class);
        waitUntil("the company form", () -> form.findViewById(R.id.certify_type_company_layout).isShown());
        ((EditText) form.findViewById(R.id.company_name)).setText("好货贸易有限公司");
        ((EditText) form.findViewById(R.id.company_no)).setText("91330100");
        ((EditText) form.findViewById(R.id.legal_entity)).setText("张三");
        pick(form, R.id.certify_type_company_license_img, 1);
        pick(form, R.id.certify_type_company_idcard_front_img, 2);
        pick(form, R.id.certify_type_company_idcard_back_img, 3);

        View sms = form.findViewById(R.id.certify_company_sms_code_item);
        sms.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitUntil("the SMS code", () -> server.store.get("sms", Store.MOBILE + "|certificate_team_captcha") != null);
        ((EditText) sms.findViewById(R.id.sms_certify_code_input_edt)).setText(
                String.valueOf(server.store.get("sms", Store.MOBILE + "|certificate_team_captcha").get("code")));
        form.findViewById(R.id.certify_company_info_submit_button).performClick();

        waitUntil("the certification submitted", () -> Integer.valueOf(2).equals(certification().get("status")));
        Map<String, Object> cert = certification();
        assertEquals(2, cert.get("cert_type"));
        assertEquals("好货贸易有限公司", cert.get("company_name"));
        assertEquals("91330100", cert.get("business_license"));
        assertTrue(String.valueOf(cert.get("id_card_back_photo_uri")).startsWith("https://img.cdn.example/upload/"));

        ShopManageActivity again = launch(ShopManageActivity.class);
        TextView after = again.findViewById(R.id.shop_settings_authentication_text);
        waitUntil("the new status", () -> "认证审核中".equals(after.getText().toString()));
    }

    private Map<String, Object> certification() {
        return server.store.get("certifications", "1001");
    }

    /** Chooses a photo for the given slot: the chooser opens the picker, which hands the photo back. */
    private void pick(Activity form, int slot, int requestCode) throws Exception {
        form.findViewById(slot).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_pic_button_open_gallery).performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(requestCode, picker.requestCode);
        File file = new File(form.getCacheDir(), "photo" + requestCode + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImagePickerActivity.RESULT_SELECTED_URLS, new ArrayList<>(Arrays.asList("file://" + file.getPath()))));
        idle();
    }

    @Test
    public void aPersonalFastCertificationIsSentToWeChatPayUnpaid() throws Exception {
        server.store.put("certifications", "1001", Json.obj("white", false, "state", "NONE", "status", 9, "cert_type", 0));
        WXAPIFactory.setWXAppInstalled(true);
        try {
            openAsSeller();
            ShopManageActivity manage = launch(ShopManageActivity.class);
            TextView status = manage.findViewById(R.id.shop_settings_authentication_text);
            waitUntil("the certification status", () -> "未认证".equals(status.getText().toString()));
            manage.findViewById(R.id.shop_settings_authentication_rela).performClick();
            CertifyTeamActivity form = open(manage, CertifyTeamActivity.class);
            form.findViewById(R.id.certify_team_personal).performClick();
            form.findViewById(R.id.certify_type_personal_fast).performClick();
            ((EditText) form.findViewById(R.id.certify_personal_fast_name_input)).setText("李四");
            ((EditText) form.findViewById(R.id.certify_personal_fast_idnum_input)).setText("110101199001011234");
            View sms = form.findViewById(R.id.certify_personal_fast_sms_code_item);
            sms.findViewById(R.id.sms_certify_code_request_code).performClick();
            waitUntil("the SMS code", () -> server.store.get("sms", Store.MOBILE + "|certificate_team_captcha") != null);
            ((EditText) sms.findViewById(R.id.sms_certify_code_input_edt)).setText(
                    String.valueOf(server.store.get("sms", Store.MOBILE + "|certificate_team_captcha").get("code")));
            form.findViewById(R.id.certify_button_wxpay_test).performClick();

            waitUntil("the pay offer", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.left_button).performClick();
            waitUntil("the WeChat payment", () -> !WXAPIFactory.getSentRequests().isEmpty());
            PayReq pay = (PayReq) WXAPIFactory.getSentRequests().get(0);
            assertEquals("unpaid", server.store.get("wx_prepay", pay.prepayId).get("status"));
            assertEquals(4, certification().get("cert_type"));
            assertEquals("李四", certification().get("id_card_name"));
        } finally {
            WXAPIFactory.reset();
            server.store.table("sms").remove(Store.MOBILE + "|certificate_team_captcha");
        }
    }
}
