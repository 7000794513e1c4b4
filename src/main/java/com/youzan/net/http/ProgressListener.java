/*
 * Progress callback taking a byte count, a total and a completion flag.
 */
package com.youzan.net.http;

public interface ProgressListener {

    void onProgress(long bytes, long total, boolean done);

}
