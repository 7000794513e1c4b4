/*
 * Shows the outcome of a certification from the "certification_item" extra. Status -1 shows the
 * failure panel with the certification method, the notice and two buttons, and any other status
 * shows the submitted panel. Resubmit sends the item on to ShopCertifyGeneralActivity when
 * certType is "3" or to ShopCertifyActivity when it is "4", then closes this screen.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.shop.entity.CertificationResultItem;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;

public class ShopCertifyResultActivity extends BaseActivity {
    private CertificationResultItem certificationItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_certify_result);
        setupActionBar();
        certificationItem = (CertificationResultItem)getIntent().getParcelableExtra("certification_item");
        updateResultView();
    }

    private void updateResultView() {
        View resultSuccess = findViewById(R.id.shop_certify_result_submited);
        View resultFailure = findViewById(R.id.shop_certify_result_failure);

        Button certifyAgainBtn = (Button)findViewById(R.id.button_certify_resubmit);
        Button checkInfoBtn = (Button)findViewById(R.id.button_certify_back);
        TextView typeView = (TextView) findViewById(R.id.certify_result_desc);
        TextView infoView = (TextView)findViewById(R.id.certify_result_info);

        // With a null item neither panel's visibility is changed and neither button gets a
        // listener, so the layout's defaults stay on screen.
        if(certificationItem != null){
            if(certificationItem.status == -1){
                //審核拒绝：可重新申请
                resultFailure.setVisibility(View.VISIBLE);
                resultSuccess.setVisibility(View.GONE);
                // Starts as the manual label, so any certType other than "3" or "4" is also shown
                // as manual.
                String certifyType = "人工认证";
                if(certificationItem.certType.equals("3")) {
                    certifyType = "人工认证";
                } else if(certificationItem.certType.equals("4")) {
                    certifyType = "快速认证";
                }

                typeView.setText("认证方式：" + certifyType);
                infoView.setText(certificationItem.notice);
                certifyAgainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Also routes by certType. For a value other than "3" or "4" no activity
                        // starts, but finish still runs and the screen closes.
                        if(certificationItem.certType.equals("3")){
                            Intent certifyGeneral = new Intent(ShopCertifyResultActivity.this,ShopCertifyGeneralActivity.class);
                            certifyGeneral.putExtra("certification_item", certificationItem);
                            startActivity(certifyGeneral);
                        } else if(certificationItem.certType.equals("4")){
                            Intent certifyActivity = new Intent(ShopCertifyResultActivity.this,ShopCertifyActivity.class);
                            certifyActivity.putExtra("certification_item", certificationItem);
                            startActivity(certifyActivity);
                        }
                        // Finishing after startActivity removes this result screen from the back
                        // stack, so back from the next screen does not return here.
                        finish();
                    }
                });
                checkInfoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends needs_show_personal as false and no certification_item, so
                        // ShopCertifyActivity gives its fragment a null item.
                        Intent certifyActivity = new Intent(ShopCertifyResultActivity.this,ShopCertifyActivity.class);
                        certifyActivity.putExtra("needs_show_personal",false);
                        startActivity(certifyActivity);
                        finish();
                    }
                });
            }else{
                // Every status other than -1, including 0, counts as submitted here.
                resultFailure.setVisibility(View.GONE);
                resultSuccess.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupActionBar() {
        toolbar = createToolbar();

        // Uses the same toolbar layout as ShopCertifyActivity: a title, a help text button and a
        // back button.
        View actionbarCustomeView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);

        toolbar.addView(actionbarCustomeView);

        TextView actionTextView = (TextView)actionbarCustomeView.findViewById(R.id.actionbar_text);
        actionTextView.setText(R.string.title_shop_certify);

        TextView descTextView = (TextView)actionbarCustomeView.findViewById(R.id.actionbar_single_menu_item_text);
        descTextView.setText(R.string.certify_help);
        descTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YouzanWeb.with(ShopCertifyResultActivity.this)
                        .setUrl(R.string.shop_certify_help_url)
                        .setTitle(R.string.title_certify_help)
                        .setFlags(32)
                        .start(WebActivity.class);
            }
        });

        View backButton = actionbarCustomeView.findViewById(R.id.actionbar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without any confirmation, since nothing on this screen is left unsaved.
                finish();
            }
        });
    }
}
