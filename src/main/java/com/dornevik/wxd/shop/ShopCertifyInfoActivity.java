/*
 * Shows the certified identity name and a masked identity number taken from intent extras, with
 * missing extras shown as empty text.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;

public class ShopCertifyInfoActivity extends BaseActivity2 {

    private void initToolbar() {
        toolbar = findToolbar();
        toolbar.setTitle(R.string.shop_certify_info_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoadingDialog();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_certify_info);
        initToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            String identityName = intent.getStringExtra("IDENTITY_NAME");
            String identityId = intent.getStringExtra("IDENTITY_ID");

            // Missing extras become empty strings, so setText never gets null and an empty number
            // masks to "".
            if (identityName == null) {
                identityName = "";
            }
            if (identityId == null) {
                identityId = "";
            }

            TextView identityNameTextView = (TextView) findViewById(R.id.textview_certify_info_identity_name);
            TextView identityIdTextView = (TextView) findViewById(R.id.textview_certify_info_identity_id);

            identityNameTextView.setText(identityName);
            identityIdTextView.setText(maskIdentityId(identityId));
        }
    }

    /**
     * Replaces the last six characters with six asterisks, for example "1234567890" becomes
     * "1234******".
     */
    private String maskIdentityId(String identityId) {
        if (identityId == null || identityId.equals("")) {
            return "";
        }

        /**
         * 身份证号隐藏后六位
         */
        String maskString = "******";
        int pos = identityId.length() - maskString.length();
        String realNum;
        // A number shorter than six characters keeps none of its digits and yields just "******".
        if (pos < 0) {
            realNum = "";
        } else {
            realNum = identityId.substring(0, pos);
        }

        return realNum + maskString;
    }
}
