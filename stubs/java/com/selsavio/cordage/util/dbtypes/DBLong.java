package com.selsavio.cordage.util.dbtypes;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: a whole number that may be empty.
 */
public final class DBLong {
    @Nullable private final Long value;

    private DBLong(@Nullable Long value) {
        this.value = value;
    }

    public static DBLong of() {
        return new DBLong(null);
    }

    /**
     * With strict set, text that is not a number throws NumberFormatException; else it gives an
     * empty value.
     */
    public static DBLong of(@Nullable String text, boolean strict) {
        try {
            return new DBLong(Long.valueOf(text == null ? "" : text.trim()));
        } catch (NumberFormatException e) {
            if (strict) throw e;
            return of();
        }
    }

    public int intValue() {
        return value == null ? 0 : value.intValue();
    }

    public String toString() {
        return value == null ? "" : value.toString();
    }
}
