/*
 * Translates Magento shipping method codes into the carrier name (ship via) and service name (ship
 * type) stored on an order. The constant holder classes supply the exact strings. ss builds
 * ShipService pairs from them, and the static map table pairs each Magento code with one such
 * pair. The static setToOrder looks a code up in that map. On a hit, the matching ShipService
 * writes both fields; on a miss, the code's description becomes the ship type. Many codes share
 * one pair: for example, every Express Mail variant maps to USPS with type Express.
 */
package com.selsavio.plugins.modules.magento;

import com.selsavio.cordage.orders.Order;
import com.selsavio.cordage.util.CoreUtil;
import com.selsavio.cordage.util.dbtypes.DBString;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MagentoShipServices {
    /**
     * Carrier and service strings for one or more Magento codes. Each map entry gets its own
     * instance from ss. The fields are public and mutable, so changing an entry's fields alters
     * what every later lookup of that code writes.
     */
    public static class ShipService {
        /**
         * Carrier name written as the order's ship via; in every map entry it is one of the
         * ShipVia constants.
         */
        public String shipVia;
        public String shipType;

        public ShipService(String shipVia, String shipType) {
            this.shipVia = shipVia;
            this.shipType = shipType;
        }

        /**
         * Overwrites the order's ship via and ship type with this pair's field values as they are
         * at call time, each wrapped by DBString.of.
         */
        public void setToOrder(@NotNull Order order) {
            order.setShipVia(DBString.of(shipVia));
            order.setShipType(DBString.of(shipType));
        }
    }

    /**
     * Short factory used by every entry of the map table below, so each entry reads as a code
     * followed by ss(via, type).
     */
    public static ShipService ss(String shipVia, String shipType) {
        return new ShipService(shipVia, shipType);
    }

    /**
     * Carrier names written as ship via. Only these three carriers appear, and every map entry
     * uses one of them.
     */
    private static class ShipVia {
        public static final String FEDEX = "FedEx";
        public static final String USPS = "USPS";
        public static final String UPS_ONLINE = "UPS OnLine";
    }

    /**
     * FedEx service names written as ship type. These fields are not final, but the map copies
     * their values into ShipService instances when it is built during class initialization.
     * Reassigning a constant later does not change existing map entries.
     */
    private static class FedExShipType {
        public static String FEDEX_GROUND = "FedEx Ground";
        public static String GROUND_HOME_DELIVERY = "FedEx Home Delivery";
        public static String FIRST_OVERNIGHT = "First Overnight";
        public static String PRIORITY_OVERNIGHT = "Priority Overnight";
        public static String STANDARD_OVERNIGHT = "Standard Overnight";
        public static String FEDEX_2_DAY = "FedEx 2 Day";
        public static String FEDEX_EXPRESS_SAVER = "FedEx Express Saver";
        public static String FEDEX_1_DAY_FREIGHT = "FedEx 1 Day Freight";
        public static String FEDEX_2_DAY_FREIGHT = "FedEx 2 Day Freight";
        public static String FEDEX_3_DAY_FREIGHT = "FedEx 3 Day Freight";
        public static String INTERNATIONAL_FIRST = "International First";
        public static String INTERNATIONAL_PRIORITY = "International Priority";
        public static String INTERNATIONAL_ECONOMY = "International Economy";
        public static String INTERNATIONAL_PRIORITY_FREIGHT = "International Priority Freight";
        public static String INTERNATIONAL_ECONOMY_FREIGHT = "International Economy Freight";
    }

    /**
     * USPS service names. The map folds many Magento USPS method names onto these seven; for
     * example, every Priority Mail flat-rate and international variant becomes PRIORITY.
     */
    private static class USPSShipType {
        public static String EXPRESS = "Express";
        public static String PRIORITY = "Priority";
        public static String FIRST_CLASS = "First Class";
        public static String PARCEL_POST = "Parcel Post";
        public static String BOUND_PRINTED_MATTER = "Bound Printed Matter";
        public static String MEDIA_MAIL = "Media Mail";
        public static String LIBRARY_MAIL = "Library Mail";
    }

    /**
     * UPS service names. Magento UPS codes ending in L, such as ups_1DAL or ups_XPRL, map to the
     * same service as the code without it. ups_GND, ups_GNDCOM and ups_GNDRES all become UPS
     * Ground.
     */
    public static class UPSShipType {
        public static String NEXT_DAY_AIR_EARLY_AM = "UPS Next Day Air Early A.M.";
        public static String NEXT_DAY_AIR = "UPS Next Day Air";
        public static String NEXT_DAY_AIR_SAVER = "UPS Next Day Air Saver";
        public static String SECOND_DAY_AIR_AM = "UPS 2nd  Day Air A.M.";
        public static String SECOND_DAY_AIR = "UPS 2nd Day Air";
        public static String WORLDWIDE_3DAY_SELECT = "UPS 3 Day Select";
        public static String GROUND = "UPS Ground";
        public static String WORLDWIDE_EXPRESS = "UPS Worldwide Express";
        public static String WORLDWIDE_EXPRESS_PLUS = "UPS Worldwide Express Plus";
        public static String WORLDWIDE_EXPEDITED = "UPS Worldwide Expedited";
        public static String WORLDWIDE_SAVER = "UPS Worldwide Saver";
        public static String STANDARD = "UPS Standard";
    }

    // Magento shipping method codes mapped to ship via and ship type.
    public static Map<String, ShipService> map = CoreUtil.map(new Object[]{
            "fedex_PRIORITYOVERNIGHT", ss(ShipVia.FEDEX, FedExShipType.PRIORITY_OVERNIGHT),
            "fedex_STANDARDOVERNIGHT", ss(ShipVia.FEDEX, FedExShipType.STANDARD_OVERNIGHT),
            "fedex_FIRSTOVERNIGHT", ss(ShipVia.FEDEX, FedExShipType.FIRST_OVERNIGHT),
            "fedex_FEDEX2DAY", ss(ShipVia.FEDEX, FedExShipType.FEDEX_2_DAY),
            "fedex_FEDEXEXPRESSSAVER", ss(ShipVia.FEDEX, FedExShipType.FEDEX_EXPRESS_SAVER),
            "fedex_INTERNATIONALPRIORITY", ss(ShipVia.FEDEX, FedExShipType.INTERNATIONAL_PRIORITY),
            "fedex_INTERNATIONALECONOMY", ss(ShipVia.FEDEX, FedExShipType.INTERNATIONAL_ECONOMY),
            "fedex_INTERNATIONALFIRST", ss(ShipVia.FEDEX, FedExShipType.INTERNATIONAL_FIRST),
            "fedex_FEDEX1DAYFREIGHT", ss(ShipVia.FEDEX, FedExShipType.FEDEX_1_DAY_FREIGHT),
            "fedex_FEDEX2DAYFREIGHT", ss(ShipVia.FEDEX, FedExShipType.FEDEX_2_DAY_FREIGHT),
            "fedex_FEDEX3DAYFREIGHT", ss(ShipVia.FEDEX, FedExShipType.FEDEX_3_DAY_FREIGHT),
            "fedex_FEDEXGROUND", ss(ShipVia.FEDEX, FedExShipType.FEDEX_GROUND),
            "fedex_GROUNDHOMEDELIVERY", ss(ShipVia.FEDEX, FedExShipType.GROUND_HOME_DELIVERY),
            "fedex_INTERNATIONALPRIORITY FREIGHT", ss(ShipVia.FEDEX, FedExShipType.INTERNATIONAL_PRIORITY_FREIGHT),
            "fedex_INTERNATIONALECONOMY FREIGHT", ss(ShipVia.FEDEX, FedExShipType.INTERNATIONAL_ECONOMY_FREIGHT),
            "fedex_EUROPEFIRSTINTERNATIONALPRIORITY", ss(ShipVia.FEDEX, FedExShipType.INTERNATIONAL_PRIORITY),

            "usps_Bound Printed Matter", ss(ShipVia.USPS, USPSShipType.BOUND_PRINTED_MATTER),
            "usps_Express Mail", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail Flat-Rate Envelope", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail Flat-Rate Envelope Hold For Pickup", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail Flat-Rate Envelope Sunday/Holiday Guarantee", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail Hold For Pickup", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail International (EMS)", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail International (EMS) Flat-Rate Envelope", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail PO to PO", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Express Mail Sunday/Holiday Guarantee", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_First Class Mail International Large Envelope", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First Class Mail International Letters", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First Class Mail International Package", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First-Class", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First-Class Mail", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First-Class Mail Flat", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First-Class Mail International", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First-Class Mail Letter", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_First-Class Mail Parcel", ss(ShipVia.USPS, USPSShipType.FIRST_CLASS),
            "usps_Global Express Guaranteed", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Global Express Guaranteed Non-Document Non-Rectangular", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Global Express Guaranteed Non-Document Rectangular", ss(ShipVia.USPS, USPSShipType.EXPRESS),
            "usps_Library Mail", ss(ShipVia.USPS, USPSShipType.LIBRARY_MAIL),
            "usps_Media Mail", ss(ShipVia.USPS, USPSShipType.MEDIA_MAIL),
            "usps_Parcel Post", ss(ShipVia.USPS, USPSShipType.PARCEL_POST),
            "usps_Priority Mail", ss(ShipVia.USPS, USPSShipType.PRIORITY),
            "usps_Priority Mail Flat-Rate Box", ss(ShipVia.USPS, USPSShipType.PRIORITY),
            "usps_Priority Mail Flat-Rate Envelope", ss(ShipVia.USPS, USPSShipType.PRIORITY),
            "usps_Priority Mail International", ss(ShipVia.USPS, USPSShipType.PRIORITY),
            "usps_Priority Mail International Flat-Rate Box", ss(ShipVia.USPS, USPSShipType.PRIORITY),
            "usps_Priority Mail International Flat-Rate Envelope", ss(ShipVia.USPS, USPSShipType.PRIORITY),
            "usps_Priority Mail International Large Flat-Rate Box", ss(ShipVia.USPS, USPSShipType.PRIORITY),
            "usps_Priority Mail Large Flat-Rate Box", ss(ShipVia.USPS, USPSShipType.PRIORITY),

            "ups_1DM", ss(ShipVia.UPS_ONLINE, UPSShipType.NEXT_DAY_AIR_EARLY_AM),
            "ups_1DML", ss(ShipVia.UPS_ONLINE, UPSShipType.NEXT_DAY_AIR_EARLY_AM),
            "ups_1DA", ss(ShipVia.UPS_ONLINE, UPSShipType.NEXT_DAY_AIR),
            "ups_1DAL", ss(ShipVia.UPS_ONLINE, UPSShipType.NEXT_DAY_AIR),
            "ups_1DAPI", ss(ShipVia.UPS_ONLINE, UPSShipType.NEXT_DAY_AIR),
            "ups_1DP", ss(ShipVia.UPS_ONLINE, UPSShipType.NEXT_DAY_AIR_SAVER),
            "ups_1DPL", ss(ShipVia.UPS_ONLINE, UPSShipType.NEXT_DAY_AIR_SAVER),
            "ups_2DM", ss(ShipVia.UPS_ONLINE, UPSShipType.SECOND_DAY_AIR_AM),
            "ups_2DML", ss(ShipVia.UPS_ONLINE, UPSShipType.SECOND_DAY_AIR_AM),
            "ups_2DA", ss(ShipVia.UPS_ONLINE, UPSShipType.SECOND_DAY_AIR),
            "ups_2DAL", ss(ShipVia.UPS_ONLINE, UPSShipType.SECOND_DAY_AIR),
            "ups_3DS", ss(ShipVia.UPS_ONLINE, UPSShipType.WORLDWIDE_3DAY_SELECT),
            "ups_GND", ss(ShipVia.UPS_ONLINE, UPSShipType.GROUND),
            "ups_GNDCOM", ss(ShipVia.UPS_ONLINE, UPSShipType.GROUND),
            "ups_GNDRES", ss(ShipVia.UPS_ONLINE, UPSShipType.GROUND),
            "ups_STD", ss(ShipVia.UPS_ONLINE, UPSShipType.STANDARD),
            "ups_XPR", ss(ShipVia.UPS_ONLINE, UPSShipType.WORLDWIDE_EXPRESS),
            "ups_WXS", ss(ShipVia.UPS_ONLINE, UPSShipType.WORLDWIDE_SAVER),
            "ups_XPRL", ss(ShipVia.UPS_ONLINE, UPSShipType.WORLDWIDE_EXPRESS),
            "ups_XDM", ss(ShipVia.UPS_ONLINE, UPSShipType.WORLDWIDE_EXPRESS_PLUS),
            "ups_XDML", ss(ShipVia.UPS_ONLINE, UPSShipType.WORLDWIDE_EXPRESS_PLUS),
            "ups_XPD", ss(ShipVia.UPS_ONLINE, UPSShipType.WORLDWIDE_EXPEDITED)
    }, String.class, ShipService.class);

    /**
     * Sets ship via and ship type from a Magento method code, matched by exact string including
     * case and spaces. For example, ups_GNDRES gives ship via UPS OnLine and ship type UPS Ground.
     * A code absent from the map, say a flat-rate method described as Flat Rate, gets ship via
     * from the no-argument DBString.of() and ship type Flat Rate. serviceCodeDesc is read only on
     * that miss path.
     */
    public static void setToOrder(String serviceCodeName, String serviceCodeDesc, Order order) {
        if (map.containsKey(serviceCodeName)) {
            map.get(serviceCodeName).setToOrder(order);
        } else {
            // Both fields are written on a miss too, so the order does not keep an earlier ship
            // via next to an unrelated ship type.
            order.setShipVia(DBString.of());
            order.setShipType(DBString.of(serviceCodeDesc));
        }
    }
}
