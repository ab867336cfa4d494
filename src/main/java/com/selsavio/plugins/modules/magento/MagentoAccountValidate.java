/*
 * Checks a set of Magento credentials as a validation task. call() opens and then closes a SOAP
 * session using the given URL, key and username, and returns true only if neither step throws. Any
 * exception is logged and turned into false, and getErrorMessage supplies the fixed text shown for
 * a failed check.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.plugins.modules.magento.ws.Magento_2;
import com.selsavio.registration.accounts.ValidateAccount;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class MagentoAccountValidate extends ValidateAccount {
    @NotNull private final String url;
    @NotNull private final String key;
    @NotNull private final String username;
    private static final Logger log = Logger.getLogger( MagentoAccountValidate.class );

    public MagentoAccountValidate(
        @NotNull String url,
        @NotNull String key,
        @NotNull String username
    ) {
        super( "Validate Magento Account..." );
        this.url = url;
        this.key = key;
        this.username = username;
    }

    public Object call() throws Exception { return validate(); }

    protected boolean validate() {
        try {
            Magento_2 magento = new Magento_2();
            // The entered URL is first converted to the SOAP endpoint, so an admin URL or a bare
            // host is accepted.
            magento.magentoSoapUrl = MagentoAccount.getSoapUrl( url );
            magento.username = username;
            magento.apiKey = key;
            // begin() then end() opens and closes a session; reaching the return means neither
            // call threw.
            magento.begin();
            magento.end();
            return true;
        } catch ( Exception ex ) {
            // Logging the exception can itself throw IllegalArgumentException when its message
            // holds characters invalid in XML. That case is caught and a shorter message is
            // logged, so validate still returns false instead of throwing.
            try {
                log.error( ex, ex );
            } catch( IllegalArgumentException e ) {
                log.error( "Axis was unable to prepare error message because it contains invalid XMl characters: " + e.getMessage() );
            }
            return false;
        }
    }

    @NotNull
    public String getErrorMessage() {
        return "Credentials are not valid.";
    } // getErrorMessage

} // class MagentoAccountValidate
