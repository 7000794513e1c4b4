package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.list;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The stand-in server's endpoints for statistics, income, withdrawal, WeChat collection. */
final class CashierEndpoints {
    private CashierEndpoints() {
    }

    static void register(StandInServer server) {
        final Store store = server.store;
        seed(store);
        server.on("kdt.fenxiao.fund.summary", call -> {
            Map<String, Object> fund = fund(store);
            return carmen(obj("all_income", money(profit(store, "TRADE_BUYER_SIGNED")),
                    "unsettled_income", money(profit(store, "TRADE_UNSETTLE_FOR_WXD")),
                    "available", money(fund.get("available")), "freeze", money(fund.get("freeze"))));
        });
        server.on("wxd.pay.withdrawals.state", call ->
                carmen(obj("state", Boolean.TRUE.equals(store.currentShop().get("allow_withdraw")) ? 0 : 2)));
        server.on("wsc.shop.certification.group.get", call -> {
            Map<String, Object> cert = store.get("certifications", call.param("kdt_id"));
            return carmen(cert == null ? obj("status", 9) : cert);
        });
        server.on("pay.withdraw.apply.add", call -> {
            Map<String, Object> fund = fund(store);
            BigDecimal amount = new BigDecimal(call.param("money", "0"));
            BigDecimal available = new BigDecimal(String.valueOf(fund.get("available")));
            if (amount.signum() <= 0 || amount.compareTo(available) > 0) {
                throw refuse(60001, "提现金额超过可提现余额");
            }
            fund.put("available", available.subtract(amount).doubleValue());
            long id = store.newId();
            store.put("inouts", String.valueOf(id), obj("water_no", "W" + id, "in_out", "0", "tid", "",
                    "money", money(amount), "balance", money(available.subtract(amount)), "from_to", call.param("type") + " " + call.param("acct_no"),
                    "channel_name", "提现", "type_name", "提现", "has_order_detail", false,
                    "create_time", LocalDate.now().toString() + " 10:00:00"));
            return carmen(obj("is_success", true));
        });
        server.on("kdt.pay.inout.categories.get", call -> carmen(obj("categories", list(
                obj("code", "ALL", "name", "全部"), obj("code", "IN", "name", "收入"), obj("code", "OUT", "name", "支出")))));
        server.on("kdt.pay.inouts.get", call -> {
            String type = call.param("type", "ALL");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : store.rows("inouts")) {
                if ("ALL".equals(type) || ("IN".equals(type) ? "1" : "0").equals(row.get("in_out"))) {
                    rows.add(row);
                }
            }
            Collections.reverse(rows);
            return carmen(OrderEndpoints.page(rows, call, "inout_list"));
        });
        server.on("kdt.dashboard.flow.detail", call -> {
            int days = days(call.param("interval"));
            long uv = 0;
            long pv = 0;
            List<Object> points = new ArrayList<>();
            for (int i = days - 1; i >= 0; i--) {
                Map<String, Object> day = store.get("visits", LocalDate.now().minusDays(i + 1).toString());
                int dayUv = day == null ? 0 : (Integer) day.get("total_uv");
                int dayPv = day == null ? 0 : (Integer) day.get("total_pv");
                uv += dayUv;
                pv += dayPv;
                points.add(obj("date", LocalDate.now().minusDays(i + 1).toString(), "total_uv", dayUv, "total_pv", dayPv));
            }
            return carmen(obj("total_uv", String.valueOf(uv), "total_pv", String.valueOf(pv),
                    "point_list", new com.google.gson.Gson().toJson(points)));
        });
        server.on("kdt.dashboard.page.visit.ranking", call -> {
            Map<String, Map<String, Object>> byPage = new java.util.LinkedHashMap<>();
            LocalDate from = LocalDate.now().minusDays(days(call.param("interval")));
            for (Map<String, Object> visit : store.rows("page_visits")) {
                if (!LocalDate.parse((String) visit.get("date")).isBefore(from)) {
                    Map<String, Object> row = byPage.computeIfAbsent((String) visit.get("url"),
                            url -> obj("url", url, "title", visit.get("title"), "uv", 0));
                    row.put("uv", (Integer) row.get("uv") + (Integer) visit.get("uv"));
                }
            }
            List<Map<String, Object>> pages = new ArrayList<>(byPage.values());
            pages.sort((a, b) -> (Integer) b.get("uv") - (Integer) a.get("uv"));
            return carmen(OrderEndpoints.page(pages, call, "page"));
        });
        server.on("union.fund.summary", call -> {
            double forecast = 0;
            double finish = 0;
            for (Map<String, Object> order : store.rows("union_orders")) {
                double earning = Double.parseDouble((String) order.get("earning"));
                forecast += "settlement".equals(order.get("status")) ? earning : 0;
                finish += "finish".equals(order.get("status")) ? earning : 0;
            }
            double arrive = ((Number) store.get("union_funds", store.currentShopId).get("arrive")).doubleValue();
            return carmen(obj("forecast", money(forecast), "finish", money(finish), "arrive", money(arrive), "wait", money(finish - arrive)));
        });
        server.on("union.orders.get", call -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : store.rows("union_orders")) {
                if (call.param("status", "").equals(order.get("status"))) {
                    rows.add(order);
                }
            }
            return carmen(OrderEndpoints.page(rows, call, "orders"));
        });
        server.on("kdt.pay.qrcode.createqrcode", call -> {
            int cents = Integer.parseInt(call.param("qr_price", "0"));
            if (cents <= 0) {
                throw refuse(60002, "收款金额必须大于0");
            }
            String id = String.valueOf(store.newId());
            String url = "https://pay.example/qr/" + id;
            store.put("qr_orders", id, obj("qr_id", id, "tid", "Q" + id, "outer_tid", "", "qr_name", call.param("qr_name"),
                    "qr_price", money(cents / 100.0), "real_price", money(cents / 100.0), "qr_url", url, "pay_type", "",
                    "pay_date", "", "payer_nick", "", "status", "WAIT_RECEIVED",
                    "created_date", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '), "book_date", ""));
            return carmen(obj("qr_id", id, "qr_url", url, "qr_code", "data:image/png;base64," + qrImage(url)));
        });
        server.on("kdt.trades.qr.get", call -> {
            List<Map<String, Object>> rows = qrOrders(store, call.param("status"));
            return carmen(OrderEndpoints.page(rows, call, "qr_trades"));
        });
        server.on("kdt.trades.statistics.qr.price", call -> {
            Map<String, Double> byMonth = new java.util.LinkedHashMap<>();
            for (Map<String, Object> order : qrOrders(store, call.param("status"))) {
                byMonth.merge(((String) order.get("created_date")).substring(0, 7), Double.parseDouble((String) order.get("qr_price")), Double::sum);
            }
            List<Object> months = new ArrayList<>();
            byMonth.forEach((month, sum) -> months.add(obj("date", month + "-01", "price", money(sum))));
            return carmen(obj("qr_price", months));
        });
        server.on("kdt.dashboard.order.detail", call -> {
            int days = days(call.param("interval"));
            int bills = 0;
            int expresses = 0;
            List<Object> points = new ArrayList<>();
            for (int i = days; i >= 1; i--) {
                String date = LocalDate.now().minusDays(i).toString();
                int bill = 0;
                int express = 0;
                for (Map<String, Object> sale : sales(store, 90)) {
                    if (date.equals(sale.get("date"))) {
                        bill++;
                        express += Boolean.TRUE.equals(sale.get("shipped")) ? 1 : 0;
                    }
                }
                bills += bill;
                expresses += express;
                points.add(obj("date", date, "order", bill, "bill", bill, "express", express));
            }
            return carmen(obj("bill_count", String.valueOf(bills), "express_count", String.valueOf(expresses),
                    "order_count", String.valueOf(bills), "point_list", new com.google.gson.Gson().toJson(points)));
        });
        server.on("kdt.dashboard.item.sales.ranking", call -> {
            Map<String, Map<String, Object>> byGoods = new java.util.LinkedHashMap<>();
            for (Map<String, Object> sale : sales(store, days(call.param("interval")))) {
                Map<String, Object> row = byGoods.computeIfAbsent((String) sale.get("goods_id"), id -> obj("goods_id", id,
                        "goods_name", sale.get("goods_name"), "sales", "0", "image", "", "alias", id));
                row.put("sales", String.valueOf(Integer.parseInt((String) row.get("sales")) + 1));
            }
            return carmen(obj("has_next", false, "sales", new ArrayList<>(byGoods.values())));
        });
        server.on("kdt.dashboard.item.income.detail", call -> {
            int days = days(call.param("interval"));
            List<Object> points = new ArrayList<>();
            for (int i = days; i >= 1; i--) {
                String date = LocalDate.now().minusDays(i).toString();
                double[] income = income(store, 90, date);
                points.add(obj("date", date, "all_income", income[0], "normal_income", income[1], "fx_income", income[2]));
            }
            double[] income = income(store, days, null);
            return carmen(obj("all_income", money(income[0]), "normal_income", money(income[1]), "fx_income", money(income[2]),
                    "point_list", new com.google.gson.Gson().toJson(points)));
        });
        server.on("kdt.dashboard.get", call -> {
            double[] income = income(store, Integer.MAX_VALUE, null);
            return carmen(obj("all_income", money(income[0]), "normal_income", money(income[1]),
                    "fx_income", money(income[2]), "fx_profit", money(income[3])));
        });
        server.on("kdt.dashboard.item.income.get", call -> {
            String type = call.param("type", "all");
            List<Object> detail = new ArrayList<>();
            for (Map<String, Object> sale : sales(store, Integer.MAX_VALUE)) {
                if ("all".equals(type) || type.equals(Boolean.TRUE.equals(sale.get("fx")) ? "fx" : "normal")) {
                    detail.add(obj("date", sale.get("date"), "price", money(sale.get("price")), "profit", money(sale.get("profit"))));
                }
            }
            return carmen(obj("has_next", false, "detail", detail));
        });
    }

    /** The shop's WeChat QR orders of a status (WAIT_RECEIVED, TRADE_RECEIVED, TRADE_EXPIRED), newest first. */
    private static List<Map<String, Object>> qrOrders(Store store, String status) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> order : store.rows("qr_orders")) {
            if (status == null || status.equals(order.get("status"))) {
                found.add(0, order);
            }
        }
        return found;
    }

    /** A plain square picture standing for the QR code of the url (black and white cells from its hash). */
    private static String qrImage(String url) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(21, 21, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random cells = new java.util.Random(url.hashCode());
        for (int x = 0; x < 21; x++) {
            for (int y = 0; y < 21; y++) {
                image.setRGB(x, y, cells.nextBoolean() ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** The shop's sales (table "sales": date, goods_id, goods_name, price, profit, fx, shipped) of the last days. */
    static List<Map<String, Object>> sales(Store store, int days) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> sale : store.rows("sales")) {
            if (days == Integer.MAX_VALUE || !LocalDate.parse((String) sale.get("date")).isBefore(LocalDate.now().minusDays(days))) {
                found.add(sale);
            }
        }
        return found;
    }

    /** All, own-goods and distribution income, and distribution profit, of the last days (or of one date). */
    private static double[] income(Store store, int days, String date) {
        double[] sum = new double[4];
        for (Map<String, Object> sale : sales(store, days)) {
            if (date == null || date.equals(sale.get("date"))) {
                double price = ((Number) sale.get("price")).doubleValue();
                boolean fx = Boolean.TRUE.equals(sale.get("fx"));
                sum[0] += price;
                sum[fx ? 2 : 1] += price;
                sum[3] += fx ? ((Number) sale.get("profit")).doubleValue() : 0;
            }
        }
        return sum;
    }

    /** The seeded shop's balance and its last 90 days of visits, in all and by page. */
    private static void seed(Store store) {
        store.put("funds", store.currentShopId, obj("available", 300.0, "freeze", 80.0));
        store.put("certifications", store.currentShopId, obj("kdt_id", store.currentShopId, "status", 0));
        for (int i = 1; i <= 90; i++) {
            store.put("visits", LocalDate.now().minusDays(i).toString(), obj("total_uv", i % 7 + 1, "total_pv", i % 7 + 3));
        }
        store.put("page_visits", "1", obj("date", LocalDate.now().minusDays(1).toString(), "title", "店铺主页",
                "url", "https://h5.shop.example/shop/1001", "uv", 2));
        store.put("page_visits", "2", obj("date", LocalDate.now().minusDays(2).toString(), "title", "自营茶叶",
                "url", "https://h5.shop.example/goods/501", "uv", 3));
        store.put("page_visits", "3", obj("date", LocalDate.now().minusDays(20).toString(), "title", "自营茶叶",
                "url", "https://h5.shop.example/goods/501", "uv", 4));
        store.put("union_funds", store.currentShopId, obj("arrive", 5.0));
        store.put("union_orders", "u1", obj("order_index", "U1", "goods_name", "推广茶具", "goods_image", "", "price", "88.00",
                "earning", "8.80", "created_at", "2026-11-20 12:00:00", "status_text", "待结算", "status", "settlement"));
        store.put("union_orders", "u2", obj("order_index", "U2", "goods_name", "推广茶盘", "goods_image", "", "price", "120.00",
                "earning", "12.00", "created_at", "2026-11-02 12:00:00", "status_text", "已结算", "status", "finish"));
        store.put("union_orders", "u3", obj("order_index", "U3", "goods_name", "退货茶杯", "goods_image", "", "price", "20.00",
                "earning", "2.00", "created_at", "2026-11-05 12:00:00", "status_text", "已失效", "status", "invalid"));
        store.put("sales", "s1", obj("date", LocalDate.now().minusDays(3).toString(), "goods_id", "501", "goods_name", "自营茶叶",
                "price", 50.0, "profit", 0.0, "fx", false, "shipped", true));
        store.put("sales", "s2", obj("date", LocalDate.now().minusDays(10).toString(), "goods_id", "502", "goods_name", "分销蜂蜜",
                "price", 30.0, "profit", 6.0, "fx", true, "shipped", false));
        store.put("sales", "s3", obj("date", LocalDate.now().minusDays(40).toString(), "goods_id", "501", "goods_name", "自营茶叶",
                "price", 20.0, "profit", 0.0, "fx", false, "shipped", true));
    }

    /** The profit of the shop's trades of a status: settled TRADE_BUYER_SIGNED, unsettled TRADE_UNSETTLE_FOR_WXD. */
    private static BigDecimal profit(Store store, String status) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> trade : store.rows("trades")) {
            if (status.equals(trade.get("status")) && trade.get("profit") != null) {
                sum = sum.add(new BigDecimal(String.valueOf(trade.get("profit"))));
            }
        }
        return sum;
    }

    static Map<String, Object> fund(Store store) {
        return store.get("funds", store.currentShopId);
    }

    static String money(Object value) {
        return String.format(Locale.US, "%.2f", ((Number) value).doubleValue());
    }

    private static int days(String interval) {
        return "quarter".equals(interval) ? 90 : "month".equals(interval) ? 30 : 7;
    }
}
