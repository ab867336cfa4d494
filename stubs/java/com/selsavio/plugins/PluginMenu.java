package com.selsavio.plugins;

import com.selsavio.importing.ImportExportModule;

/**
 * Stand-in for the host application's API: one menu entry of a plug-in, by id.
 */
public class PluginMenu {
    private final int id;
    private final ImportExportModule module;

    public PluginMenu(int id, ImportExportModule module) {
        this.id = id;
        this.module = module;
    }

    public int getId() {
        return id;
    }

    public String toString() {
        return "menu " + id + " of " + module.getName();
    }
}
