/*
 * Checks UpdateOrdersTask, which sends shipped orders back to the store as shipments with
 * tracking. Each test builds a store, downloads and saves its orders as the host does, gives every
 * box a tracking number, runs the update, and compares the recorded create and add-track calls.
 * One shipment is created per box, and the carrier code comes from the ship-via, lower-cased, or
 * is custom when the ship-via is empty. Sent orders are marked updated and not sent again, and an
 * item id that is not an integer stops the whole batch. A shipment the server refuses is reported
 * while the other orders still go out, and missing credentials throw before anything is sent.
 */
package com.selsavio.plugins.modules.magento;

import Magento.OrderItemIdQty;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.orders.OrderBox;
import com.selsavio.cordage.orders.OrderItem;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.importing.DownloadOrderSaver;
import com.selsavio.importing.DownloadOrdersTask;
import com.selsavio.importing.UpdateOrdersTask;
import com.selsavio.plugins.modules.magento.ws.Magento_2;
import com.selsavio.ui.messageconsole.MessageConsole;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;

import static com.selsavio.plugins.modules.magento.StandInStore.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MagentoUpdateOrdersTaskTest {
    /**
     * This is the start of yesterday; downloadAndShip lists from one day earlier, so every order
     * created at this time is included.
     */
    private final DateTime yesterday = new DateTime().minusDays(1).withTimeAtStartOfDay();
    private StandInStore store;

    /**
     * Every store of these tests has the same id: what a test left unsent is marked, so that the
     * next test's update does not take it up.
     */
    @After
    public void stopMagento() {
        store.magento.stop();
        for (Order order : store.buffered()) new MagentoOrder(order).setUpdated(true);
    }

    /**
     * Downloads the list and the orders in full, keeps them as the host does and gives each box a
     * tracking number.
     */
    private Map<String, Order> downloadAndShip() throws Exception {
        Map<String, Order> orders = new HashMap<String, Order>();
        // Saving through DownloadOrderSaver keeps each order as the host does, for the update task
        // to find. Each tracking number is "T", the order id and the box number, so box 1 of order
        // 8001 gets T80011.
        for (Order order : store.downloadInFull(yesterday.minusDays(1))) {
            new DownloadOrderSaver(store.account).processOne(order);
            for (OrderBox box : order.getVisibleBoxes()) box.setTrackingNumber(DBString.of("T" + order.getId() + box.getBoxNumber()));
            orders.put(order.getId(), order);
        }
        return orders;
    }

    private List<String> sent() {
        // Only create and add-track calls count as sent; the salesOrderShipmentList calls made by
        // a download are left out.
        return store.magento.getCalls().stream().filter(c -> c.startsWith("salesOrderShipment") && !c.contains("List")).toList();
    }

    @Test
    public void shippedOrdersAreSentOnceWithOneShipmentPerBox() throws Exception {
        store = new StandInStore("", order("8001", yesterday, "processing", 1), order("8002", yesterday, "processing", 2),
            order("8003", yesterday, "processing", 3));
        Map<String, Order> orders = downloadAndShip();
        OrderItem item = orders.get("8001").getVisibleBoxes().get(0).getItem(0);
        // The single item of 8001, with quantity 2, is split over two boxes of quantity 1 each.
        // Both boxes use the same item id but have different tracking numbers, which shows one
        // shipment per box.
        item.setQuantity(1);
        OrderItem rest = new OrderItem();
        rest.setItemId(item.getItemId());
        rest.setQuantity(1);
        OrderBox second = new OrderBox();
        second.addItem(rest);
        second.setTrackingNumber(DBString.of("T80012"));
        orders.get("8001").addBox(second);
        // Order 8002 gets a ship-via that is sent as carrier fedex, and 8003 an empty ship-via
        // that is sent as carrier custom.
        orders.get("8002").setShipVia(DBString.of("FedEx"));
        orders.get("8003").setShipVia(DBString.EMPTY);

        store.account.createUpdateOrdersTask(new UpdateOrdersTask.Input()).call();

        // Shipment ids count up from 200000001 in send order. Each create call carries its item as
        // item id x quantity and a comment with the tracking number, and is followed by the
        // add-track call for that shipment.
        assertEquals(List.of(
            "salesOrderShipmentCreate 200000001 order 8001 items 1x1, comment Tracking # T80011",
            "salesOrderShipmentAddTrack 200000001 carrier ups, title Shipment info for 8001, number T80011",
            "salesOrderShipmentCreate 200000002 order 8001 items 1x1, comment Tracking # T80012",
            "salesOrderShipmentAddTrack 200000002 carrier ups, title Shipment info for 8001, number T80012",
            "salesOrderShipmentCreate 200000003 order 8002 items 2x2, comment Tracking # T80021",
            "salesOrderShipmentAddTrack 200000003 carrier fedex, title Shipment info for 8002, number T80021",
            "salesOrderShipmentCreate 200000004 order 8003 items 3x2, comment Tracking # T80031",
            "salesOrderShipmentAddTrack 200000004 carrier custom, title Shipment info for 8003, number T80031"), sent());
        for (Order order : orders.values()) assertTrue(new MagentoOrder(order).isUpdated());

        // A second update sends nothing new: the count stays at 8 because every order is now
        // marked updated.
        store.account.createUpdateOrdersTask(new UpdateOrdersTask.Input()).call();
        assertEquals(8, sent().size());
        // A later list download sees the 4 shipments on the server and keeps the updated flag on
        // every buffered order.
        DownloadOrdersTask list = store.account.createDownloadOrdersTask();
        list.setSince(yesterday.minusDays(1));
        list.call();
        assertTrue(store.magento.getCalls().contains("salesOrderShipmentList 4 shipments"));
        for (Order order : store.buffered()) assertTrue(new MagentoOrder(order).isUpdated());
    }

    @Test
    public void anItemIdThatIsNotAnIntegerStopsTheWholeBatch() throws Exception {
        store = new StandInStore("", order("8101", yesterday, "processing", 1), order("8102", yesterday, "processing", 2));
        // Order 8102's item id A-2 cannot be sent as an integer, so nothing is sent for any order,
        // including 8101. A console warning names the order and the bad id.
        downloadAndShip().get("8102").getVisibleBoxes().get(0).getItem(0).setItemId(DBString.of("A-2"));
        store.account.createUpdateOrdersTask(new UpdateOrdersTask.Input()).call();
        assertTrue(sent().isEmpty());
        assertTrue(MessageConsole.getLines().contains("Export Warnings / Magento Orders Update: "
            + "Order 8102 has a part number not supported by Magento (A-2) and can't be updated."));
    }

    @Test
    public void aRefusedShipmentIsReportedAndTheOtherOrdersAreStillSent() throws Exception {
        store = new StandInStore("", order("8201", yesterday, "processing", 1), order("8202", yesterday, "processing", 2));
        Map<String, Order> orders = downloadAndShip();
        Magento_2 session = store.module.getMagento(store.account);
        session.begin();
        // Order 8201 is shipped through a separate session first, so the server refuses the
        // update's own create call for it.
        session.salesOrderShipmentCreate("8201", new OrderItemIdQty[]{new OrderItemIdQty(1, 2)}, "", 0, 0);
        session.end();

        store.account.createUpdateOrdersTask(new UpdateOrdersTask.Input()).call();

        assertTrue(MessageConsole.getLines().contains("Export Warnings / Magento Orders Update: Order 8201: Can't update "
            + "order to Magento. Error creating shipment. This order have already been shipped. Cannot do shipment for the order."));
        // The refused order stays not updated, while 8202 is marked updated, and its add-track for
        // shipment 200000002 is the last call sent.
        assertFalse(new MagentoOrder(orders.get("8201")).isUpdated());
        assertTrue(new MagentoOrder(orders.get("8202")).isUpdated());
        assertTrue(sent().get(sent().size() - 1).startsWith("salesOrderShipmentAddTrack 200000002"));
    }

    @Test
    public void missingCredentialsStopTheUpdateWithASettingsLink() throws Exception {
        store = new StandInStore("", order("8301", yesterday, "processing", 1));
        downloadAndShip();
        // An empty store URL makes the sign-in check throw with a message that holds a settings:
        // link, and no shipment call is made.
        store.account.setStoreUrl(DBString.EMPTY);
        try {
            store.account.createUpdateOrdersTask(new UpdateOrdersTask.Input()).call();
            fail("the sign-in check must throw");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("credentials is missing. <a href=\"settings:"));
        }
        assertTrue(sent().isEmpty());
    }
}
