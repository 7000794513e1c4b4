/*
 * Edits a shopkeeper's talk text of at most 80 characters and returns it to the caller under the
 * "desc" key, the same extra the initial text is read from. A counter shows the characters left
 * and is updated on every change, and save refuses text longer than 80. About 100 ms after
 * creation a synthetic tap is sent to the input. Views are bound in onCreate before
 * setupInputLimit and the scheduled tap, because both use them.
 */
package com.dornevik.wxd.market.ui;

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

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.market.R;

public class ShopkeeperTalkActivity extends BaseActivity {

    public static final String TALK_CONTENT = "desc";


    private TextView leftCountView;
    private EditText introInput;
    private String content;
    /**
     * Created on the main thread, so the posted tap runs on the UI thread.
     */
    private Handler handler = new Handler();

    private void initActionBar() {
        mToolbar = getActionBarToolbar();
        //自定义ToolbarView
        View toolbarView = this.getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(toolbarView);
        TextView actionbarText = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        actionbarText.setText(R.string.market_shopkeeper_talk);

        TextView rightActionBtn = (TextView) toolbarView.findViewById(R.id.actionbar_single_menu_item_text);
        rightActionBtn.setText(R.string.save);
        rightActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(ShopkeeperTalkActivity.this);
                content = introInput.getText().toString();
                // Exactly 80 characters is accepted; 81 or more shows a toast and keeps the screen
                // open.
                if (content.length() <= 80) {
                    saveAndFinish(content);
                } else {
                    ToastUtils.show(ShopkeeperTalkActivity.this, R.string.toast_too_much_words);
                }
            }
        });

        View backBtn = toolbarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller receives RESULT_CANCELED.
                ShopkeeperTalkActivity.this.finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_keeper_talk);
        initActionBar();
        bindViews();
        setupInputLimit();
        scheduleInputFocus();
    }

    private void scheduleInputFocus() {
        // The 100 ms delay gives layout time to run, so the counter view's getLeft gives its
        // laid-out position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateTouch(introInput, leftCountView);
            }
        }, 100);
    }

    private void setupInputLimit() {
        String intent = getIntent().getStringExtra(TALK_CONTENT);
        if (!StringUtils.isEmpty(intent)) {
            introInput.setText(intent);

            int length = intent.length();
            // The cursor and counter are capped at 80: a 95-character initial text puts the cursor
            // at 80 and shows 0 left. This runs before the watcher is added, so the counter is set
            // by hand here.
            int selectionPos = length > 80 ? 80 : length;
            introInput.setSelection(selectionPos);
            leftCountView.setText(String.valueOf(80 - selectionPos));
        } else {
            leftCountView.setText(String.valueOf(80));
        }

        introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole field, so text beyond the limit shows a negative count, for
                // example -3 at 83 characters.
                int leftCount = 80 - introInput.length();
                leftCountView.setText(String.valueOf(leftCount));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindViews() {
        leftCountView = (TextView) findViewById(R.id.textview_input_left_count);
        introInput = (EditText) findViewById(R.id.edt_shop_intro_input);
    }

    private void saveAndFinish(String intro) {
        Intent intent = new Intent();
        intent.putExtra(TALK_CONTENT, intro);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 向 simulateView 派发一次按下和抬起，位置取自 view 的左边
    private void simulateTouch(View simulateView, View view) {

        // The events go straight to simulateView's dispatchTouchEvent, and a down followed by an
        // up at the same point forms a tap on the input.
        MotionEvent event1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, view.getLeft(),
                view.getLeft() + 5, 0);
        simulateView.dispatchTouchEvent(event1);
        MotionEvent event2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.getLeft(), view.getLeft() + 5, 0);
        simulateView.dispatchTouchEvent(event2);
    }

}
