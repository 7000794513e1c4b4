/*
 * Shows a modal notice when the account has been logged in elsewhere, removed from a shop, or told
 * about a new shop, then sends the user to the shop list or back to the main tabs logged out. The
 * three static start methods all check and set the shared static launching flag, so an event
 * arriving while a notice is up is only logged and dropped. onCreate picks the dialog from the
 * "extra_action" extra. The flag is cleared again only on a path that ends the page: goToShopList,
 * logoutToHome, the cancel button, or a missing intent.
 */
package com.dornevik.wxd.getui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;

import com.dornevik.wxd.R;
import com.dornevik.wxd.TabMainActivity;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.login.ShopListActivity;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.AppStartHelper;
import com.dornevik.wxd.utils.DialogUtils;

public class SingleLoginTipActivity extends Activity {

	private static final String TAG = "SingleLoginTipActivity";

	// 避免重复启动本页面
	static boolean launching = false;

	/**
	 * 单点登录，跳转实现
	 * 
	 * @param context
	 */
	public static void actionStart(Context context, String message) {
		AppLogger.log(TAG, "SingleLoginTipActivity actionStart " + message);
		if (!launching) {
			// Only the single-login path records the start-helper flag; the shop paths start the
			// page without it.
			AppStartHelper.setSingleLoginFlag(context, true);
			launching = true;
			Intent intent = new Intent(context, SingleLoginTipActivity.class);
			intent.putExtra("message", message);
			intent.putExtra("extra_action", "action_single_login");
			// NEW_TASK is needed because the caller may pass a non-Activity context, which cannot
			// start an activity without it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * The action is passed through unchanged; onCreate shows the fire-shop dialog only when it
	 * equals "action_fire_shop".
	 */
	public static void actionFireShop(Context context, String action, String kdtId, String message) {
		AppLogger.log(TAG, "SingleLoginTipActivity actionFireShop " + message);
		if (!launching) {
			launching = true;
			Intent intent = new Intent(context, SingleLoginTipActivity.class);
			intent.putExtra("message", message);
			intent.putExtra("shop_id", kdtId);
			intent.putExtra("extra_action", action);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}
	}

	/**
	 * Like actionFireShop but without a shop id; onCreate reacts only when the action equals
	 * "action_create_shop".
	 */
	public static void actionCreateShop(Context context, String action, String message) {
		AppLogger.log(TAG, "SingleLoginTipActivity actionCreateShop " + message);
		if (!launching) {
			launching = true;
			Intent intent = new Intent(context, SingleLoginTipActivity.class);
			intent.putExtra("message", message);
			intent.putExtra("extra_action", action);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			launching = false;
			finish();
		}
		String action = intent.getStringExtra("extra_action");

		String message = intent.getStringExtra("message");
		if ("action_fire_shop".equals(action)) {
			String kdtId = intent.getStringExtra("shop_id");
			showFireShopNotice(kdtId, message);
		} else if ("action_create_shop".equals(action)) {
			showCreateShopNotice(message);
		} else if ("action_single_login".equals(action)) {
			// The logged-out state is saved before the dialog appears, so it is stored whether or
			// not the user has tapped OK yet.
			SessionManager.saveLoginOutState();
			showLogoutNotice();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * Left empty so Back cannot close the page; the user has to answer the dialog, whose buttons
	 * are what reset launching.
	 */
	@Override
	public void onBackPressed() {

	}

	private void showLogoutNotice() {
		DialogUtils.showNoticeDialog(SingleLoginTipActivity.this, R.string.logout_notice, R.string.ok,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logoutToHome();
						dialog.dismiss();
					}
				});

	}

	private void showCreateShopNotice(String message) {
		DialogUtils.showMessageDialog(SingleLoginTipActivity.this, message, R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				goToShopList();
				dialog.dismiss();
			}
		});

	}

	private void showFireShopNotice(String kdtId, String message) {
		// If the removal concerns the shop held in the current session, the user is logged out;
		// for any other shop they may open the shop list or cancel and stay where they were.
		if (SessionManager.getKdtId().equals(kdtId)) {
			DialogUtils.showMessageDialog(SingleLoginTipActivity.this, message + "已将您清退出企业版", R.string.ok,
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							logoutToHome();
							dialog.dismiss();
						}
					});
		} else {
			new AlertDialog.Builder(SingleLoginTipActivity.this).setMessage(message + "已将您清退出企业版，点击查看")
					.setCancelable(false).setPositiveButton(R.string.ok, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goToShopList();
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.cancel, new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This path leaves through neither goToShopList nor logoutToHome, so
							// it clears launching itself.
							launching = false;
							dialog.dismiss();
							finish();
						}
					}).show();
		}
	}

	final void goToShopList() {
		launching = false;
		Intent i = new Intent(SingleLoginTipActivity.this, ShopListActivity.class);
		// CLEAR_TOP brings an existing shop-list instance forward and finishes the activities
		// above it in the task.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("is_from_join_in_or_login", false);
		startActivity(i);
		finish();
	}

	/**
	 * Clears the saved account with empty strings and stores shop status 0 and login status 2
	 * before returning to the main tabs, then finishes this page.
	 */
	final void logoutToHome() {
		launching = false;

		WXDApplication.getInstance().onSdksReady();

		AppStartHelper.saveAccount(this, "", "", "");
		AppStartHelper.saveShopStatus(this, 0);
		AppStartHelper.saveLoginStatus(this, 2);
		Intent i = new Intent(this, TabMainActivity.class);
		i.putExtra("", "");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();

	}

}
