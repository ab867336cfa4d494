/*
 * Represents a Magento store account whose settings live in the module configuration map under
 * fixed keys: store URL, API key, username and the order-status filter. The three credentials pass
 * through KeyHandler.bogoEncrypt and Base64 when stored and are turned back on every read. Each
 * credential setter fires a property change carrying the old and new plain values. The store URL
 * also gives the account id (its host) and the SOAP endpoint used elsewhere. A static account type
 * wires in the UI controllers, and the task factories hand this account plus the module's Magento
 * client to download and update tasks.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.cordage.base.Icons;
import com.selsavio.cordage.config.ModuleConfiguration;
import com.selsavio.cordage.plugins.MapPropertyAccessor;
import com.selsavio.cordage.registration.accounts.Account;
import com.selsavio.cordage.registration.accounts.AccountCreateControllerFactory;
import com.selsavio.cordage.registration.accounts.AccountSettingsControllerFactory;
import com.selsavio.cordage.registration.accounts.AccountType;
import com.selsavio.cordage.util.Base64;
import com.selsavio.cordage.util.PropertyAccessor;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.data.SemiAbstractTableColumn;
import com.selsavio.importing.DownloadGivenOrdersTask;
import com.selsavio.importing.DownloadOrdersTask;
import com.selsavio.importing.ImportExportModule;
import com.selsavio.importing.UpdateOrdersTask;
import com.selsavio.plugins.modules.magento.ui.MagentoAccountCreateViewController;
import com.selsavio.plugins.modules.magento.ui.MagentoAccountViewController;
import com.selsavio.registration.KeyHandler;
import com.selsavio.registration.accounts.AccountCreateController;
import com.selsavio.registration.accounts.AccountSettingsController;
import com.selsavio.registration.accounts.StoreAccount;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class MagentoAccount extends StoreAccount {
    private static Logger log = Logger.getLogger( MagentoAccount.class );

    /**
     * The settings factory casts the account it receives to MagentoAccount, so it must only be
     * given accounts of this type. The create factory receives just the account type.
     */
    public static AccountType MAGENTO_STORE_ACCOUNT_TYPE =
        new AccountType( "Magento", Icons.magentoSmallIcon, Icons.magentonMediumIcon ).setAccountSettingsControllerFactory(
            new AccountSettingsControllerFactory() {
                @Override
                public AccountSettingsController makeAccountSettingsController( Account account ) {
                    return new MagentoAccountViewController( (MagentoAccount)account );
                } // makeAccountSettingsController
            }
        ).setAccountCreateControllerFactory( new AccountCreateControllerFactory() {
            @Override
            public AccountCreateController makeAccountCreateController( AccountType accountType ) {
                return new MagentoAccountCreateViewController( accountType );
            } // makeAccountCreateController
        } );

    /**
     * These key strings name entries in the stored settings map, so changing a value stops
     * existing saved settings from being found.
     */
    private static final String USERNAME = "USERNAME";
    private static final String MAGENTO_STORE_URL = "MAGENTO_STORE_URL";
    private static final String API_KEY = "API_KEY";
    /**
     * The stored key string differs from the constant's name; code that reads saved settings
     * depends on the string, not the name.
     */
    private static final String READY_TO_SHIP_ORDER_STATUSES = "ORDER_STATUSES_TO_IMPORT";
    private MagentoShipServices magentoShipServices;

    /**
     * Each accessor reads and writes one key of the settings map passed to it and converts the raw
     * value to DBString.
     */
    private final PropertyAccessor <DBString> storeUrl = new MapPropertyAccessor( MAGENTO_STORE_URL ).withConversionTo( DBString.class );
    private final PropertyAccessor <DBString> username = new MapPropertyAccessor( USERNAME ).withConversionTo( DBString.class );
    private final PropertyAccessor <DBString> apiKey = new MapPropertyAccessor( API_KEY ).withConversionTo( DBString.class );
    private final PropertyAccessor <DBString> orderStatusesToImport =
        new MapPropertyAccessor( READY_TO_SHIP_ORDER_STATUSES ).withConversionTo( DBString.class );

    public MagentoAccount(
        AccountType accountType,
        ImportExportModule module,
        ModuleConfiguration settings
    ) {
        super( accountType, module, settings );
    } // MagentoAccount

    public MagentoImportModule getMagentoModule() { return (MagentoImportModule)getModule(); }

    /**
     * Undoes encode. An empty value maps straight to EMPTY without touching Base64; anything else
     * is Base64-decoded, passed through KeyHandler.bogoDecrypt and turned into a String with the
     * platform default charset.
     */
    private static DBString decode( DBString encrypted ) {
        if ( encrypted.isEmpty() ) return DBString.EMPTY;
        byte[] data = Base64.base64Decode( encrypted.toString() );
        String unencrypted = new String( KeyHandler.bogoDecrypt( data ) );
        return DBString.of( unencrypted );
    } // decode

    /**
     * An empty value stays empty, so an unset credential reads back as empty. Otherwise its
     * default-charset bytes go through bogoEncrypt and are Base64-encoded before storage.
     */
    private static DBString encode( DBString unencrypted ) {
        if ( unencrypted.isEmpty() ) return DBString.EMPTY;
        byte[] data = KeyHandler.bogoEncrypt( unencrypted.toString().getBytes() );
        String b64 = Base64.base64Encode( data );
        return DBString.of( b64 );
    } // encode

    public DBString getStoreUrl() {
        return decode( storeUrl.getValue( settings ) );
    } // getStoreUrl

    public void setStoreUrl( DBString url ) {
        // The old value is read before overwriting so that listeners receive the previous plain
        // value, not the stored encoded one.
        DBString oldStoreUrl = getStoreUrl();
        storeUrl.setValue( settings, encode( url ) );
        propertyChangeSupport.firePropertyChange( "magentostoreurl", oldStoreUrl.toString( "" ), url.toString( "" ) );
    } // setStoreUrl

    public DBString getApiKey() {
        return decode( apiKey.getValue( settings ) );
    } // getApiKey

    public void setApiKey( DBString key ) {
        DBString oldApiKey = getApiKey();
        apiKey.setValue( settings, encode( key ) );
        propertyChangeSupport.firePropertyChange( "magentoapikey", oldApiKey.toString( "" ), key.toString( "" ) );
    } // setApiKey

    public DBString getMagentoUsername() {
        return decode( username.getValue( settings ) );
    } // getMagentoUsername

    public void setMagentoUsername( DBString username ) {
        DBString oldUsername = getMagentoUsername();
        this.username.setValue( settings, encode( username ) );
        propertyChangeSupport.firePropertyChange(
            "magentousername", oldUsername.toString( "" ), username.toString( "" )
        );
    } // setMagentoUsername

    /**
     * All three credentials must be non-empty.
     */
    public boolean isConfigured() {
        return getStoreUrl().isNotEmpty() && getApiKey().isNotEmpty() && getMagentoUsername().isNotEmpty();
    } // isConfigured

    /**
     * True only when all three are empty, so a partly filled account is neither configured nor
     * counted as wholly missing.
     */
    public boolean areAllRequiredPropertiesMissing() {
        return getStoreUrl().isEmpty() && getApiKey().isEmpty() && getMagentoUsername().isEmpty();
    }

    // Account id is the host name of the store URL
    @Nullable
    public String getId() {
        // An account without a store URL has a null id.
        String storeUrl = getStoreUrl().toString( null );
        if ( storeUrl == null ) return null;
        storeUrl = storeUrl.toLowerCase();
        if ( !storeUrl.startsWith( "http://" ) && !storeUrl.startsWith( "https://" ) )
            storeUrl = "http://" + storeUrl;
        try {
            URL url = new URL( storeUrl );
            return url.getHost();
        }
        catch ( MalformedURLException e ) {
            // A URL that still cannot be parsed is logged and gives a null id rather than an
            // exception.
            log.error( "Failed to get account id.", e );
            return null;
        } // catch
    } // getId

    public static String getSoapUrl( String base ) {
        if ( DBString.of( base ).isEmpty() ) return "";
        base = base.toLowerCase();
        if ( ! base.startsWith( "http://" ) && ! base.startsWith( "https://" ) )
            base = "http://" + base;
        if ( base.indexOf( "v2_soap" ) > -1 ) return base;
        return base.replaceAll( "/admin.*", "/api/v2_soap/index/" );
    } // getSoapUrl

    @Nullable
    public DBString getOrderStatusesToImport() {
        // Unlike the credentials, the status filter is stored and read as is, without decode.
        return orderStatusesToImport.getValue( settings );
    }

    public void setOrderStatusesToImport( DBString orderStatusesToImport ) {
        this.orderStatusesToImport.setValue( settings, orderStatusesToImport );
    } // setOrderStatusesToImport

    /**
     * An empty filter imports every status. Otherwise the filter is split on runs of whitespace,
     * commas or semicolons, each entry is lowercased, and the status must equal an entry exactly.
     * For example, "Processing, complete" allows "processing" and "complete".
     */
    public boolean shouldImportOrderWithStatus( String status ) {
        if ( getOrderStatusesToImport().isEmpty() ) return true;
        String[] allowedStatuses = getOrderStatusesToImport().toString().split( "[\\s,;]+" );
        for ( int i = 0; i < allowedStatuses.length; i++ ) allowedStatuses[ i ] = allowedStatuses[ i ].toLowerCase();
        return Arrays.asList( allowedStatuses ).contains( status );
    } // shouldImportOrderWithStatus

    /**
     * This account type always asks for a full order download.
     */
    public boolean isFullOrdersDownloadNeeded() { return true; }

    public SemiAbstractTableColumn[] getImportOrdersBrowserColumns() {
        // Import browsers for every Magento account share the module's column set.
        return MagentoImportModule.IMPORT_ORDER_BROWSER_COLUMNS;
    }

    public DownloadGivenOrdersTask createDownloadGivenOrdersTask() throws Exception {
        // Every task factory passes this account together with the Magento client the module
        // returns for it.
        return new MagentoDownloadGivenOrdersTask( this, getMagentoModule().getMagento( this ) );
    } // createDownloadGivenOrdersTask

    public DownloadOrdersTask createDownloadOrdersTask() throws Exception {
        return new MagentoDownloadOrdersTask( this, getMagentoModule().getMagento( this ) );
    }

    public UpdateOrdersTask createUpdateOrdersTask( final UpdateOrdersTask.Input update ) {
        return new MagentoUpdateOrdersTask( update, this, getMagentoModule().getMagento( this ) );
    }

} // class MagentoAccount
