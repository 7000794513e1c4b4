/*
 * Edits the shop introduction in a text field with a 40-character limit and a counter showing how
 * many characters are left. The current introduction arrives in the "shop_intro" extra and is
 * placed in the field before the text watcher is attached. The save, back and watcher listeners
 * all receive this activity. The keyboard is opened by a runnable posted shortly after creation,
 * and simulateClick can feed a synthetic tap to a view.
 */
package com.dornevik.wxd.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.request.IntroSave;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;

import java.util.HashMap;

public class ShopIntroActivity extends BaseActivity2 {

    EditText introEdit;
    String introText;
    TextView countView;
    /**
     * Created in the field initializer on the main thread, so the runnables posted to it run on
     * the UI thread.
     */
    private Handler handler = new Handler();

    private void setupActionBar() {
        toolbar = initToolbar();

        View customView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(customView);

        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_text);
        titleView.setText(R.string.title_activity_shop_intro);

        TextView saveButton = (TextView) customView.findViewById(R.id.actionbar_single_menu_item_text);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(new IntroSaveListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new IntroBackListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_intro);
        setupActionBar();
        findViews();
        initIntroText();
        showKeyboardDelayed();
    }

    private void showKeyboardDelayed() {
        // The keyboard runnable runs 100 ms after onCreate instead of inside it.
        handler.postDelayed(new IntroKeyboardRunnable(this), 100);
    }

    private void initIntroText() {
        Intent intent = getIntent();
        String shopIntro = intent.getStringExtra("shop_intro");
        if (!StringUtils.isEmpty(shopIntro)) {
            introEdit.setText(shopIntro);
            // The cursor and the counter are capped at 40. A 25-character intro puts the cursor at
            // 25 and shows 15; a 50-character intro puts the cursor at 40 and shows 0.
            int length = shopIntro.length() > 40 ? 40 : shopIntro.length();
            introEdit.setSelection(length);

            countView.setText(String.valueOf(40 - length));
        } else {
            // With no introduction, the counter starts at the full 40.
            countView.setText(String.valueOf(40));
        }
        // The watcher is attached after the initial text is set, so filling the field does not
        // trigger it.
        introEdit.addTextChangedListener(new IntroTextWatcher(this));
    }

    private void findViews() {
        countView = (TextView) findViewById(R.id.textview_input_left_count);
        introEdit = (EditText) findViewById(R.id.edt_shop_intro_input);
    }

    private void saveIntro(final String intro) {

        IntroSave introSave = new IntroSave(this);
        introSave.setCallback(new IntroSaveCallback(this));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("intro", intro);
        introSave.send(params);
    }

    private void handleSaveResponse(JsonObject json) {
        if (json != null) {
            if (json.has("response") && json.getAsJsonObject("response").get("is_success").getAsBoolean()) {
                Intent intent = new Intent();
                intent.putExtra("shop_intro", introText);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (json.has("error_response")) {
                JsonObject errorJson = json.get("error_response").getAsJsonObject();
                String message = errorJson.get("msg").getAsString();
                ToastUtils.show(this, message);
            }
        } else {
            ToastUtils.showDefault(this);
        }
    }

    /**
     * Builds a down event and then an up event, both stamped with the current uptime and with no
     * meta state. It dispatches them through root, so the tap takes the normal touch dispatch path
     * to whatever child is under the point.
     */
    final void simulateClick(View root, View view) {
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_DOWN,
                view.getLeft(), view.getLeft() + 5, 0
        ));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP,
                view.getLeft(), view.getLeft() + 5, 0
        ));
    }
}
