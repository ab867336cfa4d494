package com.selsavio.data;

import com.selsavio.cordage.orders.Order;
import com.selsavio.orders.SearchDescription;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host application's API: the orders the host holds, in memory, under primary
 * keys. Locks are not needed here, as every task runs in the caller's thread.
 */
public class OrderBuffer {
    private static final OrderBuffer instance = new OrderBuffer();
    private final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
    private long nextPrimaryKey = 1;

    public static OrderBuffer getInstance() {
        return instance;
    }

    public synchronized Order getOrderByPK(long primaryKey) {
        return orders.get(primaryKey);
    }

    /**
     * Saves the order under a new primary key, replacing the one of the same store and id.
     */
    public synchronized long save(Order order) {
        orders.values().removeIf(o -> Objects.equals(o.getStoreId(), order.getStoreId())
            && Objects.equals(o.getId(), order.getId()));
        order.setPrimaryKey(nextPrimaryKey++);
        orders.put(order.getPrimaryKey(), order);
        return order.getPrimaryKey();
    }

    public synchronized long[] search(SearchDescription search) {
        return orders.values().stream().filter(search::matches).mapToLong(Order::getPrimaryKey).toArray();
    }

    public Order getAndLockOrder(Order order) {
        return getOrderByPK(order.getPrimaryKey());
    }

    public void releaseOrderLock(Order order) {
    }
}
