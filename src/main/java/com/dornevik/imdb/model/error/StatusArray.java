/*
 * Maps the database error codes 3001 to 3004 to message strings. The static initializer fills the
 * map once, when the class first loads. A code that was never put in reads back as null from the
 * SparseArray.
 */
package com.dornevik.imdb.model.error;

import android.util.SparseArray;

public class StatusArray {

    public static SparseArray<String> mSparseArray = new SparseArray<String>();
    public static final int DB_OPERATE_FAILURE = 3001;

    /* 数据库操作异常 */
    public static final int DB_OPERATE_EXCEPTION = 3002;

    /* 数据库参数错误 */
    public static final int DB_ARGUMENT_ERROR = 3003;

    public static final int DB_CLOSED = 3004;//数据库已关闭

    static {
        mSparseArray.put(DB_OPERATE_FAILURE, "数据库操作失败！");
        mSparseArray.put(DB_OPERATE_EXCEPTION, "数据库操作异常！");
        mSparseArray.put(DB_ARGUMENT_ERROR, "数据库参数错误！");
        mSparseArray.put(DB_CLOSED, "数据库已关闭！");
    }


}
