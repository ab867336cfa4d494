package com.selsavio.cordage.orders;

import com.selsavio.cordage.util.dbtypes.DBLong;
import com.selsavio.cordage.util.dbtypes.DBMoney;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.orders.OrderAddress;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: an order, held in memory. Every box is visible.
 */
public class Order {
    private long primaryKey;
    private String storeId;
    private DBString source = DBString.EMPTY;
    private String id;
    private DBLong orderNumber = DBLong.of();
    private DBString invoiceNumber = DBString.EMPTY;
    @Nullable private Date javaTime;
    private DBMoney billedShipCost;
    private DBMoney tax;
    private DBMoney subTotal;
    private DBMoney total;
    @Nullable private OrderAddress billingAddress;
    private OrderAddress shippingAddress = new OrderAddress();
    private final List<OrderBox> boxes = new ArrayList<OrderBox>();
    private DBString message = DBString.EMPTY;
    private DBString shipVia = DBString.EMPTY;
    private DBString shipType = DBString.EMPTY;
    private final Map<String, String> customFields = new HashMap<String, String>();

    public long getPrimaryKey() { return primaryKey; }
    public void setPrimaryKey(long primaryKey) { this.primaryKey = primaryKey; }
    public String getStoreId() { return storeId; }
    public void setStoreId(String storeId) { this.storeId = storeId; }
    public DBString getSource() { return source; }
    public void setSource(DBString source) { this.source = source; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public DBLong getOrderNumber() { return orderNumber; }
    public void setOrderNumber(DBLong orderNumber) { this.orderNumber = orderNumber; }
    public DBString getInvoiceNumber() { return invoiceNumber; }
    public void setInvoiceNumber(DBString invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    @Nullable public Date getJavaTime() { return javaTime; }
    public void setJavaTime(@Nullable Date javaTime) { this.javaTime = javaTime; }
    public DBMoney getBilledShipCost() { return billedShipCost; }
    public void setBilledShipCost(DBMoney billedShipCost) { this.billedShipCost = billedShipCost; }
    public DBMoney getTax() { return tax; }
    public void setTax(DBMoney tax) { this.tax = tax; }
    public DBMoney getSubTotal() { return subTotal; }
    public void setSubTotal(DBMoney subTotal) { this.subTotal = subTotal; }
    public DBMoney getTotal() { return total; }
    public void setTotal(DBMoney total) { this.total = total; }
    @Nullable public OrderAddress getBillingAddress() { return billingAddress; }
    public void setBillingAddress(OrderAddress billingAddress) { this.billingAddress = billingAddress; }
    public OrderAddress getShippingAddress() { return shippingAddress; }
    public void setShippingAddress(OrderAddress shippingAddress) { this.shippingAddress = shippingAddress; }
    public DBString getMessage() { return message; }
    public void setMessage(DBString message) { this.message = message; }
    public DBString getShipVia() { return shipVia; }
    public void setShipVia(DBString shipVia) { this.shipVia = shipVia; }
    public DBString getShipType() { return shipType; }
    public void setShipType(DBString shipType) { this.shipType = shipType; }

    public void addBox(OrderBox box) {
        boxes.add(box);
        box.setBoxNumber(boxes.size());
    }

    public List<OrderBox> getVisibleBoxes() {
        return boxes;
    }

    public int getVisibleBoxesCount() {
        return boxes.size();
    }

    /**
     * Shipped once it has boxes and every box has a tracking number.
     */
    public boolean isShipped() {
        for (OrderBox box : boxes) {
            if (box.getTrackingNumber().isEmpty()) return false;
        }
        return !boxes.isEmpty();
    }

    @Nullable
    public String getCustomField(String name) {
        return customFields.get(name);
    }

    public void setCustomField(String name, @Nullable String value) {
        customFields.put(name, value);
    }

    public String toString() {
        return "Order " + id + " (" + source + ", store " + storeId + "): ship to " + shippingAddress
            + ", " + boxes + ", ship via " + shipVia + " / " + shipType + ", total " + total;
    }
}
