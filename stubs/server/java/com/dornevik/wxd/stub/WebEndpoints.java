package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.obj;

import java.net.URI;

/** The stand-in server's endpoints for web pages, deep links, push, finance pages. */
final class WebEndpoints {
    private WebEndpoints() {
    }

    static void register(StandInServer server) {
        // A link is valid when it points at one of the company's own hosts.
        server.on("kdt.utility.url.validate.get", call -> {
            String host = null;
            try {
                host = new URI(call.param("url", "")).getHost();
            } catch (Exception e) {
                // not a URL: invalid
            }
            return carmen(obj("is_success", host != null && host.endsWith(".example")));
        });
    }
}
