package com.dornevik.wxd.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in server's state, in memory: what the app adds is then listed and read back. */
public class Store {
    private long nextId = 1000;

    /** Tables of rows by id, each row a JSON object; created on first use. */
    private final Map<String, Map<String, Map<String, Object>>> tables = new LinkedHashMap<>();

    /** The seeded seller: the account that may sign in, and the id of the shop chosen. */
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "secret123";
    public String currentShopId;

    public Store() {
        Map<String, Object> shop = Json.obj("sid", "1001", "name", "小店一号", "account_id", "2001",
                "intro", "好货小店", "logo", "https://img.cdn.example/logo.png", "review_status", "0",
                "allow_trade", true, "allow_withdraw", true, "allow_self_item", true, "allow_market_item", true,
                "url", "https://h5.shop.example/shop/1001", "share_url", "https://h5.shop.example/shop/1001",
                "type", "2");
        put("shops", "1001", shop);
        currentShopId = "1001";
    }

    /** Access tokens handed out at sign-in, and whose account each is. */
    public final Map<String, String> tokens = new LinkedHashMap<>();

    public synchronized String issueToken(String mobile) {
        String token = "token-" + newId();
        tokens.put(token, mobile);
        return token;
    }

    public Map<String, Object> currentShop() {
        return get("shops", currentShopId);
    }

    public synchronized long newId() {
        return ++nextId;
    }

    public Map<String, Map<String, Object>> table(String name) {
        Map<String, Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    public Map<String, Object> put(String table, String id, Map<String, Object> row) {
        table(table).put(id, row);
        return row;
    }

    public Map<String, Object> get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    /** Keeps an uploaded picture, served at the address answered (on the picture host). */
    public String upload(String path, byte[] bytes) {
        put("pictures", path, Json.obj("bytes", bytes));
        return "https://img.cdn.example" + path;
    }

    public List<Map<String, Object>> rows(String table) {
        return new ArrayList<>(table(table).values());
    }
}
