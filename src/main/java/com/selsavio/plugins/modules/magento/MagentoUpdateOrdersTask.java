/*
 * Pushes shipped orders to Magento as shipments with tracking, then flags each one so it is not
 * sent again. targetSearch picks shipped orders from this store and source that lack the
 * MAGENTO_UPDATED custom field, and sendUpdateRequests takes order keys. Inside one Magento
 * session, it first checks that every order's item ids are numeric, stopping the batch at the
 * first failure. It then creates one shipment per visible box, adds the box's tracking number and
 * sets the flag that targetSearch excludes. The buffer field is assigned in sendUpdateRequests and
 * read by the later steps, so those steps rely on that call running first.
 */
package com.selsavio.plugins.modules.magento;

import Magento.OrderItemIdQty;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.orders.OrderBox;
import com.selsavio.cordage.orders.OrderItem;
import com.selsavio.data.OrderBuffer;
import com.selsavio.importing.UpdateOrdersTask;
import com.selsavio.importing.UpdateStoreOrdersTask;
import com.selsavio.orders.OrderBoxService;
import com.selsavio.orders.OrderService;
import com.selsavio.orders.SearchDescription;
import com.selsavio.plugins.modules.magento.ws.Magento_2;
import com.selsavio.ui.messageconsole.MessageConsole;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class MagentoUpdateOrdersTask extends UpdateStoreOrdersTask<MagentoAccount> {
    private static Logger log = Logger.getLogger(MagentoUpdateOrdersTask.class);
    private static Logger trace = Logger.getLogger("trace");

    /**
     * Null until the start of a sendUpdateRequests call assigns it.
     */
    private OrderBuffer oBuffer;
    private final Magento_2 magentoSession;

    public MagentoUpdateOrdersTask(UpdateOrdersTask.Input input, MagentoAccount account, Magento_2 magentoSession) {
        super(input, account);
        this.magentoSession = magentoSession;
    }

    @NotNull
    @Override
    public String getLastUpdateOrderCustomField() {
        return MagentoImportModule.MAGENTO_LAST_UPDATE;
    }

    @NotNull
    @Override
    public SearchDescription targetSearch() {
        return new SearchDescription().shipped()
                .withSource(getOrdersSource())
                .storeId(getStoreId())
                .withoutCustomField(MagentoOrder.MAGENTO_UPDATED);
    }

    @Override
    protected void checkSignIn() throws Exception {
        // Only checks that the account reports itself configured; no request to Magento is made
        // here.
        if (!account.isConfigured()) {
            throw new Exception("Orders cannot be updated to Magento because at least one of the required credentials " +
                    "is missing. " + MessageConsole.buildSettingsLinkMessageForStoreAccount(account));
        }
    }

    @Override
    public void sendUpdateRequests(@NotNull long[] orders) throws Exception {
        // begin is paired with end in the finally block, so the session closes both on the early
        // return after a failed check and when an exception escapes.
        magentoSession.begin();
        try {
            oBuffer = OrderBuffer.getInstance();

            // Progress is counted in orders; processUpdateOrders adds one per order whether its
            // export succeeded or not.
            totalWork = orders.length;
            workDone = 0;

            // Every order is checked before any shipment is sent, so one bad item id stops the whole
            // batch and nothing is sent.
            if (!canDoUpdate(orders)) {
                return;
            }

            processUpdateOrders(orders);
        } finally {
            magentoSession.end();
        }
    }

    /**
     * Creates a Magento shipment with tracking for each order and marks it updated;
     * failures are reported to the message console.
     */
    protected void processUpdateOrders(@NotNull long[] orders) {
        // An order whose export throws MagentoOrderUpdateException is reported and skipped without
        // being marked, so targetSearch still matches it later. Any other exception leaves the
        // loop and ends the batch.
        for (long selsavioOId : orders) {
            if (isCancelling()) {
                acknowledgeCancel();
                break;
            }

            Order order = oBuffer.getOrderByPK(selsavioOId);
            try {
                exportOneOrder(order);
                // Marking runs only after every box of the order was sent.
                markOrderUpdated(order);
                updateOrdersCount++;
            } catch (MagentoOrderUpdateException e) {
                log.error(e, e);
                MessageConsole.addLineToHeader("Export Warnings", "Magento Orders Update",
                        MessageConsole.orderMessage(e.getOrder(), e.getMessage()));
            }
            workDone++;
        }
    }

    protected boolean canDoUpdate(@NotNull long[] orders) {
        // A cancel stops the scan and falls through to true, leaving the remaining orders
        // unchecked.
        for (long selsavioOId : orders) {
            if (isCancelling()) {
                acknowledgeCancel();
                break;
            }

            Order order = oBuffer.getOrderByPK(selsavioOId);
            if (!verifyMagentoItems(order)) return false;
        }
        return true;
    }

    /**
     * Returns false at the first item whose id does not parse as an int, after reporting it,
     * because exportOneOrder parses the same ids for Magento item quantities. For example, 1204
     * passes, while 12-A or a value above Integer.MAX_VALUE fails.
     */
    private boolean verifyMagentoItems(Order order) {
        for (OrderBox box : order.getVisibleBoxes()) {
            int itemCount = box.getItems().length;
            for (int i = 0; i < itemCount; i++) {
                OrderItem oi = box.getItem(i);
                try {
                    Integer.parseInt(oi.getItemId().toString());
                } catch (NumberFormatException nfe) {
                    String msg = String.format("Order %s has a part number not supported by Magento (%s) and can't be updated.",
                            order.getId(), oi.getItemId().toString());
                    MessageConsole.addLineToHeader(
                            "Export Warnings", "Magento Orders Update", msg);
                    log.error(msg, nfe);
                    return false;
                }

            }
        }
        return true;
    }

    private void markOrderUpdated(@NotNull Order order) {
        // The order's lock is released in finally, so an exception from setUpdated still frees it.
        Order o = oBuffer.getAndLockOrder(order);
        try {
            new MagentoOrder(o).setUpdated(true);
        } finally {
            oBuffer.releaseOrderLock(o);
        }
    }

    /**
     * Magento receives order.getId() as the order increment id. Each visible box becomes its own
     * shipment with all its items, and the shipment id Magento returns is used to attach that
     * box's tracking number. The carrier sent is the effective ship via in lower case (FedEx
     * becomes fedex), or custom when it is empty or NA. A RemoteException on a later box leaves
     * earlier boxes' shipments in place while the order stays unmarked.
     */
    private void exportOneOrder(@NotNull Order order) throws MagentoOrderUpdateException {
        String orderIncrementId = order.getId();
        trace.debug("Order #" + order.getId() + "Visible boxes count=" + order.getVisibleBoxesCount());
        for (OrderBox box : order.getVisibleBoxes()) {
            trace.debug("Order #" + order.getId() + "Box #" + box.getBoxNumber().intValue());

            int itemCount = box.getItems().length;
            OrderItemIdQty[] itemsQty = new OrderItemIdQty[itemCount];
            for (int i = 0; i < itemCount; i++) {
                OrderItem oi = box.getItem(i);
                itemsQty[i] = new OrderItemIdQty(Integer.parseInt(oi.getItemId().toString()), oi.getQuantity().intValue());
            }

            String trackingNumber = OrderBoxService.getEffectiveTrackingNumber(box).getString();
            trace.debug("Going to create Sales Order Shipment for " + orderIncrementId
                    + " Tracking " + trackingNumber);

            try {
                String shipmentIncrementId = magentoSession.salesOrderShipmentCreate(orderIncrementId, itemsQty,
                        "Tracking # " + trackingNumber, 1,
                        1);
                String carrier = OrderService.getEffectiveShipViaProvider(order).isEmptyOrNA() ? "custom" :
                        OrderService.getEffectiveShipViaProvider(order).toString().toLowerCase();
                String title = "Shipment info for " + order.getId();
                trace.debug("ShipmentIncrementID: " + shipmentIncrementId
                        + " , Carrier:" + carrier + " , Title" + title
                        + " , Tracking #: " + trackingNumber);
                magentoSession.salesOrderShipmentAddTrack(shipmentIncrementId, carrier, title, trackingNumber);
            } catch (RemoteException re) {
                log.error(re, re);
                throw new MagentoOrderUpdateException(order, "Error creating shipment. This order have already been shipped.", re);
            }
        }
    }

    @Override
    public boolean isCancelAllowed() {
        return true;
    }
}
