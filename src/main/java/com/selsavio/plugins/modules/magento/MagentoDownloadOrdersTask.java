/*
 * Downloads every Magento sales order since a start date and passes the results through
 * MagentoConverter to a DownloadOrderSaver. When no start date is set, the start of the
 * last-three-days range is used. If the server answers with a memory-limit fault, the search is
 * repeated over smaller windows that run from the start day through today. The session is opened
 * before the search and closed in a finally block.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.cordage.orders.Order;
import com.selsavio.importing.DownloadOrderSaver;
import com.selsavio.importing.DownloadOrdersTask;
import com.selsavio.importing.ImportExportModule;
import com.selsavio.plugins.modules.magento.ws.Magento_2;
import com.selsavio.ui.messageconsole.MessageConsole;
import com.selsavio.util.SUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public class MagentoDownloadOrdersTask extends DownloadOrdersTask {
    private static Logger trace = Logger.getLogger("trace");
    private final ArrayList<Order> orders = new ArrayList<Order>();
    private final MagentoAccount account;
    private final Magento_2 magentoSession;
    /**
     * Interval size passed to SUtility.splitTimeToIntervals when the single search has to be
     * split.
     */
    private final int LOAD_ORDERS_TIME_INTERVAL = 360;

    public MagentoDownloadOrdersTask(MagentoAccount account, Magento_2 magentoSession) {
        this.account = account;
        this.magentoSession = magentoSession;
        // orderSaver is an inherited field; the converter hands each converted order to it.
        orderSaver = new DownloadOrderSaver(account);
    }

    @NotNull
    public List<Order> getOrders() {
        return orders;
    }

    public Object call() throws Exception {
        if (!account.isConfigured()) {
            MessageConsole.addImportCredentialsMissingMessageForStoreAccount(account);
            return null;
        }
        setDefaultImportPeriodForAutoImport();
        setWorkTask("Downloading orders...");
        workDone = 0;
        magentoSession.begin();
        MagentoConverter converter = new MagentoConverter(account);
        try {
            // A null upper bound asks for all orders from since onward in one request.
            converter.convertSalesOrderListToOrders(magentoSession.doSalesOrderSearch(since, null), orderSaver);
        } catch (AxisFault ex) {
            // the server ran out of memory; retry the search split into smaller time intervals
            if(ex.getFaultString()!=null && ex.getFaultString().contains("Allowed memory size of"))
            {
               // Both bounds move to 23:59:59 of their own day, so a since of 10:15 becomes the
               // end of that same day before splitting.
               DateTime sinceDayEnd = since.withTime(23,59,59,0);
               DateTime todayEnd = new DateTime().withTime(23,59,59,0);
               List<DateTime[]> intervals =  SUtility.splitTimeToIntervals(todayEnd, sinceDayEnd, LOAD_ORDERS_TIME_INTERVAL);
               for(DateTime[] interval:intervals)
               {
                  // Each window's end is pushed one minute later; this changes the array returned
                  // by the split in place.
                  interval[1] = interval[1].plusMinutes(1);
                  converter.convertSalesOrderListToOrders(magentoSession.doSalesOrderSearch(interval[0], interval[1]), orderSaver);
               }
            }
            else {
                // Any other fault propagates unchanged, and the finally block still ends the
                // session.
                throw ex;
            }
        } finally {
            magentoSession.end();
        }

        // Cancellation is only observed after the whole download has finished.
        if (isCancelling()) {
            acknowledgeCancel();
            return null;
        }
        return null;
    }

    private void setDefaultImportPeriodForAutoImport() {
        if (since == null)
            since = ImportExportModule.DateRange.LAST_3_DAYS.getStartDate();
    }

    public boolean isCancelAllowed() {
        return true;
    }
}
