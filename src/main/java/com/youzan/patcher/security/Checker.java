package com.youzan.patcher.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.youzan.patcher.PatchConfig;
import com.youzan.patcher.hotfix.RocooFix;
import com.youzan.patcher.process.Processor;
import com.youzan.patcher.process.SyncReceiver;

import java.io.File;

/**
 * This Class use to check the Jar/Patches and Protect the hotfix only effect on
 * the current app<br/>
 * and not effect on the other app(APP ID)<br/>
 * Not thread safe
 */

public final class Checker {
	private final PatchConfig mConfigure;
	private final String mPatchDir;
	private static final String DIR_PATCH_CHECKED = "load";

	/**
	 * Creates rootPatchDir/load, where accepted patches are copied before their fingerprint is
	 * saved.
	 */
	public Checker(Context app, String rootPatchDir) {
		mConfigure = new PatchConfig(app);
		File patchRoot = new File(rootPatchDir, DIR_PATCH_CHECKED);

		Tools.mkDir(patchRoot);

		mPatchDir = patchRoot.getAbsolutePath();
	}

	public static boolean verifyJar(Context context, File file) {
		return Tools.verifyJar(context, file);
	}

	/**
	 * generate a file MD5
	 *
	 * @param file File
	 * @return MessageDigest MD5
	 */
	public static String generateFileMD5(File file) {
		return Tools.generateFileMD5(file);
	}

	/**
	 * Get the app version code
	 *
	 * @param context Context
	 * @return version code, -1 on failure
	 */
	public static int getVersionCode(Context context) {
		return Tools.getVersionCode(context);
	}

	/**
	 * Load the local patched take affect on next cold boot
	 * This method may cause the process restart immediately
	 *
	 * @param context     context
	 * @param cachedPatch cachedPatch file
	 */
	public void loadNew(final Context context,
						final File cachedPatch) {
		// Order matters: validate, copy and record the patch, then restart only if the config
		// reports a new patch pending.
		boolean isValidPatch = checkNewJar(context, cachedPatch);
		if (isValidPatch) {
			setupNewPatch(context, cachedPatch);
			if (mConfigure.hasNew()) {
				Processor.killAppQuietly(context);
			}
		} else {
			// A rejected cached patch is removed so it is not checked again.
			final boolean result = cachedPatch.delete();
			if (!result) {
				Log.w("YZ-PATCHER", "CachedPatch delete failed");
			}
		}
	}

	/**
	 * Load the local patched take affect on next cold boot
	 *
	 * @param context context
	 */
	public void loadExist(final Context context) {
		final String existPatchPath = mConfigure.getPath();
		if (!TextUtils.isEmpty(existPatchPath)) {
			File localPatch = new File(existPatchPath);
			boolean isExistValid = checkExistJar(context, localPatch);
			if (isExistValid) {
				setupExistPatch(context, existPatchPath);
			} else {
				//it's invalid, delete patch
				boolean b = localPatch.delete();
				if (!b) {
					Log.w("YZ-PATCHER", "Exist Patch delete failed");
				}
				mConfigure.clean();
			}
		} else {
			Log.i("YZ-PATCHER", "Local patch is not exist");
		}
	}

	/**
	 * Setup new patch funtion
	 *
	 * @param context context
	 * @param cachedPatch cachedPatch file
	 */
	private void setupNewPatch(final Context context, final File cachedPatch) {
		String existPatchPath = mConfigure.getPath();
		// The old patch and its fingerprint are removed before the copy, so a failed copy leaves
		// no record pointing at a deleted file.
		if (!TextUtils.isEmpty(existPatchPath)) {
			File existPatch = new File(existPatchPath);
			if (existPatch.exists()) {
				boolean b = existPatch.delete();
				if (!b) {
					Log.w("YZ-PATCHER", "Old Patch delete failed");
				}
			}
			mConfigure.clean();
		}
		//copy cached patch to local patch path
		File localPatch = new File(mPatchDir, cachedPatch.getName());
		if (Tools.copyFile(cachedPatch, localPatch)) {
			PatchConfig.Config config = new PatchConfig.Config();
			config.md5 = Tools.generateFileMD5(localPatch);
			config.versionCode = Tools.getVersionCode(context);
			config.patchPath = localPatch.getAbsolutePath();
			PatchConfig control = new PatchConfig(context);
			// Saved locally before the broadcast, so this process has the fingerprint even without
			// its own receiver.
			control.saveFingerprint(config.patchPath, config.md5, config.versionCode);
			SyncReceiver.send(context, config);
			// remove cached patch to avoid loaded many times
			boolean result = cachedPatch.delete();
			if (!result) {
				Log.e("YZ-PATCHER", "cachedPatch copy failed");
			}
		} else {
			Log.e("YZ-PATCHER", "loadPatch copy failed");
		}
	}

	/**
	 * Setup exist patched funtion
	 *
	 * @param context           context
	 * @param existPatchAbsPath existPatchAbsPath
	 */
	private void setupExistPatch(final Context context, final String existPatchAbsPath) {
		try {
			// load patch
			RocooFix.applyPatch(context, existPatchAbsPath);
			Log.i("YZ-PATCHER", "Apply patch success");
		} catch (Throwable e) {
			Log.e("YZ-PATCHER", "Apply Patch failed", e);
		} finally {
			// Runs even when applying throws, so a failed patch does not stay flagged as new.
			mConfigure.setHasNew(false);
		}
	}

	/**
	 * Check the exist jar file valid or not
	 *
	 * @param context context
	 * @param file    the jar file
	 * @return true return Jar is valid;
	 */
	private boolean checkExistJar(final Context context, final File file) {
		if (!file.exists() || !file.isFile()) {
			return false;
		}
		int versionCode = mConfigure.getAppVersionCode();
		int appVersionCode = Tools.getVersionCode(context);

		String md5 = Tools.generateFileMD5(file);

		// The stored version code must match the installed app, so a patch saved under one app
		// version is not applied after an upgrade; -1 from a failed lookup only matches a stored
		// -1.
		return versionCode == appVersionCode
				&& !mConfigure.inBlackList(md5)
				&& Tools.verifyJar(context, file);
	}

	/**
	 * Check the new jar file valid or not (md5 msg)
	 *
	 * @param context context
	 * @param jarFile the jar file
	 * @return true return Jar is valid;
	 */
	private boolean checkNewJar(final Context context, final File jarFile) {
		String oldMD5 = mConfigure.getMD5();
		String newMD5 = Tools.generateFileMD5(jarFile);
		// A null md5 means the file could not be read; an md5 equal to the stored one means this
		// patch is already recorded.
		if (newMD5 == null
				|| TextUtils.equals(oldMD5, newMD5)
				|| mConfigure.inBlackList(newMD5)) {
			// equals not need update, in black list ignore update
			return false;
		}

		if (Tools.verifyJar(context, jarFile)) {
			Log.i("YZ-PATCHER", "Verify jar sign success");
			return true;
		}
		Log.w("YZ-PATCHER", "Verify jar sign failed");
		return false;
	}
}
