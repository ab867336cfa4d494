package com.selsavio.orders;

import com.selsavio.cordage.orders.OrderBox;
import com.selsavio.cordage.util.dbtypes.DBString;

/**
 * Stand-in for the host application's API: box values as the host resolves them.
 */
public class OrderBoxService {
    public static DBString getEffectiveTrackingNumber(OrderBox box) {
        return box.getTrackingNumber();
    }
}
