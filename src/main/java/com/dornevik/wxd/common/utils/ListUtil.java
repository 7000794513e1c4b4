/*
 * Null-safe list helpers: an emptiness check, and a merge that appends source items not already in
 * target, in source order.
 */
package com.dornevik.wxd.common.utils;

import java.util.List;

public class ListUtil {

    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    public static void addAll(List<Object> target, List<Object> source) {
        if (target == null || source == null) {
            return;
        }

        for (int i = 0; i < source.size(); i++) {
            addIfAbsent(target, source.get(i));
        }
    }

    public static void addIfAbsent(List<Object> list, Object obj) {
        // Presence is tested with equals through contains, so each add scans the whole list. Null
        // lists and null items are skipped, and duplicates within source are added once.
        if (list == null || obj == null) {
            return;
        }

        if (list.contains(obj) == false) {
            list.add(obj);
        }
    }
}
