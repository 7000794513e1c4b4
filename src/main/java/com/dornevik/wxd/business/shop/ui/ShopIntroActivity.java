/*
 * Edits a shop introduction of at most 40 characters. The field is pre-filled from the shop_intro
 * extra, a remaining-character count updates as the user types, and the keyboard is raised by a
 * synthetic tap shortly after creation. Save hides the keyboard and rejects over-long text with a
 * toast; otherwise it sends the text to the shop API with a progress indicator shown from start to
 * finish. On a true result the text goes back to the caller under shop_intro with RESULT_OK and
 * the screen closes.
 */
package com.dornevik.wxd.business.shop.ui;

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

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.api.ShopApi;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.utils.KeyboardUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.youzan.network.ErrorInfo;

public class ShopIntroActivity extends BaseActivity2 {
    // 输入字符最大长度
    private static final int MAX_INPUT_LENGTH = 40;
    private EditText introEdit;
    /**
     * Text last submitted by save. The success callback reads this field to build the result, so
     * it must be set before saveIntro runs.
     */
    private String intro;
    private TextView leftCountView;
    /**
     * Main-thread handler used only for the delayed focus tap.
     */
    private Handler handler = new Handler();

    private void initActionBar() {
        toolbar = initToolbar();
        View v = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(v);

        TextView titleTV = (TextView) v.findViewById(R.id.actionbar_text);
        titleTV.setText(R.string.title_activity_shop_intro);
        TextView saveTV = (TextView) v.findViewById(R.id.actionbar_single_menu_item_text);
        saveTV.setText(R.string.save);
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // 隐藏键盘
                KeyboardUtils.hideKeyboard(ShopIntroActivity.this);
                // Over-limit text is never sent. For example, 41 characters shows the toast and
                // keeps the screen open.
                intro = introEdit.getText().toString();
                if (intro.length() <= MAX_INPUT_LENGTH) {
                    saveIntro(intro);
                } else {
                    ToastUtils.show(ShopIntroActivity.this, R.string.toast_too_much_words);
                }
            }
        });

        View backBtn = v.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run before initInputCounter and focusInputDelayed, because both use
        // introEdit and leftCountView.
        setContentView(R.layout.activity_shop_intro);
        initActionBar();
        findViews();
        initInputCounter();
        focusInputDelayed();
    }

    private void focusInputDelayed() { // 自动弹出键盘
        // The 100 ms delay lets the views be laid out before the synthetic tap, whose coordinates
        // come from the counter view's position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateTouch(introEdit, leftCountView);
            }
        }, 100);
    }

    private void initInputCounter() {
        Intent i = getIntent();
        String value = i.getStringExtra("shop_intro");
        if (!StringUtils.isEmpty(value)) {
            introEdit.setText(value);
            int length = value.length();
            // The cursor and count are capped at the limit. A 50-character extra puts the cursor
            // at 40 and shows 0 remaining, even though the field holds 50 characters.
            int textLength = length > MAX_INPUT_LENGTH ? MAX_INPUT_LENGTH : length;
            introEdit.setSelection(textLength);
            leftCountView.setText(String.valueOf(MAX_INPUT_LENGTH - textLength));
        } else {
            leftCountView.setText(String.valueOf(MAX_INPUT_LENGTH));
        }

        introEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The count is recomputed from the whole text on each change. Text longer than 40
                // characters shows a negative number, for example 45 gives -5.
                int inputNum = introEdit.getText().length();
                int leftNum = MAX_INPUT_LENGTH - inputNum;
                leftCountView.setText(String.valueOf(leftNum));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void findViews() {
        leftCountView = (TextView) findViewById(R.id.textview_input_left_count);
        introEdit = (EditText) findViewById(R.id.edt_shop_intro_input);
    }

    private void saveIntro(String intro) {
        ShopApi.getInstance().updateShopIntro(this, intro, new ApiCallback<Boolean>() {

            @Override
            public boolean onFailure(ApiError error) {
                // On failure only the progress indicator is hidden, so the screen stays open and
                // the user can save again.
                hideProgress();
                return false;
            }

            @Override
            public void onSuccess(Boolean aBoolean, int total) {
                hideProgress();
                // A false result only hides progress. The screen stays open and no message is
                // shown.
                if (aBoolean) {
                    Intent returnIntent = new Intent();
                    // This reads the field rather than the method parameter; both hold the same
                    // text because the save click sets intro before calling.
                    returnIntent.putExtra("shop_intro", ShopIntroActivity.this.intro);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }

            @Override
            public void onStart(ErrorInfo errorInfo) {
                showProgress();
            }
        });
    }

    /**
     * 模拟触摸
     *
     * @param receiver 接收者
     * @param emitter  触发者
     */
    private void simulateTouch(View receiver, View emitter) {
        // 模拟触摸屏幕
        MotionEvent motionEventDown =
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN, emitter.getLeft(),
                        emitter.getLeft() + 5, 0);
        // A down event followed by an up event on the receiver acts as a tap, which is what brings
        // up the keyboard. The coordinates (emitter left, left plus 5) are taken as positions
        // within the receiver.
        receiver.dispatchTouchEvent(motionEventDown);
        MotionEvent motionEventUp =
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, emitter.getLeft(),
                        emitter.getLeft() + 5, 0);
        receiver.dispatchTouchEvent(motionEventUp);
    }
}
