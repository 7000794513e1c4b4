package com.dornevik.wxd.shop;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.dornevik.wxd.R;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.AppLogger;
import com.dornevik.wxd.utils.AppStartHelper;

public class CustomerManagementActivity extends BaseActivity2 {

	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			if (intent != null) {
				String ac = intent.getAction();
				if (!TextUtils.isEmpty(ac)) {
					// Only these two actions are registered in onCreate; any other action is
					// ignored.
					if ("ACTION_SHOW_RED_DOT_CHAT".equals(ac)) {
						showRedDotAndRefresh();
					} else if ("ACTION_HIDE_RED_DOT_CHAT".equals(ac)) {
						hideRedDot();
					}
				}
			}
		};
	};
	CustomerManageFragment customerFragment;

	private void initToolbar() {
		toolbar = getToolbar();
		toolbar.setTitle(R.string.title_activity_customer_manage);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbar_fragment);
		initToolbar();
		WXDApplication.getInstance().getLocalBroadcastManager().registerReceiver(refreshReceiver,
				new IntentFilter("ACTION_SHOW_RED_DOT_CHAT"));
		WXDApplication.getInstance().getLocalBroadcastManager().registerReceiver(refreshReceiver,
				new IntentFilter("ACTION_HIDE_RED_DOT_CHAT"));
		// The fragment is made before any broadcast or onResume can call getTabStrip on it.
		customerFragment = CustomerManageFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_toolbar_fragment_container, customerFragment)
				.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The red dot is recalculated on each resume, since broadcasts may arrive while the page
		// is not in front.
		if (AppStartHelper.hasUnreadChat(this)) {
			AppLogger.d("onResume-show");
			showRedDotAndRefresh();
		} else {
			AppLogger.d("onResume-hide");
			hideRedDot();
		}
	}

	final void showRedDotAndRefresh() {
		AppLogger.d("customer showRedDotAndRefreshList");
		// Tab 0 is the chat tab; showing its dot also tells the list on pager 1 to reload.
		customerFragment.getTabStrip().setRedDotVisibility(0, 0);
		WXDApplication.getInstance().getLocalBroadcastManager().sendBroadcast(
				new Intent("refresh_list_of_management_pager_1"));
	}

	final void hideRedDot() {
		AppLogger.d("customer hideRedDot");
		customerFragment.getTabStrip().setRedDotVisibility(0, View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 is what the chat page sets on a normal exit, so returning from chat reloads the
		// list.
		if (1 == resultCode) {
			WXDApplication.getInstance().getLocalBroadcastManager().sendBroadcast(
					new Intent("refresh_list_of_management_pager_1"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the two registrations in onCreate; one unregister removes the receiver for
		// both filters.
		WXDApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(refreshReceiver);
	}
}
