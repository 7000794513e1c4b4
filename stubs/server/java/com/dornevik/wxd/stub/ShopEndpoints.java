package com.dornevik.wxd.stub;

import static com.dornevik.wxd.stub.Json.carmen;
import static com.dornevik.wxd.stub.Json.obj;
import static com.dornevik.wxd.stub.Json.refuse;

import java.util.Map;

/** The stand-in server's endpoints for shops, shop settings, certification, decoration. */
final class ShopEndpoints {
    private ShopEndpoints() {
    }

    static void register(StandInServer server) {
        final Store store = server.store;

        // Shop settings: the current shop's name, introduction, logo.
        server.on("wxd.shop.update", call -> {
            String name = call.param("team_name");
            if (name == null || name.trim().isEmpty()) {
                throw refuse(40001, "店铺名称不能为空");
            }
            current(store).put("name", name);
            return carmen(obj("is_success", true));
        });
        server.on("kdt.shop.update", call -> {
            Map<String, Object> shop = current(store);
            if (call.param("intro") != null) {
                shop.put("intro", call.param("intro"));
            }
            if (call.files.containsKey("logo[]")) {
                shop.put("logo", store.upload("/logo-" + store.newId() + ".png", call.files.get("logo[]")));
            }
            return carmen(obj("is_success", true));
        });

        // Create a shop, choose one: the new or chosen shop becomes the current one.
        server.on("wxd.shop.create", call -> {
            String name = call.param("team_name");
            if (name == null || name.trim().isEmpty()) {
                throw refuse(40001, "店铺名称不能为空");
            }
            String sid = String.valueOf(store.newId());
            Map<String, Object> shop = store.put("shops", sid, obj("sid", sid, "name", name, "account_id", "2001",
                    "intro", "", "logo", "", "review_status", "0", "allow_trade", true, "allow_withdraw", true,
                    "allow_self_item", true, "allow_market_item", true, "url", "https://h5.shop.example/shop/" + sid,
                    "share_url", "https://h5.shop.example/shop/" + sid, "type", "2"));
            store.currentShopId = sid;
            return carmen(obj("shop", shop));
        });
        server.on("wxd.shop.choose", call -> {
            Map<String, Object> shop = store.get("shops", call.param("sid"));
            if (shop == null) {
                throw refuse(50201, "店铺不存在");
            }
            store.currentShopId = String.valueOf(shop.get("sid"));
            return carmen(obj("shop", shop));
        });
        // Delete a shop left by its team: first asked (confirm 1), then done (confirm 0).
        server.on("wxd.shop.delete", call -> {
            if (store.get("shops", call.param("sid")) == null) {
                throw refuse(50201, "店铺不存在");
            }
            if (!"0".equals(call.param("confirm"))) {
                return carmen(obj("could_delete", true, "is_success", false));
            }
            store.table("shops").remove(call.param("sid"));
            return carmen(obj("could_delete", false, "is_success", true));
        });
        // After creating a shop the app asks for a token of its own for the account.
        server.on("kdtpartner.oauth.token.limit", call -> carmen(obj("is_success", true)));
        // The shop list was seen: no team shop is new any more.
        server.on("wxd.shop.enterprise.clearNew", call -> {
            for (Map<String, Object> shop : store.rows("shops")) {
                shop.remove("is_new");
            }
            return carmen(obj("is_success", true));
        });

        // Applications to join an enterprise's team (shops of type 3 with a supplier): drop one, or
        // apply again after a refusal, which puts it back under review.
        server.on("wxd.shop.invite.delete", call -> {
            boolean found = store.table("shops").values().removeIf(
                    shop -> String.valueOf(call.param("supplier_id")).equals(shop.get("supplier_id")));
            return carmen(obj("is_success", found));
        });
        server.on("wxd.shop.invite.reInvite", call -> {
            boolean found = false;
            for (Map<String, Object> shop : store.rows("shops")) {
                if (String.valueOf(call.param("supplier_id")).equals(shop.get("supplier_id"))
                        && "2".equals(shop.get("review_status"))) {
                    shop.put("review_status", "1");
                    found = true;
                }
            }
            return carmen(obj("is_success", found));
        });

        // Home-page decoration: the templates on offer, each shop's page (feature) made from one,
        // and which page is the shop's home page.
        store.put("templates", "T1", obj("template_id", "T1", "title", "经典模板1",
                "image_url", "https://img.cdn.example/template/1.png", "components", Json.list()));
        store.put("templates", "T2", obj("template_id", "T2", "title", "图片广告模板",
                "image_url", "https://img.cdn.example/template/2.png", "components", Json.list(
                        obj("type", "image_ad", "show_method", "0", "sub_entry", "[]"))));
        server.on("wxd.homepage.templates.get", call -> {
            java.util.List<Object> templates = new java.util.ArrayList<>();
            for (Map<String, Object> template : store.rows("templates")) {
                Map<String, Object> item = new java.util.LinkedHashMap<>(template);
                Map<String, Object> feature = store.get("features", store.currentShopId + "/" + template.get("template_id"));
                item.put("has_feature", feature != null);
                if (feature != null) {
                    item.putAll(feature);
                    item.put("is_current", feature.get("feature_id").equals(current(store).get("homepage_feature")));
                }
                templates.add(item);
            }
            return carmen(obj("templates", templates));
        });
        server.on("wxd.homepage.template.create", call -> {
            Map<String, Object> template = store.get("templates", call.param("template_id"));
            if (template == null) {
                throw refuse(50401, "模板不存在");
            }
            String id = String.valueOf(store.newId());
            java.util.List<Object> components = new java.util.ArrayList<>();
            for (Object component : (java.util.List<?>) template.get("components")) {
                components.add(new java.util.LinkedHashMap<>((Map<?, ?>) component));
            }
            return carmen(store.put("features", store.currentShopId + "/" + template.get("template_id"),
                    obj("feature_id", id, "feature_url", "https://h5.shop.example/feature/" + id,
                            "cover_img_url", "", "cover_thumb_url", "", "cover_medium_url", "", "tag_id", "1",
                            "goods_list_style", "大图", "components", components)));
        });

        // A page's settings: the goods list style (one of the tags), the cover (one of the offered
        // images, or an uploaded one), and its blocks (components, by index), each read back.
        store.put("homepage_tags", "1", obj("type_id", 1, "name", "大图", "img_url", "https://img.cdn.example/style/1.png"));
        store.put("homepage_tags", "2", obj("type_id", 2, "name", "小图", "img_url", "https://img.cdn.example/style/2.png"));
        store.put("homepage_tags", "3", obj("type_id", 3, "name", "详细列表", "img_url", "https://img.cdn.example/style/3.png"));
        store.put("cover_images", "11", obj("img_id", 11, "img_url", "https://img.cdn.example/cover/11.jpg"));
        store.put("cover_images", "12", obj("img_id", 12, "img_url", "https://img.cdn.example/cover/12.jpg"));
        server.on("wxd.homepage.tags.get", call -> {
            Map<String, Object> feature = feature(store, call.param("feature_id"));
            java.util.List<Object> tags = new java.util.ArrayList<>();
            for (Map<String, Object> tag : store.rows("homepage_tags")) {
                Map<String, Object> item = new java.util.LinkedHashMap<>(tag);
                item.put("is_current", String.valueOf(tag.get("type_id")).equals(String.valueOf(feature.get("tag_id"))));
                tags.add(item);
            }
            return carmen(obj("homepage_tags", tags, "total_results", tags.size()));
        });
        server.on("kdt.shop.homepage.images.get", call -> carmen(obj("homepage_images", store.rows("cover_images"))));
        server.on("wxd.homepage.template.update", call -> {
            Map<String, Object> feature = feature(store, call.param("feature_id"));
            if (call.param("tag_id") != null) {
                Map<String, Object> tag = store.get("homepage_tags", call.param("tag_id"));
                if (tag == null) {
                    throw refuse(50403, "样式不存在");
                }
                feature.put("tag_id", call.param("tag_id"));
                feature.put("goods_list_style", tag.get("name"));
            }
            String cover = null;
            if (call.param("image_id") != null) {
                Map<String, Object> image = store.get("cover_images", call.param("image_id"));
                if (image == null) {
                    throw refuse(50404, "图片不存在");
                }
                cover = String.valueOf(image.get("img_url"));
            } else if (call.files.containsKey("image[]")) {
                cover = store.upload("/cover/upload-" + store.newId() + ".jpg", call.files.get("image[]"));
            }
            if (cover != null) {
                feature.put("cover_img_url", cover);
                feature.put("cover_thumb_url", cover);
                feature.put("cover_medium_url", cover);
            }
            return carmen(obj("is_success", true));
        });
        server.on("wxd.homepage.templates.getByComponentsType", call -> {
            Map<String, Object> component = component(store, call.param("feature_id"), call.param("key"));
            Map<String, Object> section = new java.util.LinkedHashMap<>(component);
            Object entries = component.get("sub_entry");
            section.put("sub_entry", entries == null || String.valueOf(entries).isEmpty() ? Json.list()
                    : new com.google.gson.Gson().fromJson(String.valueOf(entries), java.util.List.class));
            return carmen(section);
        });
        server.on("wxd.homepage.template.updateComponents", call -> {
            Map<String, Object> component = component(store, call.param("feature_id"), call.param("key"));
            @SuppressWarnings("unchecked")
            Map<String, Object> sent = new com.google.gson.Gson().fromJson(String.valueOf(call.param("component")), Map.class);
            if (sent == null || sent.get("type") == null) {
                throw refuse(50405, "组件类型有误");
            }
            // A block's kind may change (a picture ad made a nav, and back).
            Object entries = sent.get("sub_entry");
            component.put("type", sent.get("type"));
            component.put("show_method", sent.get("show_method"));
            component.put("sub_entry", entries instanceof String ? entries : new com.google.gson.Gson().toJson(entries));
            return carmen(obj("is_success", true));
        });
        server.on("wxd.homepage.set", call -> {
            for (Map.Entry<String, Map<String, Object>> e : store.table("features").entrySet()) {
                Map<String, Object> feature = e.getValue();
                if (e.getKey().startsWith(store.currentShopId + "/")
                        && feature.get("feature_id").equals(call.param("feature_id"))) {
                    current(store).put("homepage_feature", feature.get("feature_id"));
                    return carmen(obj("is_success", true));
                }
            }
            throw refuse(50402, "微页面不存在");
        });

        // Moving goods from another shop: a code to put into one of its items, the check of that
        // item (which binds the shop), then its goods, which can be moved in or dropped.
        server.on("synchronizer.shop.token", call -> {
            String code = "MV" + store.newId();
            store.put("moveshop", store.currentShopId, obj("token", code, "bound", false));
            return carmen(obj("data", code));
        });
        server.on("synchronizer.shop.test", call -> {
            Map<String, Object> move = store.get("moveshop", store.currentShopId);
            String itemId = call.param("item_id");
            boolean ok = move != null && move.get("token").equals(call.param("token"))
                    && itemId != null && !itemId.trim().isEmpty();
            if (ok) {
                move.put("bound", true);
                move.put("item_id", itemId);
            }
            return carmen(obj("is_success", ok));
        });
        // The bound shop (its name and logo as the store holds them), fetching its goods, unbinding it.
        server.on("synchronizer.shop.get", call -> {
            Map<String, Object> move = bound(store);
            return carmen(obj("name", move.get("name"), "logo", move.get("logo")));
        });
        server.on("synchronizer.shop.fetch", call -> {
            bound(store).put("fetching", true);
            return carmen(obj("is_success", true));
        });
        server.on("synchronizer.shop.disable", call -> {
            bound(store);
            store.table("moveshop").remove(store.currentShopId);
            return carmen(obj("is_success", true));
        });
        server.on("synchronizer.product.list", call -> {
            int page = Math.max(1, call.intParam("page", 1));
            int size = Math.max(1, call.intParam("size", 20));
            java.util.List<Map<String, Object>> items = new java.util.ArrayList<>();
            for (Map<String, Object> item : store.rows("moveshop_items")) {
                if (store.currentShopId.equals(item.get("shop")) && "waiting".equals(item.get("state"))) {
                    items.add(item);
                }
            }
            int from = Math.min(items.size(), (page - 1) * size);
            return carmen(obj("items", items.subList(from, Math.min(items.size(), from + size)),
                    "paginator", obj("page", page, "total_count", items.size())));
        });
        server.on("synchronizer.product.transfer", call -> carmen(obj("is_success", moveItems(store, call.param("ids"), "moved"))));
        server.on("synchronizer.product.remove", call -> carmen(obj("is_success", moveItems(store, call.param("ids"), "removed"))));

        // Certification: the white list (unified status) and the legacy detail, per shop.
        server.on("youzan.pay.adapter.invoke", call -> {
            Map<String, Object> cert = certification(store);
            if (String.valueOf(call.param("service")).endsWith("WhiteListService")) {
                return carmen(Boolean.TRUE.equals(cert.get("white")));
            }
            return carmen(obj("certStateView", cert.get("state")));
        });
        // The legacy detail (wsc.shop.certification.group.get) is answered from the same table by
        // CashierEndpoints.
        // The certification form: the shop's contact mobile (for the SMS code), the check of the
        // team name (0: an ordinary name), and the submitted form, which then waits for review.
        server.on("kdt.shop.get", call -> {
            Map<String, Object> shop = current(store);
            return carmen(obj("shop", obj("name", shop.get("name"), "contact_mobile", Store.MOBILE), "menu", Json.list()));
        });
        server.on("wsc.account.teamname.checkreturncode", call -> {
            String name = call.param("team_name");
            if (name == null || name.trim().isEmpty()) {
                throw refuse(40001, "店铺名称不能为空");
            }
            return carmen(obj("code", 0));
        });
        // The personal fast certification (4) sends the name and ID number and is paid through WeChat
        // (a prepay order, unpaid); the company (2) and public (10) forms send a licence (credential)
        // and both ID photos, and then wait for review.
        server.on("wsc.shop.certification.group.submit", call -> {
            String type = call.param("cert_type");
            String license = "10".equals(type) ? call.param("credential_photo_uri") : call.param("business_license_photo_uri");
            String[] required = "4".equals(type) ? new String[]{type, call.param("id_card_name"), call.param("id_card_no")}
                    : new String[]{type, call.param("id_card_name"), license,
                    call.param("id_card_front_photo_uri"), call.param("id_card_back_photo_uri")};
            for (String value : required) {
                if (value == null || value.trim().isEmpty()) {
                    throw refuse(50301, "认证资料不完整");
                }
            }
            if ("4".equals(type)) {
                Map<String, Object> cert = certification(store);
                cert.put("cert_type", 4);
                cert.put("id_card_name", call.param("id_card_name"));
                cert.put("id_card_no", call.param("id_card_no"));
                return carmen(obj("err", 0, "msg", "", "result",
                        WebEndpoints.prepay(store, "cert-" + store.currentShopId, store.currentShopId, "")));
            }
            Map<String, Object> cert = certification(store);
            cert.put("status", 2);
            cert.put("cert_type", Integer.parseInt(type));
            for (String key : new String[]{"company_name", "organization_name", "id_card_name", "business_license",
                    "business_license_photo_uri", "credential_photo_uri", "id_card_front_photo_uri", "id_card_back_photo_uri"}) {
                cert.put(key, call.param(key));
            }
            return carmen(obj("err", 0, "msg", "", "result", 1));
        });
    }

    /** Sets the state of the current shop's waiting goods with the given comma-separated ids. */
    static boolean moveItems(Store store, String ids, String state) {
        boolean any = false;
        for (String id : String.valueOf(ids).split(",")) {
            Map<String, Object> item = store.get("moveshop_items", id.trim());
            if (item != null && store.currentShopId.equals(item.get("shop")) && "waiting".equals(item.get("state"))) {
                item.put("state", state);
                any = true;
            }
        }
        return any;
    }

    /** The current shop's move, once the other shop is bound. */
    static Map<String, Object> bound(Store store) {
        Map<String, Object> move = store.get("moveshop", store.currentShopId);
        if (move == null || !Boolean.TRUE.equals(move.get("bound"))) {
            throw refuse(50501, "未绑定店铺");
        }
        return move;
    }

    static Map<String, Object> current(Store store) {
        Map<String, Object> shop = store.currentShop();
        if (shop == null) {
            throw refuse(-11, "no shop chosen");
        }
        return shop;
    }

    /** The current shop's page (feature) with the given id. */
    static Map<String, Object> feature(Store store, String featureId) {
        for (Map.Entry<String, Map<String, Object>> e : store.table("features").entrySet()) {
            if (e.getKey().startsWith(store.currentShopId + "/") && e.getValue().get("feature_id").equals(featureId)) {
                return e.getValue();
            }
        }
        throw refuse(50402, "微页面不存在");
    }

    /** The block at the given index of the current shop's page. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> component(Store store, String featureId, String key) {
        java.util.List<Object> components = (java.util.List<Object>) feature(store, featureId).get("components");
        int index;
        try {
            index = Integer.parseInt(String.valueOf(key));
        } catch (NumberFormatException e) {
            throw refuse(40002, "组件序号有误");
        }
        if (components == null || index < 0 || index >= components.size()) {
            throw refuse(40002, "组件序号有误");
        }
        return (Map<String, Object>) components.get(index);
    }

    /** The current shop's certification: none yet, outside the white list, until set. */
    static Map<String, Object> certification(Store store) {
        Map<String, Object> cert = store.get("certifications", store.currentShopId);
        if (cert == null) {
            cert = store.put("certifications", store.currentShopId,
                    obj("white", false, "state", "NONE", "status", 9, "cert_type", 0));
        }
        return cert;
    }
}
