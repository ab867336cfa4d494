/*
 * Serves part of Magento's SOAP API V2 over an HTTP server bound to 127.0.0.1. The constructor
 * loads orders, attribute options and credentials from the XML store file. Each request body is
 * decoded with Axis and dispatched on its operation name in answer, and the result or an AxisFault
 * is sent back in a response envelope.
 */
package standin;

import Magento.AssociativeEntity;
import Magento.CatalogAttributeOptionEntity;
import Magento.CatalogProductRequestAttributes;
import Magento.CatalogProductReturnEntity;
import Magento.ComplexFilter;
import Magento.Filters;
import Magento.OrderItemIdQty;
import Magento.SalesOrderAddressEntity;
import Magento.SalesOrderEntity;
import Magento.SalesOrderItemEntity;
import Magento.SalesOrderShipmentEntity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.RPCElement;
import org.apache.axis.message.RPCParam;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.server.AxisServer;
import org.apache.axis.utils.JavaUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for a Magento store's SOAP API V2, on 127.0.0.1: it answers the nine operations the
 * module calls, in rpc/encoded form through Axis's own message classes, from a store file (the
 * orders with their addresses and items, attribute options, the API user and key, and an optional
 * cap on orders per salesOrderList answer). Sessions, shipments and tracking entries are held in
 * memory; each answered call is printed and kept in getCalls().
 * <p/>
 * Run: {@code MagentoStandIn PORT STORE_FILE}; the SOAP endpoint is /index.php/api/v2_soap/index/.
 */
public class MagentoStandIn {
    private static final String NS = "urn:Magento";
    private static final Class<?>[] TYPES = {AssociativeEntity.class, ComplexFilter.class, Filters.class,
        SalesOrderEntity.class, SalesOrderAddressEntity.class, SalesOrderItemEntity.class,
        SalesOrderShipmentEntity.class, OrderItemIdQty.class, CatalogProductRequestAttributes.class,
        CatalogProductReturnEntity.class, CatalogAttributeOptionEntity.class};

    private final HttpServer server;
    private final AxisServer engine = new AxisServer(new SimpleProvider());
    private final String user;
    private final String key;
    private final int maxOrdersPerList;
    private final List<SalesOrderEntity> orders = new ArrayList<SalesOrderEntity>();
    private final Map<String, CatalogAttributeOptionEntity[]> attributeOptions =
        new HashMap<String, CatalogAttributeOptionEntity[]>();
    private final Set<String> sessions = new HashSet<String>();
    private final List<Shipment> shipments = new ArrayList<Shipment>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * A shipment made by salesOrderShipmentCreate.
     */
    private static class Shipment {
        final String incrementId;
        final String orderIncrementId;
        final String createdAt;
        final OrderItemIdQty[] items;

        Shipment(String incrementId, String orderIncrementId, String createdAt, OrderItemIdQty[] items) {
            this.incrementId = incrementId;
            this.orderIncrementId = orderIncrementId;
            this.createdAt = createdAt;
            this.items = items;
        }
    }

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
        if (args.length != 2) {
            System.err.println("Usage: MagentoStandIn PORT STORE_FILE");
            System.exit(2);
        }
        MagentoStandIn standIn = new MagentoStandIn(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Magento stand-in: admin URL http://127.0.0.1:" + standIn.getPort() + "/index.php/admin");
    }

    /**
     * Starts the stand-in on the port (0 for a free one) with the store file's contents.
     */
    public MagentoStandIn(int port, File storeFile) throws Exception {
        Element store = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(storeFile).getDocumentElement();
        user = store.getAttribute("user");
        key = store.getAttribute("key");
        String cap = store.getAttribute("maxOrdersPerList");
        maxOrdersPerList = cap.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(cap);
        for (Element order : children(store, "order")) {
            SalesOrderEntity entity = bean(order, SalesOrderEntity.class);
            for (Element address : children(order, "shipping_address")) {
                entity.setShipping_address(bean(address, SalesOrderAddressEntity.class));
            }
            for (Element address : children(order, "billing_address")) {
                entity.setBilling_address(bean(address, SalesOrderAddressEntity.class));
            }
            List<SalesOrderItemEntity> items = new ArrayList<SalesOrderItemEntity>();
            for (Element item : children(order, "item")) {
                items.add(bean(item, SalesOrderItemEntity.class));
            }
            entity.setItems(items.toArray(new SalesOrderItemEntity[0]));
            orders.add(entity);
        }
        for (Element attribute : children(store, "attribute")) {
            List<CatalogAttributeOptionEntity> options = new ArrayList<CatalogAttributeOptionEntity>();
            for (Element option : children(attribute, "option")) {
                options.add(bean(option, CatalogAttributeOptionEntity.class));
            }
            attributeOptions.put(attribute.getAttribute("code"), options.toArray(new CatalogAttributeOptionEntity[0]));
        }
        TypeMapping mapping = (TypeMapping) engine.getTypeMappingRegistry().getTypeMapping(
            "http://schemas.xmlsoap.org/soap/encoding/");
        for (Class<?> type : TYPES) {
            QName xmlType = ((TypeDesc) type.getMethod("getTypeDesc").invoke(null)).getXmlType();
            mapping.register(type, xmlType, new BeanSerializerFactory(type, xmlType), new BeanDeserializerFactory(type, xmlType));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The calls answered so far, each as it was printed.
     */
    public List<String> getCalls() {
        return new ArrayList<String>(calls);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        int status = 200;
        String answer;
        if (!exchange.getRequestURI().getPath().endsWith("/api/v2_soap/index/")) {
            status = 404;
            answer = "<html><body>404 Not Found</body></html>";
        } else {
            MessageContext context = new MessageContext(engine);
            try {
                Message request = new Message(exchange.getRequestBody(), false,
                    exchange.getRequestHeaders().getFirst("Content-Type"), null);
                context.setRequestMessage(request);
                RPCElement call = (RPCElement) request.getSOAPEnvelope().getFirstBody();
                String operation = call.getName();
                Object result = answer(operation, call);
                String part = operation.equals("login") || operation.equals("endSession") ? operation + "Return"
                    : operation.equals("catalogProductInfo") ? "info" : "result";
                SOAPEnvelope envelope = new SOAPEnvelope();
                envelope.addBodyElement(new RPCElement(NS, operation + "Response", new Object[]{new RPCParam(part, result)}));
                Message response = new Message(envelope);
                response.setMessageContext(context);
                answer = response.getSOAPPartAsString();
            } catch (Exception e) {
                status = 500;
                AxisFault fault = e instanceof AxisFault ? (AxisFault) e : AxisFault.makeFault(e);
                Message response = new Message(fault);
                response.setMessageContext(context);
                answer = response.getSOAPPartAsString();
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 404 ? "text/html" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String operation, RPCElement call) throws Exception {
        if (operation.equals("login")) {
            if (!user.equals(param(call, "username")) || !key.equals(param(call, "apiKey"))) {
                throw new AxisFault("Access denied.");
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.add(session);
            record("login " + user);
            return session;
        }
        String session = (String) param(call, "sessionId");
        // Sessions here never time out and are dropped only by endSession, unlike Magento, which
        // expires idle API sessions.
        if (!sessions.contains(session)) throw new AxisFault("Session expired. Try to relogin.");
        switch (operation) {
            case "endSession":
                sessions.remove(session);
                record("endSession");
                return Boolean.TRUE;
            case "salesOrderList": {
                Filters filters = (Filters) param(call, "filters");
                List<SalesOrderEntity> found = new ArrayList<SalesOrderEntity>();
                for (SalesOrderEntity order : orders) {
                    if (matches(order.getCreated_at(), filters)) found.add(order);
                }
                if (found.size() > maxOrdersPerList) {
                    record("salesOrderList refused: " + found.size() + " orders");
                    throw new AxisFault("Allowed memory size of 134217728 bytes exhausted (tried to allocate 80 bytes)");
                }
                record("salesOrderList " + found.size() + " orders");
                return found.toArray(new SalesOrderEntity[0]);
            }
            case "salesOrderShipmentList": {
                Filters filters = (Filters) param(call, "filters");
                List<SalesOrderShipmentEntity> found = new ArrayList<SalesOrderShipmentEntity>();
                for (Shipment shipment : shipments) {
                    if (matches(shipment.createdAt, filters)) {
                        // Only order_increment_id is filled in, unlike Magento, which also returns
                        // each shipment's increment id, dates and other fields.
                        SalesOrderShipmentEntity entity = new SalesOrderShipmentEntity();
                        entity.setOrder_increment_id(shipment.orderIncrementId);
                        found.add(entity);
                    }
                }
                record("salesOrderShipmentList " + found.size() + " shipments");
                return found.toArray(new SalesOrderShipmentEntity[0]);
            }
            case "salesOrderInfo": {
                SalesOrderEntity order = order((String) param(call, "orderIncrementId"));
                record("salesOrderInfo " + order.getIncrement_id());
                return order;
            }
            case "salesOrderShipmentCreate":
                return createShipment((String) param(call, "orderIncrementId"),
                    (OrderItemIdQty[]) JavaUtils.convert(param(call, "itemsQty"), OrderItemIdQty[].class),
                    (String) param(call, "comment"));
            case "salesOrderShipmentAddTrack": {
                String shipmentId = (String) param(call, "shipmentIncrementId");
                boolean known = false;
                for (Shipment shipment : shipments) known |= shipment.incrementId.equals(shipmentId);
                if (!known) throw new AxisFault("Requested shipment not exists.");
                record("salesOrderShipmentAddTrack " + shipmentId + " carrier " + param(call, "carrier") + ", title "
                    + param(call, "title") + ", number " + param(call, "trackNumber"));
                // Gives the number of recorded calls and stores no track, unlike Magento, which
                // saves the track and returns its id.
                return calls.size();
            }
            case "catalogProductInfo": {
                String productId = (String) param(call, "productId");
                for (SalesOrderEntity order : orders) {
                    for (SalesOrderItemEntity item : order.getItems()) {
                        if (productId.equals(item.getProduct_id())) {
                            record("catalogProductInfo " + productId);
                            // Returns an empty product entity, unlike Magento, which fills in the
                            // product's data; a product id is known here only if some stored order
                            // item carries it.
                            return new CatalogProductReturnEntity();
                        }
                    }
                }
                throw new AxisFault("Product not exists.");
            }
            case "catalogProductAttributeOptions": {
                String attribute = (String) param(call, "attributeId");
                if (!attributeOptions.containsKey(attribute)) {
                    throw new AxisFault("Call to a member function getSource() on a non-object");
                }
                record("catalogProductAttributeOptions " + attribute);
                return attributeOptions.get(attribute);
            }
            default:
                throw new AxisFault("Function \"" + operation + "\" is not a valid method for this service");
        }
    }

    /**
     * Refuses items the order does not hold, or more than is left to ship of them.
     */
    private String createShipment(String orderId, OrderItemIdQty[] items, String comment) throws AxisFault {
        SalesOrderEntity order = order(orderId);
        StringBuilder text = new StringBuilder();
        for (OrderItemIdQty wanted : items) {
            double left = 0;
            for (SalesOrderItemEntity item : order.getItems()) {
                if (String.valueOf(wanted.getOrder_item_id()).equals(item.getItem_id())) {
                    left = Double.parseDouble(item.getQty_ordered());
                }
            }
            for (Shipment shipment : shipments) {
                for (OrderItemIdQty shipped : shipment.items) {
                    if (shipment.orderIncrementId.equals(orderId) && shipped.getOrder_item_id() == wanted.getOrder_item_id()) {
                        left -= shipped.getQty();
                    }
                }
            }
            if (wanted.getQty() > left) throw new AxisFault("Cannot do shipment for the order.");
            text.append(' ').append(wanted.getOrder_item_id()).append('x').append((int) wanted.getQty());
        }
        String incrementId = String.valueOf(200000001 + shipments.size());
        shipments.add(new Shipment(incrementId, orderId,
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(new DateTime()), items));
        record("salesOrderShipmentCreate " + incrementId + " order " + orderId + " items" + text + ", comment " + comment);
        return incrementId;
    }

    private SalesOrderEntity order(String incrementId) throws AxisFault {
        for (SalesOrderEntity order : orders) {
            if (order.getIncrement_id().equals(incrementId)) return order;
        }
        throw new AxisFault("Requested order not exists.");
    }

    /**
     * Applies the created_at "gt" and "lt" filters, comparing the date texts.
     */
    private static boolean matches(String createdAt, Filters filters) {
        if (filters == null || filters.getComplex_filter() == null) return true;
        for (ComplexFilter filter : filters.getComplex_filter()) {
            // Only created_at with gt or lt takes effect, and the dates are compared as strings.
            // Other keys and operators such as eq or in are skipped, unlike Magento, which applies
            // them.
            if (!"created_at".equals(filter.getKey())) continue;
            int order = createdAt.compareTo(filter.getValue().getValue());
            if ("gt".equals(filter.getValue().getKey()) && order <= 0) return false;
            if ("lt".equals(filter.getValue().getKey()) && order >= 0) return false;
        }
        return true;
    }

    private void record(String call) {
        calls.add(call);
        System.out.println("[magento] " + call);
    }

    private static Object param(RPCElement call, String name) throws Exception {
        RPCParam param = call.getParam(name);
        return param == null ? null : param.getObjectValue();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && node.getNodeName().equals(name)) found.add((Element) node);
        }
        return found;
    }

    /**
     * A bean whose text fields are the element's attributes of the same names.
     */
    private static <T> T bean(Element element, Class<T> type) throws Exception {
        T bean = type.getDeclaredConstructor().newInstance();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            Method setter = type.getMethod("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), String.class);
            setter.invoke(bean, attributes.item(i).getNodeValue());
        }
        return bean;
    }
}
