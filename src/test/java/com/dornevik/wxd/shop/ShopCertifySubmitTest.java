package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
        CertifyTeamActivity form = openForm();
        ((EditText) form.findViewById(R.id.company_name)).setText("好货贸易有限公司");
        ((EditText) form.findViewById(R.id.company_no)).setText("91330100");
        ((EditText) form.findViewById(R.id.legal_entity)).setText("张三");
        pick(form, R.id.certify_type_company_license_img, 1);
        pick(form, R.id.certify_type_company_idcard_front_img, 2);
        pick(form, R.id.certify_type_company_idcard_back_img, 3);

        enterSmsCode(form.findViewById(R.id.certify_company_sms_code_item));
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

    /** The certification form as an uncertified shop's manage screen opens it, on the company form. */
    private CertifyTeamActivity openForm() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.store.put("certifications", "1001", Json.obj("white", false, "state", "NONE", "status", 9, "cert_type", 0));
        CertifyTeamActivity form = openCertification("未认证", CertifyTeamActivity.class);
        waitUntil("the company form", () -> form.findViewById(R.id.certify_type_company_layout).isShown());
        return form;
    }

    private void enterSmsCode(View sms) throws Exception {
        server.store.table("sms").remove(Store.MOBILE + "|certificate_team_captcha");   // an earlier test's code
        sms.findViewById(R.id.sms_certify_code_request_code).performClick();
        waitUntil("the SMS code", () -> server.store.get("sms", Store.MOBILE + "|certificate_team_captcha") != null);
        ((EditText) sms.findViewById(R.id.sms_certify_code_input_edt)).setText(
                String.valueOf(server.store.get("sms", Store.MOBILE + "|certificate_team_captcha").get("code")));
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
        Bitmap bitmap = Bitmap.createBitmap(400 + requestCode, 300, Bitmap.Config.ARGB_8888);   // told apart by width
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                ImagePickerActivity.RESULT_SELECTED_URLS, new ArrayList<>(Arrays.asList("file://" + file.getPath()))));
        idle();
    }

    @Test
    public void aPublicOrganisationSendsItsLicenceAndIdCardFrontAsTheirOwnPhotos() throws Exception {
        CertifyTeamActivity form = openForm();
        form.findViewById(R.id.certify_team_public).performClick();
        ((EditText) form.findViewById(R.id.public_name)).setText("市第一中学");
        ((EditText) form.findViewById(R.id.public_owner)).setText("李四");
        pick(form, R.id.certify_type_public_license_img, 17);
        pick(form, R.id.certify_type_public_idcard_front_img, 18);
        pick(form, R.id.certify_type_public_idcard_back_img, 19);
        enterSmsCode(form.findViewById(R.id.certify_public_sms_code_item));
        form.findViewById(R.id.certify_public_info_submit_button).performClick();

        waitUntil("the certification submitted", () -> Integer.valueOf(2).equals(certification().get("status")));
        assertEquals(10, certification().get("cert_type"));
        assertEquals(400 + 17, uploadedWidth(form, "credential_photo_uri"));
        assertEquals(400 + 18, uploadedWidth(form, "id_card_front_photo_uri"));
    }

    /** The width of the picture the app uploaded for the given field (its copy in the app's cache). */
    private int uploadedWidth(Activity form, String field) {
        String url = String.valueOf(certification().get(field));
        String id = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
        String title = String.valueOf(server.store.get("images", id).get("title"));
        return BitmapFactory.decodeFile(new File(form.getCacheDir(), title).getPath()).getWidth();
    }

    @Test
    public void theGeneralPersonalFormIsSubmittedAndOffersThePayment() throws Exception {
        CertifyTeamActivity form = openForm();
        form.findViewById(R.id.certify_team_personal).performClick();
        form.findViewById(R.id.certify_type_personal_general).performClick();
        idle();
        ((EditText) form.findViewById(R.id.certify_personal_general_name_input)).setText("王五");
        ((EditText) form.findViewById(R.id.certify_personal_general_idnum_input)).setText("330102199001011234");
        pick(form, R.id.upload_idcard_photo_image_hold, 4);
        pick(form, R.id.upload_idcard_photo_image_front, 7);
        enterSmsCode(form.findViewById(R.id.certify_personal_general_sms_code_item));
        form.findViewById(R.id.certify_button_submit_personal_info).performClick();

        waitUntil("the payment offered", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        TextView content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.content);
        assertEquals(String.format(form.getString(R.string.certify_popup_content_weixin_pay_content), "王五"), content.getText().toString());
    }

    @Test
    public void aPersonalFastCertificationIsSentToWeChatPayUnpaid() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);
        try {
            CertifyTeamActivity form = openForm();
            form.findViewById(R.id.certify_team_personal).performClick();
            form.findViewById(R.id.certify_type_personal_fast).performClick();
            ((EditText) form.findViewById(R.id.certify_personal_fast_name_input)).setText("李四");
            ((EditText) form.findViewById(R.id.certify_personal_fast_idnum_input)).setText("110101199001011234");
            enterSmsCode(form.findViewById(R.id.certify_personal_fast_sms_code_item));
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
        }
    }
}
