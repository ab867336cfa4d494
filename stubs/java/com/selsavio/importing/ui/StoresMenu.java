package com.selsavio.importing.ui;

import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.importing.ImportExportModule;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Stand-in for the host application's API: a module's entry in the Stores menu, with one item per
 * account.
 */
public class StoresMenu {
    private final Menu menu;

    public StoresMenu(Menu parent, ImportExportModule module) {
        MenuItem item = new MenuItem(parent, SWT.CASCADE);
        item.setText(module.getName());
        menu = new Menu(item);
        item.setMenu(menu);
        for (Account account : module.getAccounts()) {
            new MenuItem(menu, SWT.PUSH).setText(String.valueOf(account.getEffectiveName()));
        }
    }

    public Menu getMenu() {
        return menu;
    }
}
