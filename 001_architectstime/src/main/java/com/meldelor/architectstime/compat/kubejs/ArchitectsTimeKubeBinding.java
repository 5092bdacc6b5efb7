/*
 * Exposes calendar reads, calendar changes, growth lookup and duration formatting to scripts
 * through one singleton. The calendar getters and the add methods go through server(), so they
 * throw IllegalStateException when no server is running. setDate also goes through server(), but
 * only once its period parses. Getters fall back to null, 0, an empty string or false when the API
 * returns no calendar.
 */
package com.meldelor.architectstime.compat.kubejs;

import com.meldelor.architectstime.api.ArchitectsTimeAPI;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.duration.CalendarDuration;
import com.meldelor.architectstime.api.duration.DurationBasis;
import com.meldelor.architectstime.api.duration.DurationFormatOptions;
import com.meldelor.architectstime.api.duration.DurationFormatter;
import com.meldelor.architectstime.api.duration.DurationStyle;
import com.meldelor.architectstime.calendar.CalendarService;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class ArchitectsTimeKubeBinding {
    static final ArchitectsTimeKubeBinding INSTANCE = new ArchitectsTimeKubeBinding();

    public CalendarSnapshot getCalendar() {
        // An empty result from the API becomes null for scripts, and each getter below checks for
        // that before reading fields.
        return ArchitectsTimeAPI.getCalendar(server()).orElse(null);
    }

    public String getSeason() {
        // Each getter takes its own snapshot, so a script that advances the calendar between reads
        // may mix values from two moments. Calling getCalendar once gives matching values.
        CalendarSnapshot snapshot = getCalendar();
        // Returns null both when there is no calendar and when the calendar has no season.
        // Otherwise it returns the season id as a namespace:path string.
        return snapshot == null ? null : snapshot.season()
                .map(season -> season.id().toString()).orElse(null);
    }

    public String getPeriod() {
        CalendarSnapshot snapshot = getCalendar();
        return snapshot == null ? null : snapshot.period().id().toString();
    }

    public String getWeekday() {
        CalendarSnapshot snapshot = getCalendar();
        return snapshot == null ? null : snapshot.weekday().id().toString();
    }

    public long getYear() {
        CalendarSnapshot snapshot = getCalendar();
        return snapshot == null ? 0L : snapshot.year();
    }

    public long getAbsoluteDay() {
        CalendarSnapshot snapshot = getCalendar();
        return snapshot == null ? 0L : snapshot.absoluteDay();
    }

    public String getTime() {
        CalendarSnapshot snapshot = getCalendar();
        return snapshot == null ? "" : snapshot.clockTime().format24();
    }

    public boolean isDay() {
        CalendarSnapshot snapshot = getCalendar();
        return snapshot != null && snapshot.day();
    }

    public double getSeasonProgress() {
        CalendarSnapshot snapshot = getCalendar();
        return snapshot == null ? 0D : snapshot.seasonProgress();
    }

    /**
     * No server lookup is needed because the caller supplies the level, and the result is passed
     * through as a plain Object.
     */
    public Object getGrowthState(ServerLevel level, BlockPos position) {
        return ArchitectsTimeAPI.getGrowthState(level, position);
    }

    public boolean addDays(long days) {
        return ArchitectsTimeAPI.advanceCalendarDays(server(), days);
    }

    public boolean addCalendarTicks(long calendarTicks) {
        return ArchitectsTimeAPI.advanceCalendarTicks(server(), calendarTicks);
    }

    public boolean setDate(long year, String period, int day) {
        ResourceLocation identifier = ResourceLocation.tryParse(period);
        // A period that is not a valid resource location returns false before the server is looked
        // up or the date is touched.
        return identifier != null && CalendarService.setDate(server(), year, identifier, day);
    }

    public String formatDuration(long ticks, boolean realTime, boolean includeSeconds) {
        // These are the same options the Jade tooltip uses, except that the fourth option comes
        // from includeSeconds instead of the real-time flag.
        return DurationFormatter.format(new CalendarDuration(ticks), new DurationFormatOptions(
                realTime ? DurationBasis.REAL_TIME : DurationBasis.MINECRAFT,
                DurationStyle.COMPACT, 2, includeSeconds, true));
    }

    private static MinecraftServer server() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("ArchitectsTime server functions require an active server");
        }
        return server;
    }

    private ArchitectsTimeKubeBinding() {}
}
