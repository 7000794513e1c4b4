package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.util.Map;

/** The stand-in server's endpoints for shops, shop settings, certification, decoration. */
final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(StandInServer server) {
        final Store store = server.store;

        // Shop settings: the current shop's name, introduction, logo.
        server.on("wxd.shop.update", call -> {
            String name = call.param("team_name");
            if (name == null || name.trim().isEmpty()) {
                throw refuse(40001, "店铺名称不能为空");
            }
            current(store).put("name", name);
            return carmen(obj("is_success", true));
        });
        server.on("kdt.shop.update", call -> {
            Map<String, Object> shop = current(store);
            if (call.param("intro") != null) {
                shop.put("intro", call.param("intro"));
            }
            if (call.body != null && call.body.contains("name=\"logo[]\"")) {
                shop.put("logo", "https://img.cdn.example/logo-" + store.newId() + ".png");
            }
            return carmen(obj("is_success", true));
        });

        // Create a shop, choose one: the new or chosen shop becomes the current one.
        server.on("wxd.shop.create", call -> {
            String name = call.param("team_name");
            if (name == null || name.trim().isEmpty()) {
                throw refuse(40001, "店铺名称不能为空");
            }
            String sid = String.valueOf(store.newId());
            Map<String, Object> shop = store.put("shops", sid, obj("sid", sid, "name", name, "account_id", "2001",
                    "intro", "", "logo", "", "review_status", "0", "allow_trade", true, "allow_withdraw", true,
                    "allow_self_item", true, "allow_market_item", true, "url", "https://h5.shop.example/shop/" + sid,
                    "share_url", "https://h5.shop.example/shop/" + sid, "type", "2"));
            store.currentShopId = sid;
            return carmen(obj("shop", shop));
        });
        server.on("wxd.shop.choose", call -> {
            Map<String, Object> shop = store.get("shops", call.param("sid"));
            if (shop == null) {
                throw refuse(50201, "店铺不存在");
            }
            store.currentShopId = String.valueOf(shop.get("sid"));
            return carmen(obj("shop", shop));
        });
        // After creating a shop the app asks for a token of its own for the account.
        server.on("kdtpartner.oauth.token.limit", call -> carmen(obj("is_success", true)));
        server.on("wxd.shop.enterprise.clearNew", call -> carmen(obj("is_success", true)));

        // Certification: the white list (unified status) and the legacy detail, per shop.
        server.on("youzan.pay.adapter.invoke", call -> {
            Map<String, Object> cert = certification(store);
            if ("white".equals(call.param("method"))) {
                return carmen(Boolean.TRUE.equals(cert.get("white")));
            }
            return carmen(obj("certStateView", cert.get("state")));
        });
        server.on("wsc.shop.certification.group.get", call -> {
            Map<String, Object> cert = certification(store);
            return carmen(obj("kdt_id", store.currentShopId, "status", cert.get("status"),
                    "cert_type", cert.get("cert_type")));
        });
    }

    static Map<String, Object> current(Store store) {
        Map<String, Object> shop = store.currentShop();
        if (shop == null) {
            throw refuse(-11, "no shop chosen");
        }
        return shop;
    }

    /** The current shop's certification: none yet, outside the white list, until set. */
    static Map<String, Object> certification(Store store) {
        Map<String, Object> cert = store.get("certifications", store.currentShopId);
        if (cert == null) {
            cert = store.put("certifications", store.currentShopId,
                    obj("white", false, "state", "NONE", "status", 9, "cert_type", 0));
        }
        return cert;
    }
}
