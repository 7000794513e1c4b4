package com.youzan.net.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Headers {

    private final String[] namesAndValues;

    private Headers(Builder builder) {
        namesAndValues = builder.namesAndValues.toArray(new String[builder.namesAndValues.size()]);
    }

    private Headers(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String nameAt(int index) {
        return namesAndValues[index * 2];
    }

    public String valueAt(int index) {
        return namesAndValues[index * 2 + 1];
    }

    public Builder toBuilder() {
        Builder result = new Builder();
        Collections.addAll(result.namesAndValues, namesAndValues);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0, size = size(); i < size; i++) {
            result.append(nameAt(i)).append(": ")
                    .append(valueAt(i)).append("\n");
        }
        return result.toString();
    }

    public Map<String, List<String>> toMultimap() {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (int i = 0, size = size(); i < size; i++) {
            String name = nameAt(i);
            List<String> values = result.get(name);
            if (values == null) {
                values = new ArrayList<String>(2);
                result.put(name, values);
            }
            values.add(valueAt(i));
        }
        return result;
    }

    /**
     * Returns headers for the header names and values in the {@link Map}.
     */
    public static Headers of(Map<String, List<String>> headers) {
        if (headers == null) {
            throw new NullPointerException("headers == null");
        }

        int count = 0;

        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            count += e.getValue().size() * 2;
        }

        // Make a copy so we can check for nulls and mutation in a single pass.
        String[] namesAndValues = new String[count];

        int index = 0;
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                throw new IllegalArgumentException("Headers cannot be null");
            }
            String name = e.getKey().trim();
            for (String value : e.getValue()) {
                if (name.length() == 0 || name.indexOf('\u0000') != -1 || value.indexOf('\u0000') != -1) {
                    throw new IllegalArgumentException("Unexpected header: " + name + ": " + value);
                }
                namesAndValues[index] = name;
                namesAndValues[index + 1] = value;
                index += 2;
            }
        }

        return new Headers(namesAndValues);
    }

    public static final class Builder {

        private final List<String> namesAndValues = new ArrayList<>(20);

        public Builder add(String line) {

            Builder builder;
            int index = line.indexOf(":", 1);
            if (index != -1) {
                builder = add(line.substring(0, index), line.substring(index + 1));
            } else if (line.startsWith(":")) {
                // Line starts with a colon: the name is empty
                builder = add("", line.substring(1));
            } else {
                // No colon char in the middle
                builder = add("", line);
            }
            return builder;
        }

        Builder add(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }

}
