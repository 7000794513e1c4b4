package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.list;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's endpoints for own goods, categories, sharing. Goods are rows of the table
 * "items" (num_iid, shop, title, price, quantity, is_listing, desc, tag_ids, post_fee, skus, no), categories
 * rows of "tags" (id, shop, name, sort).
 */
public final class GoodsEndpoints {
    private GoodsEndpoints() {
    }

    static void register(StandInServer server) {
        final Store store = server.store;

        // Own goods, a page at a time: display 1 = on sale, 0 = off the shelf; is_sold_out picks
        // the sold-out ones or the others; tag_id a category, q words of the title, goods_type
        // 0 own or 10 distributed goods (-1 all).
        server.on("wxd.items.get", call -> {
            String type = call.param("goods_type", "-1");
            String display = call.param("display");
            String soldOut = call.param("is_sold_out");
            String tag = call.param("tag_id");
            String q = call.param("q");
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> item : ownItems(store)) {
                boolean listing = Boolean.TRUE.equals(item.get("is_listing"));
                long quantity = ((Number) item.get("quantity")).longValue();
                if (("1".equals(display) && !listing) || ("0".equals(display) && listing)
                        || ("1".equals(soldOut) && quantity > 0) || ("0".equals(soldOut) && quantity == 0)
                        || (tag != null && !tagIds(item).contains(tag))
                        || (q != null && !String.valueOf(item.get("title")).contains(q))
                        || (!"-1".equals(type) && !type.equals(String.valueOf(type(item))))) {
                    continue;
                }
                found.add(listed(store, item));
            }
            int size = call.intParam("page_size", 20);
            int from = Math.min(found.size(), (call.intParam("page_no", 1) - 1) * size);
            return carmen(obj("total_results", found.size(),
                    "items", new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))));
        });

        // The counts on the list's tabs: on sale (listed, in stock), sold out (listed), off shelf.
        server.on("kdt.dashboard.item.display.num", call -> {
            String tag = call.param("tag_id");
            String type = call.param("goods_type", "-1");
            int onSale = 0;
            int soldOut = 0;
            int offShelf = 0;
            for (Map<String, Object> item : ownItems(store)) {
                if ((tag != null && !tagIds(item).contains(tag)) || (!"-1".equals(type) && !type.equals(String.valueOf(type(item))))) {
                    continue;
                }
                if (!Boolean.TRUE.equals(item.get("is_listing"))) {
                    offShelf++;
                } else if (((Number) item.get("quantity")).longValue() == 0) {
                    soldOut++;
                } else {
                    onSale++;
                }
            }
            return carmen(obj("on_sale_num", onSale, "sold_out_num", soldOut, "off_shelf_num", offShelf));
        });

        // The platform's product categories (not the shop's own tags): a category with no real
        // sub-categories lists itself as its only child.
        server.on("kdt.itemcategories.get", call -> carmen(obj("categories", list(
                obj("cid", 1000, "parent_cid", 0, "is_parent", true, "name", "服装", "sub_categories", list(
                        obj("cid", 1001, "parent_cid", 1000, "name", "女装"),
                        obj("cid", 1002, "parent_cid", 1000, "name", "男装"))),
                obj("cid", 2000, "parent_cid", 0, "is_parent", false, "name", "其他", "sub_categories", list(
                        obj("cid", 2000, "parent_cid", 2000, "name", "其他")))))));

        // Picture upload: a token for the upload host, then the file posted there with it.
        server.on("app.img.qiniu.token.get", call -> {
            String token = "up" + store.newId();
            store.put("upload_tokens", token, obj("token", token, "config", call.param("configName")));
            return carmen(obj("token", token));
        });
        server.on("/", call -> {
            java.util.regex.Matcher token = java.util.regex.Pattern
                    .compile("name=\"token\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r\\n]*)").matcher(call.body);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(call.body);
            if (!"up.qbox.me".equals(call.host) || !token.find() || store.get("upload_tokens", token.group(1)) == null) {
                throw refuse(401, "bad token");
            }
            if (!file.find()) {
                throw refuse(400, "no file");
            }
            String id = String.valueOf(store.newId());
            store.upload("/upload/" + id + ".jpg", call.files.get("file"));
            store.put("images", id, obj("id", Long.parseLong(id), "title", file.group(1),
                    "url", "https://img.cdn.example/upload/" + id + ".jpg"));
            return obj("code", 0, "data", obj("attachment_id", id, "attachment_title", file.group(1),
                    "attachment_url", "https://img.cdn.example/upload/" + id + ".jpg",
                    "attachment_full_url", "https://img.cdn.example/upload/" + id + ".jpg", "width", 640, "height", 640));
        });

        server.on("kdt.item.add", call -> {
            Map<String, Object> item = add(store, call.param("title"), call.param("price"),
                    call.intParam("quantity", 0), true);
            fill(item, call);
            return carmen(obj("item", detail(store, item)));
        });
        server.on("kdt.item.update", call -> {
            Map<String, Object> item = own(store, call.param("num_iid"));
            fill(item, call);
            return carmen(obj("item", detail(store, item)));
        });
        server.on("kdt.item.get", call -> carmen(obj("item", detail(store, own(store, call.param("num_iid"))))));

        // Shelve, unshelve, delete: one (num_iid) or several (num_iids, comma separated).
        server.on("kdt.item.update.listing", call -> {
            Map<String, Object> item = own(store, call.param("num_iid"));
            item.put("is_listing", true);
            return carmen(obj("item", detail(store, item)));
        });
        server.on("kdt.item.update.delisting", call -> {
            Map<String, Object> item = own(store, call.param("num_iid"));
            item.put("is_listing", false);
            return carmen(obj("item", obj("num_iid", Long.parseLong(String.valueOf(item.get("num_iid"))))));
        });
        server.on("kdt.item.delete", call -> {
            store.table("items").remove(own(store, call.param("num_iid")).get("num_iid"));
            return carmen(obj("is_success", true));
        });
        server.on("kdt.items.update.listing", call -> {
            for (Map<String, Object> item : several(store, call.param("num_iids"))) {
                item.put("is_listing", true);
            }
            return carmen(obj("is_success", true));
        });
        server.on("kdt.items.update.delisting", call -> {
            for (Map<String, Object> item : several(store, call.param("num_iids"))) {
                item.put("is_listing", false);
            }
            return carmen(obj("is_success", true));
        });
        // Sort numbers (goods_nos) of the goods num_iids, pair by pair: the lists order by them.
        server.on("kdt.items.update.no", call -> {
            List<Map<String, Object>> items = several(store, call.param("num_iids"));
            String[] nos = call.param("goods_nos", "").split(",");
            for (int i = 0; i < items.size(); i++) {
                items.get(i).put("no", Long.parseLong(nos[i].trim()));
            }
            return carmen(obj("is_success", true));
        });
        server.on("kdt.items.delete", call -> {
            for (Map<String, Object> item : several(store, call.param("num_iids"))) {
                store.table("items").remove(item.get("num_iid"));
            }
            return carmen(obj("is_success", true));
        });
        server.on("kdt.fenxiao.seller.item.syncSellerGoodsHash", call -> carmen(obj("is_success", true)));

        // A distributed product of my shop (one put on my shelf from a supplier's, market_alias):
        // its description, categories, selling price and SKU prices (sku_with_json, each SKU by
        // its sku_outer_id). The reading side is answerFenXiaoItem (kdt.fenxiao.seller.item.get).
        server.on("kdt.fenxiao.seller.item.update", call -> {
            Map<String, Object> item = own(store, call.param("num_iid"));
            if (item.get("market_alias") == null) {
                throw refuse(50204, "不是分销商品");
            }
            fill(item, call);
            String skus = call.param("sku_with_json");
            if (skus != null && !skus.isEmpty()) {
                for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(skus).getAsJsonArray()) {
                    com.google.gson.JsonObject sku = e.getAsJsonObject();
                    for (Map<String, Object> mine : skus(item)) {
                        if (String.valueOf(mine.get("kdt_goods_sku_id")).equals(sku.get("sku_outer_id").getAsString())) {
                            mine.put("price", Double.parseDouble(sku.get("sku_price").getAsString()));
                        }
                    }
                }
            }
            return carmen(obj("item", fenXiaoItem(store, item)));
        });

        // Recommended supplier goods for the shake in the add-goods popup: item_num of them.
        server.on("wxd.activity.items.recommend.get", call -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> goods : store.rows("market_goods")) {
                if (items.size() < call.intParam("item_num", 6)) {
                    items.add(obj("kdt_id", String.valueOf(goods.get("supplier")), "kdt_goods_id", String.valueOf(goods.get("id")),
                            "name", goods.get("title"), "alias", goods.get("alias"), "fx_price", goods.get("fx_price"),
                            "price", goods.get("retail_price"), "average_fx_price", goods.get("fx_price"),
                            "average_profit", goods.get("profit"), "image", "https://img.cdn.example/market-" + goods.get("id") + ".png"));
                }
            }
            return carmen(obj("items", items));
        });

        // Categories (tags) of the current shop, each with the count of its goods.
        server.on("kdt.itemcategories.tags.get", call -> {
            List<Object> tags = new ArrayList<>();
            for (Map<String, Object> tag : ownTags(store)) {
                tags.add(tagView(store, tag));
            }
            return carmen(obj("tags", tags));
        });
        server.on("kdt.itemcategories.tag.add", call -> {
            String name = call.param("name");
            if (name == null || name.trim().isEmpty()) {
                throw refuse(40001, "分类名称不能为空");
            }
            for (Map<String, Object> tag : ownTags(store)) {
                if (name.equals(tag.get("name"))) {
                    throw refuse(50301, "分类名称已存在");
                }
            }
            return carmen(tagView(store, addTag(store, name)));
        });
        server.on("kdt.itemcategories.tag.update", call -> {
            ownTag(store, call.param("tag_id")).put("name", call.param("name"));
            return carmen(obj("is_success", true));
        });
        // The categories' order: all_tag_ids lists their ids first to last.
        server.on("kdt.item.tag.update.queue", call -> {
            List<String> ids = java.util.Arrays.asList(call.param("all_tag_ids", "").split(","));
            for (Map<String, Object> tag : ownTags(store)) {
                tag.put("sort", ids.indexOf(String.valueOf(tag.get("id"))));
            }
            return carmen(obj("is_success", true));
        });
        server.on("kdt.itemcategories.tag.delete", call -> {
            String id = String.valueOf(ownTag(store, call.param("tag_id")).get("id"));
            store.table("tags").remove(id);
            for (Map<String, Object> item : ownItems(store)) {
                List<String> ids = tagIds(item);
                ids.remove(id);
                item.put("tag_ids", String.join(",", ids));
            }
            return carmen(obj("is_success", true));
        });
        // Sets the categories of the goods num_iids (comma separated): tag_ids holds one ";"
        // separated list per product, in the same order, or one list for them all.
        server.on("kdt.item.tag.flag", call -> {
            String all = call.param("tag_ids", "");
            List<Map<String, Object>> items = several(store, call.param("num_iids"));
            String[] each = all.split(",", -1);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).put("tag_ids", (each.length == items.size() ? each[i] : all).replace(';', ','));
            }
            return carmen(obj("is_success", true));
        });

        // A product's pictures (num_iid), as sharing to WeChat Moments downloads them.
        server.on("kdt.item.images.get", call -> {
            List<Object> images = new ArrayList<>();
            for (Object image : images(store, own(store, call.param("num_iid")))) {
                images.add(obj("medium", ((Map<?, ?>) image).get("url")));
            }
            return carmen(obj("images", images));
        });
    }

    /** A new product of the current shop, as kdt.item.add makes it. */
    public static Map<String, Object> add(Store store, String title, String price, long quantity, boolean listing) {
        if (title == null || title.trim().isEmpty()) {
            throw refuse(40001, "商品名称不能为空");
        }
        String id = String.valueOf(store.newId());
        return store.put("items", id, obj("num_iid", id, "shop", store.currentShopId, "title", title,
                "price", price == null ? "0.00" : price, "quantity", quantity, "is_listing", listing,
                "desc", "", "tag_ids", "", "post_fee", "0.00", "created", "2026-01-01 10:00:00"));
    }

    /**
     * kdt.fenxiao.seller.item.get for one of my distributed products (alias "goods" + num_iid):
     * the answer (under "item" for the edit screen, "items" for the share calls), or null when the
     * alias names none (a supplier's product, answered by MarketEndpoints).
     */
    public static Object answerFenXiaoItem(Store store, String alias) {
        for (Map<String, Object> item : ownItems(store)) {
            if (item.get("market_alias") != null && ("goods" + item.get("num_iid")).equals(alias)) {
                Map<String, Object> view = fenXiaoItem(store, item);
                return carmen(obj("item", view, "items", view));
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> skus(Map<String, Object> item) {
        Object skus = item.get("skus");
        return skus instanceof List ? (List<Map<String, Object>>) skus : new ArrayList<>();
    }

    /** A distributed product as its edit screen reads it: the supplier's prices bound the selling price. */
    private static Map<String, Object> fenXiaoItem(Store store, Map<String, Object> item) {
        Map<String, Object> goods = null;
        for (Map<String, Object> g : store.rows("market_goods")) {
            if (String.valueOf(g.get("alias")).equals(item.get("market_alias"))) {
                goods = g;
            }
        }
        Object fx = goods == null ? item.get("price") : goods.get("fx_price");
        Object retail = goods == null ? item.get("price") : goods.get("retail_price");
        List<Object> skus = new ArrayList<>();
        for (Map<String, Object> sku : skus(item)) {
            Map<String, Object> view = new LinkedHashMap<>(sku);
            view.put("fx_price", fx);
            view.put("min_retail_price", fx);
            view.put("max_retail_price", retail);
            view.put("is_sell", true);
            skus.add(view);
        }
        Map<String, Object> view = listed(store, item);
        view.put("item_type", 10);
        view.put("fx_price", fx);
        view.put("min_retail_price", fx);
        view.put("max_retail_price", retail);
        view.put("suggest_retail_price", retail);
        view.put("is_sell", true);
        view.put("origin_kdt_id", goods == null ? null : String.valueOf(goods.get("supplier")));
        view.put("skus", skus);
        return view;
    }

    /** A category (tag) of the current shop, as kdt.itemcategories.tag.add makes it. */
    public static Map<String, Object> addTag(Store store, String name) {
        String id = String.valueOf(store.newId());
        return store.put("tags", id, obj("id", Integer.parseInt(id), "shop", store.currentShopId, "name", name));
    }

    private static void fill(Map<String, Object> item, StandInServer.Call call) {
        for (String key : new String[]{"title", "price", "desc", "tag_ids", "cid", "post_fee"}) {
            if (call.param(key) != null) {
                item.put(key, call.param(key));
            }
        }
        if (call.param("image_ids") != null) {
            // The pictures kept (keep_item_img_ids) then the ones just uploaded (image_ids).
            String kept = call.param("keep_item_img_ids", "");
            String added = call.param("image_ids");
            item.put("image_ids", kept + (kept.isEmpty() || added.isEmpty() ? "" : ",") + added);
        }
        if (call.param("quantity") != null) {
            item.put("quantity", (long) call.intParam("quantity", 0));
        }
        // Each SKU sent (skus_with_json) with its properties as "pid:vid:name:value;..."; the
        // product's stock is then theirs added up.
        String skus = call.param("skus_with_json");
        if (skus != null && !skus.isEmpty()) {
            List<Object> kept = new ArrayList<>();
            long stock = 0;
            for (com.google.gson.JsonElement e : new com.google.gson.JsonParser().parse(skus).getAsJsonArray()) {
                com.google.gson.JsonObject sku = e.getAsJsonObject();
                List<String> names = new ArrayList<>();
                for (Map.Entry<String, com.google.gson.JsonElement> p : sku.getAsJsonObject("sku_property").entrySet()) {
                    names.add((names.size() + 1) + ":" + (kept.size() + 1) + ":" + p.getKey() + ":" + p.getValue().getAsString());
                }
                kept.add(obj("price", sku.get("sku_price").getAsString(), "quantity", sku.get("sku_quantity").getAsInt(),
                        "outer_id", sku.get("sku_outer_id").getAsString(), "properties_name", String.join(";", names)));
                stock += sku.get("sku_quantity").getAsLong();
            }
            item.put("skus", kept);
            if (!kept.isEmpty()) {
                item.put("quantity", stock);
            }
        }
    }

    static List<Map<String, Object>> ownItems(Store store) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> item : store.rows("items")) {
            if (String.valueOf(store.currentShopId).equals(item.get("shop"))) {
                own.add(item);
            }
        }
        // As order_by no:desc asks: by the sort number kdt.items.update.no set, else newest first.
        java.util.Collections.reverse(own);
        own.sort((a, b) -> Long.compare(no(b), no(a)));
        return own;
    }

    private static long no(Map<String, Object> item) {
        return Long.parseLong(String.valueOf(item.getOrDefault("no", item.get("num_iid"))));
    }

    /** 10 for a distributed product (put on my shelf from a supplier's), 0 for my own. */
    private static int type(Map<String, Object> item) {
        return item.get("market_alias") != null ? 10 : 0;
    }

    private static Map<String, Object> own(Store store, String numIid) {
        Map<String, Object> item = store.get("items", numIid);
        if (item == null || !String.valueOf(store.currentShopId).equals(item.get("shop"))) {
            throw refuse(50204, "商品不存在");
        }
        return item;
    }

    private static List<Map<String, Object>> several(Store store, String numIids) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : (numIids == null ? "" : numIids).split(",")) {
            if (!id.trim().isEmpty()) {
                items.add(own(store, id.trim()));
            }
        }
        if (items.isEmpty()) {
            throw refuse(40001, "未选择商品");
        }
        return items;
    }

    private static List<String> tagIds(Map<String, Object> item) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(item.get("tag_ids")).split("[,;]")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    private static List<Map<String, Object>> ownTags(Store store) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> tag : store.rows("tags")) {
            if (String.valueOf(store.currentShopId).equals(tag.get("shop"))) {
                own.add(tag);
            }
        }
        // In the order kdt.item.tag.update.queue set; new ones last.
        own.sort((a, b) -> Integer.compare((Integer) a.getOrDefault("sort", Integer.MAX_VALUE),
                (Integer) b.getOrDefault("sort", Integer.MAX_VALUE)));
        return own;
    }

    private static Map<String, Object> ownTag(Store store, String id) {
        Map<String, Object> tag = store.get("tags", id);
        if (tag == null || !String.valueOf(store.currentShopId).equals(tag.get("shop"))) {
            throw refuse(50302, "分类不存在");
        }
        return tag;
    }

    private static Map<String, Object> tagView(Store store, Map<String, Object> tag) {
        int count = 0;
        for (Map<String, Object> item : ownItems(store)) {
            if (tagIds(item).contains(String.valueOf(tag.get("id")))) {
                count++;
            }
        }
        String url = "https://h5.shop.example/tag/" + tag.get("id");
        return obj("id", tag.get("id"), "alias", "tag" + tag.get("id"), "name", tag.get("name"), "type", 0,
                "item_num", count, "tag_url", url, "share_url", url, "desc", "");
    }

    private static List<Object> itemTags(Store store, Map<String, Object> item) {
        List<Object> tags = new ArrayList<>();
        for (String id : tagIds(item)) {
            Map<String, Object> tag = store.get("tags", id);
            if (tag != null) {
                tags.add(tagView(store, tag));
            }
        }
        return tags;
    }

    private static String url(Map<String, Object> item) {
        return "https://h5.shop.example/v2/showcase/goods?alias=goods" + item.get("num_iid");
    }

    /** A product as the goods lists read it. */
    private static Map<String, Object> listed(Store store, Map<String, Object> item) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("kdt_goods_id", item.get("num_iid"));
        view.put("item_no", no(item));
        view.put("kdt_id", item.get("shop"));
        view.put("name", item.get("title"));
        view.put("alias", "goods" + item.get("num_iid"));
        view.put("price", Double.parseDouble(String.valueOf(item.get("price"))));
        view.put("stock_num", item.get("quantity"));
        view.put("is_listing", item.get("is_listing"));
        view.put("is_added", true);
        view.put("desc", item.get("desc"));
        view.put("detail_url", url(item));
        view.put("share_url", url(item));
        view.put("image", "https://img.cdn.example/goods-" + item.get("num_iid") + ".png");
        view.put("thumb_image", "https://img.cdn.example/goods-" + item.get("num_iid") + ".png");
        view.put("created", item.get("created"));
        view.put("item_tags", itemTags(store, item));
        view.put("item_type", type(item));
        return view;
    }

    /** A product as its detail and the add / edit screens read it. */
    private static Map<String, Object> detail(Store store, Map<String, Object> item) {
        return obj("num_iid", item.get("num_iid"), "alias", "goods" + item.get("num_iid"),
                "title", item.get("title"), "price", item.get("price"), "num", String.valueOf(item.get("quantity")),
                "desc", item.get("desc"), "is_listing", item.get("is_listing"), "post_fee", item.get("post_fee"),
                "tag_ids", item.get("tag_ids"), "detail_url", url(item), "share_url", url(item),
                "pic_url", "https://img.cdn.example/goods-" + item.get("num_iid") + ".png",
                "pic_thumb_url", "https://img.cdn.example/goods-" + item.get("num_iid") + ".png",
                "created", item.get("created"), "item_imgs", images(store, item), "item_tags", itemTags(store, item),
                "cid", Integer.parseInt(String.valueOf(item.getOrDefault("cid", "0"))), "skus", skus(item));
    }

    private static List<Object> images(Store store, Map<String, Object> item) {
        List<Object> images = new ArrayList<>();
        for (String id : String.valueOf(item.getOrDefault("image_ids", "")).split(",")) {
            Map<String, Object> image = id.isEmpty() ? null : store.get("images", id);
            if (image != null) {
                images.add(obj("id", image.get("id"), "url", image.get("url"), "thumbnail", image.get("url")));
            }
        }
        return images;
    }
}
