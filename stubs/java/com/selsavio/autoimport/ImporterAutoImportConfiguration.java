package com.selsavio.autoimport;

import com.selsavio.importing.Importer;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: the auto-import settings of one importer.
 */
public class ImporterAutoImportConfiguration {
    protected final Importer importer;
    @Nullable private Period period;

    public ImporterAutoImportConfiguration(Importer importer) {
        this.importer = importer;
    }

    @Nullable
    public Period getPeriod() {
        return period;
    }

    public void setPeriod(@Nullable Period period) {
        this.period = period;
    }
}
