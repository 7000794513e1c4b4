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
    }

    /** The start: splash ad, version stamp, the current shop, the main screen's global info and ad. */
    static void start(final StandInServer server) {
        final Store store = server.store;
        server.on("wxd.activity.ad.start.get", call -> carmen(obj("is_show", false)));
        server.on("wxd.activity.alert.get", call -> carmen(obj("is_show", false)));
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
        server.on("wxd.shop.enterprise.hasNew", call -> carmen(obj("has_new", false)));
        server.on("wxd.activity.helper.get", call -> carmen(obj("is_show", false)));
        server.on("kdt.notice.emergency.get", call -> carmen(obj("is_show", false)));
        server.on("wxd.lock.script", call -> carmen(obj("is_show", false)));
        server.on("wxd.shop.dashboard.get", call -> carmen(dashboard(store)));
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
}
