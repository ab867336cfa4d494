package com.selsavio.util;

import java.util.Currency;
import java.util.Locale;

/**
 * Stand-in for the host application's API: the currency of a country code.
 */
public class CurrencyUtil {
    public static String getCurrency(String countryCode, String whenUnknown) {
        try {
            return Currency.getInstance(new Locale("", countryCode)).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return whenUnknown;
        }
    }
}
