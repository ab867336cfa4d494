/*
 * Runs DownloadOrdersTask, the list step of an import, against stores built for each test from
 * order records, and checks what lands in OrderBuffer. An order is kept when it was created since
 * the given date, is not yet shipped, and has a status the account imports; a second download adds
 * no duplicates. The tests also cover the server refusing a large list, a null since date meaning
 * the last three days, and missing credentials stopping the task before any server call.
 * OrderBuffer is shared across tests, so assertions go through the per-store filtering in
 * StandInStore.
 */
package com.selsavio.plugins.modules.magento;

import Magento.OrderItemIdQty;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.importing.DownloadOrdersTask;
import com.selsavio.plugins.modules.magento.ws.Magento_2;
import com.selsavio.ui.messageconsole.MessageConsole;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;

import static com.selsavio.plugins.modules.magento.StandInStore.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MagentoDownloadOrdersTaskTest {
    /**
     * This is midnight of the current local day, so relative times such as two days back plus ten
     * hours land on a known calendar day.
     */
    private final DateTime today = new DateTime().withTimeAtStartOfDay();
    private StandInStore store;

    @After
    public void stopMagento() {
        store.magento.stop();
    }

    private void download(DateTime since) throws Exception {
        DownloadOrdersTask task = store.account.createDownloadOrdersTask();
        task.setSince(since);
        task.call();
    }

    @Test
    public void ordersSinceTheDateThatAreNotShippedBecomeShadowOrders() throws Exception {
        // Order 6004 is five days old, before the three-day since date, and 6003 is shipped below.
        // Only 6001 and 6002 should therefore be buffered, and the pending 6002 is kept under the
        // account's default statuses.
        store = new StandInStore("", order("6001", today.minusDays(2).plusHours(10), "processing", 1),
            order("6002", today.minusDays(1), "pending", 2), order("6003", today.minusDays(1), "processing", 3),
            order("6004", today.minusDays(5), "processing", 4));
        // Order 6003 is shipped through a separate session before the download, so the server sees
        // it as shipped and the list step must drop it.
        Magento_2 session = store.module.getMagento(store.account);
        session.begin();
        session.salesOrderShipmentCreate("6003", new OrderItemIdQty[]{new OrderItemIdQty(3, 2)}, "", 0, 0);
        session.end();

        // Downloading twice checks that a repeated run does not buffer the same orders again.
        download(today.minusDays(3));
        download(today.minusDays(3));

        assertEquals(List.of("6001", "6002"), store.bufferedIds());
        assertEquals(2, store.buffered().size());
        // The buffer's order is not asserted, so the order to check is picked by its id.
        Order shadow = store.buffered().get(0).getId().equals("6001") ? store.buffered().get(0) : store.buffered().get(1);
        // The shadow order copies the grand total of 10.5000 into total, subtotal and its single
        // item's unit price. It does not use the item price of 5.0000 times quantity 2.
        assertEquals("10.5000 USD", shadow.getTotal().toString());
        assertEquals("10.5000 USD", shadow.getSubTotal().toString());
        assertEquals("10.5000 USD", shadow.getVisibleBoxes().get(0).getItem(0).getUnitPrice().toString());
        assertEquals("Ann", shadow.getShippingAddress().getNameFirst().toString());
        assertEquals("Magento", shadow.getSource().toString());
    }

    @Test
    public void onlyTheAccountsOrderStatusesAreKept() throws Exception {
        store = new StandInStore("", order("6101", today.minusDays(1), "processing", 1),
            order("6102", today.minusDays(1), "complete", 2), order("6103", today.minusDays(1), "pending", 3));
        // Statuses are matched ignoring case and the blank after the comma, so "Processing,
        // complete" keeps 6101 and 6102 and drops the pending 6103.
        store.account.setOrderStatusesToImport(DBString.of("Processing, complete"));
        download(today.minusDays(3));
        assertEquals(List.of("6101", "6102"), store.bufferedIds());
    }

    @Test
    public void aServerOutOfMemoryIsRetriedInIntervalsKeepingOrdersAtAnIntervalsEnd() throws Exception {
        // The retry's intervals run from the end of since's day in steps of 6 hours.
        DateTime intervalEnd = today.minusDays(3).withTime(23, 59, 59, 0).plusHours(6);
        // With maxOrdersPerList='1' the server refuses a list of two orders, which forces the
        // retry in intervals. Order 6201 sits exactly on an interval end and must still be kept,
        // as must 6202 from a later interval.
        store = new StandInStore("maxOrdersPerList='1'", order("6201", intervalEnd, "processing", 1),
            order("6202", today.minusDays(1).plusHours(3), "processing", 2));
        download(today.minusDays(3).plusHours(12));
        assertTrue(store.magento.getCalls().contains("salesOrderList refused: 2 orders"));
        assertEquals(List.of("6201", "6202"), store.bufferedIds());
    }

    @Test
    public void autoImportSearchesTheLastThreeDays() throws Exception {
        store = new StandInStore("", order("6301", new DateTime().minusDays(3).plusHours(1), "processing", 1),
            order("6302", new DateTime().minusDays(3).minusHours(1), "processing", 2));
        // A null since date searches three days back from now. Order 6301, one hour inside that
        // window, is kept; 6302, one hour outside it, is not.
        download(null);
        assertEquals(List.of("6301"), store.bufferedIds());
    }

    @Test
    public void missingCredentialsDownloadNothing() throws Exception {
        store = new StandInStore("", order("6401", today.minusDays(1), "processing", 1));
        // With an empty API key the task must stop before contacting the server. It leaves no
        // recorded calls, prints a console line with a settings: link, and the account reports
        // that it is not configured.
        store.account.setApiKey(DBString.EMPTY);
        download(today.minusDays(3));
        assertTrue(store.bufferedIds().isEmpty());
        assertTrue(store.magento.getCalls().isEmpty());
        String last = MessageConsole.getLines().get(MessageConsole.getLines().size() - 1);
        assertTrue(last, last.contains("required credentials is missing") && last.contains("settings:"));
        assertFalse(store.account.isConfigured());
    }
}
