package com.selsavio.data;

/**
 * Stand-in for the host application's API: the host's known order table columns.
 */
public enum OrderTableColumn {
    PRIMARY_ID("Primary ID"), ORDER_NUMBER("Order #"), IS_ALREADY_IMPORTED("Imported"), SHIP_TO("Ship To"),
    ORDER_DATE("Order Date"), TOTAL("Total");

    private final SemiAbstractTableColumn column;

    OrderTableColumn(String title) {
        column = new SemiAbstractTableColumn(title);
    }

    public SemiAbstractTableColumn getColumnValue() {
        return column;
    }
}
