package com.selsavio.cordage.orders;

import com.selsavio.cordage.util.PropertyAccessor;

/**
 * Stand-in for the host application's API: a custom field of an Order.
 */
public class CustomPropertyAccessor extends PropertyAccessor<String> {
    private final String name;

    public CustomPropertyAccessor(String name) {
        this.name = name;
    }

    public String getValue(Object holder) {
        return ((Order) holder).getCustomField(name);
    }

    public void setValue(Object holder, String value) {
        ((Order) holder).setCustomField(name, value);
    }
}
