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

        // Short links: each long address gets a short one, kept with it.
        server.on("kdt.utility.url.toShort", call -> {
            String longUrl = call.param("long_url", "");
            if (longUrl.isEmpty()) {
                throw Json.refuse(40001, "long_url is required");
            }
            String id = Long.toString(server.store.newId(), 36);
            server.store.put("short_urls", id, obj("long_url", longUrl));
            return carmen(obj("short_url", "https://s.shop.example/" + id));
        });

        // The words a share goes out with: the current shop's name and the product the address names
        // (one of the store's items, by its alias or id), or the shop's introduction.
        server.on("wxd.item.share.script", call -> {
            Map<String, Object> shop = ShopEndpoints.current(server.store);
            java.util.regex.Matcher id = java.util.regex.Pattern.compile("goods/?(\\d+)").matcher(call.param("item_url", ""));
            Map<String, Object> item = id.find() ? server.store.get("items", id.group(1)) : null;
            return carmen(obj("script", "【" + shop.get("name") + "】" + (item != null ? item.get("title") : shop.get("intro"))));
        });

        // Pictures (the picture host, and uploads on the others): what was uploaded to the address, or
        // a plain placeholder for the seeded ones.
        StandInServer.Endpoint picture = call -> {
            Map<String, Object> uploaded = server.store.get("pictures", call.path);
            return uploaded != null ? uploaded.get("bytes") : PLACEHOLDER;
        };
        server.on("img.cdn.example/*", picture);
        server.on("/upload/*", picture);

        // WeChat app pay for an order: a prepay record the WeChat stand-in is then asked to pay.
        // Nothing here ever marks it paid.
        server.on("pay.payment.prepay.wxapp", call -> {
            String orderNo = call.param("order_no", "");
            if (orderNo.isEmpty()) {
                throw Json.refuse(40001, "order_no is required");
            }
            return carmen(prepay(server.store, orderNo, call.param("kdt_id", ""), call.param("app_id", "")));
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

    /** A WeChat prepay order for the given order, unpaid, with the fields WeChat's pay request takes. */
    static Map<String, Object> prepay(Store store, String orderNo, String kdtId, String appId) {
        String prepayId = "wx" + store.newId();
        String nonce = Long.toHexString(orderNo.hashCode() & 0xffffffffL) + prepayId.length();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        store.put("wx_prepay", prepayId, obj("order_no", orderNo, "kdt_id", kdtId, "app_id", appId, "status", "unpaid"));
        return obj("appid", appId, "partnerid", "1900000109", "prepayid", prepayId,
                "noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay",
                "sign", Integer.toHexString((prepayId + nonce + timestamp).hashCode()).toUpperCase());
    }

    /** A plain grey square, as PNG bytes. */
    private static final byte[] PLACEHOLDER = placeholder();

    private static byte[] placeholder() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xDDDDDD));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
