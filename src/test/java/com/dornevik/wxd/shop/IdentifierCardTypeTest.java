package com.dornevik.wxd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.shop.ui.IdentifierCardTypeActivity;
import com.dornevik.wxd.shop.ui.certify.CertifyTeamActivity;
import com.dornevik.wxd.stub.Json;

import org.junit.Test;

/** The ID type of a personal certification: the type chosen comes back to the form, which asks for that document. */
public class IdentifierCardTypeTest extends SellerTestBase {

    @Test
    public void theChosenTypeComesBackToTheForm() throws Exception {
        server.store.put("certifications", "1001", Json.obj("white", false, "state", "NONE", "status", 9, "cert_type", 0));
        CertifyTeamActivity form = openCertification("未认证", CertifyTeamActivity.class);
        form.findViewById(R.id.certify_team_personal).performClick();
        form.findViewById(R.id.certify_type_personal_general).performClick();
        idle();

        IdentifierCardTypeActivity types = choose(form, 0);
        assertEquals("中国大陆居民身份证", row(types, 0, R.id.card_title));
        pick(types, 2);
        returnTo(form, types);
        assertEquals("台湾居民身份证", cardTypeHint(form));
        assertEquals("请输入台湾身份证上的姓名",
                ((EditText) form.findViewById(R.id.certify_personal_general_name_input)).getHint().toString());

        // The form opens the list at the type chosen; a passport asks for its information page.
        IdentifierCardTypeActivity again = choose(form, 2);
        pick(again, 4);
        returnTo(form, again);
        assertEquals("护照", cardTypeHint(form));
        assertEquals("请输入护照号码",
                ((EditText) form.findViewById(R.id.certify_personal_general_idnum_input)).getHint().toString());
        assertEquals("护照个人信息页", ((TextView) form.findViewById(R.id.front_image_title)).getText().toString());
    }

    /** Opens the type list from the form; the row of the current type is the one ticked. */
    private IdentifierCardTypeActivity choose(CertifyTeamActivity form, int checked) throws Exception {
        form.findViewById(R.id.certify_type_personal_general_choose_card_type).performClick();
        IdentifierCardTypeActivity types = openForResult(form, IdentifierCardTypeActivity.class, 178);
        ListView list = types.findViewById(R.id.identifier_card_type_list_view);
        assertEquals(7, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals("row " + i, i == checked ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.checked_img).getVisibility());
        }
        return types;
    }

    private static void pick(IdentifierCardTypeActivity types, int position) {
        ListView list = types.findViewById(R.id.identifier_card_type_list_view);
        list.getAdapter().getView(position, null, list).findViewById(R.id.card_type_choose).performClick();
    }

    private static String row(IdentifierCardTypeActivity types, int position, int id) {
        ListView list = types.findViewById(R.id.identifier_card_type_list_view);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void returnTo(CertifyTeamActivity form, IdentifierCardTypeActivity types) {
        org.junit.Assert.assertTrue(types.isFinishing());
        shadowOf(form).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        idle();
    }

    private static String cardTypeHint(CertifyTeamActivity form) {
        View chooser = form.findViewById(R.id.certify_type_personal_general_choose_card_type);
        return String.valueOf(((TextView) chooser.findViewById(R.id.text_hint)).getHint());
    }
}
