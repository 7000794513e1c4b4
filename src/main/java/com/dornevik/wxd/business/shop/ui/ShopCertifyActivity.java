/*
 * Hosts ShopCertifyFragment under a custom toolbar that has a title, a help link and a back
 * button. onCreate passes the "certification_item" and "needs_show_personal" extras to the
 * fragment. onBackPressed reads the fragment's isSubmitted flag to decide whether to ask before
 * leaving.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity;
import com.dornevik.wxd.business.shop.entity.CertificationResultItem;
import com.dornevik.wxd.business.web.yzweb.WebActivity;
import com.dornevik.wxd.business.web.yzweb.YouzanWeb;
import com.dornevik.wxd.medium.utils.DialogHelper;

public class ShopCertifyActivity extends BaseActivity {

    /**
     * Assigned in onCreate and read by onBackPressed, so it is set before any back press can reach
     * it.
     */
    private ShopCertifyFragment fragment;
    private boolean needsShowPersonal = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupActionBar();

        // A missing extra gives true. ShopCertifyResultActivity's check-info button passes false
        // and sends no certification_item, so the fragment then receives a null item.
        needsShowPersonal = getIntent().getBooleanExtra("needs_show_personal", true);

        fragment = ShopCertifyFragment.newInstance((CertificationResultItem)getIntent().getParcelableExtra("certification_item"),needsShowPersonal);
        // The tag lets the fragment be found again by name. commit is asynchronous, so the
        // fragment is not attached yet when onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, fragment, "ShopCertifyFragment")
                .commit();
    }

    private void setupActionBar() {
        toolbar = createToolbar();

        // Inflated with no parent and then added to the toolbar by hand, so the custom view sits
        // inside the toolbar rather than replacing it.
        View actionbarCustomeView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);

        toolbar.addView(actionbarCustomeView);

        TextView actionTextView = (TextView)actionbarCustomeView.findViewById(R.id.actionbar_text);
        actionTextView.setText(R.string.title_shop_certify);

        TextView descTextView = (TextView)actionbarCustomeView.findViewById(R.id.actionbar_single_menu_item_text);
        descTextView.setText(R.string.certify_help);
        descTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the certification help page in WebActivity, using the same URL, title and
                // flags as ShopCertifyResultActivity.
                YouzanWeb.with(ShopCertifyActivity.this)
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
                // The toolbar back button finishes straight away, without the confirmation that
                // onBackPressed shows.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. While unsubmitted, the screen closes only when the
        // dialog's confirm button is pressed. Once submitted, a back press does nothing here.
        if (!fragment.isSubmitted) {
            DialogHelper.buildDialog(this, R.string.confirm_quit_certify_team)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ShopCertifyActivity.this.finish();
                }
            }).show();
        }
    }
}
