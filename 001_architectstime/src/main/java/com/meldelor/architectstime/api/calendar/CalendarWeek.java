/*
 * Defines the repeating cycle of weekdays and an offset into that cycle.
 */
package com.meldelor.architectstime.api.calendar;

import java.util.List;

public record CalendarWeek(int epochOffset, List<CalendarWeekday> days) {
    public CalendarWeek {
        days = List.copyOf(days);
        if (days.isEmpty()) {
            throw new IllegalArgumentException("A week must contain at least one day");
        }
        // floorMod keeps the offset in [0, size); for example, -1 with 7 days becomes 6.
        epochOffset = Math.floorMod(epochOffset, days.size());
    }

    public int daysPerWeek() {
        return days.size();
    }
}
