// A plain stand-in for Anko SQLite (org.jetbrains.anko.db), not served.
package org.jetbrains.anko.db;

public final class SqlTypesKt {
    private static final SqlType INTEGER = new SqlType("INTEGER");
    private static final SqlType TEXT = new SqlType("TEXT");
    private static final SqlTypeModifier PRIMARY_KEY = new SqlTypeModifier("PRIMARY KEY");
    private static final SqlTypeModifier NOT_NULL = new SqlTypeModifier("NOT NULL");
    private static final SqlTypeModifier AUTOINCREMENT = new SqlTypeModifier("AUTOINCREMENT");

    private SqlTypesKt() {
    }

    public static SqlType getINTEGER() {
        return INTEGER;
    }

    public static SqlType getTEXT() {
        return TEXT;
    }

    public static SqlTypeModifier getPRIMARY_KEY() {
        return PRIMARY_KEY;
    }

    public static SqlTypeModifier getNOT_NULL() {
        return NOT_NULL;
    }

    public static SqlTypeModifier getAUTOINCREMENT() {
        return AUTOINCREMENT;
    }
}
