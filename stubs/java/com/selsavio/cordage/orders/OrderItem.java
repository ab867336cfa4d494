package com.selsavio.cordage.orders;

import com.selsavio.cordage.util.dbtypes.DBMoney;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.cordage.util.dbtypes.DBWeight;

/**
 * Stand-in for the host application's API: one line of a box.
 */
public class OrderItem {
    private Integer quantity = 0;
    private DBString itemId = DBString.EMPTY;
    private DBString partNumber = DBString.EMPTY;
    private DBString description = DBString.EMPTY;
    private DBMoney unitPrice;
    private DBWeight unitWeight;

    /**
     * Makes an item and adds it to the box; the tax, pick location and URL are not kept here.
     */
    public static OrderItem createItemInBox(OrderBox box, int quantity, DBString itemId, DBString partNumber,
                                            DBString description, DBMoney unitPrice, DBString tax, DBString pick,
                                            DBString url) {
        OrderItem item = new OrderItem();
        item.quantity = quantity;
        item.itemId = itemId;
        item.partNumber = partNumber;
        item.description = description;
        item.unitPrice = unitPrice;
        box.addItem(item);
        return item;
    }

    public Integer getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public DBString getItemId() { return itemId; }
    public void setItemId(DBString itemId) { this.itemId = itemId; }
    public DBString getPartNumber() { return partNumber; }
    public DBString getDescription() { return description; }
    public DBMoney getUnitPrice() { return unitPrice; }
    public void setUnitPrice(DBMoney unitPrice) { this.unitPrice = unitPrice; }
    public DBWeight getUnitWeight() { return unitWeight; }
    public void setUnitWeight(DBWeight unitWeight) { this.unitWeight = unitWeight; }

    public String toString() {
        return quantity + " x " + partNumber + " " + description + " @ " + unitPrice;
    }
}
