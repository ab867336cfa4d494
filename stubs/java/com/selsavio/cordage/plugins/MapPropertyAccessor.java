package com.selsavio.cordage.plugins;

import com.selsavio.cordage.config.ModuleConfiguration;
import com.selsavio.cordage.util.PropertyAccessor;

/**
 * Stand-in for the host application's API: a value stored under a key of a ModuleConfiguration.
 */
public class MapPropertyAccessor extends PropertyAccessor<String> {
    private final String key;

    public MapPropertyAccessor(String key) {
        this.key = key;
    }

    public String getValue(Object holder) {
        return ((ModuleConfiguration) holder).get(key);
    }

    public void setValue(Object holder, String value) {
        ((ModuleConfiguration) holder).put(key, value);
    }
}
