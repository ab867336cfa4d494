package com.selsavio.plugins;

import com.selsavio.importing.ImportExportModule;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Menu;

/**
 * Stand-in for the host application's API: what a plug-in adds to the host's menus.
 */
public abstract class PluginUI {
    protected final ImportExportModule plugin;

    protected PluginUI(ImportExportModule plugin) {
        this.plugin = plugin;
    }

    public abstract Menu buildMenu(Menu parent, ArrayList<MenuDescriptor> adMenus);

    public abstract PluginMenu[] getMenuItems();

    public abstract boolean hasMenuItems();

    /**
     * A further menu the host asks a plug-in to place.
     */
    public static class MenuDescriptor {
    }
}
