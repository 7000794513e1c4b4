package com.youzan.weex.reporter.entities;

/**
 * One page-load record: status 1 config network error, 2 config loaded, 3 render error,
 * 4 render success; duration in ms.
 */
public class Record {
    public int status;
    public long duration;
    public int configId;
    public String message;
    public long time = System.currentTimeMillis();

    @Override
    public String toString() {
        return "Record{status=" + status + ", duration=" + duration + ", configId=" + configId
                + ", message=" + message + "}";
    }
}
