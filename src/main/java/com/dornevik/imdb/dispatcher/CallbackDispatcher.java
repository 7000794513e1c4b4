/*
 * Pairs numbered requests with callbacks: take an id, register a callback under it, then deliver
 * an empty, result or error outcome for that id.
 */
package com.dornevik.imdb.dispatcher;

import com.dornevik.imdb.callback.ResultCallback;
import com.dornevik.imdb.model.error.ErrorResponse;

public interface CallbackDispatcher {
    void registerCallback(int requestId, ResultCallback resultCallback);

    int nextRequestId();

    void deliverEmpty(int requestId);

    void deliverResult(int requestId, Object object);

    void deliverError(int requestId, ErrorResponse error);
}
