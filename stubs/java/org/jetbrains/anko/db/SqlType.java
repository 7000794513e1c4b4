// A plain stand-in for Anko SQLite (org.jetbrains.anko.db), not served.
package org.jetbrains.anko.db;

/** A column type with its modifiers, as written in CREATE TABLE. */
public class SqlType {
    private final String sql;

    SqlType(String sql) {
        this.sql = sql;
    }

    public SqlType plus(SqlTypeModifier modifier) {
        return new SqlType(sql + " " + modifier.getSql());
    }

    public String render() {
        return sql;
    }
}
