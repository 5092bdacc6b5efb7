/*
 * Conversion factors for the clock and duration code: 20 simulation ticks per nominal second, and
 * 1000 calendar ticks per Minecraft hour and 24000 per day. It also holds a 6000-tick shift that
 * moves the clock's zero, so tick 0 reads as 06:00.
 */
package com.meldelor.architectstime.api.duration;

/** Shared time conversion constants. */
public final class TimeConstants {
    public static final long SIMULATION_TICKS_PER_NOMINAL_SECOND = 20;
    public static final long SIMULATION_TICKS_PER_NOMINAL_MINUTE = 20 * 60;
    public static final long SIMULATION_TICKS_PER_NOMINAL_HOUR = 20 * 60 * 60;
    public static final long CALENDAR_TICKS_PER_MINECRAFT_HOUR = 1_000;
    public static final long CALENDAR_TICKS_PER_MINECRAFT_DAY = CALENDAR_TICKS_PER_MINECRAFT_HOUR * 24;
    public static final int MINECRAFT_HOURS_PER_DAY = 24;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int SECONDS_PER_MINUTE = 60;

    /** Vanilla sunrise is tick zero; presenter clock zero is midnight. */
    public static final long VANILLA_SUNRISE_OFFSET_TICKS = 6_000;

    private TimeConstants() {}
}
