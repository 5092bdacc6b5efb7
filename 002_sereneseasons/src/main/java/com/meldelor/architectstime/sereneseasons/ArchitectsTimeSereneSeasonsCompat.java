package com.meldelor.architectstime.sereneseasons;

import com.meldelor.architectstime.api.ArchitectsTimeAPI;
import com.meldelor.architectstime.api.calendar.CalendarSnapshot;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import sereneseasons.season.SeasonHandler;
import sereneseasons.season.SeasonSavedData;
import sereneseasons.season.SeasonTime;

/**
 * Drives Serene Seasons' season clock from Architect's Time.
 */
@Mod(ArchitectsTimeSereneSeasonsCompat.MOD_ID)
@EventBusSubscriber(modid = ArchitectsTimeSereneSeasonsCompat.MOD_ID)
public final class ArchitectsTimeSereneSeasonsCompat {
    public static final String MOD_ID = "architects_time_serene_seasons_compat";

    private static int packetCountdown;

    @SubscribeEvent
    public static void synchronize(ServerTickEvent.Post event) {
        // Bail out when there is no calendar, it is disabled, or it has no current season, so
        // Serene Seasons keeps its own clock.
        CalendarSnapshot snapshot = ArchitectsTimeAPI.getCalendar(event.getServer()).orElse(null);
        if (snapshot == null || !snapshot.enabled() || snapshot.season().isEmpty()) return;
        int target = SeasonMapping.cycleTicks(snapshot, SeasonTime.ZERO.getSubSeasonDuration(),
                SeasonTime.ZERO.getCycleDuration());
        // Season update packets are sent at most once every 20 ticks
        boolean sendPacket = packetCountdown-- <= 0;
        if (sendPacket) packetCountdown = 19;
        for (ServerLevel level : event.getServer().getAllLevels()) {
            SeasonSavedData data = SeasonHandler.getSeasonSavedData(level);
            // Skipping unchanged levels avoids marking save data dirty on every tick.
            if (data.seasonCycleTicks == target) continue;
            data.seasonCycleTicks = target;
            data.setDirty();
            if (sendPacket) SeasonHandler.sendSeasonUpdate(level);
        }
    }
}
