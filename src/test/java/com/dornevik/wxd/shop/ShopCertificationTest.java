package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.shop.ui.ShopCertifyInfoActivity;
import com.dornevik.wxd.shop.ui.ShopManageActivity;
import com.dornevik.wxd.shop.ui.certify.CertifyTeamActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;

/** The shop's certification status on the manage screen, and what it opens. */
public class ShopCertificationTest extends SellerTestBase {

    @Test
    public void aRefusedCertificationShowsItsReasonAndOpensTheFormAgain() throws Exception {
        server.store.put("certifications", "1001", Json.obj("white", false, "state", "NONE", "status", 3,
                "cert_type", 2, "company_name", "好货贸易有限公司", "id_card_name", "张三",
                "business_license", "91330100", "notice", "营业执照不清晰",
                "business_license_photo_uri", "https://img.cdn.example/upload/1.jpg",
                "id_card_front_photo_uri", "https://img.cdn.example/upload/2.jpg",
                "id_card_back_photo_uri", "https://img.cdn.example/upload/3.jpg",
                "checked_result", "{\"extra_notice\":\"请重新拍摄\"}"));
        CertifyTeamActivity result = openCertification("认证被拒绝企业认证", CertifyTeamActivity.class);
        TextView reason = result.findViewById(R.id.frag_certify_tv_result_certify_reason);
        waitUntil("the reason", () -> "营业执照不清晰\n请重新拍摄".equals(reason.getText().toString()));
        assertEquals("认证类型：企业认证",
                ((TextView) result.findViewById(R.id.frag_certify_tv_result_certify_type)).getText().toString());

        result.findViewById(R.id.frag_certify_btn_result_certify_reason_next_step).performClick();
        CertifyTeamActivity again = open(result, CertifyTeamActivity.class);
        assertEquals("重新认证", ((TextView) again.findViewById(R.id.actionbar_text)).getText().toString());
        assertTrue(((CompoundButton) again.findViewById(R.id.certify_team_company)).isChecked());
        assertEquals("好货贸易有限公司", ((EditText) again.findViewById(R.id.company_name)).getText().toString());
        assertEquals("张三", ((EditText) again.findViewById(R.id.legal_entity)).getText().toString());
    }

    @Test
    public void aRefusedPublicCertificationShowsItsNoticeAndOpensThePublicForm() throws Exception {
        server.store.put("certifications", "1001", Json.obj("white", false, "state", "NONE", "status", 3,
                "cert_type", 10, "notice", "登记证书不清晰", "checked_result", "{}"));
        CertifyTeamActivity result = openCertification("认证被拒绝公益组织认证", CertifyTeamActivity.class);
        TextView reason = result.findViewById(R.id.frag_certify_tv_result_certify_reason);
        waitUntil("the notice", () -> "登记证书不清晰".equals(reason.getText().toString()));

        result.findViewById(R.id.frag_certify_btn_result_certify_reason_next_step).performClick();
        CertifyTeamActivity again = open(result, CertifyTeamActivity.class);
        waitUntil("the form", () -> again.findViewById(R.id.certify_team_public).isShown());
        assertTrue(again.findViewById(R.id.certify_type_public_layout).isShown());
        assertFalse(again.findViewById(R.id.certify_type_company_layout).isShown());
    }

    @Test
    public void aWhiteListedShopShowsTheUnifiedState() throws Exception {
        server.store.put("certifications", "1001", Json.obj("white", true, "state", "WAIT_AUDIT", "status", 9,
                "cert_type", 0));
        openAsSeller();
        ShopManageActivity manage = launch(ShopManageActivity.class);
        TextView status = manage.findViewById(R.id.shop_settings_authentication_text);
        waitUntil("the certification status", () -> "待审核".equals(status.getText().toString()));
    }

    @Test
    public void aCertifiedShopsDetailShowsTheNameAndIdNumber() throws Exception {
        server.store.put("certifications", "1001", Json.obj("white", false, "state", "NONE", "status", 0,
                "cert_type", 4, "id_card_name", "张三", "id_card_no", "330102199001011234"));
        ShopCertifyInfoActivity detail = openCertification("个人快速认证", ShopCertifyInfoActivity.class);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.textview_certify_info_identity_name)).getText().toString());
        assertEquals("330102199001******", ((TextView) detail.findViewById(R.id.textview_certify_info_identity_id)).getText().toString());
    }
}
