package com.selsavio.cordage.util.dbtypes;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: a stored yes/no value; a missing one reads as no.
 */
public final class DBBoolean {
    private final boolean value;

    private DBBoolean(boolean value) {
        this.value = value;
    }

    public static DBBoolean of(boolean value) {
        return new DBBoolean(value);
    }

    public static DBBoolean of(@Nullable String stored) {
        return of(Boolean.parseBoolean(stored));
    }

    public boolean isTrue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
