/*
 * A JSON response rebuilt from a disk cache snapshot, with its body streamed from the snapshot's
 * slot 1 and the time the entry was cached.
 */
package com.youzan.http;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class CachedResponse extends JsonBody{

  private long timestamp;
  private final DiskLruCache.Snapshot snapshot;

  private final BufferedSource bodySource;

  public CachedResponse(DiskLruCache.Snapshot snapshot) {this.snapshot = snapshot;
    Source source = Okio.source(snapshot.getInputStream(1));
    // closing the body also releases the cache snapshot
    bodySource = Okio.buffer(new ForwardingSource(source) {
      @Override public void close() throws IOException {
        snapshot.close();
        super.close();
      }
    });
  }

  /**
   * Reads the rest of the body as UTF-8 in one call; on a read error it prints the trace and
   * returns null.
   */
  public String readBody(){
    String res = null;
    try {
      res = bodySource.readUtf8();
    } catch (IOException e) {
      ThrowableExtension.printStackTrace(e);
    }
    return res;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
