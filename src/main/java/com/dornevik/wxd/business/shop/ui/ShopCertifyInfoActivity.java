/*
 * Shows a certified identity's name and a masked ID number, taken from the "IDENTITY_NAME" and
 * "IDENTITY_ID" extras, under a toolbar whose navigation icon finishes the screen.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.ui.BaseActivity;

public class ShopCertifyInfoActivity extends BaseActivity {

    private void setupActionBar() {
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setTitle(R.string.shop_certify_info_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_certify_info);
        setupActionBar();
        Intent intent = getIntent();
        if (intent != null) {
            String identityName = intent.getStringExtra("IDENTITY_NAME");
            String identityCode = intent.getStringExtra("IDENTITY_ID");
            // Null extras become empty strings, so setText never gets null, and an empty ID goes
            // through maskIdentityId's early return.
            identityName = identityName == null ? "" : identityName;
            identityCode = identityCode == null ? "" : identityCode;

            TextView identityNameTv = (TextView)findViewById(R.id.textview_certify_info_identity_name);
            TextView identityCodeTv = (TextView)findViewById(R.id.textview_certify_info_identity_id);

            identityNameTv.setText(identityName);
            identityCodeTv.setText(maskIdentityId(identityCode));
        }
    }

    /**
     * Replaces the last six characters with six asterisks. For example, "1234567890" has 10
     * characters, so index is 4, head is "1234" and the result is "1234******". A shorter ID such
     * as "1234" gives index -2, so head stays "" and only "******" is shown, with no original
     * character visible.
     */
    private String maskIdentityId(String identityId) {
        if (identityId == null || identityId.equals("")) {
            return "";
        }
        String maskedIdentityId = "******";
        int index = identityId.length() - maskedIdentityId.length();
        String head = "";
        if (index >= 0) {
            head = identityId.substring(0, index);
        }
        return head + maskedIdentityId;
    }
}
