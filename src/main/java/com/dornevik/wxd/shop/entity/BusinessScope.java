/*
 * Entity with an id and a name and no setters; toString renders it as a one-element JSON array
 * string.
 */
package com.dornevik.wxd.shop.entity;

import android.support.annotation.Keep;

@Keep
public class BusinessScope {
    public long getId() {
        return id;
    }

    private long id;

    public String getName() {
        return name;
    }

    private String name;

    public String getJsonStr() {
        return this.toString();
    }

    @Override
    public String toString() {
        // Example: id 5 and name "Food" give [{"text":"Food","value":"5"}]; the id is written as a
        // quoted string.
        return String.format("[{\"text\":\"%s\",\"value\":\"%s\"}]", name, id);
    }
}
