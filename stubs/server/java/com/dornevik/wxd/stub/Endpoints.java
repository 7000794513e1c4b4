package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.util.Map;

/** Every endpoint the app's jobs call, registered by part. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StandInServer server) {
        start(server);
        AccountEndpoints.register(server);
        ShopEndpoints.register(server);
        GoodsEndpoints.register(server);
        MarketEndpoints.register(server);
        OrderEndpoints.register(server);
        CashierEndpoints.register(server);
        MineEndpoints.register(server);
        WebEndpoints.register(server);
        older(server);
    }

    /** The start: splash ad, version stamp, the current shop, the main screen's global info and ad. */
    static void start(final StandInServer server) {
        final Store store = server.store;
        server.on("wxd.activity.ad.start.get", call -> carmen(obj("is_show", false)));
        // The notices the main screen and its shop tab show: each by its key as the store holds it
        // (the alert, the help tip, the emergency notice by the key the app asks for), hidden when none.
        server.on("wxd.activity.alert.get", call -> carmen(notice(store, "alert")));
        server.on("wxd.version.stamp", call -> carmen(obj("is_success", true)));
        server.on("wxd.init.get", call -> carmen(obj("message_center_url", "https://h5.shop.example/message/center")));
        server.on("wxd.shop.getcurrent", call -> {
            Map<String, Object> shop = store.currentShop();
            if (shop == null) {
                throw refuse(-11, "no shop chosen");
            }
            return carmen(obj("shop", shop));
        });
        server.on("wxd.shops.get", call -> carmen(obj("shops", store.rows("shops"))));
        // A team shop the seller has not yet seen in the shop list.
        server.on("wxd.shop.enterprise.hasNew", call -> {
            boolean any = false;
            for (Map<String, Object> shop : store.rows("shops")) {
                any |= Boolean.TRUE.equals(shop.get("is_new"));
            }
            return carmen(obj("has_new", any));
        });
        server.on("wxd.activity.helper.get", call -> carmen(notice(store, "helper")));
        server.on("kdt.notice.emergency.get", call -> carmen(notice(store, call.param("key", ""))));
        // What a locked shop is told (script and link), by the lock type the shop carries.
        server.on("wxd.lock.script", call -> {
            Map<String, Object> lock = store.get("lock_scripts", call.param("lock_type"));
            if (lock == null) {
                throw refuse(50210, "no lock script");
            }
            return carmen(lock);
        });
        server.on("wxd.shop.dashboard.get", call -> carmen(dashboard(store)));
        // The device report at each start: a device keeps the fingerprints it sends, a new one gets its report's.
        server.on("/dfp", call -> {
            String device = Integer.toHexString(call.param("device", "").hashCode());
            return obj("data", obj("dfp", call.param("dfp", "dfp-" + device), "rdfp", call.param("rdfp", "rdfp-" + device)));
        });
    }

    static Map<String, Object> notice(Store store, String key) {
        Map<String, Object> notice = store.get("notices", key);
        return notice != null ? notice : obj("is_show", false);
    }

    /** Today's figures, counted from the trades the store holds. */
    static Map<String, Object> dashboard(Store store) {
        int paid = 0;
        long amount = 0;
        int waitDelivery = 0;
        for (Map<String, Object> trade : store.rows("trades")) {
            Object status = trade.get("status");
            if (!"WAIT_BUYER_PAY".equals(status) && !"TRADE_CLOSED".equals(status)) {
                paid++;
                amount += Math.round(Double.parseDouble(String.valueOf(trade.get("payment"))) * 100);
            }
            if ("WAIT_SELLER_SEND_GOODS".equals(status)) {
                waitDelivery++;
            }
        }
        return obj("payedOrderCnt", paid, "payedAmount", amount, "wait_delivery", waitDelivery,
                "wait_feedback", 0, "yesterday_order", 0, "y_uv", 0, "y_pay_amount", 0, "today_uv", 0);
    }

    /** The older screens: enterprise about menu, nickname change, notify polling. */
    static void older(final StandInServer server) {
        final Store store = server.store;
        store.put("enterprise_about", "1", obj("tool_title", "使用帮助", "tool_type", "gotoWebview:web", "tool_value", "",
                "tool_parameter", "{\"title\":\"使用帮助\",\"detail_url\":\"https://h5.shop.example/help\"}", "cate_no", 1));
        store.put("enterprise_about", "2", obj("tool_title", "联系我们", "tool_type", "gotoWebview:web", "tool_value", "",
                "tool_parameter", "{\"title\":\"联系我们\",\"detail_url\":\"https://h5.shop.example/contact\"}", "cate_no", 1));
        server.on("wxd.menus.enterprise.aboutUs.get", call -> {
            java.util.List<Object> block = new java.util.ArrayList<>(store.rows("enterprise_about"));
            return carmen(obj("total_results", block.size(), "personal_page", Json.list(block)));
        });
        server.on("kdt.account.update", call -> {
            String nickname = call.param("nick_name");
            if (nickname == null || nickname.trim().isEmpty()) {
                throw refuse(10001, "nick_name is empty");
            }
            // The signed-in seller's account (by the access token the call carries).
            Map<String, Object> account = store.get("accounts", store.tokens.get(call.param("access_token")));
            if (account == null) {
                throw refuse(40010, "not signed in");
            }
            account.put("nick_name", nickname);
            return carmen(obj("is_success", true));
        });
        // Notifications not yet shown: each is handed out once.
        server.on("kdt.app.notify.poll", call -> {
            java.util.List<Map<String, Object>> pending = store.rows("notifications");
            store.table("notifications").clear();
            return carmen(obj("notifications", pending));
        });
    }
}
