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

    // --- the chat (IM): conversations of the current shop with a buyer ("wxdkf") or a supplier ("fx")

    /** The IM stand-in, which pushes what the other side writes; set when one starts on this Store. */
    ImStandInServer im;
    private long imLastTime;

    /** A new conversation of the current shop with that buyer or supplier (userId: its kdt id). */
    public synchronized Map<String, Object> imConversation(String channel, String userId, String nickname) {
        String id = String.valueOf(newId());
        return put("im_conversations", id, Json.obj("conversation_id", id, "channel", channel,
                "kdt_id", currentShopId, "user_id", userId, "nickname", nickname,
                "avatar", "https://img.cdn.example/avatar/" + userId + ".png",
                "msg_type", "text", "content", "", "update_time", imTime()));
    }

    /** The other side writes: the message is stored unread and pushed to the connected app. */
    public Map<String, Object> imReceive(String conversationId, String msgType, String content) {
        Map<String, Object> message;
        Map<String, Object> c;
        synchronized (this) {
            c = get("im_conversations", conversationId);
            message = imAdd(c, (String) c.get("user_id"), (String) c.get("nickname"), (String) c.get("avatar"),
                    false, msgType, content);
        }
        if (im != null) {
            im.push((String) c.get("channel"), message);
        }
        return message;
    }

    /** Its messages, oldest first. */
    public synchronized List<Map<String, Object>> imMessages(String conversationId) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Map<String, Object> m : rows("im_messages")) {
            if (conversationId.equals(m.get("conversation_id"))) {
                messages.add(m);
            }
        }
        return messages;
    }

    /** The other side's messages not yet read. */
    public synchronized int imUnread(String conversationId) {
        int unread = 0;
        for (Map<String, Object> m : imMessages(conversationId)) {
            unread += Boolean.TRUE.equals(m.get("is_self")) || Boolean.TRUE.equals(m.get("read")) ? 0 : 1;
        }
        return unread;
    }

    /** Stores a message (ids count 1, 2, 3... within the conversation) and makes it the conversation's last. */
    synchronized Map<String, Object> imAdd(Map<String, Object> c, String senderId, String nickname, String avatar,
                                           boolean self, String msgType, String content) {
        String id = (String) c.get("conversation_id");
        long msgId = imMessages(id).size() + 1;
        long now = imTime();
        Map<String, Object> m = put("im_messages", id + "/" + msgId, Json.obj("msg_id", msgId, "conversation_id", id,
                "sender_id", senderId, "sender_nickname", nickname, "sender_avatar", avatar, "is_self", self,
                "msg_type", msgType, "content", content, "create_time", now, "operate_time", now, "read", self));
        c.put("msg_type", msgType);
        c.put("content", content);
        c.put("update_time", now);
        return m;
    }

    /** Now, in milliseconds, later than any time handed out before, so the last write is the latest. */
    private synchronized long imTime() {
        imLastTime = Math.max(System.currentTimeMillis(), imLastTime + 1);
        return imLastTime;
    }
}
