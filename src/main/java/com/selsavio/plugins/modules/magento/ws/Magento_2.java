/*
 * Wraps the Magento SOAP V2 stub behind one session and fetches orders, shipments, product data
 * and attribute options, and creates shipments and tracking entries. begin() builds the stub from
 * magentoSoapUrl and logs in with username and apiKey, storing the session id that every later
 * call passes. So begin() must run before any other instance call, and end() closes that session.
 * doSalesOrderSearch combines two list calls: orders created in a range, minus those whose
 * increment id appears among shipments created since the start date.
 */
package com.selsavio.plugins.modules.magento.ws;

import Magento.AssociativeEntity;
import Magento.CatalogAttributeOptionEntity;
import Magento.CatalogProductRequestAttributes;
import Magento.CatalogProductReturnEntity;
import Magento.ComplexFilter;
import Magento.Filters;
import Magento.Mage_Api_Model_Server_V2_HandlerBindingStub;
import Magento.MagentoServiceLocator;
import Magento.OrderItemIdQty;
import Magento.SalesOrderEntity;
import Magento.SalesOrderShipmentEntity;

import com.selsavio.plugins.modules.magento.MagentoLoginException;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * This class is used to communicate with the Magento SOAP (V2) service. All IDs in the
 * method signatures are the original Magento IDs (e.g., order increment ID, product ID).
 * <p/>
 * begin() opens a session and end() closes it; calls in between use that session.
 */
public class Magento_2 {
    public static final String MAGENTO_MODULE_NAME = "Magento";

    /**
     * Two loggers: this class's own, and a shared one named "trace" that gets the step-by-step
     * debug messages.
     */
    private static Logger log = Logger.getLogger(Magento_2.class);
    private static Logger trace = Logger.getLogger("trace");

    /**
     * Set by begin(); until then it is null, so any other instance call fails with a
     * NullPointerException.
     */
    private Mage_Api_Model_Server_V2_HandlerBindingStub stub;
    @Nullable
    private String sessionId;

    /**
     * The shipment filter prints only the day, while the order filter prints the day and time.
     */
    private static final DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static final DateTimeFormatter dateFormatWithTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Read by begin(), so set these before calling it.
     */
    public String username;
    public String apiKey;
    public String magentoSoapUrl;

    public static Mage_Api_Model_Server_V2_HandlerBindingStub createMagentoProxy(String soapUrl) throws ServiceException,
            MalformedURLException {
        // A malformed soapUrl fails here in the URL constructor, before any network call.
        return (Mage_Api_Model_Server_V2_HandlerBindingStub) new MagentoServiceLocator().getMage_Api_Model_Server_V2_HandlerPort(new URL(soapUrl));
    }

    /**
     * Builds a new stub on each call, so a second begin() drops the previous stub. A
     * MalformedURLException is rethrown as a MagentoLoginException with the URL error as its
     * cause.
     */
    private void doPopulateStubRef() throws MagentoLoginException, RemoteException, ServiceException {
        trace.debug("Creating a new Magento Session. Setting Stub..");
        try {
            this.stub = createMagentoProxy(this.magentoSoapUrl);
            trace.debug("Magento New Session done. Magento Stub set");
        } catch (MalformedURLException me) {
            MagentoLoginException le = new MagentoLoginException();
            le.initCause(me);
            throw le;
        }
    }

    public String begin() throws Exception {
        try {
            doPopulateStubRef();
            // Stores the session id and also returns it; a failed login rethrows the exception
            // from MagentoRemoteException.createFromRemoteException, which is a
            // MagentoRemoteException for recognised causes and otherwise the original
            // RemoteException.
            return this.sessionId = this.stub.login(this.username, this.apiKey);
        } catch (RemoteException e) {
            throw MagentoRemoteException.createFromRemoteException(e);
        }
    }

    public void end() throws RemoteException {
        // Uses the stub and session from begin(), then drops the session id so it is not sent
        // again.
        this.stub.endSession(this.sessionId);
        this.sessionId = null;
    }

    /**
     * Searches Magento orders created within the given range and drops those
     * that have a shipment created since startDate.
     *
     * @param startDate
     * @param endDate
     * @return orders which are not shipped yet
     */
    @NotNull
    public List<SalesOrderEntity> doSalesOrderSearch(@NotNull final DateTime startDate, @Nullable final DateTime endDate)
            throws Exception, AxisFault {

        // Shipments are read first and reduced to a set of order increment ids for fast lookups
        // while filtering.
        final Set<String> shippedOrderIncIds = shippedOrderIncrementIds(getSalesOrderShipmentList(startDate));

        trace.debug("Going to perform Magento Sales Order Search with StartDate:" + dateFormat.print(startDate));

        final SalesOrderEntity[] salesOrderList = getSalesOrderList(startDate, endDate);

        // If no shipments came back, every order in the range is returned.
        return notShippedOrders(shippedOrderIncIds, salesOrderList);
    }

    /**
     * Keeps the input order and drops every order whose increment id is in the shipped set.
     */
    private static ArrayList<SalesOrderEntity> notShippedOrders(Set<String> shippedOrderIncIds, SalesOrderEntity[] salesOrderList) {
        final ArrayList<SalesOrderEntity> notShipped = new ArrayList<SalesOrderEntity>();
        for (SalesOrderEntity order : salesOrderList) {
            if (!shippedOrderIncIds.contains(order.getIncrement_id())) {
                notShipped.add(order);
            }
        }
        return notShipped;
    }

    /**
     * Duplicate order ids from several shipments of one order collapse into one set entry.
     */
    private static Set<String> shippedOrderIncrementIds(SalesOrderShipmentEntity[] shipments) {
        final Set<String> shippedOrderIncIds = new HashSet<String>();
        for (SalesOrderShipmentEntity shipment : shipments) {
            shippedOrderIncIds.add(shipment.getOrder_increment_id());
        }
        return shippedOrderIncIds;
    }

    @NotNull
    public SalesOrderEntity[] getSalesOrderList(@NotNull final DateTime startDate, @Nullable final DateTime endDate)
            throws Exception, AxisFault {
        trace.debug("getSalesOrderList() invoked with strStartDate:" + dateFormatWithTime.print(startDate) + ". I am now going to trying logining to Magento system..");

        final Filters filter = new Filters();
        // Both bounds are strict: "gt" skips orders created exactly at startDate, and "lt" skips
        // those at endDate.
        final AssociativeEntity startDateFilter = new AssociativeEntity("gt", dateFormatWithTime.print(startDate));
        final ComplexFilter[] complexFilter;
        // With no endDate the array has one slot, so the range is open-ended; otherwise slot 1
        // holds the upper bound.
        if (endDate != null) {
            final AssociativeEntity endDateFilter = new AssociativeEntity("lt", dateFormatWithTime.print(endDate));
            complexFilter = new ComplexFilter[2];
            complexFilter[1] = new ComplexFilter("created_at", endDateFilter);
        } else {
            complexFilter = new ComplexFilter[1];
        }
        // The start filter always goes in slot 0, whichever array size was chosen above.
        complexFilter[0] = new ComplexFilter("created_at", startDateFilter);
        filter.setComplex_filter(complexFilter);
        return this.stub.salesOrderList(this.sessionId, filter);
    }

    @NotNull
    private SalesOrderShipmentEntity[] getSalesOrderShipmentList(@NotNull DateTime startDate) throws Exception {
        Filters filter = new Filters();
        // Because only the date is printed, the bound is the start of the day, not the exact time
        // of startDate.
        AssociativeEntity startDateFilter = new AssociativeEntity("gt", dateFormat.print(startDate));
        ComplexFilter[] complexFilter = new ComplexFilter[1];
        complexFilter[0] = new ComplexFilter("created_at", startDateFilter);
        filter.setComplex_filter(complexFilter);
        return this.stub.salesOrderShipmentList(this.sessionId, filter);
    }

    public SalesOrderEntity doSalesOrderInfoSearch(String oIncrementId) throws RemoteException {

        trace.debug("doSalesOrderInfoSearch() invoked. Trying to login to Magento system");

        // Uses the existing session; no new login happens here.
        return getSalesOrderInfo(oIncrementId);
    }


    public SalesOrderEntity getSalesOrderInfo(String oIncrementId) throws RemoteException {
        trace.debug("Going to extract detailed Magento Sales Order Information for Order ID:" + oIncrementId);
        return this.stub.salesOrderInfo(this.sessionId, oIncrementId);
    }

    /**
     * Creates a shipment for the specified Magento order and returns the
     * generated shipment id.
     */
    public String salesOrderShipmentCreate(final String orderIncrementId, final OrderItemIdQty[] itemsQty,
                                           final String comment, final int email, final int includeComment) throws RemoteException {
        // The stub's result is converted with String.valueOf, so callers always get a String id.
        return String.valueOf(
                this.stub.salesOrderShipmentCreate(this.sessionId, orderIncrementId, itemsQty, comment, email, includeComment)
        );
    }

    public int salesOrderShipmentAddTrack(String shipmentIncrementId, String carrier, String title,
                                          String trackNumber) throws RemoteException {
        // Adds a carrier, title and tracking number to an existing shipment, given its increment
        // id, and returns the stub's int result.
        return this.stub.salesOrderShipmentAddTrack(this.sessionId, shipmentIncrementId, carrier, title, trackNumber);
    }

    public SalesOrderEntity salesOrderInfo(String orderIncrementId) throws RemoteException {
        return this.stub.salesOrderInfo(this.sessionId, orderIncrementId);
    }


    /**
     * productIdentifierType is passed through unchanged and tells the service how to read
     * productId.
     */
    public CatalogProductReturnEntity catalogProductInfo(final String productId, final CatalogProductRequestAttributes attrs, String productIdentifierType) throws RemoteException {
        // store view is not passed
        return this.stub.catalogProductInfo(this.sessionId, productId, null, attrs, productIdentifierType);
    }

    public CatalogAttributeOptionEntity[] getAttributeOptions(String attributeId) throws RemoteException, MagentoRemoteException {
        try {
            // store view is not passed
            return this.stub.catalogProductAttributeOptions(this.sessionId, attributeId, null);
        } catch (RemoteException e) {
            // Only errors whose message contains "Call to a member function" are replaced; the
            // attribute id is put into the new message, and the original exception is kept as its
            // cause.
            if (e.getMessage() != null && e.getMessage().contains("Call to a member function")) {
                // Replace Magento's raw "Call to a member function ..." error with a readable message.
                throw new MagentoRemoteException(
                        "Unable to get attribute " + attributeId + " details. Please check that this " +
                                "attribute exist in Magento Store's attribute list."
                        , e);
            } else {
                // Any other remote failure, including one with a null message, is rethrown
                // unchanged.
                throw e;
            }
        }
    }
}
