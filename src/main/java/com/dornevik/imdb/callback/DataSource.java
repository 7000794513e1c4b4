/*
 * Contract for storing and querying records of type T by conversation: each method returns void
 * and reports its outcome only through the ResultCallback it is given, so callers handle every
 * result there.
 */
package com.dornevik.imdb.callback;

import android.content.ContentValues;

import java.util.List;

public interface DataSource<T> {
    void insert(T object, ResultCallback callback);

    void insertAll(List<T> object, ResultCallback callback);

    void queryPage(String conversationId, long timeLine, int pageSize, ResultCallback<List<T>> callback);

    void queryFirst(String conversationId, ResultCallback<List<T>> callback);

    void queryLast(String conversationId, ResultCallback<List<T>> callback);

    void queryByTime(String conversationId, long createTime, ResultCallback<List<T>> callback);

    void updateByRequestId(String requestId, ContentValues contentValues, ResultCallback<Integer> callback);
}
