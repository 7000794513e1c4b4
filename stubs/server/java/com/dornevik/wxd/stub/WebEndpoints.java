package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.obj;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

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

        // The finance pages (Weex pages of the module com.youzan.assets.phone): each page's script.
        server.store.put("weex_pages", "1", obj("uri", "com.youzan.assets.phone",
                "url", "https://weex.vendor.example/weex/ZanAssetsPhone_weex/assets-index.html",
                "js", "https://weex.vendor.example/weex/ZanAssetsPhone_weex/assets-index.js",
                "script", "// { \"framework\": \"Vue\" }\nnew Vue({ el: '#root', data: { title: 'assets' } });\n"));
        server.store.put("weex_pages", "2", obj("uri", "com.youzan.assets.phone",
                "url", "https://weex.vendor.example/weex/ZanAssetsPhone_weex/withdraw.html",
                "js", "https://weex.vendor.example/weex/ZanAssetsPhone_weex/withdraw.js",
                "script", "// { \"framework\": \"Vue\" }\nnew Vue({ el: '#root', data: { title: 'withdraw' } });\n"));

        // The page configs of a module, for a signed-in user: each page's url, its script's address
        // and the script's md5, keyed by the page's url.
        server.on("weex.config.list", call -> {
            if (!server.store.tokens.containsKey(call.param("access_token", ""))) {
                throw Json.refuse(40010, "invalid access_token");
            }
            Map<String, Object> configs = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, Object>> page : server.store.table("weex_pages").entrySet()) {
                Map<String, Object> row = page.getValue();
                if (row.get("uri").equals(call.param("uri"))) {
                    configs.put((String) row.get("url"), obj("id", Integer.parseInt(page.getKey()),
                            "pageId", Integer.parseInt(page.getKey()), "url", row.get("url"), "js", row.get("js"),
                            "md5", md5((String) row.get("script"))));
                }
            }
            return carmen(configs);
        });

        // A page's script, by its address.
        server.on("/weex/*", call -> {
            for (Map<String, Object> row : server.store.rows("weex_pages")) {
                if (((String) row.get("js")).endsWith(call.path)) {
                    return row.get("script");
                }
            }
            throw Json.refuse(404, "no page " + call.path);
        });
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
