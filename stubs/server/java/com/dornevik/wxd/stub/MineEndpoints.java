package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.list;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The stand-in server's endpoints for mine and enterprise tabs, withdrawal accounts. */
final class MineEndpoints {
    private MineEndpoints() {
    }

    static void register(StandInServer server) {
        final Store store = server.store;
        seed(store);
        server.on("wxd.personal.define.get", call -> carmen(menu(store)));
        server.on("wxd.menus.enterprise.personal.define.get", call -> carmen(menu(store)));
        server.on("wxd.version.valid", call -> {
            Map<String, Object> latest = store.get("app_versions", call.param("type", "android"));
            boolean newer = latest != null && compareVersions(String.valueOf(latest.get("version")), call.param("version", "")) > 0;
            return carmen(obj("is_valid", latest != null, "need_upgrade", newer, "must_upgrade", false,
                    "version", latest == null ? "" : latest.get("version"), "title", "新版本",
                    "content", "", "download", latest == null ? "" : latest.get("download")));
        });
        server.on("wxd.menus.enterprise.mylevel.get", call -> {
            Map<String, Object> level = store.get("levels", Store.MOBILE);
            List<Object> block = list();
            block.add(obj("tool_title", "我的等级", "tool_value", level.get("level"), "tool_type", "", "tool_icon", ""));
            block.add(obj("tool_title", "本月排名", "tool_value", "第" + level.get("rank") + "名", "tool_type", "", "tool_icon", ""));
            return carmen(obj("total_results", 1, "personal_page", list(block)));
        });
        // WeChat's OAuth (api.weixin.qq.com): the code WeChat handed the app, then the user's profile.
        server.on("/sns/oauth2/access_token", call -> {
            Map<String, Object> user = store.get("wx_codes", call.param("code"));
            if (user == null) {
                return obj("errcode", 40029, "errmsg", "invalid code");
            }
            return obj("access_token", "wx-" + call.param("code"), "openid", user.get("openid"), "expires_in", 7200);
        });
        server.on("/sns/userinfo", call -> {
            for (Map<String, Object> user : store.rows("wx_codes")) {
                if (user.get("openid").equals(call.param("openid"))) {
                    return user;
                }
            }
            return obj("errcode", 40003, "errmsg", "invalid openid");
        });
        server.on("pay.customer.user.card.setwx", call -> {
            if (isEmpty(call.param("open_id"))) {
                throw refuse(70003, "微信信息不完整");
            }
            for (Map<String, Object> card : new ArrayList<>(store.rows("cards"))) {
                if ("wx".equals(card.get("account_type"))) {
                    store.table("cards").remove(String.valueOf(card.get("id")));
                }
            }
            String id = String.valueOf(store.newId());
            store.put("cards", id, obj("id", id, "kdt_id", store.currentShopId, "account_name", call.param("nick_name"),
                    "account_no", call.param("open_id"), "account_type", "wx", "acct_no", "W" + id, "is_default", "0"));
            return carmen(obj("is_success", true));
        });
        server.on("wxd.activity.operate.get", call -> carmen(obj("is_show", 0)));
        server.on("pay.customer.user.card.list.get", call -> carmen(cards(store)));
        server.on("pay.config.withdraw.supportbank.get", call -> carmen(store.rows("banks")));
        server.on("pay.customer.user.card.add", call -> {
            Map<String, Object> bank = store.get("banks", call.param("register_bank"));
            if (bank == null || isEmpty(call.param("card_no")) || isEmpty(call.param("card_holder"))) {
                throw refuse(70001, "银行卡信息不完整");
            }
            String id = String.valueOf(store.newId());
            store.put("cards", id, card(store, id, call, bank));
            return carmen(obj("is_success", true, "list", cards(store)));
        });
        server.on("pay.customer.user.card.update", call -> {
            Map<String, Object> bank = store.get("banks", call.param("register_bank"));
            String id = call.param("card_id");
            if (store.get("cards", id) == null || bank == null) {
                throw refuse(70002, "银行卡不存在");
            }
            store.put("cards", id, card(store, id, call, bank));
            return carmen(obj("is_success", true, "list", cards(store)));
        });
    }

    private static Map<String, Object> card(Store store, String id, StandInServer.Call call, Map<String, Object> bank) {
        String no = call.param("card_no");
        return obj("id", id, "kdt_id", store.currentShopId, "account_name", call.param("card_holder"),
                "account_no", no, "account_type", "bank", "bank_code", bank.get("id"), "bank_name", bank.get("name"),
                "acct_no", "A" + id, "register_bank", bank.get("id"), "is_default", "1");
    }

    private static Map<String, Object> cards(Store store) {
        List<Object> weixin = new ArrayList<>();
        List<Object> bank = new ArrayList<>();
        for (Map<String, Object> card : store.rows("cards")) {
            ("wx".equals(card.get("account_type")) ? weixin : bank).add(card);
        }
        return obj("weixin", weixin, "bank", bank);
    }

    /** The mine tab's menu, one block of items. */
    private static Map<String, Object> menu(Store store) {
        List<Object> block = new ArrayList<>(store.rows("personal_menu"));
        return obj("total_results", block.size(), "personal_page", list(block));
    }

    /** Positive when a is the later dotted version (1.10.0 after 1.9.2). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The mine tab's menu grid, and the banks a card can be bound to. */
    private static void seed(Store store) {
        String[][] menu = {
                {"账号设置", "gotoNative:accountSetting"},
                {"提现账号", "gotoNative:withdrawCash"},
                {"我的等级", "gotoNative:myLevel"},
                {"关于我们", "gotoNative:aboutUs"},
        };
        for (int i = 0; i < menu.length; i++) {
            store.put("personal_menu", String.valueOf(i), obj("tool_title", menu[i][0], "tool_type", menu[i][1],
                    "tool_value", "", "tool_icon", "", "new_sign", 0, "tool_parameter", ""));
        }
        store.put("app_versions", "android", obj("version", "1.0.0", "download", "https://download.example/wxd.apk"));
        store.put("levels", Store.MOBILE, obj("level", "黄金店主", "rank", 3));
        store.put("banks", "ICBC", obj("id", "ICBC", "name", "工商银行"));
        store.put("banks", "CMB", obj("id", "CMB", "name", "招商银行"));
    }
}
