/*
 * Edits URL query strings for web pages: it adds the shop id and OAuth access token, drops a
 * parameter, and takes the last path segment. There are two append styles. appendParamIfAbsent
 * splices raw text onto the string, while appendParam goes through Uri.Builder, which encodes the
 * value and skips keys already present. Each method returns a new string and reads the session
 * values only when it is called.
 */
package com.dornevik.wxd.common.webrouter;

import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

public class UrlParams {

    public static final Pattern homePagePattern = Pattern.compile("homepage|home");
    public static final Pattern goodsPattern = Pattern.compile("goods");
    public static final Pattern tradePattern = Pattern.compile("trade");

    public static String appendShopId(String url) {
        return UrlParams.appendParamIfAbsent(url, "kdt_id",
                ShopSession.getInstance().getKdtId());
    }

    public static String appendAuth(String url) {
        return appendAccessTokenParams(url);
    }

    /**
     * The token is added first, then access_token_type=oauth if the URL does not already mention
     * that name.
     */
    public static String appendAccessTokenParams(String url) {
        String result = url;
        result = appendAccessToken(result);
        result = appendAccessTokenType(result);
        return result;
    }

    public static String appendAccessTokenType(String url) {
        return UrlParams.appendParamIfAbsent(url, "access_token_type", "oauth");
    }

    /**
     * This goes through appendParams, so an access_token already on the URL is kept rather than
     * replaced.
     */
    public static String appendAccessToken(String url) {
        return UrlParams.appendParam(url, "access_token", UserSession.getAccessToken());
    }

    public static String appendParam(String url, String key, String value) {
        return appendSingleParam(url, key, value);
    }

    private static String appendSingleParam(String url, String key, String value) {
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put(key, value);
        return appendParams(url, stringHashMap);
    }

    /**
     * An empty URL yields "", and an empty key or value leaves the URL as it is. The presence test
     * is a text search for the key after the first '?', so the key text appearing anywhere in the
     * query counts as present. Example with key kdt_id and value 7: "/p" becomes "/p?kdt_id=7" and
     * "/p?a=1" becomes "/p?a=1&kdt_id=7". The value is not encoded.
     */
    public static String appendParamIfAbsent(String url, String key, String value) {
        String result = url;
        if (StringUtils.isEmpty(url)) {
            result = "";
        } else if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            int start = url.indexOf("?");
            if (-1 == start) {
                result = url + "?" + key + "=" + value;
                return result;
            }
            if (-1 == url.indexOf(key, start)) {
                result = url + "&" + key + "=" + value;
                return result;
            }
            result = url;
        }
        return result;
    }

    private static String appendParams(String url, HashMap<String, String> params) {
        String result = url;
        // An empty map, or an empty url, returns the url unchanged.
        if (params == null || params.size() == 0) {
            result = url;
        } else if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            for (String key : params.keySet()) {
                // Keys already in the query keep their existing value; only missing keys are
                // appended, and the builder encodes them.
                if (uri.getQueryParameter(key) == null) {
                    builder.appendQueryParameter(key, params.get(key));
                }
            }
            result = builder.build().toString();
        }
        return result;
    }

    public static String removeAccessToken(String url) {
        return UrlParams.removeQueryParam(url, "access_token");
    }


    /**
     * The url comes back unchanged when it or the param is empty, or when the param is not in the
     * query. Every other name is re-added once with its first value, so a repeated name keeps only
     * its first occurrence. The name match for removal ignores case. A non-hierarchical URI makes
     * Uri throw UnsupportedOperationException, which is printed, and the original url is returned.
     */
    public static String removeQueryParam(String url, String param) {
        String result = url;

        if (!StringUtils.isEmpty(param) && !StringUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter(param) != null) {
                    // rebuild the url without its query, then re-append every other parameter
                    String serviceHost = url.replace(uri.getEncodedQuery(), "");
                    Uri.Builder builder = Uri.parse(serviceHost).buildUpon();
                    Set<String> queryParamNames = uri.getQueryParameterNames();
                    if (queryParamNames != null && queryParamNames.size() != 0) {
                        for (String key : queryParamNames) {
                            if (!param.equalsIgnoreCase(key)) {
                                builder.appendQueryParameter(key, uri.getQueryParameter(key));
                            }
                        }
                    }
                    result = builder.build().toString();
                }
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static final Pattern schemeUrlPattern = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");



    /**
     * Returns the text after the last '/', or the whole string when there is no '/'. The query is
     * not stripped, so "a/b/c?x=1" gives "c?x=1". An empty url gives null.
     */
    public static String getLastPathSegment(String url) {
        return !StringUtils.isEmpty(url) ? url.substring(url.lastIndexOf('/') + 1) : null;
    }


}
