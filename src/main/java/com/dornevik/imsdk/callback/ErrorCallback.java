package com.dornevik.imsdk.callback;

import com.dornevik.imdb.model.error.ErrorResponse;

/**
 * the callback interface with ErrorResponse
 */
public interface ErrorCallback {

    /**
     * Receives the failure details for any request.
     */
    void onError(ErrorResponse errorResponse);
}
