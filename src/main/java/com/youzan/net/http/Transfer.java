/*
 * Base request object holding state shared by concrete transports: enabled and cancelled flags,
 * timing values, label, URL, size and an optional message filter. Subclasses implement execute,
 * executeWithFlag and enqueue. deliver hands a message to a callback and skips null arguments,
 * while accepts tests a message against the filter.
 */
package com.youzan.net.http;

import com.youzan.http.ApiError;

public abstract class Transfer<T extends Message2> {

    /**
     * Starts false, so a new transfer is not in effect until setEnabled(true) is called.
     */
    private boolean enabled = false;
    private boolean cancelled = false;
    private long startTime = 0;
    private long endTime = 0;
    private long waitTime = 0;
    private String label;
    private String url;
    private long sizeKb = 0;
    private Filter filter;

    public void deliver(T message, Callback2 callback) {
        // Returns silently when either argument is null, so no callback ever receives a null
        // message.
        if (callback == null || message == null) {
            return;
        }
        callback.onResult(message);
    }

    public boolean accepts(T t) {
        // With no filter set, every message is rejected, and so is a null message; the filter runs
        // only when both are present.
        return filter != null && t != null && filter.test(t);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * enabled 是指这个请求是否处于生效状态
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public abstract void execute(ApiError tag, ResponseListener rl, Callback2 cb,
                                 Handler2 h, ProgressListener pl);

    public abstract void executeWithFlag(ApiError tag, ResponseListener rl, Callback2 cb,
                                         Handler2 h, boolean needVerify);

    public abstract void enqueue(ApiError tag, ResponseListener rl, Handler2 h);

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getWaitTime() {
        return waitTime;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSizeKb() {
        return sizeKb;
    }

    public long getSizeBytes() {
        // Kilobytes times 1024, so 3 KB gives 3072 bytes; only whole kilobytes are stored, so any
        // finer size is already lost before this point.
        return sizeKb * 1024;
    }

    public void setSizeKb(long sizeKb) {
        this.sizeKb = sizeKb;
    }
}
