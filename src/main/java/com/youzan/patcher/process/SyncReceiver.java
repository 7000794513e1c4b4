package com.youzan.patcher.process;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.patcher.PatchConfig;
import com.youzan.patcher.security.Checker;

import java.io.File;

/**
 * This class help to verify and receive messages in process
 */

public final class SyncReceiver extends BroadcastReceiver {
	private static final String SIGN_SYNC_PATCH_RECEIVED = "com.youzan.patcher.PATCH_SP_SYNC_RECEIVED";
	private static final String SIGN_SYNC_CONTENT = "SYNC_CONTENT";// Message content
	private static final String SIGN_BROADCAST_TYPE = "SYNC_TYPE";// Message TYPE
	private static final String SIGN_SYNC_PERMISSION = ".permission.PATCH_SYNC";// After the package name; signature level, so only apps signed as this one send

	/**
	 * Create a new receiver for the sync between processes
	 *
	 * @param context Context
	 * @return the Receiver create
	 */
	public static SyncReceiver register(Context context) {
		try {
			if (context != null) {
				SyncReceiver receiver = new SyncReceiver();
				IntentFilter intentFilter = new IntentFilter(SIGN_SYNC_PATCH_RECEIVED);
				context.registerReceiver(receiver, intentFilter, context.getPackageName() + SIGN_SYNC_PERMISSION, null);
				return receiver;
			}
		} catch (Exception e) {
			Log.e("YZ-PATCHER", "Register");
		}
		return null;
	}

	/**
	 * unregister a receiver
	 *
	 * @param context Context
	 * @param receiver Receiver
	 */
	public static void unRegister(Context context, SyncReceiver receiver) {
		try {
			if (context != null && receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			Log.e("YZ-PATCHER", "Unregister");
		}
	}

	/**
	 * Send broadcast for the sync between processes
	 *
	 * @param context Context
	 * @param config  Config
	 */
	public static void send(Context context, PatchConfig.Config config) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putParcelable(SIGN_SYNC_CONTENT, config);
		intent.putExtras(bundle);
		intent.setAction(SIGN_SYNC_PATCH_RECEIVED);
		context.sendBroadcast(intent);
		Log.i("YZ-PATCHER", "Send patch sync broadcast");
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		PatchConfig.Config config = checkReceivedConfig(context, intent);
		if (config != null) {
			final PatchConfig control = new PatchConfig(context);

			control.saveFingerprint(config.patchPath, config.md5, config.versionCode);
			Processor.killAppQuietly(context);// It will not take effect immediately until the process is kill
			Log.i("YZ-PATCHER", "Receive valid patch sync broadcast");
		}
	}

	private PatchConfig.Config checkReceivedConfig(final Context context,
			final Intent intent) {
		Parcelable content = intent.getParcelableExtra(SIGN_SYNC_CONTENT);
		int type = intent.getIntExtra(SIGN_BROADCAST_TYPE, 0);
		if (!(content instanceof PatchConfig.Config)) {
			return null;
		}
		PatchConfig.Config config = (PatchConfig.Config) content;
		if (TextUtils.isEmpty(config.patchPath)) {
			return null;
		}
		//Check the patch file is valid or not
		File file = new File(config.patchPath);
		if (!Checker.verifyJar(context, file)) {
			return null;
		}
		// for a non-zero sync type, recompute md5 and app version locally
		if (type != 0) {
			config.md5 = Checker.generateFileMD5(file);
			config.versionCode = Checker.getVersionCode(context);
		}
		return config;
	}
}
