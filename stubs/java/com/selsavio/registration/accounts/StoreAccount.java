package com.selsavio.registration.accounts;

import com.selsavio.autoimport.Period;
import com.selsavio.cordage.config.ModuleConfiguration;
import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.cordage.registration.accounts.AccountType;
import com.selsavio.importing.ImportExportModule;
import com.selsavio.importing.Importer;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: an account of a store module, imported from as one
 * importer.
 */
public abstract class StoreAccount extends Account implements Importer {
    private final ImportExportModule module;

    protected StoreAccount(AccountType accountType, ImportExportModule module, ModuleConfiguration settings) {
        super(accountType, settings);
        this.module = module;
    }

    public ImportExportModule getModule() {
        return module;
    }

    @Nullable
    public Period getAutoImportPeriod() {
        return module.getAutoImportPeriod();
    }
}
