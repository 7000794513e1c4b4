/*
 * Base callback with empty handlers, so a caller overrides only the outcomes it needs.
 */
package com.dornevik.imdb.callback;

import com.dornevik.imdb.model.error.ErrorResponse;

public class ResultCallback<T> {
    public void onSuccess(T result) {

    }

    public void onEmpty() {

    }

    public void onError(ErrorResponse error) {

    }
}
