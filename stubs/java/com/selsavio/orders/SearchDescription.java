package com.selsavio.orders;

import com.selsavio.cordage.orders.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: the conditions of an order search in OrderBuffer.
 */
public class SearchDescription {
    private boolean shipped;
    @Nullable private String source;
    @Nullable private String storeId;
    private final List<String> withoutCustomFields = new ArrayList<String>();

    public SearchDescription shipped() {
        shipped = true;
        return this;
    }

    public SearchDescription withSource(String source) {
        this.source = source;
        return this;
    }

    public SearchDescription storeId(String storeId) {
        this.storeId = storeId;
        return this;
    }

    public SearchDescription withoutCustomField(String name) {
        withoutCustomFields.add(name);
        return this;
    }

    public boolean matches(Order order) {
        if (shipped && !order.isShipped()) return false;
        if (source != null && !source.equals(order.getSource().toString())) return false;
        if (storeId != null && !Objects.equals(storeId, order.getStoreId())) return false;
        for (String name : withoutCustomFields) {
            if (order.getCustomField(name) != null) return false;
        }
        return true;
    }
}
