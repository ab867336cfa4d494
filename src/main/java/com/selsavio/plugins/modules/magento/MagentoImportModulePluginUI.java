/*
 * Supplies the module's UI hooks. The menu comes from a StoresMenu built over the module, and the
 * single plugin menu entry uses id 3021. Menu items are reported only while the module has an
 * account.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.importing.ui.StoresMenu;
import com.selsavio.plugins.PluginMenu;
import com.selsavio.plugins.PluginUI;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public class MagentoImportModulePluginUI extends PluginUI {
    public MagentoImportModulePluginUI(@NotNull MagentoImportModule plugin) {
        super(plugin);
    }

    public Menu buildMenu(Menu parent, ArrayList<MenuDescriptor> adMenus) {
        // The plugin field is cast to MagentoImportModule, which the constructor guarantees.
        return new StoresMenu(parent, (MagentoImportModule) plugin).getMenu();
    }

    public PluginMenu[] getMenuItems() {
        return new PluginMenu[] {new PluginMenu(3021, (MagentoImportModule) plugin)};
    }

    public boolean hasMenuItems() {
        return plugin.hasAccount();
    }
}
