package com.selsavio.util;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Stand-in for the host application's API: date helpers.
 */
public class SUtility {
    /**
     * Cuts the span between two dates, in either order, into consecutive [start, end] pairs of at
     * most the given minutes, earliest first.
     */
    public static List<DateTime[]> splitTimeToIntervals(DateTime one, DateTime other, int minutes) {
        DateTime start = one.isBefore(other) ? one : other;
        DateTime end = one.isBefore(other) ? other : one;
        List<DateTime[]> intervals = new ArrayList<DateTime[]>();
        while (start.isBefore(end)) {
            DateTime next = start.plusMinutes(minutes);
            if (next.isAfter(end)) next = end;
            intervals.add(new DateTime[]{start, next});
            start = next;
        }
        return intervals;
    }
}
