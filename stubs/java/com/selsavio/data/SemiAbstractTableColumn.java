package com.selsavio.data;

/**
 * Stand-in for the host application's API: a column of the host's order tables.
 */
public class SemiAbstractTableColumn {
    private final String title;

    public SemiAbstractTableColumn(String title) {
        this.title = title;
    }

    public String toString() {
        return title;
    }
}
