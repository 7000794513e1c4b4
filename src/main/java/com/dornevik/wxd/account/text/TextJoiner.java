/*
 * Joins two strings with two spaces between them; a null argument is appended as "null".
 */
package com.dornevik.wxd.account.text;

public class TextJoiner {
    public static String join(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append("  ");
        sb.append(second);
        return sb.toString();
    }

}
