/*
 * Persists state about the downloaded patch in a private SharedPreferences file: its path, MD5,
 * the app version code, a pending-new flag, a crash marker and an MD5 blacklist. saveFingerprint
 * records a patch. shouldUninstall compares the crash marker with the stored MD5 to decide whether
 * that patch must be dropped. clean wipes everything but the blacklist. Config is a Parcelable
 * holder for path, MD5 and version code.
 */
package com.youzan.patcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 记录补丁包的一些信息
 * <p>
 *
 */

public final class PatchConfig {

    private static final String SIGN_SP_NAME = "patch_configure";
    private static final String SP_KEY_APP_VERSION_CODE = "app_version_code";
    private static final String SP_KEY_PATCH_VERSION = "patch_version";
    private static final String SP_KEY_PATCH_CRASHED_MD5 = "patch_crashed_md5";
    private static final String SP_KEY_PATCH_BLACK_LIST = "patch_black_list";
    private static final String SP_KEY_PATCH_PATH = "patch_path";
    private static final String SP_KEY_MD5 = "patch_md5";
    private static final String SP_KEY_HAS_NEW = "patch_has_new";

    /**
     * One editor is shared by every writer, and each write commits synchronously, so no edits stay
     * pending between calls.
     */
    private SharedPreferences mSP;
    private SharedPreferences.Editor mEditor;

    public PatchConfig(Context context) {
        // Prefers the application context so the preferences are not bound to an Activity, falling
        // back to the given context when that is null.
        Context context2 = context.getApplicationContext();
        mSP = (context2 != null ? context2 : context)
                .getSharedPreferences(SIGN_SP_NAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    public boolean hasNew() {
        return mSP.getBoolean(SP_KEY_HAS_NEW, false);
    }

    public void setHasNew(boolean hasNew) {
        mEditor.putBoolean(SP_KEY_HAS_NEW, hasNew);
        mEditor.commit();
    }

    public int getAppVersionCode() {
        return mSP.getInt(SP_KEY_APP_VERSION_CODE, -2);
    }

    public void setAppVersionCode(int versionCode) {
        mEditor.putInt(SP_KEY_APP_VERSION_CODE, versionCode);
        mEditor.commit();
    }

    public int getPatchVersion() {
        return mSP.getInt(SP_KEY_PATCH_VERSION, -2);
    }

    public void setPatchVersion(int patchVersion) {
        mEditor.putInt(SP_KEY_PATCH_VERSION, patchVersion);
        mEditor.commit();
    }

    public String getPath() {
        return mSP.getString(SP_KEY_PATCH_PATH, null);
    }

    public String getMD5() {
        return mSP.getString(SP_KEY_MD5, null);
    }

    /**
     * False for a null or empty MD5, or when no blacklist has been stored yet.
     */
    public boolean inBlackList(String md5) {
        Set<String> blackList = mSP.getStringSet(SP_KEY_PATCH_BLACK_LIST, null);
        return !TextUtils.isEmpty(md5) && blackList != null && blackList.contains(md5);
    }

    private void addBlackList(String md5) {
        Set<String> blackList = mSP.getStringSet(SP_KEY_PATCH_BLACK_LIST, null);
        if (blackList == null) {
            blackList = new LinkedHashSet<>();
        } else {
            // 不能修改getStringSet返回的实例,否则可能不会被保存
            blackList = new LinkedHashSet<>(blackList);
        }
        // An empty MD5 or one already listed writes and commits nothing, so repeats never
        // duplicate an entry.
        if (!TextUtils.isEmpty(md5) && !blackList.contains(md5)) {
            blackList.add(md5);
            mEditor.putStringSet(SP_KEY_PATCH_BLACK_LIST, blackList);
            mEditor.commit();
        }
    }

    /**
     * If a crash marker is stored and equals the current MD5, that MD5 is blacklisted, the patch
     * file deleted and all other state cleared, returning true. For example, marker "a" with MD5
     * "a" gives that result, while marker "a" with MD5 "b" changes nothing. A failed delete only
     * logs. With no marker and no new patch pending, the current MD5 becomes the marker.
     */
    public boolean shouldUninstall() {
        String crashedMd5 = mSP.getString(SP_KEY_PATCH_CRASHED_MD5, null);
        if (!TextUtils.isEmpty(crashedMd5)) {
            final String md5 = getMD5();
            if (TextUtils.equals(crashedMd5, md5)) {
                // 补丁包导致crash,清除该补丁包,加入黑名单
                addBlackList(crashedMd5);

                String path = getPath();
                if (!TextUtils.isEmpty(path) && !new File(path).delete()) {
                    Log.w(Patcher.TAG, "Dirty Patch delete failed");
                }
                clean();
                return true;
            }
        } else if (!hasNew()) { // 刚启动,尝试应用补丁包
            mEditor.putString(SP_KEY_PATCH_CRASHED_MD5, getMD5());
            mEditor.commit();
        }
        return false;
    }

    /**
     * SharedPreferences applies clear() before the editor's puts on commit, so the re-put
     * blacklist survives while every other key, the crash marker included, is removed.
     */
    public void clean() {
        Set<String> blackList = mSP.getStringSet(SP_KEY_PATCH_BLACK_LIST, null);
        mEditor.clear();
        if (blackList != null && !blackList.isEmpty()) {
            mEditor.putStringSet(SP_KEY_PATCH_BLACK_LIST, blackList);
        }
        mEditor.commit();
    }

    /**
     * Sets the new flag in the same commit, so a later shouldUninstall without a marker leaves the
     * marker unwritten.
     */
    public void saveFingerprint(String path, String md5, int versionCode) {
        mEditor.putString(SP_KEY_PATCH_PATH, path);
        mEditor.putString(SP_KEY_MD5, md5);
        mEditor.putBoolean(SP_KEY_HAS_NEW, true);
        mEditor.putInt(SP_KEY_APP_VERSION_CODE, versionCode);
        mEditor.commit();
    }

    public static class Config implements Parcelable {

        public String patchPath;
        public String md5;
        public int versionCode;

        public Config() {
        }

        /**
         * Reads must follow writeToParcel's order exactly: path, MD5, then version code.
         */
        protected Config(Parcel in) {
            patchPath = in.readString();
            md5 = in.readString();
            versionCode = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(patchPath);
            dest.writeString(md5);
            dest.writeInt(versionCode);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }
}
