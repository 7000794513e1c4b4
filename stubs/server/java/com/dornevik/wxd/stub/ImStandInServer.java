package com.dornevik.wxd.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat's IM server, which can't be had here: a TCP server on 127.0.0.1 speaking
 * the line protocol of the project's own imsdk (manager.SocketClient). Each line is a JSON
 * request {version, reqType, reqId, requestChannel, body: a JSON string}; each answer a line
 * {version, reqType, reqId, requestChannel, body, status} (status 0 = done). Conversations and
 * messages live in the {@link Store} (im_conversations, im_messages); every answer is computed from
 * the request and the Store. The app finds it through the "wxd.im" setting ("host:port").
 */
public class ImStandInServer {
    static final int REFUSED = 1005;
    static final int BAD_REQUEST = 1002;

    private final Store store;
    private final Gson gson = new Gson();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    public ImStandInServer(Store store) {
        this.store = store;
        store.im = this;
    }

    /** Starts listening on a free port; answers "host:port". */
    public String start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Client client = new Client(serverSocket.accept());
                    clients.add(client);
                    new Thread(client::serve, "im-stand-in-client").start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "im-stand-in");
        accept.setDaemon(true);
        accept.start();
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** Stops listening and drops every connection. */
    public void stop() throws IOException {
        serverSocket.close();
        for (Client client : clients) {
            client.close();
        }
    }

    /** Pushes a message (reqType 11) to each connected, authorised client of its channel. */
    void push(String channel, Map<String, Object> message) {
        for (Client client : clients) {
            if (client.channels.contains(channel)) {
                client.send(11, String.valueOf(store.newId()), channel, gson.toJson(message), 0);
            }
        }
    }

    private class Client {
        final Socket socket;
        Writer out;
        /** The channels it authorised for; empty until its auth (7) is accepted. */
        volatile List<String> channels = Arrays.asList();

        Client(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        answer(gson.fromJson(line, JsonObject.class));
                    }
                }
            } catch (IOException | RuntimeException gone) {
                // the app closed the socket
            } finally {
                close();
            }
        }

        void answer(JsonObject request) {
            int type = request.get("reqType").getAsInt();
            String reqId = text(request, "reqId");
            String channel = text(request, "requestChannel");
            String body = text(request, "body");
            JsonObject params = body == null ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            if (type == 7) {
                if (store.tokens.containsKey(text(params, "token"))) {
                    channels = Arrays.asList(channel == null ? new String[0] : channel.split(","));
                    send(7, reqId, channel, gson.toJson(Json.obj("system_time", System.currentTimeMillis())), 0);
                } else {
                    send(7, reqId, channel, gson.toJson(Json.obj("msg", "token refused")), REFUSED);
                }
                return;
            }
            if (channels.isEmpty()) {
                send(type, reqId, channel, gson.toJson(Json.obj("msg", "not authorised")), REFUSED);
                return;
            }
            String result;
            synchronized (store) {
                Object answer = compute(type, channel, params);
                result = answer == null ? null : gson.toJson(answer);
            }
            if (result == null) {
                send(type, reqId, channel, gson.toJson(Json.obj("msg", "bad request")), BAD_REQUEST);
            } else {
                send(type, reqId, channel, result, 0);
            }
        }

        synchronized void send(int type, String reqId, String channel, String body, int status) {
            try {
                out.write(gson.toJson(Json.obj("version", 6, "reqType", type, "reqId", reqId,
                        "requestChannel", channel, "body", body, "status", status)) + "\r\n");
                out.flush();
            } catch (IOException | RuntimeException gone) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** The answer to an authorised request of that code, or null to refuse it. */
    private Object compute(int type, String channel, JsonObject p) {
        Map<String, Object> c = store.get("im_conversations", text(p, "conversation_id"));
        switch (type) {
            case 1: // heartbeat
                return Json.obj("system_time", System.currentTimeMillis());
            case 3: { // the channel's conversations, most recently updated first
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> row : conversations(channel, store.currentShopId)) {
                    Map<String, Object> item = new LinkedHashMap<>(row);
                    item.put("unread", store.imUnread((String) row.get("conversation_id")));
                    if ("fx".equals(channel)) {
                        // A supplier chat names the supplier's shop as its kdt_id: the trends tab
                        // looks the supplier up and opens its chat by it.
                        item.put("kdt_id", row.get("user_id"));
                    }
                    list.add(item);
                }
                list.sort((a, b) -> Long.compare((Long) b.get("update_time"), (Long) a.get("update_time")));
                long from = Math.min(number(p, "offset"), list.size());
                return list.subList((int) from, (int) Math.min(from + number(p, "limit"), list.size()));
            }
            case 2: { // the `limit` latest messages before msg_id (0: the latest)
                if (c == null) {
                    return null;
                }
                long before = number(p, "msg_id");
                List<Map<String, Object>> older = new ArrayList<>();
                for (Map<String, Object> m : store.imMessages(text(p, "conversation_id"))) {
                    if (before == 0 || (Long) m.get("msg_id") < before) {
                        older.add(m);
                    }
                }
                return older.subList((int) Math.max(0, older.size() - number(p, "limit")), older.size());
            }
            case 41: { // unread of a conversation (after msg_id, if given) and its last message id
                if (c == null) {
                    return null;
                }
                List<Map<String, Object>> messages = store.imMessages(text(p, "conversation_id"));
                int unread = 0;
                for (Map<String, Object> m : messages) {
                    boolean mine = (Boolean) m.get("is_self") || (Boolean) m.get("read");
                    unread += !mine && (Long) m.get("msg_id") > number(p, "msg_id") ? 1 : 0;
                }
                return Json.obj("unread", unread, "last_msg_id", messages.size());
            }
            case 4: // the seller writes
                return c == null ? null : store.imAdd(c, text(p, "sender_id"), text(p, "sender_nickname"),
                        text(p, "sender_avatar"), true, text(p, "msg_type"), text(p, "content"));
            case 14: // mark read
                if (c == null) {
                    return null;
                }
                for (Map<String, Object> m : store.imMessages(text(p, "conversation_id"))) {
                    m.put("read", true);
                }
                return Json.obj("conversation_id", c.get("conversation_id"), "unread", 0);
            case 12: { // unread of all the shop's conversations on the channel
                int unread = 0;
                for (Map<String, Object> row : conversations(channel, text(p, "user_id"))) {
                    unread += store.imUnread((String) row.get("conversation_id"));
                }
                return Json.obj("unread", unread);
            }
            case 13: { // the conversation with that buyer / supplier (kdt_id), begun if there is none
                String other = text(p, "kdt_id");
                if (other == null) {
                    return null;
                }
                for (Map<String, Object> row : conversations(channel, store.currentShopId)) {
                    if (other.equals(row.get("user_id"))) {
                        return row;
                    }
                }
                Map<String, Object> supplier = store.get("suppliers", other);
                return store.imConversation(channel, other, supplier != null ? (String) supplier.get("name") : other);
            }
            case 19: // delete a conversation with its messages
                if (c == null) {
                    return null;
                }
                for (Map<String, Object> m : store.imMessages(text(p, "conversation_id"))) {
                    store.table("im_messages").remove(c.get("conversation_id") + "/" + m.get("msg_id"));
                }
                return store.table("im_conversations").remove(text(p, "conversation_id"));
            default:
                return null;
        }
    }

    /** The conversations of that shop on the channel. */
    private List<Map<String, Object>> conversations(String channel, String kdtId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : store.rows("im_conversations")) {
            if (row.get("channel").equals(channel) && row.get("kdt_id").equals(kdtId)) {
                list.add(row);
            }
        }
        return list;
    }

    static long number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
