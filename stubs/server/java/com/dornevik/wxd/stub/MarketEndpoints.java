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

        // The market tab: native goods lists (no web tags).
        server.on("wxd.market.display.get", call -> carmen(obj("is_native", true, "webtag_list", list(),
                "total_results", String.valueOf(store.rows("market_goods").size()))));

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

        // Supplier goods, a page at a time: q words of the title, category (comma separated), supplier_kdt_id,
        // price_min / price_max on the supplier's price.
        server.on("wxd.goods.search", call -> {
            String q = call.param("q");
            String category = call.param("category");
            String supplier = call.param("supplier_kdt_id");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> goods : store.rows("market_goods")) {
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
     * A supplier product (by its alias) as the up-shelf screen reads it, and putting it on my
     * shelf: a row of "items" that keeps the supplier product's alias (market_alias).
     */
    static void registerUpShelf(StandInServer server) {
        final Store store = server.store;
        server.on("kdt.fenxiao.seller.item.get", call -> {
            for (Map<String, Object> goods : store.rows("market_goods")) {
                if (String.valueOf(goods.get("alias")).equals(call.param("alias"))) {
                    Map<String, Object> listed = listed(store, goods);
                    return carmen(obj("item", obj("kdt_id", String.valueOf(goods.get("supplier")),
                            "kdt_goods_id", String.valueOf(goods.get("id")), "alias", goods.get("alias"),
                            "name", goods.get("title"), "fx_price", goods.get("fx_price"),
                            "suggest_retail_price", goods.get("retail_price"), "min_retail_price", goods.get("fx_price"),
                            "max_retail_price", goods.get("retail_price"), "stock_num", goods.get("stock"),
                            "image", "https://img.cdn.example/market-" + goods.get("id") + ".png",
                            "fenxiao_detail_url", "https://h5.mall.example/fx/wxd/goods/" + goods.get("alias"),
                            "is_added", listed.get("isAdded"), "seller_goods_alias", listed.get("sellerGoodsAlias"))));
                }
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
                    found.add(obj("supplier_id", supplier.get("kdt_id"), "name", supplier.get("name"), "title", supplier.get("name"),
                            "logo", "https://img.cdn.example/supplier-" + supplier.get("kdt_id") + ".png",
                            "homepage", "https://h5.shop.example/supplier/" + supplier.get("kdt_id"), "unread", 0));
                }
            }
            int size = call.intParam("page_size", 20);
            int from = Math.min(found.size(), (call.intParam("page_no", 1) - 1) * size);
            return carmen(obj("total_results", found.size(),
                    "followers", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))));
        });
    }

    private static void seed(Store store) {
        store.put("suppliers", "3001", obj("kdt_id", 3001, "name", "好物供货商"));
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
