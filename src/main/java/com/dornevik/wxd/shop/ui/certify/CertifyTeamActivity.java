/*
 * Hosts one certification screen, chosen from the status extra in the launch intent: a waiting
 * screen, a result screen or the certification form. setupToolbar builds a custom bar. Its title
 * depends on whether certify info was passed in, and it has a help link and a back button. System
 * back asks for confirmation only while the form is shown and not submitting. Activity results are
 * passed to the hosted fragment before the base class sees them.
 */
package com.dornevik.wxd.shop.ui.certify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.entity.CertificationDetailModel;
import com.dornevik.wxd.common.utils.DialogUtils2;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;

/**
 * 认证Container
 */
public class CertifyTeamActivity extends BaseActivity {

    //是否显示跳过
    public static final String SHOW_SKIP_CERTIFY = "SHOW_SKIP_CERTIFY";
    //团队名字
    public static final String EXTRA_TEAM_NAME = "team_name";
    //认证状态
    public static final String EXTRA_CERTIFICATION_STATUS = "CERTIFICATION_STATUS";
    //认证审核失败类型
    public static final String EXTRA_CERTIFICATION_FAILED_TYPE = "CERTIFICATION_FAILED_TYPE";

    //是否是进行重新认证
    public static final String EXTRA_STATE_RECERTIFY = "state_recertify";
    //认证信息
    public static final String EXTRA_CERTIFY_INFO = "extra_certify_info";
    //商店id
    public static final String KDT_ID = "kdt_id";

    /**
     * Each request code should differ from the others so that a result passed on by
     * onActivityResult can be matched to its request.
     */
    public static final int REQUEST_CODE_CERTIFY_UPDATE = 0x6;
    //公司认证营业执照
    public static final int REQUEST_CODE_LICENSE = 0x1;

    //身份证-正面
    public static final int REQUEST_CODE_IDENTITY_FRONT = 0x2;
    //身份证-反面
    public static final int REQUEST_CODE_IDENTITY_BACK = 0x3;
    //身份证-手持
    public static final int REQUEST_CODE_IDENTITY_HOLD = 0x4;

    //个人认证（普通注册）
    public static final int REQUEST_CODE_PERSONAL_GENARAL = 0x5;
    public static final int REQUEST_CODE_IDENTITY_FRONT_GENERAL = 0x7;

    /**
     * Hex values: 0x11 is 17 and 0x14 is 20, so these stay apart from 0x1 to 0x7.
     */
    public static final int REQUEST_CODE_PUBLIC_LICENSE = 0x11;
    public static final int REQUEST_CODE_PUBLIC_IDENTITY_FRONT = 0x12;
    public static final int REQUEST_CODE_PUBLIC_IDENTITY_BACK = 0x13;
    public static final int REQUEST_CODE_PUBLIC_IDENTITY_HOLD = 0x14;

    /**
     * 0xCC is 204.
     */
    public static final int CERTIFY_UPDATE_OK = 0xCC;

    //当前显示的fragment
    private Fragment currentFragment = null;
    //是否显示跳过按钮
    private boolean showSkipCertify = false;
    //当前认证的状态
    private int certifyStatus = 0;
    //团队名字
    private String teamName = null;

    /**
     * Filled only when the intent carries EXTRA_CERTIFY_INFO, and null otherwise.
     */
    public CertificationDetailModel mCertificationDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_custom_toolbar_activity);
        showSkipCertify = getIntent().getBooleanExtra(SHOW_SKIP_CERTIFY, false);
        teamName = getIntent().getStringExtra(EXTRA_TEAM_NAME);

        // setupToolbar reads the intent again to pick the title, so it needs the launch intent.
        setupToolbar();

        if (getIntent() != null) {
            certifyStatus = getIntent().getIntExtra(EXTRA_CERTIFICATION_STATUS, 0);
            // Status 2 shows the waiting screen, 3 the result screen, and 0 or 9 (never certified)
            // the certification form; any other status leaves currentFragment null.
            if ( 2 == certifyStatus) {
                currentFragment = SimpleCertifyTeamStatusFragment.newInstance();
            } else if(3 == certifyStatus) {
                currentFragment = CertifyResultFragment.newInstance();
            } else if(0 == certifyStatus || 9 == certifyStatus) {
                // The team name comes from EXTRA_TEAM_NAME and is null when that extra is absent.
                currentFragment = CertifyTeamFragment.newInstance(certifyStatus);
                ((CertifyTeamFragment)currentFragment).setLookupKey(teamName);
            }

            if (getIntent().hasExtra(EXTRA_CERTIFY_INFO)) {
                mCertificationDetailModel = getIntent().getParcelableExtra(EXTRA_CERTIFY_INFO);
            }
        }


        // currentFragment is null for statuses other than 0, 2, 3 and 9.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, currentFragment)
                .commit();
    }

    private void setupToolbar() {
        // mToolbar is a field of the base activity, assigned here before the custom bar is added
        // to it.
        mToolbar = getActionBarToolbar();

        // Inflated with no parent and then attached to the toolbar by hand.
        View topBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(topBar);

        TextView title = (TextView) topBar.findViewById(R.id.actionbar_text);
        // The same extra that fills mCertificationDetailModel decides between the recertify and
        // first-time titles.
        if(getIntent().hasExtra(EXTRA_CERTIFY_INFO)) {
            title.setText(R.string.certify_team_recertify);
        } else {
            title.setText(R.string.certify_team);
        }

        TextView help = (TextView) topBar.findViewById(R.id.actionbar_single_menu_item_text);
        help.setText(R.string.certify_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the same feature URL as the link in the waiting screen's hint.
                WebRouter.openUrl(CertifyTeamActivity.this, ShopModule.getFeatureUrl());

            }
        });

        topBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The toolbar back button finishes at once and skips the confirmation that
                // onBackPressed shows.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For example, the form while idle asks before quitting, while the form during submission,
        // or any other screen, goes back normally.
        if (currentFragment instanceof CertifyTeamFragment &&
                !((CertifyTeamFragment) currentFragment).isSubmitting()) {
            DialogUtils2.showConfirmDialog(this,
                    R.string.confirm_quit_certify_team,
                    R.string.confirm,
                    new DialogUtils2.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            CertifyTeamActivity.this.finish();
                        }
                    },
                    false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hosted fragments receive results here, because the activity passes them on itself. The
        // base class is called afterwards.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
