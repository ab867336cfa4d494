/*
 * Fetches complete Magento sales orders for a chosen set of locally buffered order keys and turns
 * them into application orders. The call method checks that the account is configured and opens
 * the session. It then downloads each order by the Magento id found in OrderBuffer. When the
 * module names interested attributes, it also fetches the referenced products and the attribute
 * definitions. Finally it converts each order with MagentoConverter into the list that getOrders
 * exposes. Cancellation is checked between stages, and the session is always closed in a finally
 * block.
 */
package com.selsavio.plugins.modules.magento;

import Magento.CatalogProductRequestAttributes;
import Magento.CatalogProductReturnEntity;
import Magento.SalesOrderEntity;
import Magento.SalesOrderItemEntity;

import com.selsavio.cordage.orders.Order;
import com.selsavio.data.OrderBuffer;
import com.selsavio.importing.DownloadGivenOrdersTask;
import com.selsavio.plugins.modules.magento.attributes.Attributes;
import com.selsavio.plugins.modules.magento.attributes.LoadMagentoAttributesTask;
import com.selsavio.plugins.modules.magento.ws.Magento_2;
import com.selsavio.ui.messageconsole.MessageConsole;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public class MagentoDownloadGivenOrdersTask extends DownloadGivenOrdersTask {
    private static final Logger trace = Logger.getLogger("trace");
    private final MagentoAccount account;
    private final Magento_2 magentoSession;
    /**
     * Filled by convertToReadyShipperOrders; getOrders hands out this same list object rather than
     * a copy.
     */
    private final ArrayList<Order> orders = new ArrayList<Order>();
    private OrderBuffer ob;
    /**
     * Re-created on every call and filled in the same order as the inherited ids array.
     */
    private ArrayList<SalesOrderEntity> magentoOrders;
    @NotNull
    public List<Order> getOrders() {
        return orders;
    }
    private Attributes attributes;
    /**
     * Keyed by Magento product id; it stays empty when there are no interested attributes.
     */
    private LinkedHashMap<String,CatalogProductReturnEntity> products;

    public MagentoDownloadGivenOrdersTask(MagentoAccount account, Magento_2 magentoSession) {
        this.account = account;
        this.magentoSession = magentoSession;
    }

    public Object call() throws Exception {
        trace.info("MagentoDownloadGivenOrdersTask call() invoked");
        if (!account.isConfigured()) {
            MessageConsole.addImportCredentialsMissingMessageForStoreAccount(account);
            return null;
        }
        setWorkTask("Downloading orders from Magento...");
        // Progress is first sized to the number of requested ids; downloadProducts later resets it
        // to the product count.
        totalWork = ids.length;
        ob = OrderBuffer.getInstance();
        // begin must come before any request; the finally block pairs it with end even when a
        // download throws.
        magentoSession.begin();
        try {
            magentoOrders = new ArrayList<SalesOrderEntity>();
            products = new LinkedHashMap<String, CatalogProductReturnEntity>();
            downloadMagentoOrders();
            // Products and attributes are fetched only for the module's interested attributes; with
            // none, the converter gets an empty product map and a null attributes value.
            interestedProductAttributes = account.getMagentoModule().getInterestedAttributesList();
            if (interestedProductAttributes.length > 0) {
                downloadProducts();
                downloadAttributes();
            }
            if (isCancelling()) {
                acknowledgeCancel();
                return null;
            }
            convertToReadyShipperOrders();
            if (isCancelling()) {
                acknowledgeCancel();
                return null;
            }
        } finally {
            magentoSession.end();
        }
        return null;
    }

    /**
     * Set in call before any product or attribute download; both downloads depend on it being
     * non-empty.
     */
    private String[] interestedProductAttributes;

    /**
     * Runs the attribute loader through the inherited call(task) and then reads its result, so
     * attributes stays null until this method has run.
     */
    private void downloadAttributes() throws Exception {
        LoadMagentoAttributesTask loadAttributes = new LoadMagentoAttributesTask(interestedProductAttributes, magentoSession);
        call(loadAttributes);
        attributes = loadAttributes.getAttributes();
    }

    private void downloadProducts() throws RemoteException {
        setWorkTask("Downloading Products...");
        // The set removes duplicate product ids and keeps first-seen order. A type is appended
        // only when its id is newly added, so index i of productIdentifierType matches the i-th id
        // in the set. For example, items A(simple), B(configurable), A(simple), C(virtual) give
        // ids [A, C], types [simple, virtual] and count 2. Configurable items are skipped.
        LinkedHashSet<String> toDownload = new LinkedHashSet<String>();
        ArrayList<String> productIdentifierType = new ArrayList<String>();
        int count = 0;
        for (SalesOrderEntity salesOrderEntity: magentoOrders) {
            for (SalesOrderItemEntity item: salesOrderEntity.getItems()) {
                if (!"configurable".equals(item.getProduct_type()))
                    if (toDownload.add(item.getProduct_id())) {
                        productIdentifierType.add(item.getProduct_type());
                        count++;
                    }
            }
        }
        totalWork = count;
        workDone = 0;
        int next = 0;
        // next walks productIdentifierType in step with the set iteration, relying on the parallel
        // order built above.
        for (String productId: toDownload){
            // The first attribute list is empty and the second holds the module's interested
            // attributes; the product type at the matching index goes with each id.
            final CatalogProductReturnEntity product = magentoSession.catalogProductInfo(productId, new CatalogProductRequestAttributes(new String[0], interestedProductAttributes), productIdentifierType.get(next));
            next++;
            products.put(productId, product);
            workDone++;
        }

    }

    /**
     * Each primary key is resolved through OrderBuffer to the order's Magento id before the remote
     * lookup. On cancellation it returns with a partial list, and call checks again.
     */
    private void downloadMagentoOrders() throws RemoteException {
        for (long primaryKey : ids) {
            final Order liteOrder = ob.getOrderByPK(primaryKey);
            setWorkTask("Downloading order " + liteOrder.getId() + "...");
            trace.info(getWorkTask());
            final SalesOrderEntity magentoOrder = magentoSession.doSalesOrderInfoSearch(liteOrder.getId());
            magentoOrders.add(magentoOrder);
            workDone++;
            if (isCancelling()) {
                acknowledgeCancel();
                return;
            }
        }
    }

    private void convertToReadyShipperOrders() {
        setWorkTask("Converting order to ReadyShipper...");
        // The conversion step replaces the product count with -1 and does not advance workDone.
        totalWork = -1;
        for (SalesOrderEntity salesOrderEntity:magentoOrders){

            // A new converter is built for each order; products may be empty and attributes null
            // when no attributes are of interest.
            Order fullOrder = new MagentoConverter(account).convertSalesOrderInfoToOrder(salesOrderEntity, products, attributes);
            orders.add(fullOrder);
        }
    }

    /**
     * Cancellation takes effect only at the explicit isCancelling checks in call and
     * downloadMagentoOrders.
     */
    public boolean isCancelAllowed() {
        return true;
    }

}
