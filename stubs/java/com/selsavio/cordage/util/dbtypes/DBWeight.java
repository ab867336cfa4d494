package com.selsavio.cordage.util.dbtypes;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: a weight in a unit; a missing weight is zero.
 */
public final class DBWeight {
    public enum Unit { LBS }

    private final BigDecimal value;
    private final Unit unit;

    private DBWeight(BigDecimal value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }

    public static DBWeight of(@Nullable String value, Unit unit) {
        boolean missing = value == null || value.trim().isEmpty();
        return new DBWeight(missing ? BigDecimal.ZERO : new BigDecimal(value.trim()), unit);
    }

    public String toString() {
        return value.toPlainString() + " " + unit.name().toLowerCase();
    }
}
