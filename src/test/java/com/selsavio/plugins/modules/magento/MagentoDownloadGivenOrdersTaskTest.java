/*
 * Drives the two-step download the host performs against a store read from stubs/store.xml: first
 * the import list since a date, then each listed order in full through DownloadGivenOrdersTask.
 * The tests check how a full order is mapped: number, UTC time, amounts with currency, both
 * addresses, one box of items, ship-via and ship-type, and message. Each test gets a new
 * StandInStore, and the active ship origin in the Preferences singleton is reset afterwards
 * because the currency test changes it. Product details are fetched only when interested
 * attributes are set, and an empty username yields no orders and a console message.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.cordage.config.Preferences;
import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.orders.OrderItem;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.importing.DownloadGivenOrdersTask;
import com.selsavio.orders.OrderAddress;
import com.selsavio.orders.OriginDefinition;
import com.selsavio.plugins.modules.magento.ws.MagentoRemoteException;
import com.selsavio.ui.messageconsole.MessageConsole;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MagentoDownloadGivenOrdersTaskTest {
    private StandInStore store;

    @Before
    public void startMagento() throws Exception {
        store = new StandInStore(new File("stubs/store.xml"));
    }

    @After
    public void stopMagento() {
        store.magento.stop();
        // Preferences is a process-wide singleton; without clearing the origin, the CA origin set
        // in the currency test would change the currency of totals in later tests.
        Preferences.getInstance().setActiveShipOrigin(null);
    }

    /**
     * Downloads the import list, then every listed order in full, by id.
     */
    private Map<String, Order> downloadAll() throws Exception {
        Map<String, Order> orders = new HashMap<String, Order>();
        // The since date only has to fall before the order times asserted below. Orders are keyed
        // by id so each test can pick the one it needs, whatever order the download returns them
        // in.
        for (Order order : store.downloadInFull(new DateTime(2026, 11, 30, 0, 0))) orders.put(order.getId(), order);
        return orders;
    }

    @Test
    public void chosenOrdersComeBackInFull() throws Exception {
        Map<String, Order> orders = downloadAll();
        assertEquals(4, orders.size());
        Order order = orders.get("100000001");
        assertEquals("100000001", order.getOrderNumber().toString());
        // The time is compared as an instant in UTC, so the store's created time must be read as
        // UTC and not in the local zone.
        assertEquals(new DateTime(2026, 12, 1, 9, 15, org.joda.time.DateTimeZone.UTC).toDate(), order.getJavaTime());
        // Amounts keep four decimal places and carry the order's currency code.
        assertEquals("8.5000 USD", order.getBilledShipCost().toString());
        assertEquals("2.0000 USD", order.getTax().toString());
        assertEquals("50.5000 USD", order.getTotal().toString());
        OrderAddress shipTo = order.getShippingAddress();
        assertEquals("12 Main St", shipTo.getAddress1().toString());
        assertEquals("Apt 4", shipTo.getAddressApt().toString());
        assertEquals("ann@example.com", shipTo.getEmail().toString());
        // The billing address is mapped as well, with its own apartment line.
        assertEquals("Apt 4", order.getBillingAddress().getAddressApt().toString());
        assertEquals(1, order.getVisibleBoxesCount());
        OrderItem[] items = order.getVisibleBoxes().get(0).getItems();
        assertEquals(1, items.length);
        assertEquals("TSHIRT-RED", items[0].getPartNumber().toString());
        // The description is the product name followed by each chosen option as label:value and a
        // "; " separator, and the trailing separator is kept.
        assertEquals("T-Shirt Color:Red; ", items[0].getDescription().toString());
        assertEquals(2, items[0].getQuantity().intValue());
        assertEquals("1", items[0].getItemId().toString());
        assertEquals("20.0000 USD", items[0].getUnitPrice().toString());
        assertEquals("0.5000 lbs", items[0].getUnitWeight().toString());
        assertEquals("UPS OnLine", order.getShipVia().toString());
        assertEquals("UPS Ground", order.getShipType().toString());
        assertEquals("Happy birthday!", order.getMessage().toString());

        assertEquals("42.0000 EUR", orders.get("100000002").getTotal().toString());
        assertEquals("FedEx 2 Day", orders.get("100000002").getShipType().toString());
        // An order whose shipping method yields no carrier keeps an empty ship-via but still gets
        // a ship-type text.
        assertEquals("", orders.get("100000004").getShipVia().toString());
        assertEquals("Flat Rate - Fixed", orders.get("100000004").getShipType().toString());
        // With no interested attributes set, no catalog product call is made, so item data comes
        // only from the order itself.
        assertFalse(store.magento.getCalls().toString().contains("catalogProduct"));
    }

    @Test
    public void withoutACurrencyCodeTheShipOriginsCountryDecidesElseUsd() throws Exception {
        // Order 100000003 has no currency code in the store. With no ship origin its total falls
        // back to USD; with an origin whose country is CA, the same 21.0000 total is read as CAD.
        assertEquals("21.0000 USD", downloadAll().get("100000003").getTotal().toString());
        OrderAddress from = new OrderAddress(OrderAddress.FROM_ADDRESS_TYPE);
        from.setCountryString(DBString.of("CA"));
        Preferences.getInstance().setActiveShipOrigin(new OriginDefinition(from));
        assertEquals("21.0000 CAD", downloadAll().get("100000003").getTotal().toString());
    }

    @Test
    public void interestedAttributesLoadProductsAndOptions() throws Exception {
        // Setting an attribute code makes the download load product info and the options of that
        // attribute.
        store.module.setInterestedAttributes(DBString.of("color"));
        assertEquals(4, downloadAll().size());
        List<String> calls = store.magento.getCalls();
        // Product 502 is asked for exactly once over the whole download, and product 501 is never
        // asked for.
        assertEquals(1, calls.stream().filter("catalogProductInfo 502"::equals).count());
        assertFalse(calls.contains("catalogProductInfo 501"));
        assertTrue(calls.contains("catalogProductAttributeOptions color"));

        // The store does not know the attribute size, so asking for its options fails. The whole
        // download then ends with a MagentoRemoteException instead of skipping that attribute.
        store.module.setInterestedAttributes(DBString.of("color, size"));
        try {
            downloadAll();
            fail("an unknown attribute must end the download");
        } catch (MagentoRemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to get attribute size details."));
        }
    }

    @Test
    public void missingCredentialsReturnNoOrder() throws Exception {
        // An empty username stops DownloadGivenOrdersTask before any order is read. call() returns
        // null, the order list stays empty, and the last console line names the missing
        // credentials.
        store.account.setMagentoUsername(DBString.EMPTY);
        DownloadGivenOrdersTask task = store.account.createDownloadGivenOrdersTask();
        task.setIds(new long[]{1});
        assertNull(task.call());
        assertTrue(task.getOrders().isEmpty());
        String last = MessageConsole.getLines().get(MessageConsole.getLines().size() - 1);
        assertTrue(last, last.contains("required credentials is missing"));
    }
}
