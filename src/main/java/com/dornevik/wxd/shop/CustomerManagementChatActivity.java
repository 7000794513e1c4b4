/*
 * Hosts a ChatFragment for one talker id under a custom toolbar titled with the talker's nickname.
 * Notification polling stops while the chat is open and starts again in finishWithResult, which
 * both the toolbar back button and the Back key reach. A BuyerInfoRequest decides whether the
 * talker is a buyer: the menu item appears only when the reply carries buyer_info, and it opens
 * CustomerInfoActivity for the talker id. The talker id, nickname, avatar index and push flag come
 * from saved state or the intent, and are saved back in onSaveInstanceState.
 */
package com.dornevik.wxd.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.message.notify.NotifyReceiver;
import com.dornevik.wxd.shop.request.BuyerInfoRequest;
import com.dornevik.wxd.utils.ActivityHelper;
import com.dornevik.wxd.utils.ActivityUtils;
import com.dornevik.wxd.utils.NotifyPollUtils;

import java.util.HashMap;

public class CustomerManagementChatActivity extends BaseActivity2 {

	String talkerId;
	private ChatFragment chatFragment;
	private String nickname;
	private int textAvatarIndex;
	/**
	 * True when opened from a push; finishing then opens the main tab screen instead of setting a
	 * result.
	 */
	private boolean fromPush = false;
	/**
	 * Hidden until loadBuyerInfo finds buyer_info in its reply.
	 */
	TextView menuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbar_fragment);
		NotifyPollUtils.stopPolling(this, NotifyReceiver.class,
				"com.dornevik.wxd.action.NOTIFY_POLL_START");
		ActivityHelper.setCurrentScreen(this, 6);
		// Must run before loadBuyerInfo and the fragment, which both use talkerId; it also creates
		// menuItem, which the buyer-info reply touches.
		restoreArguments(savedInstanceState);
		loadBuyerInfo();
		chatFragment = ChatFragment.newInstance(talkerId, textAvatarIndex);
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_toolbar_fragment_container, chatFragment)
				.commit();
	}

	private void restoreArguments(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Saved state wins over the intent; here missing strings default to empty, while the
			// intent path can leave them null.
			talkerId = savedInstanceState.getString("talker_id", "");
			nickname = savedInstanceState.getString("nickname", "");
			textAvatarIndex = savedInstanceState.getInt("text_avatar_index", 0);
			fromPush = savedInstanceState.getBoolean("from_push");
		} else {
			Intent intent = getIntent();
			nickname = intent.getStringExtra("nickname");
			talkerId = intent.getStringExtra("talker_id");
			textAvatarIndex = intent.getIntExtra("text_avatar_index", 0);
			fromPush = intent.getBooleanExtra("from_push", false);
		}

		toolbar = getToolbar();
		View mCustomView = this.getLayoutInflater().inflate(
				R.layout.actionbar_back_text_single_menu_btn, null);
		toolbar.addView(mCustomView);
		TextView titleTextView = (TextView) mCustomView
				.findViewById(R.id.actionbar_text);
		titleTextView.setText(nickname);
		menuItem = (TextView) mCustomView
				.findViewById(R.id.actionbar_single_menu_item_text);
		menuItem.setText(R.string.customer_management_chat_menu_item_text);
		menuItem.setVisibility(View.GONE);
		menuItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomerManagementChatActivity.this,
						CustomerInfoActivity.class);
				// Only talker_id is passed, so CustomerInfoActivity takes its talker_id path and
				// loads the customer itself.
				intent.putExtra("talker_id", talkerId);
				startActivity(intent);
			}
		});
		mCustomView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finishWithResult();
					}
				});
	}

	private void loadBuyerInfo() {
		BuyerInfoRequest request = new BuyerInfoRequest(this);
		request.setCallback(new BuyerInfoRequest.Handler() {
			@Override
			public void onSuccess(JsonObject response) {
				JsonObject jo = response.getAsJsonObject("response");
				JsonElement info = jo.get("buyer_info");
				// Only the presence of buyer_info is checked; its content is not read here.
				if (info != null) {
					menuItem.setVisibility(View.VISIBLE);
				}
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("buyer_id", talkerId);
		request.send(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open panel in the chat fragment, and only a later press leaves;
			// returning true in both cases keeps the default Back handling from running.
			if (chatFragment != null && chatFragment.isPanelShown()) {
				chatFragment.hidePanel();
			} else {
				finishWithResult();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	final void finishWithResult() {
		NotifyPollUtils.startPolling(this, NotifyReceiver.class,
				"com.dornevik.wxd.action.NOTIFY_POLL_START");
		// The keyboard is hidden from the fragment's input view before the activity finishes.
		ActivityUtils.hideKeyboard(this, chatFragment.getInputView());
		if (fromPush) {
			openHomeTab();
		} else {
			// Result 1 is what CustomerManagementActivity.onActivityResult takes as its cue to
			// refresh the list.
			setResult(1);
		}
		finish();
	}

	private void openHomeTab() {
		Intent mainIntent = new Intent(this, TabMainActivity.class);
		// CLEAR_TOP brings back an existing TabMainActivity by clearing the activities above it,
		// with create_tab_main set to false.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.putExtra("create_tab_main", false);
		this.startActivity(mainIntent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in restoreArguments.
		outState.putString("talker_id", talkerId);
		outState.putString("nickname", nickname);
		outState.putInt("text_avatar_index", textAvatarIndex);
		outState.putBoolean("from_push", fromPush);
	}
}
