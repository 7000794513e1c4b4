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
        server.on("wxd.version.valid", call -> carmen(obj("is_valid", true, "need_upgrade", false, "must_upgrade", false)));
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
        store.put("banks", "ICBC", obj("id", "ICBC", "name", "工商银行"));
        store.put("banks", "CMB", obj("id", "CMB", "name", "招商银行"));
    }
}
