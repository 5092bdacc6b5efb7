/*
 * Static entry point that other mods call to read and advance the calendar and to plug in growth
 * behavior. Each method forwards to the calendar service or to the growth registries and service,
 * so callers never touch those internals directly.
 */
package com.meldelor.architectstime.api;

import com.meldelor.architectstime.api.calendar.CalendarSnapshot;
import com.meldelor.architectstime.api.duration.TimeConstants;
import com.meldelor.architectstime.api.event.CalendarAdvancementReason;
import com.meldelor.architectstime.api.growth.GrowthEstimate;
import com.meldelor.architectstime.api.growth.SeasonalGrowthAdapter;
import com.meldelor.architectstime.api.growth.SeasonalGrowthState;
import com.meldelor.architectstime.api.protection.SeasonProtectionProvider;
import com.meldelor.architectstime.calendar.CalendarService;
import com.meldelor.architectstime.growth.GrowthRegistries;
import com.meldelor.architectstime.growth.SeasonalGrowthService;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ArchitectsTimeAPI {
    public static Optional<CalendarSnapshot> getCalendar(MinecraftServer server) {
        return CalendarService.snapshot(server);
    }

    /**
     * Advances by raw calendar ticks and tags the change with the API reason; the returned flag
     * comes straight from the calendar service.
     */
    public static boolean advanceCalendarTicks(MinecraftServer server, long amount) {
        return CalendarService.advance(server, amount, CalendarAdvancementReason.API);
    }

    public static boolean advanceCalendarDays(MinecraftServer server, long amount) {
        // Days are converted to ticks first; multiplyExact throws ArithmeticException instead of
        // wrapping when amount times ticks-per-day exceeds the long range.
        return advanceCalendarTicks(server, Math.multiplyExact(amount, TimeConstants.CALENDAR_TICKS_PER_MINECRAFT_DAY));
    }

    public static void registerGrowthAdapter(SeasonalGrowthAdapter adapter) {
        GrowthRegistries.registerAdapter(adapter);
    }

    public static void registerProtectionProvider(SeasonProtectionProvider provider) {
        GrowthRegistries.registerProtectionProvider(provider);
    }

    /**
     * Reads the block state at the position itself, so callers pass only the level and the
     * position.
     */
    public static SeasonalGrowthState getGrowthState(ServerLevel level, BlockPos pos) {
        return SeasonalGrowthService.resolve(level, pos, level.getBlockState(pos));
    }

    public static Optional<GrowthEstimate> getGrowthEstimate(ServerLevel level, BlockPos pos) {
        return SeasonalGrowthService.estimate(level, pos, level.getBlockState(pos));
    }

    private ArchitectsTimeAPI() {
    }
}
