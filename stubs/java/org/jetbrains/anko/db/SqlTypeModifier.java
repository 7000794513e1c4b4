// A plain stand-in for Anko SQLite (org.jetbrains.anko.db), not served.
package org.jetbrains.anko.db;

public class SqlTypeModifier {
    private final String sql;

    SqlTypeModifier(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
