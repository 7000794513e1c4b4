/*
 * Process-wide message store that runs every operation on a cached thread pool and reports through
 * CallbackManager rather than return values. Each task takes a fresh request id and registers the
 * caller's callback under it. Inserts then deliver the outcome themselves, while queries and
 * updates hand the id to MessageDao. Inserts write the message and its sender through UserDao
 * inside one SQLite transaction, so a failure keeps neither row. Because tasks run concurrently,
 * calls made in sequence may finish in any order.
 */
package com.dornevik.imdb.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dornevik.imdb.dispatcher.CallbackManager;
import com.dornevik.imdb.callback.DataSource;
import com.dornevik.imdb.callback.ResultCallback;
import com.dornevik.imdb.dao.MessageDao;
import com.dornevik.imdb.dao.UserDao;
import com.dornevik.imdb.error.ErrorFactory;
import com.dornevik.imdb.model.ChatMessageModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatMessageStore implements DataSource<ChatMessageModel> {
    private MessageDao messageDao;
    private UserDao userDao;
    private SQLiteDatabase database;
    /**
     * Cached pool: a new thread is created whenever none is idle, so concurrent tasks are not
     * bounded, and idle threads are reused.
     */
    private ExecutorService executor;

    /**
     * The message dao, user dao and database fields are not set here; they must be set before any
     * call runs.
     */
    private ChatMessageStore() {
        executor = Executors.newCachedThreadPool();
    }

    public static final DataSource getInstance() {
        return ChatMessageStore.SingletonHolder.instance;
    }

    @Override
    public void insert(final ChatMessageModel model, final ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The id is taken and the callback registered before any delivery, so the
                // main-thread handler finds the callback when the message arrives; a null callback
                // is never registered, and its outcome is dropped.
                int operateId = CallbackManager.getInstance().nextRequestId();
                CallbackManager.getInstance().registerCallback(operateId, callback);
                // A null model is reported as error 3003 without touching the database.
                if (model != null) {
                    // SQLite rolls the transaction back in endTransaction unless
                    // setTransactionSuccessful was called first, so both writes commit together or
                    // not at all.
                    database.beginTransaction();
                    try {
                        long messageRowId = messageDao.insert(model, database);
                        long userRowId = userDao.save(userDao.toUserModel(model), database);
                        // A row id of -1 from either write counts as failure (3001); the
                        // transaction is then left unmarked, so endTransaction undoes the other
                        // write.
                        if (messageRowId != -1 && userRowId != -1) {
                            database.setTransactionSuccessful();
                            CallbackManager.getInstance().deliverEmpty(operateId);
                        } else {
                            //插入失败
                            CallbackManager.getInstance().deliverError(operateId, ErrorFactory.create(3001));
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        //插入异常
                        CallbackManager.getInstance().deliverError(operateId, ErrorFactory.create(3002));
                    } finally {
                        database.endTransaction();
                    }
                } else {
                    //待插入数据为空
                    CallbackManager.getInstance().deliverError(operateId, ErrorFactory.create(3003));
                }
            }
        });
    }

    @Override
    public void insertAll(final List<ChatMessageModel> models, final ResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int operateId = CallbackManager.getInstance().nextRequestId();
                CallbackManager.getInstance().registerCallback(operateId, callback);
                // A null or empty list gives error 3003 before any transaction starts.
                if (models != null && models.size() > 0) {
                    database.beginTransaction();
                    // Stays true only if every model's two writes return a row id other than -1.
                    Boolean success = true;
                    try {
                        for (ChatMessageModel messageModel : models) {
                            long messageRowId = messageDao.insert(messageModel, database);
                            long userRowId = userDao.save(userDao.toUserModel(messageModel), database);
                            // The first failing model stops the loop; for example, with three
                            // models where the second fails, the first model's rows are rolled
                            // back too and error 3001 is delivered.
                            if (messageRowId == -1 || userRowId == -1) {
                                success = false;
                                break;
                            }
                        }
                        if (success) {
                            database.setTransactionSuccessful();
                            CallbackManager.getInstance().deliverEmpty(operateId);
                        } else {
                            //插入失败
                            CallbackManager.getInstance().deliverError(operateId, ErrorFactory.create(3001));
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        //插入异常
                        CallbackManager.getInstance().deliverError(operateId, ErrorFactory.create(3002));
                    } finally {
                        database.endTransaction();
                    }
                } else {
                    //待插入数据为空
                    CallbackManager.getInstance().deliverError(operateId, ErrorFactory.create(3003));
                }
            }
        });
    }

    @Override
    public void queryPage(final String conversationId, final long timeLine, final int pageSize, final ResultCallback<List<ChatMessageModel>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int operateId = CallbackManager.getInstance().nextRequestId();
                CallbackManager.getInstance().registerCallback(operateId, callback);
                // LinkedHashMap keeps insertion order, so MessageDao sees the keys in the order
                // they are put here.
                Map<String, Object> queryParams = new LinkedHashMap<String, Object>();
                queryParams.put("conversation_id", conversationId);
                // A timeLine of 0 or less adds no time filter and leaves only the conversation
                // filter; for example, timeLine 500 adds msg_create_time 500 as a second entry.
                if (timeLine > 0) {
                    queryParams.put("msg_create_time", timeLine);
                }
                queryParams.put("order_by_desc", "m.msg_create_time");
                queryParams.put("limit", pageSize);
                // The two operators are listed in the order of the two filter keys put above; with
                // timeLine at 0 or less only one filter key is present.
                String[] opts = new String[]{" = ", " < "};
                String[] conditions = new String[]{" AND"};
                // Nothing here delivers a result; the dao receives operateId, the only link to the
                // callback registered above.
                messageDao.query(operateId, queryParams, opts, conditions, database);
            }
        });
    }

    @Override
    public void queryFirst(final String conversationId, final ResultCallback<List<ChatMessageModel>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int operateId = CallbackManager.getInstance().nextRequestId();
                CallbackManager.getInstance().registerCallback(operateId, callback);
                Map<String, Object> queryParams = new LinkedHashMap<String, Object>();
                queryParams.put("conversation_id", conversationId);
                queryParams.put("msg_id", 0);
                // Ascending msg_id with limit 1 asks for a single row at the low end; queryLast
                // differs only in sorting descending.
                queryParams.put("order_by_asc", "msg_id");
                queryParams.put("limit", 1);
                String[] opts = new String[]{" = ", " > "};
                String[] conditions = new String[]{" AND"};
                messageDao.query(operateId, queryParams, opts, conditions, database);
            }
        });
    }

    @Override
    public void queryLast(final String conversationId, final ResultCallback<List<ChatMessageModel>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int operateId = CallbackManager.getInstance().nextRequestId();
                CallbackManager.getInstance().registerCallback(operateId, callback);
                Map<String, Object> queryParams = new LinkedHashMap<String, Object>();
                queryParams.put("conversation_id", conversationId);
                queryParams.put("msg_id", 0);
                // The only difference from queryFirst is descending order, so the single row comes
                // from the high end of msg_id.
                queryParams.put("order_by_desc", "msg_id");
                queryParams.put("limit", 1);
                String[] opts = new String[]{" = ", " > "};
                String[] conditions = new String[]{" AND"};
                messageDao.query(operateId, queryParams, opts, conditions, database);
            }
        });
    }

    @Override
    public void queryByTime(final String conversationId, final long createTime, final ResultCallback<List<ChatMessageModel>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int operateId = CallbackManager.getInstance().nextRequestId();
                CallbackManager.getInstance().registerCallback(operateId, callback);
                Map<String, Object> queryParams = new LinkedHashMap<String, Object>();
                queryParams.put("conversation_id", conversationId);
                queryParams.put("msg_create_time", createTime);
                // No ordering or limit key is put, unlike the other queries, and both operators
                // are ' = '.
                String[] opts = new String[]{" = ", " = "};
                String[] conditions = new String[]{" AND"};
                messageDao.query(operateId, queryParams, opts, conditions, database);
            }
        });
    }

    @Override
    public void updateByRequestId(final String requestId, final ContentValues contentValues, final ResultCallback<Integer> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int operateId = CallbackManager.getInstance().nextRequestId();
                CallbackManager.getInstance().registerCallback(operateId, callback);
                // The update targets the req_id column with requestId as its value; the
                // Integer-typed callback is reachable only through operateId.
                messageDao.update(operateId, "req_id", requestId, contentValues, database);
            }
        });
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that once
     * even when threads race, creating one store and one pool.
     */
    private static class SingletonHolder {
        private static final DataSource instance = new ChatMessageStore();
    }
}
