package com.selsavio.cordage.config;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: one account's stored settings, held in memory.
 */
public class ModuleConfiguration {
    private final Map<String, String> values = new HashMap<String, String>();

    @Nullable
    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, @Nullable String value) {
        values.put(key, value);
    }
}
