/*
 * Hosts CustomerManagementFragment under a toolbar and keeps a red dot on its tab strip in step
 * with unread customer chats. The dot is driven by app-wide broadcasts while the activity exists
 * and by an unread query sent on each resume. Showing the dot also broadcasts
 * refresh_list_of_management_pager_1, as does a result code 1 from a started activity, so the list
 * reloads. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dornevik.wxd.shop;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imsdk.CommunicationClient;
import com.dornevik.imsdk.callback2.JsonResultCallback;
import com.dornevik.imsdk.conversation.UnreadInfo;
import com.dornevik.imsdk.payload.RequestPayload;
import com.dornevik.wxd.R;
import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.customer.ui.CustomerManagementFragment;

public class CustomerManagementActivity extends BaseActivity {

	/**
	 * Dispatches the two red-dot actions; intents with no action or with any other action are
	 * ignored.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			if (intent != null) {
				String ac = intent.getAction();
				if (!TextUtils.isEmpty(ac)) {
					if ("ACTION_SHOW_RED_DOT_CHAT".equals(ac)) {
						showRedDotAndRefresh();
					} else if ("ACTION_HIDE_RED_DOT_CHAT".equals(ac)) {
						hideRedDot();
					}
				}
			}
		};
	};
	/**
	 * Set in onCreate; showRedDotAndRefresh and hideRedDot read its tab strip without a null
	 * check.
	 */
	CustomerManagementFragment customerFragment;

	private void initToolbar() {
		Toolbar toolbar = getActionBarToolbar();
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
		// The same receiver is registered twice, once per action, and onDestroy unregisters it
		// with a single call.
		WXDApplication.getInstance().getBroadcastManager().registerReceiver(refreshReceiver,
				new IntentFilter("ACTION_SHOW_RED_DOT_CHAT"));
		WXDApplication.getInstance().getBroadcastManager().registerReceiver(refreshReceiver,
				new IntentFilter("ACTION_HIDE_RED_DOT_CHAT"));
		customerFragment = CustomerManagementFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_toolbar_fragment_container, customerFragment)
				.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The red dot is recalculated on each resume, since broadcasts may arrive while the page
		// is not in front: the unread count of the shop's customer chats (the same query as the
		// shop tab's).
		RequestPayload requestPayload = new RequestPayload(12, "wxdkf");
		// The shop's kdt id is sent as user_id.
		requestPayload.putParam("user_id", ShopSession.getInstance().getKdtId());
		CommunicationClient.getInstance().sendRequest(requestPayload, new JsonResultCallback<UnreadInfo>() {
			@Override
			public void onSuccess(UnreadInfo result) {
				// Any positive unread count shows the dot and refreshes the list; zero, or an
				// error reply, hides it.
				if (result.unread > 0) {
					LogUtil.log("onResume-show");
					showRedDotAndRefresh();
				} else {
					LogUtil.log("onResume-hide");
					hideRedDot();
				}
			}

			@Override
			public void onError(ErrorResponse error) {
				LogUtil.log("onResume-hide");
				hideRedDot();
			}
		});
	}

	final void showRedDotAndRefresh() {
		LogUtil.log("customer showRedDotAndRefreshList");
		// Sets tip 0 to visibility 0, the value of View.VISIBLE; hideRedDot sets the same tip to
		// GONE.
		customerFragment.getTabStrip().setTipVisibility(0, 0);
		// Asks whatever listens for refresh_list_of_management_pager_1 to reload.
		WXDApplication.getInstance().getBroadcastManager().sendBroadcast(
				new Intent("refresh_list_of_management_pager_1"));
	}

	final void hideRedDot() {
		LogUtil.log("customer hideRedDot");
		customerFragment.getTabStrip().setTipVisibility(0, View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 is the result CustomerManagementChatActivity sets when it finishes without having been
		// opened from a push.
		if (1 == resultCode) {
			WXDApplication.getInstance().getBroadcastManager().sendBroadcast(
					new Intent("refresh_list_of_management_pager_1"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WXDApplication.getInstance().getBroadcastManager().unregisterReceiver(refreshReceiver);
	}
}
