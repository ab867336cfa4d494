/*
 * Checks MagentoImportModule as the host sees it. initialize registers the module as the shared
 * instance, sets its names, and sets up a plugin menu that appears only once an account exists.
 * The tests also check link handling, where settings: links are printed for the host and other
 * links are logged as unhandled. Finally they check how the auto-import period is chosen: a period
 * set directly wins, otherwise the module's period code is used.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.autoimport.Period;
import com.selsavio.plugins.PluginMenu;
import com.selsavio.plugins.PluginUI;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MagentoImportModuleTest {
    @Test
    public void theHostStartsTheModuleAndItsStoresMenu() {
        MagentoImportModule module = new MagentoImportModule();
        // initialize() must succeed and register this object as the instance that getInstance()
        // returns.
        assertTrue(module.initialize());
        assertSame(module, MagentoImportModule.getInstance());
        assertEquals("Magento Importer & Exporter", module.getName());
        assertEquals("Magento Importer Module V1.0", module.getDebugName());
        PluginUI ui = module.getPluginUI();
        // There are no accounts yet, so the UI has no menu items until createEmptyAccount() adds
        // one.
        assertFalse(ui.hasMenuItems());

        MagentoAccount account = (MagentoAccount) module.createEmptyAccount();
        assertTrue(ui.hasMenuItems());
        PluginMenu[] items = ui.getMenuItems();
        assertEquals(1, items.length);
        // The single store menu item has id 3021, and the new account is the module's only
        // importer.
        assertEquals(3021, items[0].getId());
        assertEquals(List.of(account), module.getImporters());
        Shell shell = new Shell(Display.getDefault());
        try {
            // buildMenu hangs the module's menu under a bar menu whose parent item shows the
            // module name. The shell is disposed in finally so the SWT resources are freed even
            // when an assertion fails.
            Menu menu = ui.buildMenu(new Menu(shell, SWT.BAR), new ArrayList<PluginUI.MenuDescriptor>());
            assertEquals(1, menu.getItemCount());
            assertEquals("Magento Importer & Exporter", menu.getParentItem().getText());
        } finally {
            shell.dispose();
        }
    }

    @Test
    public void settingsLinksGoToTheHostAndOtherLinksAreLogged() {
        final List<String> logged = new ArrayList<String>();
        // This log4j appender collects the rendered messages of the module's logger. It is removed
        // in finally so it does not keep collecting in other tests.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) { logged.add(event.getRenderedMessage()); }
            public void close() { }
            public boolean requiresLayout() { return false; }
        };
        Logger.getLogger(MagentoImportModule.class).addAppender(appender);
        String printed;
        try {
            final MagentoImportModule module = new MagentoImportModule();
            printed = StandInStore.printed(() -> {
                module.handleLink("settings:Magento");
                module.handleLink("http://example.com/");
            });
        } finally {
            Logger.getLogger(MagentoImportModule.class).removeAppender(appender);
        }
        // The settings link is only printed on standard output for the host to open. The other
        // link produces one log message and no output.
        assertEquals("Host opens settings link: settings:Magento", printed.trim());
        assertEquals(List.of("Unable to handle link http://example.com/"), logged);
    }

    @Test
    public void autoImportTakesTheImportersPeriodElseTheModulesCode() {
        MagentoImportModule module = new MagentoImportModule();
        // A new module has the period "Off", so it is not automatic and its auto-import
        // configuration uses Period.OFF.
        assertEquals("Off", module.getPeriod());
        assertFalse(module.isAutomatic());
        assertSame(Period.OFF, module.createAutoImportConfiguration().getPeriod());
        module.setPeriod("Hourly");
        assertTrue(module.isAutomatic());
        assertSame(Period.HOURLY, module.createAutoImportConfiguration().getPeriod());
        // A period set directly with setAutoImportPeriod wins over the module's "Hourly" code.
        module.setAutoImportPeriod(Period.DAILY);
        assertSame(Period.DAILY, module.createAutoImportConfiguration().getPeriod());
    }
}
