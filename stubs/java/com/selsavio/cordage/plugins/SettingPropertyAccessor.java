package com.selsavio.cordage.plugins;

import com.selsavio.cordage.util.PropertyAccessor;
import com.selsavio.importing.ImportExportModule;

/**
 * Stand-in for the host application's API: a value stored among a module's settings.
 */
public class SettingPropertyAccessor extends PropertyAccessor<String> {
    private final String name;

    public SettingPropertyAccessor(String name) {
        this.name = name;
    }

    public String getValue(Object holder) {
        return ((ImportExportModule) holder).getSetting(name);
    }

    public void setValue(Object holder, String value) {
        ((ImportExportModule) holder).setSetting(name, value);
    }
}
