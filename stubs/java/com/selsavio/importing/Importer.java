package com.selsavio.importing;

import com.selsavio.autoimport.Period;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: something the host imports orders through.
 */
public interface Importer {
    /**
     * The auto-import period stored for this importer, or null when none is stored.
     */
    @Nullable
    Period getAutoImportPeriod();
}
