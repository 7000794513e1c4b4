package com.youzan.weex.extend.http;

import com.taobao.weex.common.WXRequest;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Turns a Weex request into an OkHttp request: paramMap entries become headers, and a body (for
 * methods other than GET/HEAD) is sent as given, reporting the bytes written to the listener.
 */
final class RequestBuilder {

    static Request buildRequest(WXRequest request, final com.youzan.weex.extend.callback.RangeListener listener) {
        Request.Builder builder = new Request.Builder().url(request.url);
        String contentType = HttpConstants.DEFAULT_CONTENT_TYPE;
        if (request.paramMap != null) {
            for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if ("content-type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                }
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        String method = request.method == null ? HttpConstants.DEFAULT_METHOD : request.method.toUpperCase();
        if ("GET".equals(method) || "HEAD".equals(method)) {
            return builder.method(method, null).build();
        }
        final byte[] bytes = request.body == null ? new byte[0] : request.body.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        final MediaType mediaType = MediaType.parse(contentType);
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(bytes);
                if (listener != null) {
                    listener.onRangeChanged(bytes.length, bytes.length, true);
                }
            }
        };
        return builder.method(method, body).build();
    }

    private RequestBuilder() {
    }
}
