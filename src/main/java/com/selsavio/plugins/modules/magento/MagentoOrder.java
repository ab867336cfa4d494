/*
 * Wraps an Order to read and write a custom boolean property named MAGENTO_UPDATED through a
 * property accessor. All reads and writes go to the wrapped order, and the boolean setter converts
 * through DBBoolean.of.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.cordage.orders.CustomPropertyAccessor;
import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.util.PropertyAccessor;
import com.selsavio.cordage.util.dbtypes.DBBoolean;

import org.jetbrains.annotations.Nullable;

public class MagentoOrder {
    public static final String MAGENTO_UPDATED = "MAGENTO_UPDATED";

    private Order self;
    private PropertyAccessor<DBBoolean> updated =
            new CustomPropertyAccessor(MAGENTO_UPDATED).withConversionTo(DBBoolean.class);

    public MagentoOrder(Order self) {
        this.self = self;
    }

    @Nullable
    public DBBoolean getUpdated() {
        return updated.getValue(self);
    }

    public void setUpdated(DBBoolean updated) {
        this.updated.setValue(self, updated);
    }

    public boolean isUpdated(){
        // The property must already be set; getUpdated may return null, and this dereferences it
        // directly.
        return getUpdated().isTrue();
    }

    public void setUpdated(boolean updated){
        setUpdated(DBBoolean.of(updated));
    }
}
