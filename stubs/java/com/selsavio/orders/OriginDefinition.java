package com.selsavio.orders;

/**
 * Stand-in for the host application's API: a ship origin and its from-address.
 */
public class OriginDefinition {
    private final OrderAddress address;

    public OriginDefinition(OrderAddress address) {
        this.address = address;
    }

    public OrderAddress getAddress() {
        return address;
    }
}
