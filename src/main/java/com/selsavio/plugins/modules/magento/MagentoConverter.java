/*
 * Turns Magento SOAP order entities into the application's Order objects.
 * convertSalesOrderInfoToOrder builds a full order: ids, creation time, money in the order's
 * currency, billing and shipping addresses, ship service, and a single box of items. Item
 * descriptions get attribute text parsed from PHP-serialized product options.
 * convertSalesOrderListToOrders builds lightweight orders holding only id, time, total and
 * shipping name; it filters them through the account's status list and hands each to the saver as
 * it goes. getCurrency falls back to the active ship origin's country when Magento gives no
 * currency.
 */
package com.selsavio.plugins.modules.magento;

import Magento.CatalogProductReturnEntity;
import Magento.SalesOrderEntity;
import Magento.SalesOrderItemEntity;

import com.github.ooxi.phparser.SerializedPhpParser;
import com.selsavio.cordage.config.Preferences;
import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.orders.OrderBox;
import com.selsavio.cordage.orders.OrderItem;
import com.selsavio.cordage.util.dbtypes.DBLong;
import com.selsavio.cordage.util.dbtypes.DBMoney;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.cordage.util.dbtypes.DBWeight;
import com.selsavio.importing.DownloadOrderSaver;
import com.selsavio.orders.OrderAddress;
import com.selsavio.orders.OrderService;
import com.selsavio.orders.OriginDefinition;
import com.selsavio.plugins.modules.magento.attributes.Attributes;
import com.selsavio.util.CurrencyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MagentoConverter {
    private static Logger trace = Logger.getLogger( "trace" );
    private static Logger log = Logger.getLogger( MagentoConverter.class );

    /**
     * The account is used only for the status filter in the list conversion.
     */
    @NotNull private final MagentoAccount account;

    public MagentoConverter( @NotNull MagentoAccount account ) {
        this.account = account;
    } // constructor

    /* Converts Magento SalesOrderInfo into a Ship Order */
    public Order convertSalesOrderInfoToOrder(
        SalesOrderEntity oInfo,
        LinkedHashMap<String, CatalogProductReturnEntity> productsById,
        Attributes attributes
    ) {
        Order order = new Order();
        order.setSource( DBString.of( "Magento" ) );
        // The increment id serves as id and invoice number. The order number is parsed from it,
        // and a non-numeric id falls back to DBLong.of() instead of failing the conversion.
        order.setId( oInfo.getIncrement_id() );
        try {
            order.setOrderNumber( DBLong.of( oInfo.getIncrement_id(), true ) );
        } catch ( NumberFormatException ex ) { order.setOrderNumber( DBLong.of( ) ); } // catch
        order.setInvoiceNumber( DBString.of( oInfo.getIncrement_id() ) );

        // Retrieve order data and parse into object
        trace.debug( "parseSalesOrderInfoToOrder() for order:" + order.getId() );
        // A timestamp in an unexpected format leaves the order time null.
        order.setJavaTime( parseTime( oInfo.getCreated_at() ) );

        // Shipping, tax, totals and item prices all use this one currency.
        String currency = getCurrency( oInfo );
        order.setBilledShipCost( DBMoney.of( oInfo.getShipping_amount(), currency ) );
        order.setTax( DBMoney.of( oInfo.getTax_amount(), currency ) );

        order.setSubTotal( DBMoney.of( oInfo.getSubtotal(), currency ) );
        order.setTotal( DBMoney.of( oInfo.getGrand_total(), currency ) );

        // Retrieve Billing Info
        if( oInfo.getBilling_address() != null ) {
            OrderAddress billingOrderAddr = new OrderAddress();

            billingOrderAddr.setNameFirst( DBString.of( oInfo.getBilling_address().getFirstname() ) );
            billingOrderAddr.setNameLast( DBString.of( oInfo.getBilling_address().getLastname() ) );
            if ( oInfo.getBilling_address().getStreet() != null) {
                String[] streetAdd = oInfo.getBilling_address().getStreet().split( "\n", 2 );
                billingOrderAddr.setAddress1( DBString.of( streetAdd[ 0 ] ) );
                if ( streetAdd.length > 1 ) billingOrderAddr.setAddressApt( DBString.of( streetAdd[ 1 ] ) );
            } // if
            billingOrderAddr.setCity( DBString.of( oInfo.getBilling_address().getCity() ) );
            billingOrderAddr.setState( DBString.of( oInfo.getBilling_address().getRegion() ) );
            billingOrderAddr.setCountryString( DBString.of( oInfo.getBilling_address().getCountry_id() ) );
            billingOrderAddr.setZip( DBString.of( oInfo.getBilling_address().getPostcode() ) );
            billingOrderAddr.setCompany( DBString.of( oInfo.getBilling_address().getCompany() ) );
            // The customer email is copied into both the billing and the shipping address.
            billingOrderAddr.setEmail( DBString.of( oInfo.getCustomer_email() ) );
            billingOrderAddr.setPhone( DBString.of( oInfo.getBilling_address().getTelephone() ) );
            order.setBillingAddress( billingOrderAddr );
        } // if

        // Retrieve Shipping Info
        OrderAddress shippingOrderAddr = new OrderAddress();
        shippingOrderAddr.setNameFirst( DBString.of( oInfo.getShipping_address().getFirstname() ) );
        shippingOrderAddr.setNameLast( DBString.of( oInfo.getShipping_address().getLastname() ) );
        String[] streetAdd = oInfo.getShipping_address().getStreet().split( "\n", 2 );
        shippingOrderAddr.setAddress1( DBString.of( streetAdd[ 0 ] ) );
        if ( streetAdd.length > 1 ) shippingOrderAddr.setAddressApt( DBString.of( streetAdd[ 1 ] ) );
        shippingOrderAddr.setCity( DBString.of( oInfo.getShipping_address().getCity() ) );
        shippingOrderAddr.setState( DBString.of( oInfo.getShipping_address().getRegion() ) );
        shippingOrderAddr.setCountryString( DBString.of( oInfo.getShipping_address().getCountry_id() ) );
        shippingOrderAddr.setZip( DBString.of( oInfo.getShipping_address().getPostcode() ) );
        shippingOrderAddr.setCompany( DBString.of( oInfo.getShipping_address().getCompany() ) );
        shippingOrderAddr.setEmail( DBString.of( oInfo.getCustomer_email() ) );
        shippingOrderAddr.setPhone( DBString.of( oInfo.getShipping_address().getTelephone() ) );
        order.setShippingAddress( shippingOrderAddr );

        // Retrieve Shipment information (there is only 1 shipment) into default Ordercontainer
            OrderBox defBox = new OrderBox();

        // Set the Ship Via in Order object
        String shipMethod = oInfo.getShipping_method();
        String shipMethodDesc = oInfo.getShipping_description();
        // MagentoShipServices maps the ship method code and description onto the order's ship via.
        MagentoShipServices.setToOrder( shipMethod, shipMethodDesc, order );
        trace.debug( "Order.shipVia: " + OrderService.getEffectiveShipVia( order ) + " Ship Provider: " + OrderService.getEffectiveShipViaProvider( order ) );
        // The box is attached before any item is created; createItemInBox then fills it, and the
        // skip check below looks inside it.
        order.addBox( defBox );

        // Get order product info:
        SalesOrderItemEntity[] magentoItems = oInfo.getItems();
            // Items are handled in Magento's order. A simple item is dropped only if an item with
            // its SKU is already in the box, so a configurable parent must come before its child
            // for the child to be skipped.
            for ( SalesOrderItemEntity magentoItem : magentoItems ) {
                    if ( "simple".equals( magentoItem.getProduct_type() ) )
                        if ( isConfigurableSimpleProductItem( defBox, magentoItem ) )
                            continue; // Skip Simple product that is linked to Configurable product

                    // attribute labels and values from the product options
                    String additionalAttributeValuesString = getAttributes( magentoItem.getProduct_options() );

                    // The quantity is truncated toward zero, so 1.5 becomes 1.
                    int qty = Float.valueOf( magentoItem.getQty_ordered() ).intValue();
                    DBString id = DBString.of( magentoItem.getItem_id()  );
                    DBString code = DBString.of( magentoItem.getSku() );
                    DBString desc = DBString.of( magentoItem.getName() );
                    // Attribute text is appended after a space; for example, "Shirt" with
                    // "Color:Red; " becomes "Shirt Color:Red; ".
                    if ( additionalAttributeValuesString != null )
                        desc = desc.plus( DBString.of( " " ) ).plus( DBString.of( additionalAttributeValuesString ) );
                    trace.debug( "Item Price:" + magentoItem.getPrice() );
                    DBMoney unitPrice = DBMoney.of( magentoItem.getPrice(), currency );
                    // Tax, pick and url are left empty for each item.
                    DBString tax = DBString.of();
                    DBString pick = DBString.of();
                    DBString url = DBString.of();

                    OrderItem oi = OrderItem.createItemInBox(
                        defBox, qty, id, code, desc, unitPrice, tax, pick, url
                    );
                    // Item weight is read as pounds.
                    oi.setUnitWeight( DBWeight.of( magentoItem.getWeight(), DBWeight.Unit.LBS ) ); //TODO check unit of measure
            } // for

        // Retrieve possible gift message
        String comments = oInfo.getGift_message() == null ? "" : oInfo.getGift_message();
        comments = comments.trim();
        order.setMessage( DBString.of( comments ) );
        trace.debug( "Order details: " + order.toString() );
        return order;
    } // convertSalesOrderInfoToOrder

    // Check whether the Magento item is a simple product already added through its configurable product
    private boolean isConfigurableSimpleProductItem( OrderBox defBox, SalesOrderItemEntity magentoItem ) {
        OrderItem[] oItems = defBox.getItems();
        for ( int i=0; i<oItems.length; i++ ) {
            OrderItem oItem = oItems[ i ];
            trace.debug( "Magento Item SKU:" + magentoItem.getSku() );
            trace.debug( "Selsavio Item Part #:" + oItem.getPartNumber().getString() );
            if ( magentoItem.getSku().equals( oItem.getPartNumber().getString() ) ) {
                trace.debug( "This simple Product is linked to Configurable Item" );
                return true;
            } // if
        } // for i
        return false;
    } // isConfigurableSimpleProductItem

    @Nullable
    private static Date parseTime( String createdAt ) {
        // Magento timestamps are parsed as GMT in the form yyyy-MM-dd HH:mm:ss; a parse error is
        // logged and gives null.
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        formatter.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
        try {
            return formatter.parse( createdAt );
        } catch ( ParseException e ) {
            log.error( e, e );
            return null;
        }
    } // parseTime

    public void convertSalesOrderListToOrders( @Nullable List <SalesOrderEntity> magentoOrdersList, @NotNull DownloadOrderSaver orderSaver ) {
        trace.debug( "parseSalesOrderListSearchToOrders() invoked. MagentoOrdersList passed In: " + magentoOrdersList );
        // A null or empty list saves nothing.
        if ( magentoOrdersList == null || magentoOrdersList.size() == 0 ) return;

        int size = magentoOrdersList.size();
        ArrayList <Order> orders = new ArrayList <Order>( size );
        trace.info( "This Magento search returned " + size + " transactions..." );

        for ( int i=0; i<size; i++ ) {
            Order order = new Order();
            SalesOrderEntity magentoOrder = magentoOrdersList.get(i);

            // Orders whose status fails the account filter are skipped before any field is set.
            if ( ! account.shouldImportOrderWithStatus( magentoOrder.getStatus() ) ) continue;

            order.setId( magentoOrder.getIncrement_id() );
            order.setJavaTime( parseTime( magentoOrder.getCreated_at() ) );

            // The grand total becomes the total, the subtotal and the price of one item with
            // quantity 1, giving what the log calls a shadow order.
            DBMoney cost = DBMoney.of( magentoOrder.getGrand_total(), getCurrency( magentoOrder ) );
            order.setTotal( cost );
            order.setSubTotal( cost );

            OrderBox box = new OrderBox();
            order.addBox( box );

            // single item carrying the order total
            OrderItem item = new OrderItem();
            item.setUnitPrice( cost );
            item.setQuantity( 1 );
            box.addItem( item );

            order.getShippingAddress().setNameFirst( DBString.of( magentoOrder.getShipping_firstname() ) );
            order.getShippingAddress().setNameLast( DBString.of( magentoOrder.getShipping_lastname() ) );

            // Each order goes to the saver as soon as it is built; nothing is gathered for a later
            // batch.
            orderSaver.processOne( order );

            log.debug( "Order parsed and saved as shadow order:" + order.toString() );
        } // for i
        trace.debug( "parseSalesOrderListSearchToOrders() returning :" + orders.size() + " orders" );
    } // convertSalesOrderListToOrders

    public String getAttributes( String productOptions ) {
        try {
            trace.debug( "Product Options:" + productOptions );
            // product_options is PHP-serialized. Any parse failure, or a result that is not a map,
            // is logged and makes this method return "".
            LinkedHashMap map = (LinkedHashMap) new SerializedPhpParser( productOptions ).parse();

            StringBuilder sbParsedAttributes = new StringBuilder( "" );
            parseMap( map, sbParsedAttributes );
            trace.debug( "Parsed Attributes:" + sbParsedAttributes.toString() );
            return sbParsedAttributes.toString();
        } catch ( Exception e ) {
            log.error( e, e );
            return "";
        } // catch
    } // getAttributes

    // Collects "label:value; " pairs from the nested option maps
    private void parseMap( LinkedHashMap map, StringBuilder sbParsedAttributes ) {
        Iterator itr = map.keySet().iterator();
        while ( itr.hasNext() ) {
            Object key = itr.next();
            Object value = map.get( key );
            if ( value instanceof LinkedHashMap ) {
                parseMap( (LinkedHashMap)value, sbParsedAttributes );
            } else if ( "label".equals( key ) ) {
                sbParsedAttributes.append( value ).append( ":" );
            } else if ( "value".equals( key ) ) {
                sbParsedAttributes.append( value ).append( "; " );
            }
        } // while
    } // parseMap

    /**
     * When Magento gives no currency code, the country of the active ship origin is used. A blank
     * from-address stands in if no origin is set, and "USD" is passed to CurrencyUtil as the
     * default.
     */
    @NotNull public String getCurrency( @NotNull SalesOrderEntity oInfo ) {
        String currency = oInfo.getOrder_currency_code();
        if ( currency == null ) {
            OriginDefinition origin = Preferences.getInstance().getActiveShipOrigin();
            OrderAddress fromAddress = origin != null
                ? origin.getAddress()
                : new OrderAddress( OrderAddress.FROM_ADDRESS_TYPE );
            return CurrencyUtil.getCurrency( fromAddress.getCountryString().toString( "" ), "USD" );
        } // if
        return currency;
    } // getCurrency

} // class MagentoConverter
