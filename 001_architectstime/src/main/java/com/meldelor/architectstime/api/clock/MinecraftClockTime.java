/*
 * Turns a raw day-time tick into a wall-clock hour and minute. fromDayTime wraps, shifts and
 * splits the tick, then builds the record through the validating constructor, and the format
 * methods only read the stored fields.
 */
package com.meldelor.architectstime.api.clock;

import com.meldelor.architectstime.api.duration.TimeConstants;

/**
 * Derived Minecraft clock components. Tick 19000 is displayed as 1:00 AM;
 * tick 18000 is displayed as 12:00 AM/midnight.
 */
public record MinecraftClockTime(int hour24, int minute, int ticksWithinDay) {

    /**
     * Only hour and minute are range-checked; ticksWithinDay is stored as passed.
     */
    public MinecraftClockTime {
        if (hour24 < 0 || hour24 >= TimeConstants.MINECRAFT_HOURS_PER_DAY || minute < 0 || minute >= TimeConstants.MINUTES_PER_HOUR) {
            throw new IllegalArgumentException("Invalid clock time");
        }
    }

    public static MinecraftClockTime fromDayTime(long dayTime) {
        return fromDayTime(dayTime, 1);
    }

    public static MinecraftClockTime fromDayTime(long dayTime, int minuteIncrement) {
        // The accepted increments are the divisors of 60, such as 1, 15 or 30; an increment of 60
        // always yields minute 0.
        if (minuteIncrement < 1 || minuteIncrement > TimeConstants.MINUTES_PER_HOUR
                || TimeConstants.MINUTES_PER_HOUR % minuteIncrement != 0) {
            throw new IllegalArgumentException("Minute increment must evenly divide an hour");
        }
        // floorMod keeps negative input in range: -1 becomes 23999, which shows as 5:59 AM.
        int ticks = (int) Math.floorMod(dayTime, TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY);
        // Example: tick 13000 shifts to 19000, giving 19:00, and tick 18000 wraps to 0, which is
        // midnight.
        long shifted = Math.floorMod(ticks + TimeConstants.VANILLA_SUNRISE_OFFSET_TICKS, TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY);
        int hour = (int) (shifted / TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR);
        int minute = (int) (shifted % TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR
                * TimeConstants.MINUTES_PER_HOUR / TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_HOUR);
        // Rounds down to the increment, so minute 59 with an increment of 15 becomes 45.
        minute = minute / minuteIncrement * minuteIncrement;
        return new MinecraftClockTime(hour, minute, ticks);
    }

    /**
     * Hours 0 and 12 both show as 12, and 13 shows as 1.
     */
    public int hour12() {
        return hour24 % 12 == 0 ? 12 : hour24 % 12;
    }

    public String amPm() {
        return hour24 < 12 ? "AM" : "PM";
    }

    public String format12() {
        return "%d:%02d %s".formatted(hour12(), minute, amPm());
    }

    public String format24() {
        return "%02d:%02d".formatted(hour24, minute);
    }

    public String format24Compact() {
        return "%02d%02d".formatted(hour24, minute);
    }
}
