/*
 * Exception that links a failed Magento update to its Order. Its message combines a fixed prefix,
 * an optional reason and the cause's message.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.cordage.orders.Order;

import org.jetbrains.annotations.NotNull;

public class MagentoOrderUpdateException extends Exception {
    private Order order;
    private String possibleReason;

    public MagentoOrderUpdateException(Order o, Throwable cause) {
        this(o, null, cause);
    }

    public MagentoOrderUpdateException(Order o, String possibleReason, Throwable cause) {
        super(cause);
        this.order = o;
        this.possibleReason = possibleReason;
    }

    public Order getOrder() {
        return order;
    }

    @NotNull
    public String getMessage() {
        // For example, reason "Timeout." with cause message "refused" gives "Can't update order to
        // Magento. Timeout. refused". A null reason is omitted, and a cause is required.
        return "Can't update order to Magento. " + (possibleReason != null ? possibleReason + " " : "") + getCause().getMessage();
    }

}
