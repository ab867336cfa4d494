package com.selsavio.cordage.orders;

import com.selsavio.cordage.util.dbtypes.DBString;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host application's API: one box of an order with its items.
 */
public class OrderBox {
    private final List<OrderItem> items = new ArrayList<OrderItem>();
    private Integer boxNumber = 0;
    private DBString trackingNumber = DBString.EMPTY;

    public OrderItem[] getItems() {
        return items.toArray(new OrderItem[0]);
    }

    public OrderItem getItem(int index) {
        return items.get(index);
    }

    public void addItem(OrderItem item) {
        items.add(item);
    }

    public Integer getBoxNumber() {
        return boxNumber;
    }

    void setBoxNumber(int boxNumber) {
        this.boxNumber = boxNumber;
    }

    public DBString getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(DBString trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String toString() {
        return "box " + boxNumber + " " + items + (trackingNumber.isEmpty() ? "" : " tracking " + trackingNumber);
    }
}
