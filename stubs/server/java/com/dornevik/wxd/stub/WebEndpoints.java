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

        // Pictures the shop's pages show: a small SVG naming the file asked for.
        server.on("/upload/*", call -> {
            String name = call.path.substring(call.path.lastIndexOf('/') + 1);
            return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"64\" height=\"64\"><text y=\"32\">"
                    + name.replace("<", "").replace("&", "") + "</text></svg>";
        });

        // WeChat app pay for an order: a prepay record the WeChat stand-in is then asked to pay.
        // Nothing here ever marks it paid.
        server.on("pay.payment.prepay.wxapp", call -> {
            String orderNo = call.param("order_no", "");
            if (orderNo.isEmpty()) {
                throw Json.refuse(40001, "order_no is required");
            }
            String prepayId = "wx" + server.store.newId();
            String nonce = Long.toHexString(orderNo.hashCode() & 0xffffffffL) + prepayId.length();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            server.store.put("wx_prepay", prepayId, obj("order_no", orderNo, "kdt_id", call.param("kdt_id", ""),
                    "app_id", call.param("app_id", ""), "status", "unpaid"));
            return carmen(obj("appid", call.param("app_id", ""), "partnerid", "1900000109", "prepayid", prepayId,
                    "noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay",
                    "sign", Integer.toHexString((prepayId + nonce + timestamp).hashCode()).toUpperCase()));
        });
    }
}
