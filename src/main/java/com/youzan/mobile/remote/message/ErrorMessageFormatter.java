/*
 * Renders an ApiException as its message followed by its code in parentheses, e.g. "Request
 * failed(40010)".
 */
package com.youzan.mobile.remote.message;

import java.util.Locale;

import com.youzan.mobile.remote.response.ApiException;

public class ErrorMessageFormatter {

    public static String format(ApiException e) {
        return String.format(Locale.CHINA, "%s(%d)",
                e.getMessage(), e.code);
    }
}
