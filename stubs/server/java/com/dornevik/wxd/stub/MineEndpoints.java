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
        enterprise(server);
        server.on("wxd.personal.define.get", call -> carmen(menu(store, "personal_menu")));
        server.on("wxd.menus.enterprise.personal.define.get", call -> carmen(menu(store, "enterprise_menu")));
        server.on("wxd.version.valid", call -> {
            Map<String, Object> latest = store.get("app_versions", call.param("type", "android"));
            boolean newer = latest != null && compareVersions(String.valueOf(latest.get("version")), call.param("version", "")) > 0;
            return carmen(obj("is_valid", latest != null, "need_upgrade", newer, "must_upgrade", false,
                    "version", latest == null ? "" : latest.get("version"), "title", "新版本",
                    "content", "", "download", latest == null ? "" : latest.get("download")));
        });
        server.on("wxd.menus.enterprise.mylevel.get", call -> {
            Map<String, Object> level = store.get("levels", store.tokens.get(call.param("access_token")));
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
        server.on("wxd.activity.operate.get", call -> {
            List<Object> banners = new ArrayList<>();
            for (Map<String, Object> banner : store.rows("operate_banners")) {
                if (banner.get("position").equals(call.param("position"))) {
                    banners.add(banner);
                }
            }
            return carmen(obj("is_show", banners.isEmpty() ? 0 : 1, "banner", obj("total", banners.size(), "list", banners)));
        });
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

    /** The enterprise tab, its management page, the incentive plans and the staff invites. */
    private static void enterprise(StandInServer server) {
        final Store store = server.store;
        server.on("wxd.enterprise.categories.get", call -> carmen(obj("categories", store.rows("enterprise_categories"))));
        server.on("wxd.news.reminder.get", call -> {
            List<Object> reminders = new ArrayList<>();
            for (String name : call.param("name", "").split(",")) {
                Map<String, Object> reminder = store.get("news_reminders", name.trim());
                if (reminder != null) {
                    reminders.add(reminder);
                }
            }
            return carmen(obj("total_results", reminders.size(), "news_reminder", reminders));
        });
        // The staff page: this month's sales, the shop's paid orders of the enterprise's goods (the
        // trades of that supplier_id), then the page's items.
        server.on("wxd.enterprise.manage.get", call -> {
            java.math.BigDecimal sales = java.math.BigDecimal.ZERO;
            String month = java.time.LocalDate.now().toString().substring(0, 7);
            for (Map<String, Object> trade : store.rows("trades")) {
                String status = String.valueOf(trade.get("status"));
                if (call.param("supplier_id", "").equals(trade.getOrDefault("supplier_id", ""))
                        && String.valueOf(trade.get("created")).startsWith(month)
                        && !"WAIT_BUYER_PAY".equals(status) && !status.startsWith("TRADE_CLOSED")) {
                    sales = sales.add(new java.math.BigDecimal(String.valueOf(trade.get("payment"))));
                }
            }
            List<Object> page = new ArrayList<>();
            page.add(obj("tool_title", "本月销售额", "tool_value", CashierEndpoints.money(sales), "tool_type", "",
                    "tool_icon", "", "new_sign", 0, "tool_parameter", ""));
            page.addAll(store.rows("enterprise_manage"));
            return carmen(obj("personal_page", list(page)));
        });
        server.on("wxd.enterprise.award.categories.get", call -> carmen(obj("categories", store.rows("award_categories"))));
        server.on("wxd.enterprise.awards.sold.get", call -> {
            List<Object> matching = new ArrayList<>();
            for (Map<String, Object> award : store.rows("awards")) {
                if (isEmpty(call.param("status")) || call.param("status").equals(award.get("status"))) {
                    matching.add(award);
                }
            }
            return carmen(obj("total_results", matching.size(), "sold_awards",
                    page(matching, call.param("page_no", "1"), call.param("page_size", "20"))));
        });
        server.on("kdt.fenxiao.enterprise.invite.isOpen", call -> {
            Map<String, Object> shop = store.get("shops", call.param("supplier_kdt_id"));
            return carmen(obj("is_open", shop != null && Boolean.TRUE.equals(shop.get("invite_open"))));
        });
        server.on("kdt.fenxiao.enterprise.invite.qrcode.get", call -> {
            Map<String, Object> shop = store.get("shops", call.param("supplier_kdt_id"));
            if (shop == null || !Boolean.TRUE.equals(shop.get("invite_open"))) {
                throw refuse(80001, "未开启邀请");
            }
            String url = "https://h5.shop.example/enterprise/invite?kdt_id=" + shop.get("sid");
            return carmen(obj("qr_name", shop.get("name"), "qr_code", "data:image/png;base64," + qrPng(url), "qr_url", url));
        });
        server.on("wxd.enterprise.invite.members.get", call -> {
            List<Object> members = new ArrayList<>();
            for (Map<String, Object> member : store.rows("invite_members")) {
                if (store.currentShopId.equals(member.get("kdt_id"))) {
                    members.add(member);
                }
            }
            List<Object> shown = page(members, call.param("page_no", "1"), call.param("page_size", "20"));
            return carmen(obj("total_results", members.size(), "members", shown,
                    "has_next", number(call.param("page_no", "1")) * number(call.param("page_size", "20")) < members.size()));
        });
    }

    /** One page (numbered from 1) of the rows. */
    private static List<Object> page(List<Object> rows, String pageNo, String pageSize) {
        int size = Math.max(1, number(pageSize));
        int from = Math.min(rows.size(), (Math.max(1, number(pageNo)) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A small PNG standing for the invite link's QR code, base64. */
    private static String qrPng(String url) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(21, 21, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int hash = url.hashCode();
        for (int y = 0; y < 21; y++) {
            for (int x = 0; x < 21; x++) {
                image.setRGB(x, y, ((hash >> ((x * 21 + y) % 31)) & 1) == 0 ? 0xFFFFFF : 0x000000);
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

    /** The mine tab's menu (personal_menu, or enterprise_menu for an enterprise's seller), one block of items. */
    private static Map<String, Object> menu(Store store, String table) {
        List<Object> block = new ArrayList<>(store.rows(table));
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

    /** The mine tab's menu grids and banners, and the banks a card can be bound to. */
    private static void seed(Store store) {
        String[][] menu = {
                {"账号设置", "gotoNative:accountSetting"},
                {"提现账号", "gotoNative:withdrawCash"},
                {"我的等级", "gotoNative:myLevel"},
                {"关于我们", "gotoNative:aboutUs", "", ""},
                {"我的邀请权限", "gotoNative:successInviate", "已开启", ""},
                {"帮助与反馈", "gotoWebview:web", "", "{\"title\":\"帮助与反馈\",\"detail_url\":"
                        + "\"https://h5.shop.example/help/feedback?from=app\",\"required_keys\":[\"kdtid\"]}"},
        };
        for (int i = 0; i < menu.length; i++) {
            store.put("personal_menu", String.valueOf(i), obj("tool_title", menu[i][0], "tool_type", menu[i][1],
                    "tool_value", menu[i].length > 2 ? menu[i][2] : "", "tool_icon", "", "new_sign", 0,
                    "tool_parameter", menu[i].length > 3 ? menu[i][3] : ""));
            // An enterprise's seller has the enterprise's own "about us".
            Map<String, Object> row = new java.util.LinkedHashMap<>(store.get("personal_menu", String.valueOf(i)));
            row.put("tool_type", menu[i][1].replace("gotoNative:aboutUs", "gotoNative:aboutUsForEnterprise"));
            store.put("enterprise_menu", String.valueOf(i), row);
        }
        store.put("operate_banners", "1", obj("id", "1", "position", "personal_top", "image_url",
                "https://img.cdn.example/banner/top.png", "link_url", "https://h5.shop.example/activity/1",
                "image_width", 750, "image_height", 250));
        // The enterprise tab: its categories as the server lists them, the reminder dots, the
        // management page's items, the incentive plans and the staff who joined by invite.
        store.put("enterprise_categories", "101", obj("category_id", "101", "title", "主打商品", "is_native", false,
                "url", "https://h5.shop.example/enterprise/goods"));
        store.put("enterprise_categories", "104", obj("category_id", "104", "title", "企业动态", "is_native", false,
                "url", "https://h5.shop.example/enterprise/trends"));
        store.put("enterprise_categories", "102", obj("category_id", "102", "title", "员工管理", "is_native", true,
                "url", ""));
        store.put("news_reminders", "IMMessage", obj("name", "IMMessage", "active", true));
        store.put("news_reminders", "mainGoods", obj("name", "mainGoods", "active", false));
        store.put("enterprise_manage", "2", obj("tool_title", "销售奖励计划", "tool_value", "", "tool_type",
                "gotoNative:sellRewardPlan", "tool_icon", "", "new_sign", 0, "tool_parameter", "{\"tab_type\":\"2\"}"));
        store.put("enterprise_manage", "3", obj("tool_title", "邀请员工", "tool_value", "", "tool_type",
                "doAction:inviteStaff", "tool_icon", "", "new_sign", 0, "tool_parameter", ""));
        store.put("award_categories", "1", obj("code", "1", "name", "进行中"));
        store.put("award_categories", "2", obj("code", "2", "name", "已结束"));
        store.put("awards", "1", obj("title", "春季冲刺", "status", "1", "content", "销售满100件奖500元",
                "start_date", "2024-03-01", "end_date", "2024-05-31", "detail_url", "https://h5.shop.example/award/1"));
        store.put("awards", "2", obj("title", "新年红包", "status", "2", "content", "销售满50件奖200元",
                "start_date", "2024-01-01", "end_date", "2024-01-31", "detail_url", "https://h5.shop.example/award/2"));
        store.get("shops", "1001").put("invite_open", true);
        store.put("invite_members", "1", obj("kdt_id", "1001", "team_name", "小李的店", "team_logo", "https://img.cdn.example/a.png",
                "team_homepage", "https://h5.shop.example/shop/3001", "team_owner", "李雷", "mobile", "13900000001"));
        store.put("invite_members", "2", obj("kdt_id", "1001", "team_name", "小韩的店", "team_logo", "https://img.cdn.example/b.png",
                "team_homepage", "https://h5.shop.example/shop/3002", "team_owner", "韩梅梅", "mobile", "13900000002"));
        store.put("app_versions", "android", obj("version", "1.0.0", "download", "https://download.example/wxd.apk"));
        store.put("levels", Store.MOBILE, obj("level", "黄金店主", "rank", 3));
        store.put("banks", "ICBC", obj("id", "ICBC", "name", "工商银行"));
        store.put("banks", "CMB", obj("id", "CMB", "name", "招商银行"));
    }
}
