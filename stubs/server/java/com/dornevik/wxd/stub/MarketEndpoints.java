package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.list;
import static com.dornevik.wxd.stub.Json.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for supplier market, union goods, followed suppliers. Supplier
 * goods are rows of "market_goods" (id, alias, title, category, supplier, fx_price, retail_price,
 * profit, stock), seeded with the suppliers of "suppliers" (kdt_id, name).
 */
final class MarketEndpoints {
    private MarketEndpoints() {
    }

    static void register(StandInServer server) {
        final Store store = server.store;
        seed(store);
        registerFollows(server);
        registerUpShelf(server);
        registerUnion(server);
        // The trends tab's "follow more suppliers" notice.
        server.on("/v2/kdtapp/notice/following.json", call -> obj("code", 0, "msg", "ok", "data",
                obj("is_show", 1, "title", "关注更多供货商", "url", "https://h5.shop.example/supplier/recommend")));

        // The market tab: native goods lists (no web tags).
        server.on("wxd.market.display.get", call -> carmen(obj("is_native", true, "webtag_list", list(),
                "total_results", String.valueOf(store.rows("market_goods").size()),
                "wxd_suppliers_search", obj("title", "搜索供货商", "url", "https://h5.shop.example/supplier/search"))));

        // The categories of the market goods (the tabs after "全部").
        server.on("wxd.categories.get", call -> {
            List<Object> found = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Map<String, Object> goods : store.rows("market_goods")) {
                String category = String.valueOf(goods.get("category"));
                if (!seen.contains(category)) {
                    seen.add(category);
                    found.add(obj("category", category, "display", category));
                }
            }
            return carmen(found);
        });

        // Tips while typing in the market's search box: the titles of the market goods that hold the words.
        server.on("kdt.search.prompt.get", call -> {
            List<Object> tips = new ArrayList<>();
            for (Map<String, Object> goods : store.rows("market_goods")) {
                if (String.valueOf(goods.get("title")).contains(call.param("query", ""))) {
                    tips.add(goods.get("title"));
                }
            }
            return carmen(obj("tips", tips));
        });

        // Supplier goods, a page at a time: q words of the title, category (comma separated), supplier_kdt_id,
        // price_min / price_max on the supplier's price; order_by stock_num (the stock) or fx_count (the shops
        // selling it), order asc / desc.
        server.on("wxd.goods.search", call -> {
            String q = call.param("q");
            String category = call.param("category");
            String supplier = call.param("supplier_kdt_id");
            List<Map<String, Object>> rows = store.rows("market_goods");
            final String orderBy = call.param("order_by", "");
            if (!orderBy.isEmpty()) {
                java.util.Comparator<Map<String, Object>> by = java.util.Comparator.comparingLong(goods -> "fx_count".equals(orderBy)
                        ? fxCount(store, goods) : ((Number) goods.get("stock")).longValue());
                rows.sort("desc".equals(call.param("order")) ? by.reversed() : by);
            }
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> goods : rows) {
                double price = Double.parseDouble(String.valueOf(goods.get("fx_price")));
                if ((q != null && !String.valueOf(goods.get("title")).contains(q))
                        || (category != null && !category.isEmpty()
                                && !java.util.Arrays.asList(category.split(",")).contains(String.valueOf(goods.get("category"))))
                        || (supplier != null && !supplier.equals(String.valueOf(goods.get("supplier"))))
                        || (call.param("price_min") != null && price < Double.parseDouble(call.param("price_min")))
                        || (call.param("price_max") != null && price > Double.parseDouble(call.param("price_max")))) {
                    continue;
                }
                found.add(listed(store, goods));
            }
            int size = call.intParam("size", 20);
            int from = Math.min(found.size(), (call.intParam("page", 1) - 1) * size);
            return carmen(obj("items", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size))),
                    "paginator", obj("totalCount", found.size())));
        });
    }

    /**
     * A supplier product (by its alias) as the up-shelf screen reads it (under "item"; the market's
     * share calls and the share panel read the same under "items"), and putting it on my shelf: a
     * row of "items" that keeps the supplier product's alias (market_alias).
     */
    static void registerUpShelf(StandInServer server) {
        final Store store = server.store;
        server.on("kdt.fenxiao.seller.item.get", call -> {
            for (Map<String, Object> goods : store.rows("market_goods")) {
                if (String.valueOf(goods.get("alias")).equals(call.param("alias"))) {
                    Map<String, Object> listed = listed(store, goods);
                    Map<String, Object> item = obj("kdt_id", String.valueOf(goods.get("supplier")),
                            "kdt_goods_id", String.valueOf(goods.get("id")), "alias", goods.get("alias"),
                            "name", goods.get("title"), "fx_price", goods.get("fx_price"),
                            "suggest_retail_price", goods.get("retail_price"), "min_retail_price", goods.get("fx_price"),
                            "max_retail_price", goods.get("retail_price"), "stock_num", goods.get("stock"),
                            "image", "https://img.cdn.example/market-" + goods.get("id") + ".png",
                            "fenxiao_detail_url", "https://h5.mall.example/fx/wxd/goods/" + goods.get("alias"),
                            "is_added", listed.get("isAdded"), "seller_goods_alias", listed.get("sellerGoodsAlias"));
                    return carmen(obj("item", item, "items", item));
                }
            }
            // One of my own goods put on sale from a supplier's, by my alias.
            Object own = GoodsEndpoints.answerFenXiaoItem(store, call.param("alias"));
            if (own != null) {
                return own;
            }
            throw Json.refuse(50204, "商品不存在");
        });
        server.on("kdt.fenxiao.seller.item.add", call -> {
            Map<String, Object> goods = store.get("market_goods", call.param("kdt_goods_id"));
            if (goods == null) {
                throw Json.refuse(50204, "商品不存在");
            }
            if (Boolean.TRUE.equals(listed(store, goods).get("isAdded"))) {
                throw Json.refuse(50205, "商品已上架");
            }
            Map<String, Object> item = GoodsEndpoints.add(store, String.valueOf(goods.get("title")), call.param("price"),
                    ((Number) goods.get("stock")).longValue(), "1".equals(call.param("display")));
            item.put("desc", call.param("desc", ""));
            item.put("tag_ids", call.param("tag_ids", ""));
            item.put("market_alias", goods.get("alias"));
            return carmen(obj("alias", "goods" + item.get("num_iid"), "num_iid", item.get("num_iid"),
                    "share_url", "https://h5.shop.example/goods/" + item.get("num_iid")));
        });
    }

    /**
     * Union (share-to-earn) goods: rows of "union_goods"; my union list: rows of "union_items"
     * (ad_id, container, goods_id), the container being my shop's union_container.
     */
    static void registerUnion(StandInServer server) {
        final Store store = server.store;
        // The categories of the union goods, for the union goods filter.
        server.on("union.categories.get", call -> {
            List<Object> found = new ArrayList<>();
            List<Object> seen = new ArrayList<>();
            for (Map<String, Object> goods : store.rows("union_goods")) {
                if (!seen.contains(goods.get("category_name"))) {
                    seen.add(goods.get("category_name"));
                    found.add(obj("id", goods.get("category_name"), "name", goods.get("category_name")));
                }
            }
            return carmen(obj("categories", found));
        });
        // Union goods: name words, category (comma separated), price_min / price_max on the price,
        // commission_worth_min / commission_worth_max on the commission.
        server.on("union.items.repository", call -> {
            String name = call.param("name");
            String category = call.param("category");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> goods : store.rows("union_goods")) {
                double price = Double.parseDouble(String.valueOf(goods.get("price")));
                double commission = Double.parseDouble(String.valueOf(goods.get("commission_worth")));
                if ((name != null && !String.valueOf(goods.get("name")).contains(name))
                        || (category != null && !category.isEmpty()
                                && !java.util.Arrays.asList(category.split(",")).contains(String.valueOf(goods.get("category_name"))))
                        || (call.param("price_min") != null && price < Double.parseDouble(call.param("price_min")))
                        || (call.param("price_max") != null && price > Double.parseDouble(call.param("price_max")))
                        || (call.param("commission_worth_min") != null && commission < Double.parseDouble(call.param("commission_worth_min")))
                        || (call.param("commission_worth_max") != null && commission > Double.parseDouble(call.param("commission_worth_max")))) {
                    continue;
                }
                found.add(goods);
            }
            // order_by "field:asc" / "field:desc" on a numeric field (commission_price).
            String orderBy = call.param("order_by", "");
            if (orderBy.contains(":")) {
                final String field = orderBy.substring(0, orderBy.indexOf(':'));
                java.util.Comparator<Object> byField = java.util.Comparator.comparingDouble(
                        goods -> Double.parseDouble(String.valueOf(((Map<?, ?>) goods).get(field))));
                found.sort(orderBy.endsWith(":desc") ? byField.reversed() : byField);
            }
            int size = call.intParam("mPageSize", 20);
            int from = Math.min(found.size(), (call.intParam("page_no", 1) - 1) * size);
            return carmen(obj("total_results", found.size(),
                    "items", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))));
        });
        server.on("union.market.item.add", call -> {
            Map<String, Object> goods = store.get("union_goods", call.param("goods_id"));
            String container = unionContainer(store, call.param("container"));
            if (goods == null) {
                throw Json.refuse(50801, "商品不存在");
            }
            String key = container + "|" + goods.get("goods_id");
            Map<String, Object> mine = store.get("union_items", key);
            if (mine == null) {
                mine = store.put("union_items", key, obj("ad_id", String.valueOf(store.newId()), "container", container,
                        "goods_id", goods.get("goods_id")));
            }
            return carmen(obj("item", obj("ad_id", mine.get("ad_id"), "goods_id", goods.get("goods_id"),
                    "landing", goods.get("landing") + "&ad_id=" + mine.get("ad_id"))));
        });
        server.on("union.market.items.get", call -> {
            String container = unionContainer(store, call.param("container"));
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> mine : store.rows("union_items")) {
                if (container.equals(mine.get("container"))) {
                    Map<String, Object> goods = store.get("union_goods", String.valueOf(mine.get("goods_id")));
                    String landing = goods.get("landing") + "&ad_id=" + mine.get("ad_id");
                    found.add(obj("ad_id", mine.get("ad_id"), "goods_id", goods.get("goods_id"), "goods_name", goods.get("name"),
                            "goods_price", Double.parseDouble(String.valueOf(goods.get("price"))),
                            "goods_commission_worth", goods.get("commission_worth"),
                            "goods_commission_price", goods.get("commission_price"), "goods_image", goods.get("image"),
                            "landing", landing, "goods_landing", landing, "goods_sales_all", String.valueOf(goods.get("sales_all"))));
                }
            }
            int size = call.intParam("page_size", 20);
            int from = Math.min(found.size(), (call.intParam("page_no", 1) - 1) * size);
            return carmen(obj("total_results", found.size(),
                    "items", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))));
        });
        server.on("union.market.item.delete", call -> carmen(obj("is_success",
                removeUnionItems(store, unionContainer(store, call.param("container")), call.param("block_id")) == 1)));
        server.on("union.market.items.delete", call -> carmen(obj("is_success",
                removeUnionItems(store, unionContainer(store, call.param("container")), call.param("block_ids")) > 0)));
        server.on("kdt.shop.setting.showuniongoods", call -> {
            store.currentShop().put("show_union_goods", "1".equals(call.param("status")));
            return carmen(obj("is_success", true));
        });
    }

    /** The union container asked for: it must be the current shop's. */
    private static String unionContainer(Store store, String container) {
        if (container == null || !container.equals(store.currentShop().get("union_container"))) {
            throw Json.refuse(50802, "无效的店铺");
        }
        return container;
    }

    /** Removes my union items whose ad ids are listed (comma separated); how many were removed. */
    private static int removeUnionItems(Store store, String container, String adIds) {
        int removed = 0;
        List<String> ids = java.util.Arrays.asList(String.valueOf(adIds).split(","));
        for (Map.Entry<String, Map<String, Object>> row : new ArrayList<>(store.table("union_items").entrySet())) {
            if (container.equals(row.getValue().get("container")) && ids.contains(String.valueOf(row.getValue().get("ad_id")))) {
                store.table("union_items").remove(row.getKey());
                removed++;
            }
        }
        return removed;
    }

    /** Follows: rows of "follows" by supplier id, for the current shop. */
    static void registerFollows(StandInServer server) {
        final Store store = server.store;
        server.on("kdt.fenxiao.enterprise.following.manage.follow", call -> {
            Map<String, Object> supplier = store.get("suppliers", call.param("supplier_id"));
            if (supplier == null) {
                throw Json.refuse(50601, "供货商不存在");
            }
            store.put("follows", store.currentShopId + "|" + supplier.get("kdt_id"), obj("shop", store.currentShopId,
                    "supplier", supplier.get("kdt_id")));
            return carmen(obj("is_success", true));
        });
        server.on("kdt.fenxiao.enterprise.following.manage.unfollow", call -> carmen(obj("is_success",
                store.table("follows").remove(store.currentShopId + "|" + call.param("supplier_id")) != null)));
        server.on("kdt.fenxiao.enterprise.following.get", call -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> follow : store.rows("follows")) {
                if (store.currentShopId.equals(follow.get("shop"))) {
                    Map<String, Object> supplier = store.get("suppliers", String.valueOf(follow.get("supplier")));
                    String keyword = call.param("keyword");
                    if (keyword != null && !keyword.isEmpty() && !String.valueOf(supplier.get("name")).contains(keyword)) {
                        continue;
                    }
                    found.add(obj("supplier_id", supplier.get("kdt_id"), "name", supplier.get("name"), "title", supplier.get("name"),
                            "thumb_logo", logo(supplier), "homepage", homepage(supplier),
                            "homepage_contact", homepage(supplier) + "/contact", "unread", 0));
                }
            }
            int size = call.intParam("page_size", 20);
            int from = Math.min(found.size(), (call.intParam("page_no", 1) - 1) * size);
            return carmen(obj("total_results", found.size(),
                    "followers", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))));
        });
        // A supplier's team: its followers, the shops selling its goods, whether my shop follows it.
        server.on("kdt.fenxiao.supplier.team.get", call -> {
            Map<String, Object> supplier = store.get("suppliers", call.param("supplier_kdt_id"));
            if (supplier == null) {
                throw Json.refuse(50601, "供货商不存在");
            }
            int followers = 0;
            for (Map<String, Object> follow : store.rows("follows")) {
                followers += String.valueOf(supplier.get("kdt_id")).equals(String.valueOf(follow.get("supplier"))) ? 1 : 0;
            }
            List<Object> teams = new ArrayList<>();
            for (Map<String, Object> goods : store.rows("market_goods")) {
                for (Map<String, Object> item : store.rows("items")) {
                    if (String.valueOf(supplier.get("kdt_id")).equals(String.valueOf(goods.get("supplier")))
                            && goods.get("alias").equals(item.get("market_alias"))
                            && !teams.contains(item.get("shop"))) {
                        teams.add(item.get("shop"));
                    }
                }
            }
            return carmen(obj("team_name", supplier.get("name"), "logo", logo(supplier), "homepage", homepage(supplier),
                    "homepage_contact", homepage(supplier) + "/contact", "follower_num", followers, "fx_team_num", teams.size(),
                    "is_fans", store.get("follows", store.currentShopId + "|" + supplier.get("kdt_id")) != null));
        });
        // A supplier product (by alias and supplier) as the chat's product card shows it.
        server.on("kdt.fenxiao.supplier.itembrief.get", call -> {
            for (Map<String, Object> goods : store.rows("market_goods")) {
                if (goods.get("alias").equals(call.param("alias")) && String.valueOf(goods.get("supplier")).equals(call.param("supplier_kdt_id"))) {
                    return carmen(obj("title", goods.get("title"), "alias", goods.get("alias"), "kdt_id", String.valueOf(goods.get("supplier")),
                            "fx_price", goods.get("fx_price"), "image_url", "https://img.cdn.example/market-" + goods.get("id") + ".png",
                            "fenxiao_detail_url", "https://h5.mall.example/fx/wxd/goods/" + goods.get("alias") + "?kdt_id=" + goods.get("supplier")));
                }
            }
            throw Json.refuse(50204, "商品不存在");
        });
    }

    private static String logo(Map<String, Object> supplier) {
        return "https://img.cdn.example/supplier-" + supplier.get("kdt_id") + ".png";
    }

    private static String homepage(Map<String, Object> supplier) {
        return "https://h5.shop.example/supplier/" + supplier.get("kdt_id");
    }

    /** How many shops sell the supplier product (hold a copy of it). */
    private static long fxCount(Store store, Map<String, Object> goods) {
        long count = 0;
        for (Map<String, Object> item : store.rows("items")) {
            count += goods.get("alias").equals(item.get("market_alias")) ? 1 : 0;
        }
        return count;
    }

    private static void seed(Store store) {
        store.put("suppliers", "3001", obj("kdt_id", 3001, "name", "好物供货商"));
        store.put("suppliers", "3002", obj("kdt_id", 3002, "name", "数码优选"));
        Map<String, Object> shop = store.get("shops", "1001");
        if (shop != null) {
            shop.put("union_container", "union-1001");
            // The shop's supplier (the enterprise tab's 联系), whose account information it shows (the share panel).
            shop.put("supplier_id", "3001");
            shop.put("union_account", "1");
        }
        Object[][] union = {
                {"7001", "有机大米", "粮油", "49.90", "5.00"},
                {"7002", "纯棉毛巾", "家居", "19.90", "2.50"},
        };
        for (Object[] u : union) {
            store.put("union_goods", (String) u[0], obj("goods_id", u[0], "name", u[1], "category_name", u[2],
                    "price", u[3], "commission_price", Double.parseDouble((String) u[4]), "commission_worth", u[4],
                    "image", "https://img.cdn.example/union-" + u[0] + ".png",
                    "landing", "https://h5.union.example/goods?goods_id=" + u[0], "sales_all", 10));
        }
        Object[][] goods = {
                {"5001", "纯棉T恤", "服装", "39.00", "59.00"},
                {"5002", "保温水杯", "家居", "45.00", "79.00"},
                {"5003", "蓝牙耳机", "数码", "99.00", "159.00"},
        };
        for (Object[] g : goods) {
            double fx = Double.parseDouble((String) g[3]);
            double retail = Double.parseDouble((String) g[4]);
            store.put("market_goods", (String) g[0], obj("id", Integer.parseInt((String) g[0]), "alias", "fx" + g[0],
                    "title", g[1], "category", g[2], "supplier", 3001, "fx_price", g[3], "retail_price", g[4],
                    "profit", String.format("%.2f", retail - fx), "stock", 100));
        }
    }

    /** A supplier product as the market lists read it; isAdded once my shop holds a copy. */
    private static Map<String, Object> listed(Store store, Map<String, Object> goods) {
        String sellerAlias = null;
        for (Map<String, Object> item : GoodsEndpoints.ownItems(store)) {
            if (String.valueOf(goods.get("alias")).equals(item.get("market_alias"))) {
                sellerAlias = "goods" + item.get("num_iid");
            }
        }
        return obj("kdtGoodsId", goods.get("id"), "alias", goods.get("alias"), "title", goods.get("title"),
                "kdtId", goods.get("supplier"), "fxPrice", goods.get("fx_price"),
                "minRetailPrice", goods.get("retail_price"), "maxRetailPrice", goods.get("retail_price"),
                "profit", obj("max", goods.get("profit"), "min", goods.get("profit")),
                "imageUrl", "https://img.cdn.example/market-" + goods.get("id") + ".png!300x300.jpg",
                "stockNum", goods.get("stock"), "isAdded", sellerAlias != null, "sellerGoodsAlias", sellerAlias,
                "allowedAdd", true, "isDisplay", 1, "soldStatus", 1);
    }
}
