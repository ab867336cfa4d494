/*
 * Plugin module for importing and exporting Magento store orders. It holds the accounts and two
 * settings: the auto-import period and a comma-separated list of interested product attributes.
 * For an account it builds an unopened SOAP client object. initialize publishes the module through
 * a static instance, and every account is offered as an Importer.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.autoimport.ImporterAutoImportConfiguration;
import com.selsavio.cordage.config.ModuleConfiguration;
import com.selsavio.cordage.plugins.SettingPropertyAccessor;
import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.cordage.registration.accounts.AccountType;
import com.selsavio.cordage.util.PropertyAccessor;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.data.OrderTableColumn;
import com.selsavio.data.SemiAbstractTableColumn;
import com.selsavio.importing.ImportExportWithAutomationModule;
import com.selsavio.importing.Importer;
import com.selsavio.plugins.modules.magento.ws.Magento_2;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MagentoImportModule extends ImportExportWithAutomationModule {
    /**
     * Columns shown in the import order browser, in display order.
     */
    public static final SemiAbstractTableColumn[] IMPORT_ORDER_BROWSER_COLUMNS = {
            OrderTableColumn.PRIMARY_ID.getColumnValue(),
            OrderTableColumn.ORDER_NUMBER.getColumnValue(),
            OrderTableColumn.IS_ALREADY_IMPORTED.getColumnValue(),
            OrderTableColumn.SHIP_TO.getColumnValue(),
            OrderTableColumn.ORDER_DATE.getColumnValue(),
            OrderTableColumn.TOTAL.getColumnValue()
    };
    public static final String MAGENTO_MODULE_NAME = "Magento";
    private static Logger log = Logger.getLogger(MagentoImportModule.class);
    /**
     * Assigned in initialize; getInstance returns null until then.
     */
    private static MagentoImportModule instance;
    private static Logger trace = Logger.getLogger("trace");
    /**
     * The setting is stored as a string, and an absent value is read as "Off".
     */
    private static final String MAGENTO_AUTOIMPORT_PERIOD_SETTING = "MAGENTO_AUTOIMPORT_PERIOD";
    public static final String MAGENTO = "Magento";
    public static final String MAGENTO_LAST_UPDATE = "MAGENTO_LAST_UPDATE";

    /**
     * Backed by the module setting INTERESTED_ATTRIBUTES and converted to DBString;
     * getInterestedAttributesList parses it.
     */
    private final PropertyAccessor<DBString> interestedAttributes =
            new SettingPropertyAccessor("INTERESTED_ATTRIBUTES").withConversionTo(DBString.class);

    public String getHelpText() {
        return "Use ReadyShipper to import orders from a Magento store. You can also choose to Auto-import periodically.\n";
    }

    public String getName() {
        return "Magento Importer & Exporter";
    }

    public String getDescription() {
        return "Imports & exports orders information from/to Magento store";
    }

    /**
     * When there are no accounts, createEmptyAccount is called before element 0 is read and cast
     * to MagentoAccount.
     */
    public MagentoAccount getFirstAccount() {
        if (getAccounts().size() == 0) {
            createEmptyAccount();
        }
        return (MagentoAccount) getAccounts().get(0);
    }

    /**
     * Builds a new, unconnected client on each call. The store URL goes through
     * MagentoAccount.getSoapUrl, and each DBString is read with toString(""). Callers must bracket
     * its use with begin and end.
     */
    public Magento_2 getMagento(MagentoAccount account) {
        Magento_2 magento = new Magento_2();
        magento.magentoSoapUrl = MagentoAccount.getSoapUrl(account.getStoreUrl().toString(""));
        magento.apiKey = account.getApiKey().toString("");
        magento.username = account.getMagentoUsername().toString("");
        return magento;
    }

    public String getDebugName() {
        return "Magento Importer Module V" + getVersion();
    }


    public static synchronized MagentoImportModule getInstance() {
        return instance;
    }

    public boolean initialize() {
        pluginUI = new MagentoImportModulePluginUI(this);
        // The instance is published before super.initialize runs, so getInstance already works
        // during the superclass initialization.
        instance = this;
        trace.debug("Initializing Magento Import module");
        return super.initialize();
    }

    public void deinitialize() {
        super.deinitialize();
    }

    public boolean isAutomatic() {
        // Auto-import is on for any period string other than "Off", including values this class
        // never writes itself.
        return !"Off".equals(getPeriod());
    }

    public String getPeriod() {
        if(getSetting(MAGENTO_AUTOIMPORT_PERIOD_SETTING) == null)
            return "Off";
        return getSetting(MAGENTO_AUTOIMPORT_PERIOD_SETTING);
    }

    public void setPeriod(String period) {
        setSetting(MAGENTO_AUTOIMPORT_PERIOD_SETTING, period);
    }

    public ImporterAutoImportConfiguration createAutoImportConfiguration() {
        return new AutoImportCfg(this);
    }

    public boolean hasImportOrdersBrowser() {
        return true;
    }

    public String getOrdersName() {
        return MAGENTO;
    }

    public String getOrdersSourceName() {
        return MAGENTO;
    }

    public boolean hasImporterComboLine() {
        return true;
    }

    public String getParserComboLine() {
        return "Magento Import";
    }


    public boolean isFullOrdersDownloadNeeded() {
        return true;
    }

    @Nullable
    public DBString getInterestedAttributes() {
        return interestedAttributes.getValue(this);
    }

    /**
     * The regex splits on a comma followed by optional spaces: "color, size,weight" gives [color,
     * size, weight]. Spaces before a comma are kept, so "color ,size" gives ["color ", "size"].
     */
    public String[] getInterestedAttributesList() {
        // An absent setting (getInterestedAttributes returns null) or an empty one gives no
        // attributes.
        DBString interested = getInterestedAttributes();
        if (interested == null || interested.isEmpty())
            return new String[]{};

        return interested.toString(null).split(",\\s*");
    }

    public void setInterestedAttributes(DBString interestedAttributes) {
        this.interestedAttributes.setValue(this, interestedAttributes);
    }

    public AccountType getAccountType() {
        return MagentoAccount.MAGENTO_STORE_ACCOUNT_TYPE;
    }

    protected Account createAccountFromConfiguration(ModuleConfiguration configuration) {
        return new MagentoAccount(getAccountType(), this, configuration);
    }

    public List<Importer> getImporters() {
        ArrayList<Importer> importers = new ArrayList<Importer>();
        // Each account is cast to MagentoAccount; an account of another class would throw
        // ClassCastException here.
        for (Account a : getAccounts())
            importers.add((MagentoAccount) a);
        return importers;
    }

    /**
     * Only links that begin with "settings" are handled; every other link is only logged as an
     * error.
     */
    public void handleLink(@NotNull String link) {
        if (link.startsWith("settings"))
            handleSettingsLink(link);
        else
            log.error("Unable to handle link " + link);
    }

    /**
     * Constant whose value equals its own name.
     */
    public static final String promptUserToConfigureMagentoAccount = "promptUserToConfigureMagentoAccount";

}
