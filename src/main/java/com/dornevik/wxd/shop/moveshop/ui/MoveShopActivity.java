/*
 * Hosts the two-step shop move flow in the content container. In step 0 the captcha fragment is
 * shown, and the top bar button moves to the verify fragment, carrying the captcha along. In step
 * 1 the same button calls submitVerify on that fragment. The step counter and the button label are
 * rebuilt from whichever fragment the fragment manager restored, so a recreated activity resumes
 * at the matching step.
 */
package com.dornevik.wxd.shop.moveshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.shop.R;

public class MoveShopActivity extends BaseActivity implements View.OnClickListener{

    private MoveShopCopyVerifyCodeFragment copyCodeFragment;
    private MoveShopVerifyShopFragment verifyShopFragment;
    private TextView verifyButton;
    /**
     * 0 is the captcha step and 1 is the verify step; it becomes 1 in advanceStep or when the
     * verify fragment is restored.
     */
    private int step = 0;

    private Bundle fragmentArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_shop);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs from setContentView inside onCreate, after super.onCreate has restored fragments,
        // so findFragmentById can see them.
        fragmentArgs = new Bundle();
        copyCodeFragment = MoveShopCopyVerifyCodeFragment.newInstance();
        // This bundle is the one advanceStep later fills with the captcha before showing the
        // fragment.
        verifyShopFragment = MoveShopVerifyShopFragment.newInstance(fragmentArgs);
        Object restored = getSupportFragmentManager().findFragmentById(R.id.content);
        if (restored instanceof MoveShopCopyVerifyCodeFragment) {
            copyCodeFragment = (MoveShopCopyVerifyCodeFragment) restored;
        } else if (restored instanceof MoveShopVerifyShopFragment) {
            verifyShopFragment = (MoveShopVerifyShopFragment) restored;
            step = 1;
        }

        View topBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        getActionBarToolbar().addView(topBar);

        topBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        ((TextView) topBar.findViewById(R.id.actionbar_text)).setText(R.string.shop_move_label_text);
        verifyButton = (TextView) topBar.findViewById(R.id.actionbar_single_menu_item_text);
        verifyButton.setText(step == 1 ? R.string.verify : R.string.next_step);
        verifyButton.setOnClickListener(this);
        // While the in-progress fragment is showing the step button is hidden, so advanceStep
        // cannot run.
        if (restored instanceof MoveShopInProgressFragment) {
            verifyButton.setVisibility(View.GONE);
        }

        // A recreated activity keeps the fragment restored into the content.
        if (restored == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, copyCodeFragment)
                    .commit();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();

        if(id == R.id.actionbar_back_btn) {
            finish();
        } else if(id == R.id.actionbar_single_menu_item_text) {
            advanceStep();
        }
    }

    private void advanceStep() {
        switch (step) {
            case 0:
                //transfer to verify page
                fragmentArgs.putString("captcha", copyCodeFragment.getCaptcha());
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .replace(R.id.content, verifyShopFragment)
                        .commit();
                verifyButton.setText(R.string.verify);

                step = 1;
                break;
            case 1:
                // The step stays at 1, so each further tap submits again through the verify
                // fragment.
                verifyShopFragment.submitVerify();
                break;
        }
    }
}
