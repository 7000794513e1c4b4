/*
 * Hosts ShopCertifyGeneralFragment for the item passed in "certification_item", under a toolbar
 * with a title and a back button. It hands activity results for three request codes to the
 * fragment and asks before leaving an unsubmitted form. ShopCertifyResultActivity opens it for a
 * rejected item whose certType is "3".
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.shop.entity.CertificationResultItem;
import com.dornevik.wxd.medium.utils.DialogHelper;

public class ShopCertifyGeneralActivity extends BaseActivity {
    /**
     * Read by onActivityResult and onBackPressed, and both rely on onCreate having set it.
     */
    private ShopCertifyGeneralFragment fragment;
    private CertificationResultItem certificationItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();
        // Null when the extra is absent. The value is handed to the fragment unchanged.
        certificationItem = (CertificationResultItem)getIntent().getParcelableExtra("certification_item");
        fragment = ShopCertifyGeneralFragment.newInstance(certificationItem);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment, "ShopCertifyGeneralFragment")
                .commit();
    }

    private void setupActionBar() {
        toolbar = createToolbar();

        View actionbarCustomeView = getLayoutInflater().inflate(R.layout.actionbar_back_text, null);

        toolbar.addView(actionbarCustomeView);

        TextView actionTextView = (TextView)actionbarCustomeView.findViewById(R.id.actionbar_text);
        actionTextView.setText(R.string.certify_personal_general);

        View backButton = actionbarCustomeView.findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without the confirmation dialog that onBackPressed uses.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2563 goes to the overload that also takes the result Intent, and the return
        // keeps it from falling through. Requests 2564 and 2565 pass only the result code. Any
        // other request code gets only the super call.
        if(requestCode == 2563){
            fragment.handleResult(data, resultCode);
            return;
        }

        if(requestCode == 2564 || requestCode == 2565) {
            fragment.handleResult(resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. An unsubmitted form closes only through the
        // dialog's confirm button, and a submitted one ignores back presses.
        if (!fragment.isSubmitted) {
            DialogHelper.buildDialog(this, R.string.confirm_quit_certify_team_general)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ShopCertifyGeneralActivity.this.finish();
                }
            }).show();
        }
    }
}
