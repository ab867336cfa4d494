package com.selsavio.cordage.util.dbtypes;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: a text value that is empty, never null, when missing.
 */
public final class DBString {
    public static final DBString EMPTY = new DBString("");

    private final String value;

    private DBString(String value) {
        this.value = value;
    }

    public static DBString of(@Nullable String value) {
        return value == null || value.isEmpty() ? EMPTY : new DBString(value);
    }

    public static DBString of() {
        return EMPTY;
    }

    public boolean isEmpty() {
        return value.isEmpty();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public boolean isEmptyOrNA() {
        return isEmpty() || "N/A".equalsIgnoreCase(value);
    }

    public DBString plus(DBString other) {
        return of(value + other.value);
    }

    public String getString() {
        return value;
    }

    @Nullable
    public String toString(@Nullable String whenEmpty) {
        return isEmpty() ? whenEmpty : value;
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof DBString && ((DBString) o).value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }
}
