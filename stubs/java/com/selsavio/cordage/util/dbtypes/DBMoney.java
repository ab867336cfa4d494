package com.selsavio.cordage.util.dbtypes;

import java.math.BigDecimal;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: an amount in a currency; a missing amount is zero.
 */
public final class DBMoney {
    private final BigDecimal amount;
    private final String currency;

    private DBMoney(BigDecimal amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public static DBMoney of(@Nullable String amount, String currency) {
        boolean missing = amount == null || amount.trim().isEmpty();
        return new DBMoney(missing ? BigDecimal.ZERO : new BigDecimal(amount.trim()), currency);
    }

    public String toString() {
        return amount.toPlainString() + " " + currency;
    }
}
