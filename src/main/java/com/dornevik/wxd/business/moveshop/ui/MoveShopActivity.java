/*
 * Runs the two-step shop move in R.id.content: step 0 shows MoveShopCopyVerifyCodeFragment and
 * step 1 shows MoveShopVerifyShopFragment. The action bar's single button advances the step, and
 * its label shows what the next tap does. Moving to step 1 puts the captcha into the Bundle given
 * to the verify fragment as its arguments, which submitItemId later reads.
 */
package com.dornevik.wxd.business.moveshop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;

public class MoveShopActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * 0 is the copy step and 1 is the verify step; advanceStep has no other cases.
     */
    private int step = 0;
    private TextView actionButton;

    private MoveShopCopyVerifyCodeFragment copyFragment;
    private MoveShopVerifyShopFragment verifyFragment;
    private Bundle fragmentArguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_shop);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Both fragments are created up front; only the copy fragment is added now, unless one was restored.
        fragmentArguments = new Bundle();
        copyFragment = MoveShopCopyVerifyCodeFragment.newInstance();
        verifyFragment = MoveShopVerifyShopFragment.newInstance(fragmentArguments);
        Object restored = getSupportFragmentManager().findFragmentById(R.id.content);
        // After a restore, the fragment manager already holds the shown fragment. That fragment
        // replaces the fresh instance, and step follows its type.
        if (restored instanceof MoveShopCopyVerifyCodeFragment) {
            copyFragment = (MoveShopCopyVerifyCodeFragment) restored;
        } else if (restored instanceof MoveShopVerifyShopFragment) {
            verifyFragment = (MoveShopVerifyShopFragment) restored;
            step = 1;
        }

        View actionBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        getActionBarContainer().addView(actionBar);
        actionBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        ((TextView) actionBar.findViewById(R.id.actionbar_text)).setText(R.string.shop_move_label_text);
        actionButton = (TextView) actionBar.findViewById(R.id.actionbar_single_menu_item_text);
        // For example, restoring with the verify fragment gives step 1 and the verify label.
        actionButton.setText(step == 1 ? R.string.verify : R.string.next_step);
        actionButton.setOnClickListener(this);

        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, copyFragment).commit();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.actionbar_single_menu_item_text:
                advanceStep();
                break;
        }
    }

    private void advanceStep() {
        switch (step) {
            case 0:
                // getCaptcha returns whatever the captcha view shows at this moment.
                fragmentArguments.putString("captcha", copyFragment.getCaptcha());
                getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right).replace(R.id.content, verifyFragment).commit();
                actionButton.setText(R.string.verify);
                step = 1;
                break;
            case 1:
                // The verify fragment checks the input and sends the request. On success it hides
                // this button itself.
                verifyFragment.submitItemId();
                break;
        }
    }

}
