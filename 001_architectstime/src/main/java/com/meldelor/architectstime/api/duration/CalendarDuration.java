/*
 * Holds a non-negative tick count and reads it two ways: as Minecraft time at 1000 ticks per hour
 * and 24000 per day, or as nominal real time at 20 ticks per second. Each Part method truncates
 * and returns the remainder left after the next larger unit. The factories round fractional days
 * or hours to whole ticks and build through the constructor.
 */
package com.meldelor.architectstime.api.duration;

/** Duration in calendar ticks. Supports Minecraft and nominal real-time interpretation. */
public record CalendarDuration(long totalCalendarTicks) {
    public CalendarDuration {
        if (totalCalendarTicks < 0) {
            throw new IllegalArgumentException("Duration cannot be negative");
        }
    }

    public double totalMinecraftDays() { return totalCalendarTicks / (double) TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY; }

    public long minecraftDaysPart() { return totalCalendarTicks / TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY; }

    public int minecraftHoursPart() {
        return (int) ((totalCalendarTicks % TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY) / TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR);
    }

    public int minecraftMinutesPart() {
        return (int) ((totalCalendarTicks % TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR) * TimeConstants.MINUTES_PER_HOUR / TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR);
    }

    public int minecraftSecondsPart() {
        // Example: 25517 ticks splits into 1 day, 1 hour, 31 minutes and 1 second, because the
        // 517-tick remainder is 1861 Minecraft seconds and 1861 mod 60 is 1.
        return (int) ((totalCalendarTicks % TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR)
                * TimeConstants.SECONDS_PER_MINUTE * TimeConstants.SECONDS_PER_MINUTE
                / TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR % TimeConstants.SECONDS_PER_MINUTE);
    }

    public double nominalRealSeconds() { return totalCalendarTicks / (double) TimeConstants.SIMULATION_TICKS_PER_NOMINAL_SECOND; }

    /**
     * Hours are not wrapped into days. Example: 75650 ticks gives 1 hour, the 3650-tick rest gives
     * 3 minutes, and the 50 ticks left over give 2 seconds.
     */
    public long nominalRealHoursPart() { return totalCalendarTicks / TimeConstants.SIMULATION_TICKS_PER_NOMINAL_HOUR; }

    public int nominalRealMinutesPart() {
        return (int) ((totalCalendarTicks % TimeConstants.SIMULATION_TICKS_PER_NOMINAL_HOUR) / TimeConstants.SIMULATION_TICKS_PER_NOMINAL_MINUTE);
    }

    public int nominalRealSecondsPart() {
        return (int) ((totalCalendarTicks % TimeConstants.SIMULATION_TICKS_PER_NOMINAL_MINUTE) / TimeConstants.SIMULATION_TICKS_PER_NOMINAL_SECOND);
    }

    /** Converts Minecraft days to calendar ticks over finite non-negative input. */
    public static CalendarDuration ofMinecraftDays(double days) {
        if (!Double.isFinite(days) || days < 0) {
            throw new IllegalArgumentException("Days must be finite and non-negative");
        }
        // Math.round picks the nearest tick, so 0.5 days becomes 12000 ticks.
        return new CalendarDuration(Math.round(days * TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY));
    }

    public static CalendarDuration ofMinecraftHours(double hours) {
        if (!Double.isFinite(hours) || hours < 0) {
            throw new IllegalArgumentException("Hours must be finite and non-negative");
        }
        return new CalendarDuration(Math.round(hours * TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR));
    }
}
