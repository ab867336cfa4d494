package com.selsavio.importing;

import com.selsavio.autoimport.Period;
import com.selsavio.cordage.config.ModuleConfiguration;
import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.plugins.PluginUI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

/**
 * Stand-in for the host application's API: the base of a store module, holding its settings and
 * accounts in memory.
 */
public abstract class ImportExportModule implements Importer {
    protected PluginUI pluginUI;
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> settings = new HashMap<String, String>();
    @Nullable private Period autoImportPeriod;
    @Nullable private File folder;

    /**
     * Date ranges the host offers for a download.
     */
    public enum DateRange {
        LAST_3_DAYS(3);

        private final int days;

        DateRange(int days) {
            this.days = days;
        }

        public DateTime getStartDate() {
            return new DateTime().minusDays(days);
        }
    }

    public abstract String getName();

    public abstract String getOrdersSourceName();

    protected abstract Account createAccountFromConfiguration(ModuleConfiguration configuration);

    public boolean initialize() {
        return true;
    }

    public void deinitialize() {
    }

    public String getVersion() {
        return "1.0";
    }

    public PluginUI getPluginUI() {
        return pluginUI;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public boolean hasAccount() {
        return !accounts.isEmpty();
    }

    /**
     * Adds a new account with empty settings to the module.
     */
    public Account createEmptyAccount() {
        Account account = createAccountFromConfiguration(new ModuleConfiguration());
        accounts.add(account);
        return account;
    }

    @Nullable
    public String getSetting(String name) {
        return settings.get(name);
    }

    public void setSetting(String name, @Nullable String value) {
        settings.put(name, value);
    }

    @Nullable
    public Period getAutoImportPeriod() {
        return autoImportPeriod;
    }

    public void setAutoImportPeriod(@Nullable Period period) {
        autoImportPeriod = period;
    }

    /**
     * The module's own folder; by default one named after the orders source in the temporary
     * folder.
     */
    public File getFolder() {
        return folder != null ? folder : new File(System.getProperty("java.io.tmpdir"), getOrdersSourceName());
    }

    public void setFolder(File folder) {
        this.folder = folder;
    }

    /**
     * The host opens the account settings that the link names.
     */
    protected void handleSettingsLink(String link) {
        System.out.println("Host opens settings link: " + link);
    }
}
