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

    public List<Map<String, Object>> rows(String table) {
        return new ArrayList<>(table(table).values());
    }
}
