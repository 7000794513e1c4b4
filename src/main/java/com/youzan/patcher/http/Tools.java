/*
 * Helpers for the patch download flow. They derive the patch name from the package, build the
 * expiring token URL and the signed gateway URL through Auth, read the download URL from the query
 * reply, and stream a reply body to disk. They also prepare directories and end the service's
 * process. All methods are static and share no state.
 */
package com.youzan.patcher.http;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import b.ab;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

final class Tools {
    private static final String JS_PATCH_URL = "https://patch-cdn.example/";
    public static final String METHOD_GET_PATCH_TOKEN = "kdt.utility.patch.get";

    public static String getAppName(final Context context) {
        String appName = null;
        final String packageName = context.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            final String[] parts = packageName.split("\\.");
            // Takes the last dot segment, so com.example.shop gives shop. An empty package name
            // gives null.
            appName = parts[(parts.length - 1)];
        }
        return appName;
    }

    public static long getDelayInterval(final long delay) {
        // Returns Unix seconds plus delay seconds, so 600 puts the expiry ten minutes ahead.
        return new Date().getTime() / 1000 + delay;
    }

    public static String buildParamPatchUrl(final String key, final String patchName) {
        final long expire = getDelayInterval(600);
        String queryUrl = JS_PATCH_URL + patchName + "?e=" + String.valueOf(expire);
        // The token signs the URL including ?e=expire but not itself, so it must be computed
        // before &token is appended.
        final String token = Auth.Crypt.genSignature(queryUrl, key);
        queryUrl = queryUrl + "&token=" + token;
        return queryUrl;
    }

    public static String buildSignedUrl(final String queryPatchPath, final String appClient, final String appId,
                                        final String appSecret, final int version) {
        final Map<String, String> privParams = new LinkedHashMap<String, String>(12);
        privParams.put("app_id", appId);
        privParams.put("client", appClient);
        privParams.put("version", String.valueOf(version));
        privParams.put("type", "android");
        // The whole token URL travels as one parameter and is covered by the MD5 signature along
        // with the other values.
        privParams.put("url", queryPatchPath);
        privParams.put("method", METHOD_GET_PATCH_TOKEN);

        // The gateway path comes from the same method name that is sent in the method parameter.
        final String carmen = Auth.Carmen.build(METHOD_GET_PATCH_TOKEN);
        return Auth.Sign.getParamStr(carmen, privParams, appId, appSecret);
    }

    public static String parseJSONUrl(final ab response) throws Exception {
        if (response.c()) {
            try {
                // Parse failures are only logged and fall through to the throw below, as does a
                // reply that lacks a response object. Either way, callers see an
                // IllegalStateException carrying response.d().
                final String body = response.g().string();
                final JSONObject json = new JSONObject(body);

                final JSONObject root = json.optJSONObject("response");
                if (null != root) {
                    return root.optString("url");
                }
            } catch (final Exception e) {
                Log.e("YZ-PATCHER", "parseJSONUrl");
            }
        }
        throw new IllegalStateException(response.d());
    }

    public static File saveFile(final ab response, final String fileName) throws Exception {
        File file = null;
        if (response.c()) {
            InputStream is = null;
            // Copies in 2048-byte chunks and truncates any existing file. Read or write errors
            // propagate after both streams are closed, and close failures are ignored.
            byte[] buf = new byte[2048];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.g().byteStream();
                file = new File(fileName);
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            } finally {
                try {
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                }
                try {
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                }
            }
        }
        // Returns null when response.c() is false, and the file is not touched in that case.
        return file;
    }

    public static boolean mkDir(final File dir) {
        // A regular file at the path is deleted so the directory can take its place. A true result
        // means the directory exists afterwards.
        if (dir.isFile() && !dir.delete()) {
            return false;
        }
        if ((!dir.exists()) && (!dir.mkdirs())) {
            return false;
        }
        return true;
    }

    public static boolean needUpgrade(final String oldVersion, final String newVersion) {
        return true;
    }

    public static void quitService(final Service service) {
        Log.i("YZ-PATCHER", "Quit YZ patch download service");
        // Stopping the service is followed by killing the whole process, which also resets
        // DownloadService's running flag.
        service.stopSelf();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * @return true if network work ok
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        // Without a ConnectivityManager, the network is assumed to be up.
        return true;
    }
}
