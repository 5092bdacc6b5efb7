/*
 * Renders a CalendarDuration as text. It splits the ticks into Minecraft or nominal real units and
 * keeps the non-zero ones from the largest down. It stops after maxUnits of them and joins them in
 * the chosen style, with an optional tilde in front.
 */
package com.meldelor.architectstime.api.duration;

import java.util.ArrayList;
import java.util.List;

public final class DurationFormatter {

    public static String format(CalendarDuration duration, DurationFormatOptions options) {
        List<Unit> units = options.basis() == DurationBasis.MINECRAFT
                ? minecraftUnits(duration, options.includeSeconds())
                : realUnits(duration, options.includeSeconds());
        List<String> parts = new ArrayList<>();
        for (Unit unit : units) {
            // Once a unit is emitted, any later zero unit is dropped, so 24517 ticks yields 1d 31m
            // rather than 1d 0h 31m.
            if (unit.value == 0 && !parts.isEmpty()) continue;
            // A leading zero unit is dropped when any unit is non-zero; if all are zero the first
            // one is kept, giving 0d or 0h.
            if (unit.value == 0 && units.stream().anyMatch(other -> other.value > 0)) continue;
            parts.add(options.style() == DurationStyle.COMPACT
                    ? unit.value + unit.compact
                    : unit.value + " " + (unit.value == 1 ? unit.singular : unit.plural));
            // maxUnits counts emitted parts only, so 25517 ticks with a cap of 2 gives 1d 1h, and
            // the smaller units are cut off, not rounded.
            if (parts.size() == options.maxUnits()) break;
        }
        if (parts.isEmpty()) parts.add(options.style() == DurationStyle.COMPACT ? "0s" : "0 seconds");
        String separator = options.style() == DurationStyle.COMPACT ? " " : ", ";
        return (options.approximatePrefix() ? "~" : "") + String.join(separator, parts);
    }

    private static List<Unit> minecraftUnits(CalendarDuration value, boolean seconds) {
        List<Unit> units = new ArrayList<>(List.of(
                new Unit(value.minecraftDaysPart(), "d", "day", "days"),
                new Unit(value.minecraftHoursPart(), "h", "hour", "hours"),
                new Unit(value.minecraftMinutesPart(), "m", "minute", "minutes")));
        if (seconds) units.add(new Unit(value.minecraftSecondsPart(), "s", "second", "seconds"));
        return units;
    }

    private static List<Unit> realUnits(CalendarDuration value, boolean seconds) {
        List<Unit> units = new ArrayList<>(List.of(
                new Unit(value.nominalRealHoursPart(), "h", "hour", "hours"),
                new Unit(value.nominalRealMinutesPart(), "m", "minute", "minutes")));
        if (seconds) units.add(new Unit(value.nominalRealSecondsPart(), "s", "second", "seconds"));
        return units;
    }

    private record Unit(long value, String compact, String singular, String plural) {}

    private DurationFormatter() {}
}
