/*
 * Stores and looks up JSON responses on disk in a DiskLruCache. Each entry is keyed by an MD5 of
 * the request's base URL, path, key-sorted parameters and optional cache sign. Slot 0 holds a
 * line-based metadata record written and read by the nested Entry, and slot 1 holds the response
 * body as JSON text. get rebuilds a CachedResponse from both slots and returns it only when the
 * stored URL and method match the request. Any opening, reading or writing failure yields a null
 * result or false rather than an exception.
 */
package com.youzan.http;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jakewharton.disklrucache.DiskLruCache;
import com.youzan.net.http.Headers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class CacheManager {
  private DiskLruCache diskCache;

  public CacheManager(String diskCachePath, long diskCacheSize) {
    this(new File(diskCachePath), diskCacheSize);
  }

  CacheManager(File diskCacheDir, long diskCacheSize) {
    try {
      // The fixed app version is stored with the cache, and opening with a different one makes
      // DiskLruCache discard its existing entries; the 2 is the number of value slots per entry.
      diskCache = DiskLruCache.open(diskCacheDir, 201607, 2, diskCacheSize);
    } catch (IOException e) {
      // On failure diskCache stays null and later get or put calls find nothing and store nothing.
      ThrowableExtension.printStackTrace(e);
    }
  }

  private String buildCacheKey(ApiError request) {
    StringBuilder sb = new StringBuilder(request.getBaseUrl());
    if (!TextUtils.isEmpty(request.getPath())) {
      sb.append(request.getPath());
    }
    if (request.getParams() != null && request.getParams().size() > 0) {
      sb.append(serializeParams(request.getParams()));
    }
    if (!TextUtils.isEmpty(request.getCacheSign())) {
      sb.append("&");
      sb.append("cache_sign=");
      sb.append(request.getCacheSign());
    }
    return CacheUtils.md5(sb.toString());
  }

  /**
   * Returns "" for null or empty maps. Otherwise it sorts entries by key and joins them as
   * "&k=v&k=v", dropping the final "&" with the substring call.
   */
  private String serializeParams(Map<String, String> params) {
    String paramStr = "";
    if (params != null && params.size() != 0) {
      List<Map.Entry<String, String>> infoIds = new ArrayList<>(
          params.entrySet());
      Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
        public int compare(Map.Entry<String, String> o1,
            Map.Entry<String, String> o2) {
          return (o1.getKey()).compareTo(o2.getKey());
        }
      });
      StringBuilder sb = new StringBuilder();
      sb.append("&");
      for (Map.Entry<String, String> item : infoIds) {
        sb.append(item.getKey());
        sb.append("=");
        sb.append(item.getValue());
        sb.append("&");
      }
      paramStr = sb.toString();
      paramStr = paramStr.substring(0, paramStr.length() - 1);
    }
    return paramStr;
  }

  public CachedResponse get(ApiError request) {
    String key = buildCacheKey(request);
    DiskLruCache.Snapshot snapshot;
    Entry entry;
    // The key is built first, but a cache that failed to open always misses.
    if (diskCache == null) {
      return null;
    }
    try {
      // A null snapshot means no committed entry under this key.
      snapshot = diskCache.get(key);
      if (snapshot == null) {
        return null;
      }
    } catch (IOException e) {
      return null;
    }

    try {
      Source source = Okio.source(snapshot.getInputStream(0));
      entry = new Entry(source);
    } catch (IOException e) {
      // Metadata that cannot be parsed closes the snapshot here, because no response will take
      // ownership of it.
      CacheUtils.closeQuietly(snapshot);
      return null;
    }

    CachedResponse response = entry.toResponse(snapshot);
    // The body has been read into the response, so the snapshot and its streams are released.
    CacheUtils.closeQuietly(snapshot);

    // The key is a hash, so the stored URL and method are compared as well; a mismatch is treated
    // as a miss.
    return entry.matches(request, response) ? response : null;
  }

  public boolean put(JsonBody response) throws IOException {
    Entry entry = new Entry(response);
    DiskLruCache.Editor editor = null;
    boolean saved = false;
    if (diskCache == null) {
      return false;
    }
    try {
      // edit returns null while another edit of the same key is in progress, and then nothing is
      // saved.
      editor = diskCache.edit(buildCacheKey(response.getConnection()));
      if (editor != null) {
        // index 0 holds the metadata, index 1 the body
        entry.writeTo(editor);

        BufferedSink out = Okio.buffer(Okio.sink(editor.newOutputStream(1)));
        out.writeUtf8(response.toJsonString());
        out.close();
        editor.commit();
        saved = true;
      }
    } catch (IOException e) {
      // An aborted edit leaves any earlier committed value for the key in place, and the method
      // reports false.
      abortEdit(editor);
    }
    return saved;
  }

  private void abortEdit(DiskLruCache.Editor editor) {
    if (editor != null) {
      try {
        editor.abort();
      } catch (IOException e) {
        Logger.debug("edit abort exception");
      }
    }
  }

  /**
   * Reads a decimal number that must end its line and lie between 0 and Integer.MAX_VALUE;
   * anything else, including trailing text such as "3x", becomes an IOException.
   */
  private static int readInt(BufferedSource source) throws IOException {
    long result;
    try {
      result = source.readDecimalLong();
      String line = source.readUtf8LineStrict();
      if (result < 0L || result > 2147483647L || !line.isEmpty()) {
        throw new IOException("expected an int but was \"" + result + line + "\"");
      }
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
    return (int) result;
  }

  /**
   * Metadata for one cached entry. The reading constructor must consume lines in exactly the order
   * writeTo emits them: URL, method, code, message, timestamp, header count, then one "name:
   * value" line per header.
   */
  private static final class Entry {

    private final String url;
    private final int responseCode;
    private final String responseMessage;
    private final Headers varyHeaders;
    private final String requestMethod;
    private final long timestamp;

    /**
     * The source is closed in finally, so the snapshot's slot 0 stream is released whether or not
     * parsing succeeds.
     */
    public Entry(Source in) throws IOException {
      try {
        BufferedSource source = Okio.buffer(in);
        url = source.readUtf8LineStrict();
        requestMethod = source.readUtf8LineStrict();
        // A malformed number here throws NumberFormatException rather than IOException.
        responseCode = Integer.parseInt(source.readUtf8LineStrict());
        responseMessage = source.readUtf8LineStrict();
        timestamp = Long.parseLong(source.readUtf8LineStrict());
        Headers.Builder varyHeadersBuilder = new Headers.Builder();
        int varyRequestHeaderLineCount = readInt(source);
        for (int i = 0; i < varyRequestHeaderLineCount; i++) {
          varyHeadersBuilder.add(source.readUtf8LineStrict());
        }
        varyHeaders = varyHeadersBuilder.build();
      } finally {
        in.close();
      }
    }

    public Entry(JsonBody response) {
      this.url = response.getConnection().getUrl();
      this.requestMethod = response.getConnection().getMethod();
      this.responseCode = response.getCode();
      this.responseMessage = response.getTag();
      this.varyHeaders = response.getHeaders();
      // The timestamp records when the entry was written to the cache.
      this.timestamp = System.currentTimeMillis();
    }

    public void writeTo(DiskLruCache.Editor editor) throws IOException {
      BufferedSink out = Okio.buffer(Okio.sink(editor.newOutputStream(0)));

      out.writeUtf8(url);
      out.writeByte('\n');
      out.writeUtf8(requestMethod);
      out.writeByte('\n');
      out.writeUtf8(responseCode + "");
      out.writeByte('\n');
      out.writeUtf8(responseMessage);
      out.writeByte('\n');
      out.writeUtf8(timestamp + "");
      out.writeByte('\n');
      // The header count is written before the headers, so the reader knows how many header lines
      // follow.
      out.writeDecimalLong(varyHeaders.size());
      out.writeByte('\n');
      for (int i = 0, size = varyHeaders.size(); i < size; i++) {
        out.writeUtf8(varyHeaders.nameAt(i));
        out.writeUtf8(": ");
        out.writeUtf8(varyHeaders.valueAt(i));
        out.writeByte('\n');
      }
      out.close();
    }

    public CachedResponse toResponse(DiskLruCache.Snapshot snapshot) {

      // The rebuilt request carries only the URL, method and stored headers.
      ApiError connection = new ApiError(url).setMethod(requestMethod).setHeaders(varyHeaders);
      CachedResponse response = new CachedResponse(snapshot);
      response.setConnection(connection);
      // The body is read in full here, so the caller can close the snapshot right after this
      // returns.
      String body = response.readBody();
      response.setBody(body);
      response.setTag(responseMessage);
      response.setCode(responseCode);
      response.setTimestamp(timestamp);
      return response;
    }

    /**
     * Only the URL and method are compared; the response argument is not used.
     */
    public boolean matches(ApiError request, JsonBody response) {
      return url.equals(request.getUrl())
          && requestMethod.equals(request.getMethod());
    }
  }
}
