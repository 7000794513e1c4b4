/*
 * Process-wide singleton, created when the class loads, holding string flags and string key-value
 * pairs in memory.
 */
package com.youzan.weex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigStore {
    /**
     * A list, so a flag added twice stays set until it is removed twice; removeFlag drops one
     * occurrence per call.
     */
    private List<String> flags = new ArrayList<>();
    private Map<String, String> values = new HashMap<>();

    private static ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    public void addFlag(String flag) {
        flags.add(flag);
    }

    public void removeFlag(String flag) {
        flags.remove(flag);
    }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public void removeValue(String key) {
        values.remove(key);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
