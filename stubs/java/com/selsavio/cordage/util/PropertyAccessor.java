package com.selsavio.cordage.util;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the host application's API: reads and writes one named value of a holder (a module
 * configuration, a module or an order). The stored form is text; withConversionTo reads it as a
 * DB type through that type's static of(String).
 */
public abstract class PropertyAccessor<T> {
    @Nullable
    public abstract T getValue(Object holder);

    public abstract void setValue(Object holder, T value);

    @SuppressWarnings("unchecked")
    public <U> PropertyAccessor<U> withConversionTo(final Class<U> type) {
        final PropertyAccessor<String> stored = (PropertyAccessor<String>) this;
        return new PropertyAccessor<U>() {
            public U getValue(Object holder) {
                try {
                    return (U) type.getMethod("of", String.class).invoke(null, stored.getValue(holder));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("No conversion to " + type, e);
                }
            }

            public void setValue(Object holder, U value) {
                stored.setValue(holder, value == null ? null : value.toString());
            }
        };
    }
}
