package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.list;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for orders, customers. Orders are the rows of the table "trades"
 * (by tid, in the fields of kdt.trades.sold.get); customers the rows of "customers" (by bid).
 */
final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static final String WAIT_PAY = "WAIT_BUYER_PAY";
    static final String WAIT_SEND = "WAIT_SELLER_SEND_GOODS";
    static final String SHIPPED = "WAIT_BUYER_CONFIRM_GOODS";

    static void register(StandInServer server) {
        final Store store = server.store;
        server.on("kdt.tradecategories.get", call -> carmen(obj("categories", list(
                obj("code", "ALL", "name", "全部订单", "status", list(
                        obj("code", "ALL", "name", "全部"),
                        obj("code", WAIT_PAY, "name", "待付款"),
                        obj("code", WAIT_SEND, "name", "待发货"),
                        obj("code", SHIPPED, "name", "已发货"))),
                obj("code", "FEEDBACK", "name", "维权订单", "status", list(
                        obj("code", "FEEDBACK_ALL", "name", "全部")))))));
        server.on("kdt.trades.sold.get", call -> {
            String status = call.param("status", "");
            String keyword = call.param("keyword", "");
            String buyer = call.param("buyer_id", call.param("weixin_user_id", ""));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> trade : store.rows("trades")) {
                boolean statusOk = status.isEmpty() || "ALL".equals(status) || "TRADE_ALL_FOR_WXD".equals(status)
                        || ("TRADE_CLOSED_FOR_WXD".equals(status) && String.valueOf(trade.get("status")).startsWith("TRADE_CLOSED"))
                        || ("FEEDBACK_ALL".equals(status) ? number(trade.get("feedback_num")) > 0 : status.equals(trade.get("status")));
                boolean buyerOk = buyer.isEmpty() || buyer.equals(String.valueOf(trade.get("buyer_id")));
                if (statusOk && buyerOk && (keyword.isEmpty() || String.valueOf(trade).contains(keyword))) {
                    found.add(trade);
                }
            }
            return carmen(page(found, call, "trades"));
        });
        server.on("kdt.trade.get", call -> carmen(trade(store, call.param("tid"))));
        // The brief of my order (buyer_order_no: its tid) that the chat with its supplier shows as a card.
        server.on("kdt.fenxiao.seller.trade.itembrief.get", call -> {
            Map<String, Object> trade = trade(store, call.param("buyer_order_no"));
            return carmen(obj("order_no", trade.get("tid"), "real_pay", String.valueOf(trade.get("payment")),
                    "goods_num", String.valueOf(trade.get("num")), "customer_name", trade.get("buyer_nick"),
                    "order_url", "https://h5.shop.example/trade/detail?order_no=" + trade.get("tid")));
        });
        server.on("kdt.trade.buyer.count.get", call -> {
            int toPay = 0;
            int toSend = 0;
            for (Map<String, Object> trade : store.rows("trades")) {
                toPay += WAIT_PAY.equals(trade.get("status")) ? 1 : 0;
                toSend += WAIT_SEND.equals(trade.get("status")) ? 1 : 0;
            }
            return carmen(obj("topay", toPay, "tosend", toSend));
        });
        store.put("close_reasons", "1", obj("id", 1, "close_reason", "买家不想买了"));
        store.put("close_reasons", "2", obj("id", 2, "close_reason", "缺货"));
        server.on("wsc.trade.closereasons.get", call -> carmen(obj("close_reasons", store.rows("close_reasons"))));
        server.on("kdt.trade.close", call -> {
            Map<String, Object> trade = trade(store, call.param("tid"));
            if (store.get("close_reasons", call.param("close_reason_id")) == null) {
                throw refuse(40005, "请选择关闭理由");
            }
            trade.put("status", "TRADE_CLOSED");
            trade.put("status_str", "已关闭");
            trade.put("button_list", list());
            return carmen(obj("trade", trade));
        });
        server.on("kdt.trade.memo.update", call -> {
            Map<String, Object> trade = trade(store, call.param("tid"));
            trade.put("trade_memo", call.param("memo", ""));
            return carmen(obj("trade", obj("tid", trade.get("tid"))));
        });
        server.on("kdt.trade.price.lastupdate.get", call -> {
            Map<String, Object> trade = trade(store, call.param("tid"));
            Object origin = trade.get("origin_payment");
            return carmen(obj("tid", trade.get("tid"), "operation_id", origin == null ? 0 : trade.get("price_operation_id"),
                    "origin_payment", origin == null ? null : String.valueOf(origin),
                    "new_payment", String.valueOf(trade.get("payment"))));
        });
        server.on("kdt.trade.price.update", call -> {
            Map<String, Object> trade = trade(store, call.param("tid"));
            if (!WAIT_PAY.equals(trade.get("status"))) {
                throw refuse(40001, "only an unpaid order's price can be changed");
            }
            BigDecimal postFee = decimal(trade.get("post_fee"));
            if (trade.get("origin_payment") == null) {
                trade.put("origin_payment", decimal(trade.get("payment")).subtract(postFee).doubleValue());
            }
            BigDecimal goods = decimal(trade.get("origin_payment")).add(new BigDecimal(call.param("price_change", "0")));
            BigDecimal newPostFee = new BigDecimal(call.param("post_fee", postFee.toPlainString()));
            if (goods.signum() < 0 || newPostFee.signum() < 0) {
                throw refuse(40002, "price can't be negative");
            }
            trade.put("post_fee", newPostFee.doubleValue());
            trade.put("payment", goods.add(newPostFee).doubleValue());
            trade.put("price_operation_id", store.newId());
            return carmen(obj("tid", trade.get("tid"), "payment", trade.get("payment")));
        });
        server.on("kdt.logistics.online.confirm", call -> {
            Map<String, Object> trade = trade(store, call.param("tid"));
            if (!WAIT_SEND.equals(trade.get("status"))) {
                throw refuse(40003, "order is not waiting to be shipped");
            }
            boolean noExpress = "1".equals(call.param("is_no_express"));
            if (!noExpress && (call.param("out_sid", "").isEmpty() || call.param("out_stype", "").isEmpty())) {
                throw refuse(40004, "tracking number and carrier required");
            }
            trade.put("status", SHIPPED);
            trade.put("status_str", "已发货");
            trade.put("out_sid", noExpress ? "" : call.param("out_sid"));
            trade.put("out_stype", noExpress ? "" : call.param("out_stype"));
            Object orders = trade.get("orders");
            if (orders instanceof List) {
                for (Object order : (List<?>) orders) {
                    ((Map<String, Object>) order).put("is_send", 1);
                }
            }
            List<Object> buttons = new ArrayList<>();
            Object old = trade.get("button_list");
            if (old instanceof List) {
                for (Object b : (List<?>) old) {
                    if (!String.valueOf(((Map<?, ?>) b).get("tool_type")).endsWith("trade_send_goods")) {
                        buttons.add(b);
                    }
                }
            }
            trade.put("button_list", buttons);
            return carmen(obj("shipping", obj("is_success", true)));
        });

        server.on("youzan.fenxiao.wxd.customer.list", call -> {
            String keyword = call.param("keyword", "");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : store.rows("customers")) {
                if (keyword.isEmpty() || String.valueOf(c.get("name")).contains(keyword)
                        || String.valueOf(c.get("telephone")).contains(keyword)
                        || String.valueOf(c.get("remark")).contains(keyword)) {
                    found.add(counted(store, c));
                }
            }
            return carmen(page(found, call, "shop_fans"));
        });
        server.on("youzan.fenxiao.wxd.customer.get", call ->
                carmen(obj("buyer_info", counted(store, customer(store, call.param("buyer_id"))))));
        server.on("youzan.fenxiao.wxd.customer.remark.byuser.update", call -> {
            customer(store, call.param("buyer_id")).put("remark", call.param("remark", ""));
            return carmen(obj("is_success", true));
        });
        server.on("kdt.users.register.buyer.remark.update", call -> {
            customer(store, call.param("buyer_id")).put("remark", call.param("remark", ""));
            return carmen(obj("is_success", true));
        });
        server.on("kdt.users.weixin.follower.remark.update", call -> {
            customer(store, call.param("fans_id")).put("remark", call.param("remark", ""));
            return carmen(obj("is_success", true));
        });
        server.on("youzan.fenxiao.wxd.customer.remark.byfans.update", call -> {
            customer(store, call.param("fans_id")).put("remark", call.param("remark", ""));
            return carmen(obj("is_success", true));
        });
    }

    private static Map<String, Object> trade(Store store, String tid) {
        Map<String, Object> trade = store.get("trades", tid);
        if (trade == null) {
            throw refuse(40400, "no order " + tid);
        }
        return trade;
    }

    private static Map<String, Object> customer(Store store, String bid) {
        Map<String, Object> c = store.get("customers", bid);
        if (c == null) {
            throw refuse(40401, "no customer " + bid);
        }
        return c;
    }

    /** The customer with its trades counted from the buyer's trades: those paid and their sum, and those of each status. */
    private static Map<String, Object> counted(Store store, Map<String, Object> c) {
        int paid = 0;
        BigDecimal amount = BigDecimal.ZERO;
        int[] byStatus = new int[4];
        List<Object> statuses = list(WAIT_SEND, SHIPPED, "TRADE_BUYER_SIGNED");
        for (Map<String, Object> trade : store.rows("trades")) {
            String status = String.valueOf(trade.get("status"));
            if (!String.valueOf(c.get("bid")).equals(String.valueOf(trade.get("buyer_id")))) {
                continue;
            }
            boolean closed = status.startsWith("TRADE_CLOSED");
            if (!closed && !WAIT_PAY.equals(status)) {
                paid++;
                amount = amount.add(decimal(trade.get("payment")));
            }
            int at = closed ? 3 : statuses.indexOf(status);
            if (at >= 0) {
                byStatus[at]++;
            }
        }
        Map<String, Object> row = new java.util.LinkedHashMap<>(c);
        row.putAll(obj("trade_count", paid, "total_amount", CashierEndpoints.money(amount), "trade_to_send", byStatus[0],
                "trade_send", byStatus[1], "trade_finish", byStatus[2], "trade_closed", byStatus[3]));
        return row;
    }

    /** One page (page_no from 1, page_size) of the rows under the given key, with has_next and the total. */
    static Map<String, Object> page(List<Map<String, Object>> rows, StandInServer.Call call, String key) {
        int size = Math.max(1, call.intParam("page_size", 20));
        int from = Math.max(0, (call.intParam("page_no", 1) - 1) * size);
        int to = Math.min(rows.size(), from + size);
        List<Map<String, Object>> page = from < to ? rows.subList(from, to) : new ArrayList<>();
        return obj(key, new ArrayList<>(page), "has_next", to < rows.size(), "total_results", rows.size());
    }

    private static double number(Object value) {
        return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }

    private static BigDecimal decimal(Object value) {
        return new BigDecimal(value == null ? "0" : String.valueOf(value));
    }
}
