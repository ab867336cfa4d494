package com.selsavio.importing;

import com.selsavio.cordage.base.Task;
import com.selsavio.cordage.orders.Order;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTime;

/**
 * Stand-in for the host application's API: downloads the list of a store's orders since a date
 * (unset for an auto-import).
 */
public abstract class DownloadOrdersTask extends Task {
    @Nullable protected DateTime since;
    protected DownloadOrderSaver orderSaver;

    public void setSince(@Nullable DateTime since) {
        this.since = since;
    }

    public abstract List<Order> getOrders();
}
