/*
 * Builds an ErrorResponse carrying the given code and the message text that StatusArray maps to
 * that same code.
 */
package com.dornevik.imdb.error;

import com.dornevik.imdb.model.error.ErrorResponse;
import com.dornevik.imdb.model.error.StatusArray;

public class ErrorFactory {
    public static ErrorResponse create(int errorCode) {
        ErrorResponse error = new ErrorResponse();
        error.code = errorCode;
        error.errorMsg = StatusArray.mSparseArray.get(errorCode);
        return error;
    }
}
