package com.selsavio.orders;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.util.dbtypes.DBString;

import java.util.Map;

/**
 * Stand-in for the host application's API: order values as the host resolves them. The provider
 * is the carrier behind a ship via ("UPS OnLine" is UPS); a ship via it does not know has none.
 */
public class OrderService {
    private static final Map<String, String> PROVIDERS = Map.of("UPS OnLine", "UPS", "FedEx", "FedEx", "USPS", "USPS");

    public static DBString getEffectiveShipVia(Order order) {
        return order.getShipVia();
    }

    public static DBString getEffectiveShipViaProvider(Order order) {
        return DBString.of(PROVIDERS.get(order.getShipVia().toString()));
    }
}
