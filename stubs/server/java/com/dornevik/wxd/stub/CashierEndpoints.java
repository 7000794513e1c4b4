package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.list;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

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
            return carmen(obj("all_income", money(fund.get("all_income")),
                    "unsettled_income", money(fund.get("unsettled_income")),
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
            double amount = Double.parseDouble(call.param("money", "0"));
            double available = ((Number) fund.get("available")).doubleValue();
            if (amount <= 0 || amount > available) {
                throw refuse(60001, "提现金额超过可提现余额");
            }
            fund.put("available", available - amount);
            long id = store.newId();
            store.put("inouts", String.valueOf(id), obj("water_no", "W" + id, "in_out", "0", "tid", "",
                    "money", money(amount), "balance", money(available - amount), "from_to", call.param("type") + " " + call.param("acct_no"),
                    "channel_name", "提现", "type_name", "提现", "has_order_detail", false,
                    "create_time", LocalDate.now().toString() + " 10:00:00"));
            return carmen(obj("is_success", true));
        });
        server.on("kdt.pay.inouts.get", call -> {
            List<Map<String, Object>> rows = store.rows("inouts");
            Collections.reverse(rows);
            return carmen(obj("has_next", false, "inout_list", rows));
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
        server.on("kdt.dashboard.page.visit.ranking", call -> carmen(obj("has_next", false, "page", list())));
    }

    /** The seeded shop's funds and its last 90 days of visits. */
    private static void seed(Store store) {
        store.put("funds", store.currentShopId, obj("all_income", 500.0, "unsettled_income", 120.0,
                "available", 300.0, "freeze", 80.0));
        store.put("certifications", store.currentShopId, obj("kdt_id", store.currentShopId, "status", 0));
        for (int i = 1; i <= 90; i++) {
            store.put("visits", LocalDate.now().minusDays(i).toString(), obj("total_uv", i % 7 + 1, "total_pv", i % 7 + 3));
        }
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
