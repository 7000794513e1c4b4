/*
 * Lets the user edit a short shop description with a live counter of characters left out of 80,
 * then returns it to the caller. The text starts from the "desc" intent extra, and a text watcher
 * mirrors edits into the description field. The Save button returns that field as the "desc"
 * result extra with RESULT_OK. The back arrow leaves through onBackPressed.
 */
package com.dornevik.wxd.goods;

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
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.StringUtils;

public class ShopkeeperTalkActivity extends BaseActivity2 {


    TextView countView;
    EditText introInput;
    /**
     * Stays null until the user edits the text, because the watcher is attached only after the
     * initial text is set; Save then finishes without setting a result.
     */
    String description;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    private void initActionBar() {
        toolbar = getToolbar();
        View view = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);

        toolbar.addView(view);

        TextView mTitle = (TextView) view.findViewById(R.id.actionbar_text);
        mTitle.setText(R.string.shopkeeper_talk);

        TextView finishEdit = (TextView) view.findViewById(R.id.actionbar_single_menu_item_text);
        finishEdit.setText(R.string.save);
        finishEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (description == null) {
                    finish();
                } else {
                    finishWithDescription(description);
                }
            }
        });
        View back = view.findViewById(R.id.actionbar_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_keeper_talk);
        initActionBar();
        findViews();
        initDescription();
        scheduleDelayedTouch();
    }

    private void scheduleDelayedTouch() {
        // Waits 100 ms after onCreate before touching the input's focus state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                introInput.findFocus();
                introInput.setFocusable(true);
            }
        }, 100);
    }

    private void initDescription() {
        String initialDescription = getIntent().getStringExtra("desc");
        // at most 80 characters are counted
        if (!StringUtils.isEmpty(initialDescription)) {
            introInput.setText(initialDescription);
            int textLength = initialDescription.length();
            // The cursor goes to the end of the text, capped at position 80. A 95-character text
            // puts it at 80 and shows 0 left; a 30-character one puts it at 30 and shows 50 left.
            introInput.setSelection(textLength > 80 ? 80 : textLength);
            countView.setText(String.valueOf(80 - (textLength > 80 ? 80 : textLength)));
        } else {
            countView.setText(String.valueOf(80));
        }

        introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                description = editable.toString();
                int textLength = editable.length();
                // Uses the same clamp as at startup, so the counter never goes below 0 even when
                // the text exceeds 80 characters.
                countView.setText(String.valueOf(80 - (textLength > 80 ? 80 : textLength)));
            }
        });

    }

    private void findViews() {
        countView = (TextView) findViewById(R.id.textview_input_left_count);

        introInput = (EditText) findViewById(R.id.edt_shop_intro_input);


    }

    private void finishWithDescription(String mDescription) {
        Intent intent = new Intent();
        intent.putExtra("desc", mDescription);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Dispatches a down event and then an up event to self at a point computed from the target's
     * left edge, both stamped with the current uptime and no meta state.
     */
    final void simulateTap(View self, View target) {
        self.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, target.getLeft(),
                target.getLeft() + 5, 0));
        self.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, target.getLeft(),
                target.getLeft() + 5, 0));

    }
}
