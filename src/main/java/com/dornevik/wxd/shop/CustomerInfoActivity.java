/*
 * Shows one customer's profile and lets the user act on it. The profile covers the display name
 * and remark, phone number, spending totals, order counts by status and an avatar; the actions are
 * editing the remark, texting or calling the customer, and opening the order list for one status.
 * The customer arrives either as a serialized Customer extra or, from a chat, only as a talker id.
 * BuyerInfoRequest reloads it on every resume, and parseBuyerInfo replaces the field and redraws
 * through refreshViews. Remark edits go to one of two requests chosen by the customer's source.
 * Only a successful reply reaches applyRemark, which writes the new remark to this page's
 * customer, to the shared AppStateHolder.currentCustomer and to the views.
 */
package com.dornevik.wxd.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.adapter.Customer;
import com.dornevik.wxd.shop.request.AddRemarkRequest;
import com.dornevik.wxd.shop.request.BuyerInfoRequest;
import com.dornevik.wxd.shop.request.BuyerRemarkRequest;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.ImageLoadListener;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.widget.TextAvatar;

import java.util.HashMap;

/**
 * 客户信息页面
 */
public class CustomerInfoActivity extends BaseActivity2 implements
		View.OnClickListener {
	/**
	 * markI shows the remark or, without one, the nickname or phone; markII shows the phone
	 * number; markIII shows the nickname, and is visible only when a remark takes markI's place.
	 */
	private TextView markI;
	private TextView markII;
	private TextView markIII;
	private TextView totalCost;
	private TextView totalConsume;
	private TextView waitSendCount;
	private TextView onTheWayCount;
	private TextView completeCount;
	private TextView closedCount;
	private TextAvatar avatar;
	/**
	 * Null until the intent extra or a buyer-info reply supplies it; applyRemark and refreshAvatar
	 * read it without a null check, so they need it set.
	 */
	private Customer customer;
	/**
	 * Sent as buyer_id; taken from the talker_id extra or from the customer's id.
	 */
	private String buyerId;
	/**
	 * Created together with the activity, so it posts to the main thread; used only to delay the
	 * simulated tap on the remark input.
	 */
	private Handler handler = new Handler();

	private void initToolbar() {
		toolbar = getToolbar();
		toolbar.setTitle(R.string.title_activity_customer_info);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_info);
		initToolbar();
		Intent intent = getIntent();
		if (intent != null) {
			// When both extras are present the Customer wins and talker_id is ignored; the
			// talker_id path leaves customer null until loadBuyerInfo's reply arrives.
			customer = (Customer) getIntent().getSerializableExtra(
					"customer_metadata");
			if (intent.hasExtra("talker_id") && customer == null) {
				buyerId = intent.getStringExtra("talker_id");
				loadBuyerInfo();
			} else {
				buyerId = String.valueOf(customer.getId());
			}
		}
		// bindViews must run before initViews, whose refreshViews writes into the views found
		// here.
		bindViews();
		initViews();
	}

	private void initViews() {
		findViewById(R.id.button_set_remark).setOnClickListener(this);
		findViewById(R.id.button_send_sms).setOnClickListener(this);
		findViewById(R.id.button_make_call).setOnClickListener(this);
		findViewById(R.id.rl_customer_order_wait_send)
				.setOnClickListener(this);
		findViewById(R.id.rl_customer_order_ontheway).setOnClickListener(this);
		findViewById(R.id.rl_customer_order_complete).setOnClickListener(this);
		findViewById(R.id.rl_customer_order_closed).setOnClickListener(this);
		// Counts start at 0 so every order row shows a number even before a customer is known;
		// refreshViews overwrites them once one is.
		waitSendCount.setText("0");
		onTheWayCount.setText("0");
		completeCount.setText("0");
		closedCount.setText("0");
		refreshViews();
	}

	private void refreshViews() {
		if (customer != null) {
			// applyRemark redraws markI, markIII and the avatar from this remark, so they are
			// refreshed along with the other rows.
			applyRemark(customer.getRemark());
			markII.setText(getResources().getString(
					R.string.format_customer_info_cell_phone_number,
					customer.getMobile()));
			totalCost.setText(customer.getTotalCost());
			totalConsume.setText(String.valueOf(customer.getTotalConsume()));
			waitSendCount.setText(String.valueOf(customer.getWaitSendCount()));
			onTheWayCount.setText(String.valueOf(customer.getOnTheWayCount()));
			completeCount.setText(String.valueOf(customer.getCompleteCount()));
			closedCount.setText(String.valueOf(customer.getClosedCount()));
		}
	}

	private void loadBuyerInfo() {
		BuyerInfoRequest request = new BuyerInfoRequest(this);
		request.setCallback(new BuyerInfoRequest.Handler() {
			@Override
			public void onSuccess(JsonObject response) {
				parseBuyerInfo(response);
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("buyer_id", buyerId);
		// source is sent only when a customer is already known, so the first load on the talker_id
		// path goes out without it.
		if (customer != null) {
			params.put("source", String.valueOf(customer.getSource()));
		}
		params.put("fields", "");
		request.send(params);
	}

	private void parseBuyerInfo(JsonObject response) {
		// The reply is read as response.buyer_info and mapped onto Customer by Gson; the new
		// object replaces any earlier customer, including one that came from the intent.
		JsonObject jo = response.getAsJsonObject("response");
		JsonObject dsto = jo.getAsJsonObject("buyer_info");
		Gson gson = new Gson();
		customer = gson.fromJson(dsto, Customer.class);
		refreshViews();
	}

	private void refreshAvatar() {
		// Three cases: an avatar URL loads the image; no URL but a name shows letters of the name;
		// neither shows the empty-user drawable.
		if (StringUtils.isEmpty(customer.getAvatar())) {
			if (StringUtils.isEmpty(customer.getName())) {
				// 如果客户也没有昵称，显示空头像
				avatar.setAndShowUserEmpty(R.drawable.user_empty);
			} else {
				showAvatarText(customer, avatar);
			}
		} else {
			loadAvatarImage(customer, avatar);
		}
	}

	private void showAvatarText(Customer buyer, TextAvatar textAvatar) {
		String nick = buyer.getName();
		// Keeps at most the first two characters; e.g. name "Wang Wei" gives "Wa", while "Li"
		// stays "Li".
		String text = nick.length() > 2 ? nick.substring(0, 2) : nick;
		textAvatar.setInfo(buyer.getTextAvatarIndex(), buyer.getAvatar(), text, null);
		// Whether an image is still tried is decided by the TextAvatar from the info just set, not
		// by this method.
		if (!textAvatar.hasAvatar()) {
			textAvatar.showText();
		} else {
			loadAvatarImage(buyer, textAvatar);
		}
	}

	private void loadAvatarImage(Customer buyer, final TextAvatar textAvatar) {
		// The fixed suffix "!200x200.jpg" is appended to the stored avatar URL as it is; a failed
		// or cancelled load shows the text face instead of the image view.
		ImageLoader2.getInstance().with(this).load(buyer.getAvatar() + "!200x200.jpg")
				.into(textAvatar.getAvatarView(), new ImageLoadListener() {
					@Override
					public void loadSuccess(View view, String url, Bitmap img) {
						textAvatar.showAvatar();
					}

					@Override
					public void loadFail(View view, String errResId) {
						textAvatar.showText();
					}

					@Override
					public void cancelled() {
						textAvatar.showText();
					}
				}).start();
	}

	private void bindViews() {
		avatar = (TextAvatar) findViewById(R.id.img_customer_info_avatar);
		markI = (TextView) findViewById(R.id.textview_mark_i);
		markII = (TextView) findViewById(R.id.textview_mark_ii);
		markIII = (TextView) findViewById(R.id.textview_mark_iii);
		totalCost = (TextView) findViewById(R.id.textview_total_cost);
		totalConsume = (TextView) findViewById(R.id.textview_total_consume);
		waitSendCount = (TextView) findViewById(R.id.textview_customer_order_wait_send_mark);
		onTheWayCount = (TextView) findViewById(R.id.textview_customer_order_ontheway_mark);
		completeCount = (TextView) findViewById(R.id.textview_customer_order_complete_mark);
		closedCount = (TextView) findViewById(R.id.textview_customer_order_closed_mark);
	}

	@Override
	public void onClick(View view) {
		// Each of the four order rows maps to a fixed trade-status string that openOrderList
		// passes as order_index; the SMS and call buttons do nothing until a customer is known.
		switch (view.getId()) {
		case R.id.rl_customer_order_wait_send:
			openOrderList("WAIT_SELLER_SEND_GOODS");
			break;
		case R.id.rl_customer_order_ontheway:
			openOrderList("WAIT_BUYER_CONFIRM_GOODS");
			break;
		case R.id.rl_customer_order_complete:
			openOrderList("TRADE_BUYER_SIGNED");
			break;
		case R.id.rl_customer_order_closed:
			openOrderList("TRADE_CLOSED_FOR_WXD");
			break;
		case R.id.button_set_remark:
			showRemarkDialog();
			break;
		case R.id.button_send_sms:
			if (customer == null) {
				break;
			}
			// The greeting names the customer by remark, else by nickname; e.g. remark "Ms Li"
			// gives "Ms Li,您好". Unlike displayName, this never falls back to the phone number.
			String smsbody = "";
			if (!StringUtils.isEmpty(customer.getRemark())) {
				smsbody = smsbody + customer.getRemark();
			} else {
				smsbody = smsbody + customer.getNickname();
			}
			// 发送短信
			sendSms(customer.getMobile(), smsbody + ",您好");
			break;
		case R.id.button_make_call:
			if (customer == null) {
				break;
			}
			// 拨打电话
			callPhone(customer.getMobile());
			break;
		default:
			break;
		}
	}

	private void openOrderList(String status) {
		if (customer != null) {
			// Does nothing without a customer; CustomerOrderActivity receives the status and the
			// whole customer under the same customer_metadata key this page reads.
			Intent intent = new Intent(this, CustomerOrderActivity.class);
			intent.putExtra("order_index", status);
			Bundle data = new Bundle();
			data.putSerializable("customer_metadata", customer);
			intent.putExtras(data);
			startActivity(intent);
		}
	}

	private void showRemarkDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_remark_input, null);
		final EditText remarkinput = (EditText) view
				.findViewById(R.id.textview_customer_info_remark_input);
		final View anchor = view.findViewById(R.id.view_anchor);
		// Prefills the current remark and puts the cursor at its end, so typing continues after
		// the existing text.
		if (customer != null) {
			if (!StringUtils.isEmpty(customer.getRemark())) {
				remarkinput.setText(customer.getRemark());
				remarkinput.setSelection(customer.getRemark().length());
			}
		}
		DialogUtils.showViewDialog(this, view, R.string.ok, R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Empty input sends nothing; trimming happens only after the emptiness
						// check.
						String remark = remarkinput.getText().toString();
						if (!StringUtils.isEmpty(remark)) {
							// 更新完备注后，更新UI的操作在respond处实现
							updateRemark(remark.trim());
						}
					}
				});
		// Called after the dialog is shown; the anchor's position is read when the runnable runs,
		// 100 ms later, not when it is posted.
		postClickDelayed(remarkinput, anchor);
	}

	final void updateRemark(String remark) {
		if (customer == null) {
			return;
		}
		// Source 2 goes through AddRemarkRequest as fans_id and source 1 through
		// BuyerRemarkRequest as buyer_id, both with the customer's id; any other source only shows
		// a toast and sends nothing.
		if (customer.getSource() == 2) {// fans
			updateFansRemark(remark);
		} else if (customer.getSource() == 1) {// buyer
			updateBuyerRemark(remark);
		} else {
			ToastUtils.show(this, R.string.toast_unknown_customer_source);
		}
	}

	private void updateFansRemark(final String remark) {
		showProgressDialog();
		AddRemarkRequest request = new AddRemarkRequest(this);
		request.setCallback(new AddRemarkRequest.Handler() {
			@Override
			public void onSuccess(JsonObject response) {
				handleRemarkResult(response, remark);
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fans_id", String.valueOf(customer.getId()));
		params.put("remark", remark);
		request.send(params);
	}

	private void updateBuyerRemark(final String remark) {
		showProgressDialog();
		BuyerRemarkRequest request = new BuyerRemarkRequest(this);
		request.setCallback(new BuyerRemarkRequest.Handler() {
			@Override
			public void onSuccess(JsonObject response) {
				handleRemarkResult(response, remark);
			}
		});
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("buyer_id", String.valueOf(customer.getId()));
		params.put("remark", remark);
		request.send(params);
	}

	/**
	 * 设置备注返回result
	 */
	private void handleRemarkResult(JsonObject response, String remark) {
		// The new remark is applied only when response.is_success is true; otherwise the page
		// keeps showing the old remark.
		if (response != null) {
			JsonObject responseData = response.get("response")
					.getAsJsonObject();
			if (responseData != null
					&& responseData.get("is_success").getAsBoolean()) {
				applyRemark(remark);
			}
		}
	}

	public void applyRemark(String remark) {
		// AppStateHolder.currentCustomer is a static that CustomerManagementSearchActivity sets on
		// item click; updating it here lets that held object carry the new remark. customer is
		// dereferenced below without a check, so callers need it set.
		if (AppStateHolder.currentCustomer != null) {
			// 更新holder
			AppStateHolder.currentCustomer.setRemark(remark);
		}
		// 更新当前页面数据
		customer.setRemark(remark);
		// 更新UI
		if (StringUtils.isEmpty(remark)) {
			// With no remark, displayName falls through to the nickname, then the phone, and the
			// nickname row is hidden; INVISIBLE keeps its space in the layout.
			markI.setText(displayName(customer));
			markIII.setText("");
			markIII.setVisibility(View.INVISIBLE);
		} else {
			markI.setText(remark);
			// With a remark, markI shows the remark and markIII shows the nickname through the
			// format string.
			markIII.setText(getResources().getString(
					R.string.format_customer_info_nickname, customer.getNickname()));
			markIII.setVisibility(View.VISIBLE);
		}
		// Every remark change also redraws the avatar through refreshAvatar.
		refreshAvatar();
	}

	/**
	 * 显示客户名优先级备注>昵称>手机号码
	 */
	private String displayName(Customer customer) {
		// Priority is remark, then nickname, then phone; e.g. empty remark with nickname "Tom"
		// gives "Tom". A null customer returns the initial value.
		String name = "";
		if (customer != null) {
			if (!StringUtils.isEmpty(customer.getRemark())) {
				name = customer.getRemark();
			} else if (!StringUtils.isEmpty(customer.getNickname())) {
				name = customer.getNickname();
			} else {
				name = customer.getMobile();
			}
		}
		return name;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The remark held in the shared holder is applied first; buyer info is then reloaded on
		// every resume, including the first one after onCreate.
		if (AppStateHolder.currentCustomer != null) {
			applyRemark(AppStateHolder.currentCustomer.getRemark());
		}
		loadBuyerInfo();
	}

	private void callPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void sendSms(String phone, String smsContent) {
		// An smsto: URI with the sms_body extra opens a messaging app with the recipient and text
		// prefilled.
		Uri uri = Uri.parse("smsto:" + phone);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.putExtra("sms_body", smsContent);
		startActivity(it);
	}

	private void postClickDelayed(final View editText, final View touchAnchor) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				simulateClick(editText, touchAnchor);
			}
		}, 100);
	}

	private void simulateClick(View editText, View touchAnchor) {
		// A synthetic DOWN then UP pair acts as a tap on the input at x = anchor left and y =
		// anchor left + 5; e.g. anchor left 16 gives a tap at (16, 21).
		editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock
				.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, touchAnchor.getLeft(), touchAnchor
						.getLeft() + 5, 0));
		editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock
				.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, touchAnchor.getLeft(), touchAnchor
						.getLeft() + 5, 0));
	}
}
