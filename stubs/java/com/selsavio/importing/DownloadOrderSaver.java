package com.selsavio.importing;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.util.dbtypes.DBString;
import com.selsavio.data.OrderBuffer;
import com.selsavio.registration.accounts.StoreAccount;

/**
 * Stand-in for the host application's API: keeps downloaded orders of one store account in
 * OrderBuffer.
 */
public class DownloadOrderSaver {
    private final StoreAccount account;

    public DownloadOrderSaver(StoreAccount account) {
        this.account = account;
    }

    public void processOne(Order order) {
        order.setSource(DBString.of(account.getModule().getOrdersSourceName()));
        order.setStoreId(account.getId());
        OrderBuffer.getInstance().save(order);
    }
}
