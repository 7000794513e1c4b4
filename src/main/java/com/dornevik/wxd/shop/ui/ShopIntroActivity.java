/*
 * Edits a shop introduction of at most 40 characters and returns it to the caller. onCreate sets
 * up the toolbar, finds the views, fills the input from the SHOP_INTRO extra, then schedules a
 * synthetic tap on the input 100 ms later. A counter view shows how many of the 40 characters
 * remain and is refreshed on every text change. Save hides the keyboard, checks the length and
 * sends the text through ShopApi; on a true result the text goes back to the caller in a RESULT_OK
 * intent under SHOP_INTRO.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;

public class ShopIntroActivity extends BaseActivity {

    public final static String SHOP_INTRO = "shop_intro";
    public final static String PARAM_INTRO = "intro";
    private TextView leftCountView;
    private EditText introInput;
    /**
     * Holds the text captured when Save was tapped; onData returns this field, so the caller
     * receives the text as it was sent, not any later edits.
     */
    private String introText;

    /**
     * Created during activity construction on the main thread, so posted runnables run on the main
     * thread; it is used only for the delayed synthetic touch.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_intro);

        initActionBar();
        // Must run before initIntroInput and scheduleInputTouch, which both use the input and
        // counter views found here.
        findViews();
        initIntroInput();
        scheduleInputTouch();
    }

    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        View customView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(customView);
        TextView title = (TextView) customView.findViewById(R.id.actionbar_text);
        title.setText(R.string.title_activity_shop_intro);
        TextView saveBtn = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        saveBtn.setText(R.string.save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtils.hideSoftInput(ShopIntroActivity.this);
                introText = VdsAgent.trackEditTextSilent(introInput).toString();
                // The limit is 40 characters inclusive; a 41-character text only shows a toast,
                // and nothing is sent.
                if (introText.length() <= 40) {
                    saveShopIntro(introText);
                } else {
                    ToastUtils.show(ShopIntroActivity.this, R.string.toast_too_much_words);
                }
            }
        });

        View backBtn = customView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * The delay defers the tap until after onCreate returns, so the counter view's position is
     * read only when the runnable runs.
     */
    private void scheduleInputTouch() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateTouch(introInput, leftCountView);
            }
        }, 100);
    }

    private void initIntroInput() {

        // An intro longer than 40 characters is still shown in full, but the cursor is placed at
        // 40 and the counter starts at 0; a 12-character intro puts the cursor at 12 and the
        // counter at 28. An empty or missing extra leaves the input empty with 40 shown.
        String intro = getIntent().getStringExtra(SHOP_INTRO);
        if (!StringUtils.isEmpty(intro)) {
            introInput.setText(intro);
            int length = intro.length();
            int keyLength = length <= 40 ? length : 40;
            introInput.setSelection(keyLength);
            leftCountView.setText(String.valueOf(40 - keyLength));
        } else {
            leftCountView.setText(String.valueOf(40));
        }

        // The watcher is added after setText, so the initial fill does not trigger it; that is why
        // the counter is set by hand above.
        introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts from the input's whole text rather than from the change arguments, and it
                // goes negative past the limit: 45 characters show -5.
                int left = 40 - VdsAgent.trackEditTextSilent(introInput).length();
                leftCountView.setText(String.valueOf(left));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void findViews() {
        leftCountView = (TextView) findViewById(R.id.textview_input_left_count);
        introInput = (EditText) findViewById(R.id.edt_shop_intro_input);
    }

    /**
     * onConnect shows the progress bar, and both handleResponse and onData dismiss it. Only a true
     * result returns RESULT_OK and finishes; false leaves the screen open with the text still in
     * the input.
     */
    private void saveShopIntro(final String intro) {
        ShopApi.getInstance().updateIntro(this, intro, new ApiCallback<Boolean>() {
            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                ShopIntroActivity.this.dismissProgressBar();
                return false;
            }

            @Override
            public void onData(Boolean data, int extra) {
                ShopIntroActivity.this.dismissProgressBar();
                if (data) {
                    Intent intent = new Intent();
                    intent.putExtra(SHOP_INTRO, introText);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onConnect(ApiError error) {
                ShopIntroActivity.this.showProgressBar();
            }
        });

    }

    /**
     * Dispatches a down event and then an up event to the input view, both stamped with the
     * current uptime. The coordinates come from the counter view, not the input: x is its left
     * edge and y is that same value plus 5.
     */
    private void simulateTouch(View inputView, View touchView) {
        inputView.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, touchView.getLeft(),
                        touchView.getLeft() + 5, 0));
        inputView.dispatchTouchEvent((
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, touchView.getLeft(),
                        touchView.getLeft() + 5, 0)));
    }
}
