package com.selsavio.importing;

import com.selsavio.cordage.base.Task;
import com.selsavio.cordage.orders.Order;

import java.util.List;

/**
 * Stand-in for the host application's API: downloads in full the orders whose primary keys in
 * OrderBuffer were chosen.
 */
public abstract class DownloadGivenOrdersTask extends Task {
    protected long[] ids = new long[0];

    public void setIds(long[] ids) {
        this.ids = ids;
    }

    public abstract List<Order> getOrders();
}
