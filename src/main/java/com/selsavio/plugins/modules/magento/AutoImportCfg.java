/*
 * Builds the Magento module's auto-import settings and fixes their period at construction time. A
 * period already stored on the importer is used first; otherwise the module's own period code is
 * looked up among the known periods.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.autoimport.ImporterAutoImportConfiguration;
import com.selsavio.autoimport.Period;
import com.selsavio.cordage.util.dbtypes.DBString;

public class AutoImportCfg extends ImporterAutoImportConfiguration {
    private MagentoImportModule magento;

    public AutoImportCfg ( MagentoImportModule magento ) {
        super( magento );
        this.magento = magento;
        // load() runs only after the magento field is assigned, because its fallback lookup reads
        // that field.
        load();
    } // AutoImportCfg

    private void load() {
        Period loadedPeriod = importer.getAutoImportPeriod();
        if ( loadedPeriod == null ) loadedPeriod = (Period)Period.values.getByCode( DBString.of( magento.getPeriod() ) );
        setPeriod( loadedPeriod );
    } // load

} // class AutoImportCfg
