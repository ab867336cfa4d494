package com.selsavio.importing;

import com.selsavio.autoimport.ImporterAutoImportConfiguration;

/**
 * Stand-in for the host application's API: a store module that the host can run on a timer.
 */
public abstract class ImportExportWithAutomationModule extends ImportExportModule {
    public abstract boolean isAutomatic();

    /**
     * The host asks for the module's auto-import settings through this hook.
     */
    public abstract ImporterAutoImportConfiguration createAutoImportConfiguration();
}
